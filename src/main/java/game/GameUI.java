/*
 * Runs the game's menu, shop, pet, bag, battle and message screens on top of the CWAUIManager
 * layout system. Most screens follow one pattern. An init method shows a .ui layout and fills
 * widgets by numeric id through _ui.curControl. A set method refreshes those widgets from player
 * data after the cursor moves. An update method, polled every frame, reads key masks and touch
 * presses and moves the current game object between numbered states. The layout manager reports
 * cursor and touch indices through commandPerformed, which stores them in the _ui_index fields,
 * eventInfo and pointPressInfo for the update methods to read. The shared _ui_layer value records
 * which stacked popup is open (warning, confirm, quantity, tip), and many update methods branch on
 * it first.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

import android.util.Log;

import java.util.Vector;

/**
 * Singleton screen driver. It registers itself as the command listener on every layout it shows,
 * so commandPerformed receives cursor and touch events from all of them. It works against either a
 * GameWorld or a GameBattle held in _game, and many methods cast _game to one of the two with
 * instanceof checks.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {

	/**
	 * Created lazily by getInstance and cleared by delete, so the next getInstance call after
	 * delete builds a fresh object.
	 */
	private static GameUI _instance;
	private CWAUIManager _ui;
	protected String boxTip = "";
	/**
	 * Current game object, set through setGame. Its gamestate, prestate, key state and setState
	 * drive all screen transitions here, and commandPerformed dispatches on its concrete type.
	 */
	private CWACommon _game;
	private GamePlayer _gameplayer;
	/**
	 * Cursor or selection slots shared by all screens. Their meaning depends on the screen:
	 * _ui_index_1 is usually the list cursor, _ui_index_2 a second-level menu or pet slot,
	 * _ui_index_3 a popup choice (0 meaning the confirm button in msgyn), and _ui_index_4 the
	 * exchange menu choice.
	 */
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	/**
	 * Popup depth of the current screen. 0 is the base list, and higher values name a specific
	 * popup or step that the screen's update method handles. The numbering is local to each
	 * screen, so the same value means different things in, for example, updateShop and
	 * updateShopBuy.
	 */
	protected int _ui_layer;
	/**
	 * Set to true after most widget changes and at the end of many update methods. No method in
	 * this class reads it.
	 */
	protected boolean flash;
	int x, y;
	/**
	 * Last touch record from commandPerformed. Index 1 holds the touched list item, and index 3
	 * holds the soft-key code that pointPress matches. -1 in a slot means nothing. pointPress and
	 * clearPointPressInfo reset the record to four -1 values once a press is used.
	 */
	int[] pointPressInfo = new int[] { -1, -1, -1, -1 };

	/**
	 * Stage of the open-box or task tip animation. setMsgBox and setTaskMsg reset it to 0.
	 * updateOpenBox and updateTaskTip set it to 1 once the closing animation starts and to 2 when
	 * the tip closes, and they do nothing while it is 2.
	 */
	protected byte isTip;
	private byte wharfType;
	private byte whereWharf;
	public byte shopId = -1;
	/**
	 * Frame or step counter reused by several flows. initBattleWin and updateBattleWin use it to
	 * count hold frames after the experience bar stops. updateSms uses it as the index into
	 * smsCheckStr and resets it to 0 once the order finishes.
	 */
	protected int count;
	protected byte mapTaskRide;
	protected byte skillIndex;
	protected int curIndex;
	// 经验
	protected int expIndex;
	/**
	 * Map-name banner stage for updateWorldRun: 0 after initWorldRun, 1 once the map name is
	 * written into widget 6, and 2 after it is cleared. isWorldRun reports true only at 2.
	 */
	protected byte isNeedMapName;
	protected int startIndex;
	/**
	 * Event array from the last commandPerformed call. updateOption and updateTaskOption copy
	 * index 0 into _ui_index_1 after a cursor key, so it must have been set by an earlier command
	 * before those keys are read.
	 */
	int[] eventInfo;
	/**
	 * Revive points in groups of four: scene, room, x, y. battleLose indexes a group by the
	 * current room id. For example, room 2 reads entries 8 to 11, which gives scene 9, room 2,
	 * position 248,336.
	 */
	public short[] mapRoad = { 9, 0, 192, 448, 9, 1, 184, 336, 9, 2, 248, 336, 9,
			3, 104, 240, 9, 4, 184, 336, 9, 5, 96, 336, 9, 6, 184, 336, 9, 7,
			192, 336 };

	/**
	 * Seven teleport destinations. The names line up with the five-value groups of cityPos by
	 * index, and initTransmit sets the list size to this length.
	 */
	static String[] cityName = { "水木村", "碧水城", "原木城", "粘土城",
			"黑石城", "天 空", "远 古" };
	// 每个城市5个数据: 场景, 房间, x, y, 朝向
	static short[] cityPos = { 1, 0, 196, 208, 0, 2, 1, 196, 208, 0, 3, 3,
			196, 208, 0, 4, 5, 320, 352, 0, 5, 3, 320, 196, 0, 7, 2, 288, 112,
			0, 8, 0, 160, 144, 0 };

	/**
	 * Sprite resource ids passed to _ui.show and setSprite. SPR_UI is the sprite set used by
	 * nearly every layout here; SPR_MENU and SPR_NPC_ENEMY belong to the title and encounter
	 * animations.
	 */
	static final int SPR_UI=257;
	static final int SPR_NPC_ENEMY=296;

	static final int SPR_HEAD=323;
	static final int SPR_ICON=325;
	static final int SPR_ITEM=258;
	static final int SPR_MENU=336;

	/**
	 * Gold charged for the pet egg in buyGold case 30 and in updateBuyEgg. setBuyEgg shows the
	 * literal text "5000" rather than this constant, so the two must be changed together.
	 */
	final static short EGG_PRICE = 5000;

	/**
	 * Skill ids the current pet may learn. initLevelUp and initSmsLevelUp fill it; a non-null
	 * value sends the flow to the skill-choice screen. It is set back to null after a skill is
	 * learned and by clearBattle.
	 */
	protected int[] learnSkill;
	/**
	 * Base frame added to a buff or debuff turn count to pick the counter icon. For example, 3
	 * remaining turns shows frame 137.
	 */
	static final int START_INDEX = 134;

	/**
	 * At construction both fields are still null, so both singletons are always fetched here.
	 */
	public GameUI() {

		if (_ui == null) {
			this._ui = CWAUIManager.getInstance();

		}
		if (_gameplayer == null) {
			this._gameplayer = GamePlayer.getInstance();
		}
	}

	/**
	 * Creates the singleton on the first call and returns the same object afterwards until delete
	 * is called.
	 */
	public static GameUI getInstance() {

		if (_instance == null)
			_instance = new GameUI();
		return _instance;
	}

	/**
	 * Drops the static instance and this object's player reference. The manager and game
	 * references stay on the old object, so only a new getInstance call gives a usable driver.
	 */
	public void delete() {
		_instance = null;
		_gameplayer = null;
	}

	/**
	 * Stores the game object that every update method reads keys from and sends state changes to.
	 * Call it again whenever the active game switches between world and battle, because many
	 * methods cast _game to the concrete type.
	 */
	public void setGame(CWACommon game) {
		if (this._game != null) {
			this._game = null;
		}
		this._game = game;
		flash = true;
	}

	/**
	 * Item type of the last updateShopBuy call. disposeShopBuy reuses it together with dbType to
	 * refresh the list when a touch moves the cursor.
	 */
	private byte pokType = 0;

	/**
	 * Item id picked in the bag or the battle item list. usePetItem, updateWorldPetEquip and
	 * updateWorldPetStone apply it later to the chosen pet.
	 */
	protected int itemIndex;

	public void initWorldRun() {
		// Resetting the banner stage here lets updateWorldRun show the map name again for the
		// newly entered map.
		_ui.show("/data/ui/world.ui", SPR_UI, this);

		isNeedMapName = 0;

	}

	public void showWorldRun() {
		// Only touches the current control, so the world layout must be the top control, as it is
		// after closeOption closes an option layout.
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(8).setVisable(true);
	}

	public void closeWorldRun() {
		// Does nothing when the world layout is not loaded. Otherwise it hides widget 1 and
		// widgets 6 to 8, which the world menu, game menu and dialog screens rely on before
		// opening over the map.
		if (!_ui.isContain("/data/ui/world.ui"))
			return;
		_ui.getControl("/data/ui/world.ui").GetRefFromId(1).setVisable(false);
		for (int i = 6; i <= 8; i++) {
			_ui.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable(
					false);
		}
	}

	public void updateWorldRun() {
		// Banner sequence, run only while a map entry is pending. When the three-argument
		// getSprFrame check on widget 1 passes, the map name is written into widget 6. Later, once
		// the two-argument getSprFrame value reaches 5, the name is cleared and GameWorld.worldRun
		// is reset so the banner does not replay. updateOpenBox runs every frame regardless of the
		// stage.
		if (isNeedMapName < 2) {
			if (!GameEvent.isfrash && GameWorld.worldRun) {
				if (_ui.isContain("/data/ui/world.ui")) {

					if (_ui.getSprFrame(_ui.getControl("/data/ui/world.ui"),
							1, 4)) {
						_ui.getControl("/data/ui/world.ui").GetRefFromId(6).GetUiFrontData()
								.Content = ((GameWorld) _game).mapName;
						isNeedMapName = 1;
					} else if (isNeedMapName == 1) {
						if (_ui.getSprFrame(
								_ui.getControl("/data/ui/world.ui"), 1) >= 5) {
							_ui.getControl("/data/ui/world.ui").GetRefFromId(6).GetUiFrontData()
									.Content = "";
							isNeedMapName = 2;
							GameWorld.worldRun = false;

						}
					}
				}
			}
		}

		updateOpenBox();
	}

	/**
	 * 表示地图名字显示完毕
	 */
	public boolean isWorldRun() {

		// True only after the banner finished (stage 2), the world layout is the one checkUpKey
		// reports, and widget 2's sprite is on its end frame.
		return (isNeedMapName == 2)
				&& _ui.checkUpKey("/data/ui/world.ui")
				&& _ui.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame
						.getSprite().isEndFrame();
	}

	public void initWorldMenu() {
		// Clears the cursor value that updateWorldMenu switches on, so an old menu choice is not
		// acted on right after opening.
		_ui_index_2 = 0;
		closeWorldRun();
		_ui.show("/data/ui/worldMenu.ui", SPR_UI, this);
	}

	public void updateWorldMenu() {

		// Touch key 6 confirms. If a warning popup is open, the first press only closes the
		// warning, and the next press acts on _ui_index_2.
		if (pointPress(6)) {
			if (!isCloseMsgWarm()) {
				closeMsgWarm();
			} else {
				boolean closeMenu = true;
				switch (_ui_index_2) {
				case 0:
					_game.setState((byte) 13);
					break;
				case 1:

					// The mini map may refuse to open. In that case the menu stays up because
					// closeMenu takes the return value.
					closeMenu = ((GameWorld) _game).openMiniMap();
					break;
				case 2:
					_game.setState((byte) 10);
					break;

				case 3:

					_game.setState((byte) 6);
					break;
				case 4:
					// Entry 4 works only with CWACommon.isSMSCheck set. Otherwise it keeps the
					// menu open and shows a warning that the next confirm dismisses through the
					// isCloseMsgWarm check above.
					if (CWACommon.isSMSCheck) {
						_game.setState((byte) 14);
					} else {
						closeMenu =false;
						initMsgWarm();
						setMsgWarm("此功能未开启", "点击此处继续");

					}
					break;
				case 5:

					_game.setState((byte) 22);
					break;
				}
				if (closeMenu) {
					_ui.close("/data/ui/worldMenu.ui");

				}

			}
		} else if (_game.isKeyDown(786432) || pointPress(7)) {
			// Key mask 786432 or touch key 7 backs out of the menu to state 0 without acting on
			// the cursor.
			_ui.close("/data/ui/worldMenu.ui");

			_game.setState((byte) 0);
		}
		// Called every frame so that an item tip opened from this menu keeps animating and can
		// close.
		updateOpenBox();
	}

	public boolean updateOpenBox() {
		// Runs the open-box tip while its stage is below 2 and the openbox layout is the one
		// checkUpKey reports. The text is copied into widget 2 while widget 1 plays action 9. When
		// the text finishes and the animation ends, action 12 plays and the stage becomes 1; a
		// confirm closes the tip at once. In stage 1 the text is cleared and the tip closes at the
		// end frame. Returns true on the frame the tip closes, and otherwise returns
		// updateTaskTip's result, so one call serves both tip kinds.
		if (isTip < 2) {
			if (_ui.checkUpKey("/data/ui/openbox.ui")) {

				if (_ui.getSprFrame(_ui.curControl, 1, 3)
						&& _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
								.getSprite().getAction() == 9) {
					_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
					if (_ui.curControl.GetRefFromId(2).GetUiFrontData()
							.isEnd()) {

						if (_ui.isEndFrame(1)) {
							_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
									.setSpriteAction((byte) 12, (byte) -1);
							isTip = 1;

						}
						// Key mask 196640 or touch key 6 closes the tip early, but only after the
						// whole text has been shown.
						if ((_game.isKeyDown(196640) || pointPress(6))) {
							_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
							isTip = 2;
							flash = true;
							closeItemTips();
							return true;
						}
					}
				} else {
					// Reached while the closing action plays: the text is hidden and the layout
					// closes when the animation reaches its last frame.
					if (isTip == 1) {
						_ui.curControl.GetRefFromId(2).GetUiFrontData()
								.Content = "";
						if (_ui.isEndFrame(1)) {
							isTip = 2;
							flash = true;
							closeItemTips();
							return true;
						}
					}
				}
			}
		}
		return updateTaskTip();
	}

	public boolean updateTaskTip() {
		// Same sequence as updateOpenBox, but for the task tip layout, where widget 1 plays
		// actions 10 and 13. Returns true on the frame the tip closes.
		if (isTip < 2) {
			if (_ui.checkUpKey("/data/ui/taskTip.ui")) {
				if (_ui.getSprFrame(_ui.curControl, 1, 4)
						&& _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
								.getSprite().getAction() == 10) {
					_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
					if (_ui.curControl.GetRefFromId(2).GetUiFrontData()
							.isEnd()) {
						if (_ui.isEndFrame(1)) {

							_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
									.setSpriteAction((byte) 13, (byte) -1);
							isTip = 1;

						}
						if ((_game.isKeyDown(196640) || pointPress(6))) {
							isTip = 2;
							flash = true;
							closeTaskTips();
							return true;
						}
					}
				} else {
					if (isTip == 1) {
						_ui.curControl.GetRefFromId(2).GetUiFrontData()
								.Content = "";
						if (_ui.isEndFrame(1)) {
							flash = true;
							isTip = 2;
							closeTaskTips();
							return true;
						}
					}
				}
			}
			// Runs whenever the stage is still below 2, including frames where no task tip is up.
			flash = true;
		}
		return false;
	}

	public void initTransmit() {

		// The list container (widget 0) is sized to the seven cities. Content type 1 is the same
		// setting other lists here use when they hold more entries than fit on screen.
		_ui.show("/data/ui/transmit.ui", SPR_UI, this);

		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.TotalCount = cityName.length;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		setTransmit();

	}

	public void setTransmit() {

		// StartPos is the first visible row and CurrentPos the cursor, both kept by the
		// container's UpDownManager as keys move it.
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos;
		// The five visible rows read cityName[startIndex .. startIndex+4], so with seven cities
		// StartPos must stay at 2 or below.
		for (int i = 0; i < 5; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = cityName[startIndex
					+ i];

		}

		// Scroll marker: 88 pixels of travel spread over the seven cities, starting at y=109. For
		// example, curIndex 3 gives 3*88/7 = 37, so y = 146.
		_ui.curControl.GetRefFromId(13).SetY(
				curIndex * 88 / cityName.length + 109,
				_ui.curControl.GetRoot());
	}

	public void updateTransmit() {

		// Key mask 4100 pairs with KeyPressed(0) and 8448 with KeyPressed(1). After each move the
		// rows and marker are redrawn from the container's new position.
		if (_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			setTransmit();
		} else if (_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setTransmit();
		} else if (_game.isKeyDown(196640) || pointPress(6)) {
			// Confirming copies the city's five values into the world: scene, room, x, y and
			// facing. doorId -1 marks the arrival as a teleport rather than a door, and state 9 is
			// set through GameManager rather than _game.
			GameWorld.getInstance().sceneId = cityPos[curIndex * 5];
			GameWorld.getInstance().roomId = cityPos[curIndex * 5 + 1];
			GameWorld.getInstance().playerX = cityPos[curIndex * 5 + 2];
			GameWorld.getInstance().playerY = cityPos[curIndex * 5 + 3];

			GameWorld.faceDir = (byte) cityPos[curIndex * 5 + 4];
			GameWorld.getInstance().doorId = -1;
			GameManager.getInstance().setState((byte) 9);

		} else if (_game.isKeyDown(262144)) {
			_game.setState((byte) 8);
			_ui.close("/data/ui/transmit.ui");
		}
	}

	public boolean msgSwitch() {
		// True while an open-box or task tip is on top. Many update methods ignore navigation and
		// confirm keys while this holds, so a tip finishes before the screen underneath reacts.
		return _ui.checkUpKey("/data/ui/openbox.ui")
				|| _ui.checkUpKey("/data/ui/taskTip.ui");
	}

	public void initGameMenu() {

		// Three entries, written into widgets 5 to 7. updateGameMenu maps cursor 0, 1 and 2 to
		// states 7, 8 and 9.
		String[] menuStr = {  "查看宠物","背 包",
				"图 鉴"};

		closeWorldRun();
		_ui.show("/data/ui/gamemenu.ui", SPR_UI, this);
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.TotalCount = menuStr.length;
		for (int i = 0; i < menuStr.length; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = menuStr[i];

		}

		// The cursor is reset to the first entry on every open, both in this field and in the
		// container.
		_ui_index_1 = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos = _ui_index_1;

		// Badge and gold counts are read once on open; they are not refreshed while the menu stays
		// up.
		_ui.curControl.GetRefFromId(18).GetUiFrontData().Content =
				_gameplayer.getBadge() + "";
		_ui.curControl.GetRefFromId(19).GetUiFrontData().Content =
				_gameplayer.getGold() + "";
		_ui_layer = 0;

	}

	public void updateGameMenu() {
		// While CWACommon reports a teach step, the cursor moves only when canKeyIndex rejects the
		// current entry, and a confirm is dropped unless canKeyIndex accepts it. This keeps the
		// player on the guided entry.
		_game.updateTeach();
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
				&& _game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
		} else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
				&& _game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
		} else if (!msgSwitch() && CWACommon.canLeftKey()
				&& ((_game.isKeyDown(196640) || pointPress(6)))){
			// Teach mode accepts a confirm only on the entry that canKeyIndex allows.
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
				return;
			}
			switch (_ui_index_1) {
			case 0:
				_ui_index_2 = 0;
				_game.keyTeach();
				_game.setState((byte) 7);
				_ui.close("/data/ui/gamemenu.ui");

				break;
			case 1:
				_game.keyTeach();
				_game.setState((byte) 8);
				_ui.close("/data/ui/gamemenu.ui");
				break;
			case 2:
				_ui_index_2 = 0;
				_game.setState((byte) 9);
				_ui.close("/data/ui/gamemenu.ui");

				break;
			}
		} else if ((CWACommon.canRightKey()
				&& _game.isKeyDown(262144)) || pointPress(7)) {
			// Backing out goes to state 33. updateTaskTip runs afterwards every frame, whatever
			// key was pressed.
			_ui.close("/data/ui/gamemenu.ui");
			_game.setState((byte) 33);
		}
		updateTaskTip();
	}

	/**
	 * 游戏系统
	 */
	public void initGameSystem() {
		// Each open resets the cursor to the first entry and the popup depth to 0, so a confirm
		// dialog left from an earlier visit is not assumed to be open.
		_ui.show("/data/ui/gamesystem.ui", SPR_UI, this);
		
		_ui_index_1 = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos = _ui_index_1;
		_ui_layer = 0;
	}

	public void updateGameSystem() {
		// Entries 0 to 2 close the system menu and move to states 0, 20 and 21. Entry 3 is a
		// two-step confirm: the first confirm opens option.ui at layer 1, and the second acts on
		// _ui_index_2, which commandPerformed fills from the option cursor in state 13 while
		// _ui_layer is not 0.
		if (_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);

		} else if (_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);

		} else if (_game.isKeyDown(196640) || pointPress(6)) {
			switch (_ui_index_1) {
			case 0:
				_ui.close("/data/ui/gamesystem.ui");
				_game.setState((byte) 0);
				break;
			case 1:
				_game.setState((byte) 20);
				_ui.close("/data/ui/gamesystem.ui");
				break;
			case 2:
				_game.setState((byte) 21);
				_ui.close("/data/ui/gamesystem.ui");
				break;
			case 3:
				if (_ui_layer == 0) {
					_ui.show("/data/ui/option.ui", SPR_UI, this);
					_ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
					_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
					_ui_layer = 1;
				} else {
					switch (_ui_index_2) {
					case 0:// 确定

						// The yes choice clears the play-time counters and the player's init flag
						// before GameManager moves to state 7, so the player data is rebuilt
						// there.
						GameManager.getInstance().curTime = 0;
						GameManager.getInstance().beginTime = 0;
						_ui.close("/data/ui/option.ui");
						_ui_layer = 0;
						GamePlayer.getInstance().isInit = false;

						GameManager.getInstance().setState((byte) 7);
						_ui.close("/data/ui/gamesystem.ui");

						break;
					case 1:// 取消
						_ui.close("/data/ui/option.ui");
						_ui_layer = 0;
						flash = true;
						break;
					}
				}
				break;
			}
		} else if (_game.isKeyDown(262144) || pointPress(7)) {
			// Back at layer 0 leaves the system menu for state 0. At layer 1 it only closes the
			// confirm popup.
			if (_ui_layer == 0) {
				_ui.close("/data/ui/gamesystem.ui");
				_game.setState((byte) 0);
			} else if (_ui_layer == 1) {
				flash = true;
				_ui.close("/data/ui/option.ui");
				_ui_layer = 0;
			}
		}

	}

	/**
	 * 游戏菜单帮助
	 */
	public void initMenuHelp() {
		// Starts on page 0, with widget 6 shown and widget 7 hidden. The same help layout is
		// shared with initWorldHelp.
		_ui.show("/data/ui/help1.ui", SPR_UI, this);
		_ui_index_1 = 0;
		_ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}

	/**
	 * Table and item type of the shop list last driven by updateShopBuy, kept so that
	 * disposeShopBuy can refresh the rows after a touch.
	 */
	private int dbType = 0;
	/**
	 * Holds at most one pending purchase, an int array built by shopBuy when the player lacks
	 * currency. buyGold completes it after a paid top-up.
	 */
	Vector itemVector = new Vector();
	/**
	 * Four touch rectangles, each x, y, width, height, in the layout reBagPoint expects. For
	 * example, rectangle 2 is 325,76 with size 48 by 38.
	 */
	private int[] bagPoint = { 216, 76, 48, 38, 270, 76, 48, 38, 325, 76, 48,
			38, 380, 76, 48, 38 };
	/**
	 * Percentages shown by BattleBaneChange. Both are reset to 0 at the start of every call, so
	 * they never build up across calls.
	 */
	int baneCount1 = 0;
	int baneCount2 = 0;
	/**
	 * HP animation step shared by setMyBattleUI and setEnemyBattleUI. It stays 0 until the
	 * animated change begins and goes back to 0 when the bar reaches its target, so only one bar
	 * should animate at a time.
	 */
	public int hpCount = 0;
	/**
	 * Counts the flash frames shown before an HP bar starts moving. Both bar methods reset it when
	 * the animation finishes.
	 */
	public int flashCount = 0;
	/**
	 * Next free buff-icon slot. The buff methods fill slots from this value, and the HP bar
	 * methods reset it to 0 when their animation completes.
	 */
	public int bufIndex = 0;
	/**
	 * Set when an item is used from the battle pet list, so updateBattlePetItem knows whether
	 * leaving the list should end the pet's turn.
	 */
	boolean useItem = false;
	/**
	 * Animated experience step added to the stored progress in updateBattleWin. It grows by 8 a
	 * frame and is reset whenever a pet's bar settles.
	 */
	int expCount = 0;
	/**
	 * Frames spent on the level-up view. updateLevelUp advances automatically after 40.
	 */
	public int levelCount = 0;
	/**
	 * Enemy and party counts captured in updateNpcEnemy act 3. Acts 4 and 5 compare slot numbers
	 * against them to pick filled or empty frames.
	 */
	int enemyNum = 0;
	int petNum = 0;
	/**
	 * Layouts for initOption, indexed by optionType 0, 1 and 2. closeOption closes the same entry,
	 * so both calls must pass the same type.
	 */
	private String[] optionUi = { "/data/ui/option.ui", "/data/ui/answer.ui",
			"/data/ui/wharf1.ui" };
	/**
	 * Reward texts shown one by one as item tips after a paid order in updateSms state 2, with
	 * count as the index.
	 */
	String[] smsCheckStr = { "获得2000金币", "获得5个封印球", "获得5个夹心饼",
			"获得2个生命石", "获得2个徽章" };
	/**
	 * String ids of the route names per wharf. Each row is as long as the number of nine-value
	 * routes in the same row of wharf (2, 2, 2, 2 and 4), and initWharf puts the stay entry right
	 * after them.
	 */
	public short[][] wharfS = { { 621, 622 }, { 623, 624 }, { 625, 626 },
			{ 627, 628 }, { 629, 630, 631, 632 } };
	// 每一组数据数量
	private final byte PAR_NUM = 9;
	/**
	 * Rows of nine-value routes (see the comment above initWharf). For example, row 0 holds two
	 * routes: route 0 goes to scene 5, room 2 at 176,240 and is unlocked by slot 1 of map 5,6;
	 * route 1 goes to scene 6, room 0 and is unlocked by slot 10 of map 1,0.
	 */
	public short[][] wharf = {
			{ 5, 2, 176, 240, 2, 2, 5, 6, 1, 6, 0, 176, 240, 2, 0, 1, 0, 10 },
			{ 4, 0, 112, 192, 2, 2, 3, 6, 3, 6, 0, 176, 240, 2, 2, 1, 0, 10 },
			{ 3, 6, 288, 224, 3, 0, 3, 6, 3, 6, 0, 176, 240, 2, 2, 1, 0, 10 },
			{ 1, 5, 272, 128, 3, 0, 5, 6, 1, 6, 0, 176, 240, 2, 0, 1, 0, 10 },
			{ 1, 5, 272, 128, 3, 2, 0, 0, 0, 3, 6, 288, 224, 3, 0, 0, 0, 0, 4,
					0, 112, 192, 2, 0, 0, 0, 0, 5, 2, 176, 240, 2, 2, 0, 0, 0 } };
	/**
	 * Labels of the five exchange entries, written into widgets 5 to 9. updateExchange switches on
	 * the same positions 0 to 4.
	 */
	String[] exChange = { "领 奖", "进 化", "异 化", "材 料", "离 开" };
	/**
	 * Touched list index saved by clearPointPressInfo. updateOption and updateTaskOption return it
	 * as the chosen id.
	 */
	int taskIndex = 0;
	/**
	 * Scratch value that several init methods reset to 0. It is never read in this class.
	 */
	int temp_index = 0;
	public int _tui_index_1 = 0;


	//帮助界面
	public void setMenuHelp(){
		// Page 0 shows plain text and hides the 28 icon/label widgets 9 to 36. Pages 1 and 2 show
		// 14 icon/label pairs each, drawn from a list of 26 entries.
		if(_ui_index_1 == 0){
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "帮 助";
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击地图自动移动#n点击任务图标:查看任务#n点击坐骑图标:选择骑宠#n点击小地图图标:查看小地图#n点击菜单图标:系统和游戏菜单";
			for(int i = 0; i < 28; i++){
				_ui.curControl.GetRefFromId(i + 9).setVisable(false);
			}
		}else if(_ui_index_1 >= 1){
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
			// Pair i uses widgets 9+2i (icon) and 10+2i (label). The entry number is
			// (page-1)*14+i. Entries 26 and 27 on page 2 do not exist, so those two pairs are
			// hidden.
			for(int i = 0; i < 14; i++){
				_ui.curControl.GetRefFromId(i * 2 + 9).setVisable(true);
				_ui.curControl.GetRefFromId(i * 2 + 9 + 1).setVisable(true);		
				if((_ui_index_1 - 1) * 14 + i < 26){
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.Type = 2;	
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ICON, false, (byte) -2);
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setIndex((_ui_index_1 - 1) * 14 + i + 1);	
					// Entries 0 to 10 take label strings 311 to 321. Later entries map to 333
					// upward; for example, entry 11 (page 1, i 11) uses 333, and entry 25 (page 2,
					// i 11) uses 347. The icon frame is always entry+1.
					if((_ui_index_1 - 1) * 14 + i <= 10){
						_ui.curControl.GetRefFromId(i * 2 + 9 + 1).GetUiFrontData().Content = CWACommon.STR(i + 311);
					}else{
						_ui.curControl.GetRefFromId(i * 2 + 9 + 1).GetUiFrontData().Content = CWACommon.STR((_ui_index_1 - 1) * 14 + i - 11 + 333);
					}
				}else{
					_ui.curControl.GetRefFromId(i * 2 + 9).setVisable(false);
					_ui.curControl.GetRefFromId(i * 2 + 9 + 1).setVisable(false);
				}
			}		
		}
		// Page counter text: the 1-based page number over a fixed total of 3.
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = (_ui_index_1 + 1) + "/3";
	}

	public void updateMenuHelp(){		
		// Key masks 16400 and 32832 (or touch keys 2 and 3) turn pages. The index is clamped to
		// 0..2 before the redraw.
		if(_game.isKeyDown(16400) || pointPress(2)){
			_ui_index_1 -= 1;
			if(_ui_index_1 <= 0){
				_ui_index_1 = 0;
			}
			setMenuHelp();
		}
		else if(_game.isKeyDown(32832) || pointPress(3)){
			_ui_index_1 += 1;
			if(_ui_index_1 >= 2){
				_ui_index_1 = 2;
			}
			setMenuHelp();
		}
		else if(_game.isKeyDown(262144) || pointPress(7)){
			_game.setState((byte) 0);
			_ui.close("/data/ui/help1.ui");
		}
	}

	//关于界面
	public void initMenuAbout(){
		// Shares the help layout with settings: widget 6 shown and 7 hidden here, and widgets 9 to
		// 14 (the volume controls) hidden.
		_ui.show("/data/ui/help.ui", SPR_UI, this);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "关 于";
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:宠物王国烈火#n开发商:星河互动#n客服电话:010-55500100#n游戏类型:动作格斗#n版本号:V1.0#n免责声明:本游戏的版权归星河互动所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，示例运营商对此不承担任何法律责任。";
		_ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for(int i = 9; i < 15; i++){
			_ui.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void updateMenuAbout(){
		if(_game.isKeyDown(262144) || pointPress(7)){
			_game.setState((byte) 0);
			_ui.close("/data/ui/help.ui");
		}
	}

	//设置界面
	public void initMenuSetting(){
		// Reuses the help layout with the opposite visibility to about: widget 7 and widgets 9 to
		// 14 are shown.
		_ui.show("/data/ui/help.ui", SPR_UI, this);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(6).setVisable(false);
		_ui.curControl.GetRefFromId(7).setVisable(true);
		for(int i = 9; i < 15; i++){
			_ui.curControl.GetRefFromId(i).setVisable(true);
		}
		// The cursor starts at the stored volume level.
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	public void setMenuSetting(){
		// Widgets 10 to 12 form the volume bar. Bar i is lit (-2148) when i is at or below the
		// volume and dim (-8540732) otherwise. For example, volume 2 lights widgets 10 and 11 and
		// dims 12.
		for(int i = 1; i < 4; i++){
			if(i <= GameManager.getInstance().volume){
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			}else{
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	public void updateMenuSetting(){
		// GameManager changes the volume and this method only redraws the bar. Unlike
		// updateWorldSetting, no media control is updated here.
		if(_game.isKeyDown(16400) || pointPress(2)){
			GameManager.getInstance().reduceVolume();
			setMenuSetting();
		}else if(_game.isKeyDown(32832) || pointPress(3)){
			GameManager.getInstance().addVolume();
			setMenuSetting();
		}else if(_game.isKeyDown(131072) || pointPress(6)){
			// On confirm the new level is copied to GameMenu.preVolume before returning to state
			// 0.
			GameMenu.getInstance();
			GameMenu.preVolume = GameManager.getInstance().volume;
			_game.setState((byte) 0);
			_ui.close("/data/ui/help.ui");
		}
	}

	//首页
	public void initMenuStatic(){
		// Title screen layout drawn with the menu sprite set.
		_ui.show("/data/ui/menu.ui", SPR_MENU, this);
	}
	public void initMenuCartoon(){
		_ui.show("/data/ui/menu1.ui", SPR_MENU, this);
	}
	public void closeMenuCartoon(){
		_ui.close("/data/ui/menu1.ui");
	}



    public void updateMenuCartoon(int act, int frame) {

        // Step table of the title animation in menu1.ui: each act hides and releases finished
        // widgets, and the first time a widget is reached it builds a type-2 frame on SPR_MENU
        // with a fixed frame index. An act with no case (such as 14) does nothing. The caller
        // sends the acts in order, so the releases in a later act assume the widgets built by an
        // earlier one.
        switch (act) {

        // Act 0 hides only the widget whose id is passed in frame.
        case 0: {
            _ui.curControl.GetRefFromId(frame).setVisable(false);
        }
            break;
        case 1: {

            _ui.curControl.GetRefFromId(8).setVisable(false);
            _ui.curControl.GetRefFromId(9).setVisable(false);
        }
            break;
        case 2: {

            _ui.curControl.GetRefFromId(10).setVisable(false);
            _ui.curControl.GetRefFromId(11).setVisable(false);
        }
            break;
        case 3: {

            _ui.curControl.GetRefFromId(12).setVisable(false);
            _ui.curControl.GetRefFromId(13).setVisable(false);
        }
            break;
        case 4: {
            // Widgets 16 and 17 get frames 8 and 10; act 5 hides and releases them and builds 18
            // and 19 with frames 8 and 11.
            for (int i = 0; i < 2; i++) {
                if (_ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else {
                        _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(10);
                    }
                }
            }
        }
            break;
        case 5: {
            _ui.curControl.GetRefFromId(16).setVisable(false);
            _ui.curControl.GetRefFromId(17).setVisable(false);

            for (int i = 0; i < 2; i++) {
                _ui.curControl.GetRefFromId(i + 16).Release();
                if (_ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else {
                        _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(11);
                    }
                }
            }
        }
            break;
        case 6: {
            _ui.curControl.GetRefFromId(19).setVisable(false);
            _ui.curControl.GetRefFromId(19).Release();

            if (_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(12);
            }
        }
            break;
        case 7: {
            _ui.curControl.GetRefFromId(20).setVisable(false);
            _ui.curControl.GetRefFromId(20).Release();

        }
            break;
        case 8: {
            for (int i = 0; i < 2; i++) {
                if (_ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else {
                        _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(13);
                    }
                }
            }
        }
            break;
        case 9: {
            _ui.curControl.GetRefFromId(21).setVisable(false);
            _ui.curControl.GetRefFromId(22).setVisable(false);

            for (int i = 0; i < 2; i++) {
                _ui.curControl.GetRefFromId(i + 21).Release();
                if (_ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else {
                        _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(14);
                    }
                }
            }
        }
            break;
        case 10: {
            _ui.curControl.GetRefFromId(24).setVisable(false);
            _ui.curControl.GetRefFromId(24).Release();

            if (_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(15);
            }
        }
            break;
        case 11: {
            _ui.curControl.GetRefFromId(25).setVisable(false);
            _ui.curControl.GetRefFromId(25).Release();
        }
            break;
        case 12: {
            if (_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(5);
            }
        }
            break;
        case 13: {
            _ui.curControl.GetRefFromId(26).setVisable(false);
            _ui.curControl.GetRefFromId(26).Release();

            if (_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(5);
            }
        }
            break;
        case 15: {

            if (_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 16: {
            _ui.curControl.GetRefFromId(28).setVisable(false);
            _ui.curControl.GetRefFromId(28).Release();

            if (_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 17: {
            _ui.curControl.GetRefFromId(29).setVisable(false);
            _ui.curControl.GetRefFromId(29).Release();

            if (_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 18:
        case 19: {
            _ui.curControl.GetRefFromId(30).setVisable(false);
            _ui.curControl.GetRefFromId(30).Release();

            if (_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 20: {

            // Starts a screen change with colour 0x00FFFFFF in mode 2 and sets its step value
            // directly after init.
            CWAScreenChange.getInstance().init(0x00FFFFFF, 2);
            CWAScreenChange.getInstance().step = 0x55;
        }
            break;
        // Acts 21 to 23 share one clean-up: they release the last widget of each earlier run and
        // hide widgets 14 and 15.
        case 21:
        case 22:
        case 23: {
            _ui.curControl.GetRefFromId(18).setVisable(false);
            _ui.curControl.GetRefFromId(18).Release();
            _ui.curControl.GetRefFromId(23).setVisable(false);
            _ui.curControl.GetRefFromId(23).Release();
            _ui.curControl.GetRefFromId(27).setVisable(false);
            _ui.curControl.GetRefFromId(27).Release();
            _ui.curControl.GetRefFromId(31).setVisable(false);
            _ui.curControl.GetRefFromId(31).Release();
            _ui.curControl.GetRefFromId(14).setVisable(false);
            _ui.curControl.GetRefFromId(15).setVisable(false);
        }
            break;
        case 24: {

            CWAScreenChange.getInstance().init(0x00FFFFFF, 1);
            CWAScreenChange.getInstance().step = 255;

            if (_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
            }
        }
            break;
        case 25: {
            _ui.curControl.GetRefFromId(32).setVisable(false);
            _ui.curControl.GetRefFromId(32).Release();

            for (int i = 0; i < 5; i++) {
                if (_ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    } else if (i == 1) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else if (i == 2) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(5);
                    } else if (i == 3) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else if (i == 4) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(6);
                    }
                }
            }
        }
            break;
        case 26:
            // Act 26 replaces the stored image data with a copy that CWAImageUtil.transparent
            // makes using frame as the value.
            GameManager.getInstance().imgArgb = CWAImageUtil.transparent(GameManager.getInstance().imgArgb, frame);
            break;
        case 27: {
            // Acts 27 and 28 walk a run of widget ids, with frame as the id. From id 39 (act 27)
            // and id 44 (act 28) onward the previous id is hidden and released, so only the newest
            // widget of the run stays on screen.
            if (frame > 38) {

                _ui.curControl.GetRefFromId(frame - 1).setVisable(false);
                _ui.curControl.GetRefFromId(frame - 1).Release();
            }
            if (_ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setIndex(4);
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
            }
        }
            break;
        case 28: {
            if (frame > 43) {

                _ui.curControl.GetRefFromId(frame - 1).setVisable(false);
                _ui.curControl.GetRefFromId(frame - 1).Release();
            }

            if (_ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_MENU, false, (byte) 0);
            }
        }
            break;
        }
    }

    // /world help
    public void initWorldHelp() {

        // Same help pages as initMenuHelp, opened from the system menu, which is closed here.
        _ui.show("/data/ui/help1.ui", SPR_UI, this);
        _ui.close("/data/ui/gamesystem.ui");
        _ui_index_1 = 0;
        _ui.curControl.GetRefFromId(6).setVisable(true);
        _ui.curControl.GetRefFromId(7).setVisable(false);
        setMenuHelp();
    }

    public void updateWorldHelp() {

        // Unlike updateMenuHelp, pages turn with key masks 4100 and 8448. Backing out returns to
        // state 13, the system menu state.
        if (_game.isKeyDown(4100) || pointPress(2)) {
            _ui_index_1--;
            if (_ui_index_1 <= 0) {
                _ui_index_1 = 0;
            }
            setMenuHelp();
        } else if (_game.isKeyDown(8448) || pointPress(3)) {
            _ui_index_1++;
            if (_ui_index_1 >= 2) {
                _ui_index_1 = 2;
            }
            setMenuHelp();
        } else if (_game.isKeyDown(262144) || pointPress(7)) {

            _game.setState((byte) 13);
            _ui.close("/data/ui/help1.ui");
        }
    }

    // /world setting
    public void initWorldSetting() {
        // Reuses the menu settings layout and closes the system menu beneath it.
        initMenuSetting();
        _ui.close("/data/ui/gamesystem.ui");
    }

    public void updateWorldSetting() {

        // Each change is also pushed to the world's media control when one exists, so the running
        // music follows the new level.
        if (_game.isKeyDown(16400) || pointPress(2)) {

            GameManager.getInstance().reduceVolume();
            if (GameWorld.getInstance().cMediaControl != null) {
                GameWorld.getInstance().cMediaControl.setVolumeLevel(GameManager.getInstance().volume);
            }
            setMenuSetting();
        } else if (_game.isKeyDown(32832) || pointPress(3)) {

            GameManager.getInstance().addVolume();
            if (GameWorld.getInstance().cMediaControl != null) {
                GameWorld.getInstance().cMediaControl.setVolumeLevel(GameManager.getInstance().volume);
            }
            setMenuSetting();
        } else if (_game.isKeyDown(131072) || pointPress(6)) {

            // Confirm key mask 131072 or touch key 6 returns to the system menu state 13.
            _game.setState((byte) 13);
            _ui.close("/data/ui/help.ui");
        }

    }

    // /petbank
    public void initPetBank() {
        // Bank list in the pet state layout. Content type 1 is used when more than six bank pets
        // exist; -1 otherwise.
        _ui.show("/data/ui/petstate.ui", SPR_UI, this);
        _ui_layer = 0;

        if (_gameplayer.pokPetBank.size() > 6) {
            ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
        } else {
            ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
        }
        // Widgets 75 and 76 are the battle-only buttons; the bank hides them.
        _ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "宠物银行";
        _ui.curControl.GetRefFromId(75).setVisable(false);
        _ui.curControl.GetRefFromId(76).setVisable(false);
        setPetBank();
    }

	/**
	 * 设置ui上的宠物银行性息
	 */
	public void setPetBank() {
		//总容器的刷新
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokPetBank
				.size();
		// The container's count is refreshed first, so its position values here already reflect
		// the current bank size.
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// Only six rows fit, so the container shows at most six entries.
		if (_gameplayer.pokPetBank.size() >= 6)
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
		else
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = _gameplayer.pokPetBank
					.size();
		// After a withdraw or release shrinks the list, the cursor is clamped to the new last
		// entry. With an empty bank it becomes -1, but every later read of curIndex is guarded by
		// the size check at 1121.
		if (curIndex >= _gameplayer.pokPetBank.size()) {
			curIndex = _gameplayer.pokPetBank.size() - 1;
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
		// Pulls the window back one row when it starts past the top and the cursor sits fewer than
		// five rows below its start. For example, with 8 pets, start 2 and cursor 7, a release
		// leaves 7 pets; the cursor clamps to 6, and 6-2 = 4, so start becomes 1.
		if (startIndex > 0 && (curIndex - startIndex) < 5) {
			startIndex--;
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		// Each row uses six widget ids from base i*6. Row 0 puts its number in widget 14 and later
		// rows at i*6+15 (21, 27 and so on). Widgets i*6+16 and i*6+17 hold the HP and EXP bars.
		for (int i = 0; i < 6; i++) {
			if (startIndex + i < _gameplayer.pokPetBank.size()) {
				int[] temp1 = (int[]) _gameplayer.pokPetBank
						.elementAt(startIndex + i);
				// Bank records are int arrays. Index 0 is the pet id and feeds the data table
				// lookups. Index 1 is shown where the level appears (widget 65). Index 2 is the
				// carried amulet id, -1 for none. Index 4 is the quality passed to getPetBasePro
				// and used for the stars. Index 6 is the current HP and index 7 the experience.
				if (i == 0)
					_ui.curControl.GetRefFromId(i * 6 + 14).GetUiFrontData().Content = ""
							+ (startIndex + i + 1);
				else
					_ui.curControl.GetRefFromId(i * 6 + 15).GetUiFrontData().Content = ""
							+ (startIndex + i + 1);
				// HP bar percent: current HP times 100 over the max HP that getPetBasePro gives
				// for field 1. For example, 45 of 90 shows "#P50".
				_ui.curControl.GetRefFromId(i * 6 + 16).GetUiFrontData().Content = "#P"
						+ temp1[6]
						* 100
						/ GamePet.getPetBasePro(temp1[0], temp1[1],
								temp1[4], 1);
				_ui.curControl.GetRefFromId(i * 6 + 17).GetUiFrontData().Content = "#P"
						+ GamePet.getExpPer((short) temp1[0],
								(short) temp1[7], (short) temp1[1]);

			} else {
				_ui.curControl.GetRefFromId(i * 6 + 16).GetUiFrontData().Content = "#P0";
				_ui.curControl.GetRefFromId(i * 6 + 17).GetUiFrontData().Content = "#P0";
			}
		}
		// The detail panel is filled only when the bank is non-empty; otherwise the previous pet's
		// details stay on screen.
		int temp[] = null;
		if (_gameplayer.pokPetBank.size() >= 1) {
			temp = (int[]) _gameplayer.pokPetBank.elementAt(curIndex);
		}
		if (temp != null) {
			if (_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame != null) {
				_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame
						.release();
			} else {
				_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}

			_ui.curControl
					.GetRefFromId(48)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(CWADataManager.getDataBase((byte) 0, (short) temp[0],
							(byte) 17), false, (byte) -1);
			_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.getDataBase((byte) 0, (short) temp[0],
							(byte) 0));
			_ui.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.getDataBase((byte) 0, (short) temp[0],
							(byte) 1) + 365);
							// Field 19 is the next form's pet id, -1 when none. The next form's
							// field 2 chooses the label: one text for 1 or 2, another for 3, and
							// for any other value widget 62 keeps its previous text.
							if(CWADataManager.getDataBase((byte) 0, (short) temp[0],
									(byte) 19)==-1)
							{
								_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "";
							}
							else
							{
								if (CWADataManager.DataBase[0][CWADataManager
								.getDataBase((byte) 0, (short) temp[0], (byte) 19)][2] == 1
								|| CWADataManager.DataBase[0][CWADataManager
										.getDataBase((byte) 0, (short) temp[0], (byte) 19)][2] == 2) {
									_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "可进化";
								} else if (CWADataManager.DataBase[0][CWADataManager
								.getDataBase((byte) 0, (short) temp[0], (byte) 19)][2] == 3) {
									_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "可异化";
								}
							}
			_ui.curControl.GetRefFromId(61).GetUiFrontData().Content = GamePet
					.baneStr(temp[0]);
			if (_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setSprite(SPR_ITEM, false, (byte) -1);
			}
			// Shows the carried amulet's icon and name from table 3, or frame 0 and an empty name
			// when the record holds -1.
			if (temp[2] != -1) {
				_ui.curControl
						.GetRefFromId(77)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(CWADataManager.DataBase[3][temp[2]][1]);
				_ui.curControl.GetRefFromId(60).GetUiFrontData().Content = CWACommon
						.STR(CWADataManager.DataBase[3][temp[2]][0]);
			} else {
				_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(60).GetUiFrontData().Content = "";
			}
			_ui.curControl.GetRefFromId(65).GetUiFrontData().Content = ""
					+ temp[1];
			_ui.curControl.GetRefFromId(66).GetUiFrontData().Content = ""
					+ GamePet.getPetBasePro(temp[0], temp[1], temp[4], 2);
			_ui.curControl.GetRefFromId(67).GetUiFrontData().Content = ""
					+ GamePet.getPetBasePro(temp[0], temp[1], temp[4], 3);
			_ui.curControl.GetRefFromId(68).GetUiFrontData().Content = ""
					+ GamePet.getPetBasePro(temp[0], temp[1], temp[4], 4);
			// Stars: field 4 of the pet data gives the star count, so tempQu is the last star
			// index. Widgets 74 down to 70 are the stars; those past tempQu are hidden, the first
			// tp visible ones play action 14, and the rest action 16. For example, field 4 = 3 and
			// tp = 1 gives 74 filled, 73 and 72 empty, and 71 and 70 hidden.
			int tp = temp[4];
			int tempQu = CWADataManager.getDataBase((byte) 0, (short) temp[0],
					(byte) 4) - 1;
			for (int i = 0; i < 5; i++) {
				_ui.curControl.GetRefFromId(74 - i).setVisable(true);
				_ui.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.Type = 3;
				if (i > tempQu) {
					_ui.curControl.GetRefFromId(74 - i).setVisable(false);
				} else {
					if (tp > 0) {
						_ui.curControl
								.GetRefFromId(74 - i)
								.GetUiFrontData().UnSelectedIFrame
								.setSpriteAction((byte) 14, (byte) -1);
						tp--;
					} else
						_ui.curControl
								.GetRefFromId(74 - i)
								.GetUiFrontData().UnSelectedIFrame
								.setSpriteAction((byte) 16, (byte) -1);
				}
			}
			// The action label follows the mode chosen on the bank NPC menu: _ui_index_1 is 1 for
			// withdraw and 2 for release.
			if (_ui_index_1 == 1) {
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "取出";
			} else if (_ui_index_1 == 2) {
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "放生";
			}
		}
	}


	/**
	 * 宠物银行的管理：取出,放生
	 */
	public void updatePetBank() {
		// _ui_index_1 keeps the bank NPC choice (1 withdraw, 2 release) for the whole screen.
		// Layer 0 is the list; layer 1 is the full-bag warning or the release confirm; layer 2 is
		// the refusal for pets that cannot be released.
		if (_ui_layer == 0 && (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			// ui移动下+更新内容
			setPetBank();
		} else if (_ui_layer == 0 && (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			// ui移动上+更新内容
			setPetBank();
		}
		if(_ui_layer==0)
		{
			if (_game.isKeyDown(196640) || pointPress(6)) {// 取出或放生
				if (_ui_index_1 == 1) {// 取出
					// 检测背包还能否容纳
					if (_gameplayer.pokPetSize >= GamePlayer.PARTY_MAX) {// 背包满了
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("宠物背包已满","点击此处继续");
						_ui_layer = 1;
					} else {
						if (_gameplayer.pokPetBank.size() <= 0)
							return;
						_gameplayer.petBanktoBag(curIndex);
						// 没有宠物时，取出后关闭ui
						if (_gameplayer.pokPetBank.size() <= 0){
							_game.setState((byte) 16);
							_ui.close("/data/ui/petstate.ui");
						}else{
							setPetBank();
						}
					}
				} else if (_ui_index_1 == 2) {
					if (_gameplayer.pokPetBank.size() <= 0)// 没有宠物，无法放生
						return;
					int temp[] = (int[]) _gameplayer.pokPetBank
								.elementAt(curIndex);
					// Pets whose data field 22 equals 2 cannot be released; they get a warning at
					// layer 2 instead of the confirm popup.
					if(CWADataManager.getDataBase((byte) 0, (short) temp[0], (byte) 22)==2){
						_ui_layer=2;
						initMsgWarm();
						setMsgWarm("神兽不能放生", "点击此处继续");
					}else {
					_ui_layer = 1;
					_ui.show("/data/ui/msgconfirm.ui", SPR_UI, this);
					setMsgConfirm("确定放生此宠物吗?","确定");
					}
				}
			}
			else if(_game.isKeyDown(786432)|| pointPress(7)){
				_game.setState((byte) 16);
				_ui.close("/data/ui/petstate.ui");
			}
		}
		// 消息
		else if (_ui_layer >= 1) {
			// In withdraw mode only the warning can be up, and confirm closes it. In release mode
			// confirm key mask 131072 or touch key 6 either performs the release (layer 1) or
			// dismisses the refusal (layer 2).
			if ((_ui_index_1 == 1 && (_game.isKeyDown(196640) || pointPress(6))) //在宠物背包满的情况下点击警告
					|| (_ui_index_1 == 2 && (_game.isKeyDown(131072)||pointPress(6))) //放生确认或神兽不能放生的警告
							) {
				if (_ui_index_1 == 1) {
					_ui.close("/data/ui/msgwarm.ui");
					_ui_layer = 0;
				} else if (_ui_index_1 == 2) {
					if (_ui_layer == 1) {// 放生确定
						_ui.close("/data/ui/msgconfirm.ui");
						int temp[] = (int[]) _gameplayer.pokPetBank
								.elementAt(curIndex);
						// Any carried amulet is taken off first, so it goes back to the player's
						// stock before the record is removed.
						_gameplayer.downPokAmulet(temp[2]);//如有神石,脱掉
						_gameplayer.removeBankPet(curIndex);//放生
						setPetBank();
					} else if (_ui_layer == 2) {// 神兽不能放生
						closeMsgWarm();
					}
					_ui_layer = 0;
				}
			} else if (_game.isKeyDown(786432)|| pointPress(7)) {
				// In withdraw mode the back key does not close the full-bag warning; only confirm
				// does.
				if (_ui_index_1 == 1)//在取出情况下，右软不能返回
					return;
				if (_ui_layer == 2)// 神兽不能放生的警告
					closeMsgWarm();
				else
					_ui.close("/data/ui/msgconfirm.ui");
				_ui_layer = 0;
			}
		}
		flash = true;
	}

	public void initOutPet() {
	}

	public void updateOutPet() {
	}

	/**
	 * 宠物银行对话
	 */
	public void initBankNpc() {
		// Hides the world banner widgets first, then opens the bank NPC menu in the shop layout,
		// with entries 0 deposit, 1 withdraw, 2 release and 3 return.
		closeWorldRun();//暂停世界进程
		_ui.show("/data/ui/shop.ui", SPR_UI, this);
		_ui_index_1 = 0;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "宠物银行";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "寄存";
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "取出";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "放生";
	}

	public void updateBankNpc() {
		if (_game.isKeyDown(4100)) {// 更新上下内容操作
			_ui.curControl.KeyPressed(0);
		} else if (_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
		} else if (_game.isKeyDown(196640) || pointPress(6)) {// 左执行操作
			switch (_ui_index_1) {
			// Deposit opens the pet list in state 7. Because the previous state is then 16,
			// updateCheckPet treats a confirm there as a deposit. Withdraw and release both go to
			// state 15 and leave _ui_index_1 at 1 or 2 for updatePetBank.
			case 0:// 寄存
				_ui_index_2=0;
				_game.setState((byte) 7);
				_ui.close("/data/ui/shop.ui");
				break;
			case 1:// 取出
				_game.setState((byte) 15);
				_ui.close("/data/ui/shop.ui");
				break;
			case 2:// 放生
				_game.setState((byte) 15);
				_ui.close("/data/ui/shop.ui");
				break;
			case 3:// 返回
				// GameEvent.isUiClose is raised on every exit path back to state 0, just before
				// the layout closes.
				GameEvent.isUiClose = true;// 对话ui关闭中
				_ui.close("/data/ui/shop.ui");
				_game.setState((byte) 0);
				break;
			}
		} else if (_game.isKeyDown(262144) || pointPress(7)) {// 右返回操作
			GameEvent.isUiClose = true;// 对话ui关闭中
			_ui.close("/data/ui/shop.ui");
			_game.setState((byte) 0);
		}
	}

	/**
	 * 恢复背包宠物状态的确认框
	 */
	public void recover() {
		// Confirm popup for the paid recovery, showing the cost from getPetRecoverCost and the
		// player's current gold.
		_ui.show("/data/ui/msgRecover.ui", SPR_UI, this);
		_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = "是否恢复背包宠物状态?";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "所需金钱: ";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = ""
				+ GamePlayer.getInstance().getPetRecoverCost();
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = ""
				+ GamePlayer.getInstance().getGold();
	}

	/**
	 * 商店
	 */
	public void initShop() {
		// Hides the world banner, then opens the shop menu with entries 0 potions, 1 items, 2
		// recover and 3 return.
		closeWorldRun();//暂停世界进程
		_ui.show("/data/ui/shop.ui", SPR_UI, this);
		_ui_index_1 = 0;
	}

	/**
	 * 商店
	 */
	public void updateShop() {
		// Navigation and confirm wait until no tip, no msgtip and no popup are on top, and follow
		// the same teach gating as the game menu.
		_game.updateTeach();
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0
				&& _game.isKeyDown(4100) && iscloseMsgTip()) {// 向上移动
			_ui.curControl.KeyPressed(0);
		} 
		else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0
				&& _game.isKeyDown(8448) && iscloseMsgTip()) {// 向下移动
			_ui.curControl.KeyPressed(1);
		} 
		else if (iscloseMsgTip() && !msgSwitch() && CWACommon.canLeftKey()
				&& (_game.isKeyDown(196640) || pointPress(6))) {
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0))
				return;
			switch (_ui_index_1) {
			case 0://药水
				_game.keyTeach();
				_game.setState((byte) 2);
				_ui.close("/data/ui/shop.ui");
				break;
			case 1://道具
				_game.setState((byte) 3);
				_ui.close("/data/ui/shop.ui");
				break;
			case 2:// 恢复
			{
				// Recover flow by layer. At 0, a cost of -1 means nothing needs restoring (warning
				// at layer 6). With SMS check on, the paid confirm opens (layer 1); otherwise all
				// party pets are restored for free and layer 3 starts the save. At 1, the gold is
				// checked and charged. Layers 2 and 6 close the warning, and 2 goes on to state
				// 102 when SMS check is on.
				if (_ui_layer == 0) {
					if (GamePlayer.getInstance().getPetRecoverCost() == -1) {
						_ui_layer = 6;
						initMsgWarm();//警告
						setMsgWarm("状态全满不用恢复", "点击此处继续");
						break;
					}
					if (CWACommon.isSMSCheck) {//短信认证
						recover();
						_ui.close("/data/ui/shop.ui");
						_ui_layer = 1;
					} else {
						_ui_layer = 3;
						// The free restore resets every party pet and shows an item tip. The tip
						// closing then moves the save steps at the bottom of this method forward.
						for (int i = 0; i < _gameplayer.pokPetSize; i++) {
							_gameplayer.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部恢复");
					}
				} else if (_ui_layer == 1) {
					int temp = GamePlayer.getInstance().getPetRecoverCost();
					if (GamePlayer.getInstance().canSubGold(temp)) {
						_ui_layer = 3;
						GamePlayer.getInstance().addGold(-temp);
						for (int i = 0; i < _gameplayer.pokPetSize; i++) {
							_gameplayer.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部回复");
					} else {
						_ui_layer = 2;
						initMsgWarm();
						setMsgWarm("金币不足", "点击此处继续");
					}
					_ui.close("/data/ui/msgRecover.ui");
				} else {
					if (_ui_layer == 2 && CWACommon.isSMSCheck)
						_game.setState((byte) 102);
					_ui_layer = 0;
					closeMsgWarm();
				}
			}
				break;
			case 3:// 返回
				GameEvent.isUiClose = true;// 对话ui关闭中
				_ui.close("/data/ui/shop.ui");
				_game.setState((byte) 0);
				break;
			}
		} 
		else if (msgSwitch() || !(_game.isKeyDown(262144) || pointPress(7))
				|| !CWACommon.canRightKey() || !iscloseMsgTip())
			;
		else {// 右返回操作
			// Backing out of the recovery confirm reopens the shop menu and resets the cursor.
			if (_ui_layer == 1) {
				_ui.show("/data/ui/shop.ui", SPR_UI, this);
				_ui.close("/data/ui/msgRecover.ui");
				_ui_layer = 0;
				_ui_index_1 = 0;
			} else if (_ui_layer == 0) {
				GameEvent.isUiClose = true;// 对话ui关闭中
				_ui.close("/data/ui/shop.ui");
				_game.setState((byte) 0);
			}
		}
		// Save steps after a recovery: layer 3 waits for the item tip to close, then reopens the
		// shop and shows the saving text (layer 4). Layer 4 polls save() each frame until it
		// returns true (layer 5), and layer 5 closes the message and goes back to the menu.
		if(_ui_layer==3&&isCloseItemTips()){
			_ui_layer=4;
			_ui.show("/data/ui/shop.ui", SPR_UI, this);
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		}else if(_ui_layer==4&&((GameWorld)_game).save()){
			setMsgTip("保存成功");
			_ui_layer=5;
		}else if(_ui_layer==5){
			closeMsgTip();
			_ui_index_1=0;
			_ui_layer=0;
		}
		updateOpenBox();//开宝箱
		flash = true;
	}


	/**
	 * 购买
	 */
	public void initShopBuy(int dbType, byte pokType) {
		// Used by both world shops and the battle shop. The list size comes from the chosen data
		// table, and the buy/back buttons 57 and 58 replace 39 and 40 in both contexts.
		_ui.show("/data/ui/shopbuy.ui", SPR_UI, this);
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = CWADataManager.DataBase[dbType].length;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "购 买";
		if(_game instanceof GameWorld){
			_ui.curControl.GetRefFromId(57).setVisable(true);
			_ui.curControl.GetRefFromId(58).setVisable(true);
			_ui.curControl.GetRefFromId(57).GetUiFrontData().Content="购买";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content="返回";
			_ui.curControl.GetRefFromId(39).setVisable(false);
			_ui.curControl.GetRefFromId(40).setVisable(false);
		}
		else if(_game instanceof GameBattle){
			_ui.curControl.GetRefFromId(57).setVisable(true);
			_ui.curControl.GetRefFromId(58).setVisable(true);
			_ui.curControl.GetRefFromId(39).setVisable(false);
			_ui.curControl.GetRefFromId(40).setVisable(false);
			_ui.curControl.GetRefFromId(57).GetUiFrontData().Content="购买";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content="返回";	
		}
		setShopBuy(dbType, pokType);
	}
	
	public void setShopBuy(int type, byte itemType) {
		// Fills five rows from the first visible row. Rows read DataBase[type][startIndex+i] with
		// no length check, so the table must have at least startIndex+5 entries.
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		for (int i = 0; i < 5; i++) {
			if (_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false, (byte)-1);
			}
			_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[type][startIndex + i][1]);
			_ui.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[type][startIndex + i][0]);
			if (_game instanceof GameWorld) {
				// Price rules, shared with setBuySaleMsg and shopBuy. World shops 1 and 3 use the
				// base price in field 3. Shop 2 charges 3/2 of it for gold items (field 4 = 0) and
				// the base for others. Outside the world every price is doubled, except entry 0 of
				// table 4 when itemType is 0. For example, base 100 shows 150 in shop 2 and 200 in
				// battle.
				if (shopId == 1 || shopId == 3) {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
				}
				else if (shopId == 2) {
					if (CWADataManager.DataBase[type][startIndex + i][4] == 0) {
						_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[type][startIndex + i][3] * 3 / 2;
					}
					else {
						_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
					}
				}
			}
			else {
				if (itemType == 0 && type == 4 && (startIndex + i == 0)) {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
				}
				else {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[type][startIndex + i][3] * 2;
				}
			}
			
			// Field 4 is the currency: 0 shows frame 84, 1 frame 83 and 2 frame 74.
			if (CWADataManager.DataBase[type][startIndex + i][4] == 0) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			}
			else if (CWADataManager.DataBase[type][startIndex + i][4] == 1) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(83);
			}
			else if (CWADataManager.DataBase[type][startIndex + i][4] == 2) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(74);
			}
		}

		_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[type][curIndex][2]);
		_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + _gameplayer.getBadge();
		_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + _gameplayer.getGold();
		// Scroll marker: 118 pixels over the table length, from y=110.
		_ui.curControl.GetRefFromId(38).SetY(110 + (curIndex * 118 / CWADataManager.DataBase[type].length), _ui.curControl.GetRoot());
	}

	public void updateShopBuy(byte dbType, byte itemType) {
		// Stores the table and type so that disposeShopBuy can redraw after a touch moves the
		// cursor.
		this.dbType = dbType;
		this.pokType = itemType;
		_game.updateTeach();
		// Layers: 0 list, 1 quantity popup (msgyn), 2 result or full warning, 3 not enough gold, 4
		// not enough badges. While the quantity popup is open, the list keys still move the
		// container but the rows are not redrawn.
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1 && ((_game.isKeyDown(4100) || pointPress(0)) && !msgSwitch())) {
			_ui.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				setShopBuy(dbType, itemType);
			}
		}
		else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1 && ((_game.isKeyDown(8448) || pointPress(1)) && !msgSwitch())) {
			_ui.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				setShopBuy(dbType, itemType);
			}
		}
		else if (_ui_layer == 1 && ((_game.isKeyDown(16400) || pointPress(2)) && _ui_index_2 >= 1 && !msgSwitch())) {
			// Quantity runs from 1 to ITEM_MAX minus the amount owned and wraps at both ends. With
			// room for 3, pressing down from 1 gives 3, and pressing up from 3 gives 1.
			_ui_index_2--;
			if (_ui_index_2 <= 0) {
				_ui_index_2 = GamePlayer.ITEM_MAX - _gameplayer.getItemNum(curIndex, itemType);
			}

			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
		}
		else if (_ui_layer == 1 && ((_game.isKeyDown(32832) || pointPress(3)) && !msgSwitch())) {
			_ui_index_2++;
			if (_ui_index_2 > GamePlayer.ITEM_MAX - _gameplayer.getItemNum(curIndex, itemType)) {
				_ui_index_2 = 1;
			}

			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
		}
		else if (CWACommon.canLeftKey() && ((_game.isKeyDown(196608) || pointPress(6)) && !msgSwitch())) {
			// The confirm mask here is 196608, not the 196640 used by most screens.
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
				return;
			}
			
			// Items priced in currency 2 are not bought with gold or badges. With SMS check on and
			// room for one more, they go to state 101; otherwise a warning appears, and the next
			// confirm closes it.
			if (CWADataManager.DataBase[dbType][curIndex][4] == 2) {
				if (_ui_layer == 0) {
					if (CWACommon.isSMSCheck) {
						if (!_gameplayer.canAddItem(curIndex, 1, (byte) 0)) {
							_ui_layer = 3;
							initMsgWarm();
							setMsgWarm("道具已满", "点击此处继续");
						}
						else {
							_game.setState((byte) 101);
						}
					}
					else {
						_ui_layer = 3;
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("功能还没开启", "点击此处继续");
					}
				}
				else {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
			else {
				// Items of type 2 below index 12 skip the quantity popup: exactly one is bought
				// straight away.
				if (itemType == 2 && curIndex < 12) {
					_ui_index_2 = 1;
					if (_gameplayer.canAddItem(curIndex, _ui_index_2, itemType)) {
						if (_ui_layer == 0) {
							_ui_index_3 = 0;
							shopBuy(dbType, itemType);
						}
						else if (_ui_layer >= 1) {
							// A confirm on the shortage warning opens the top-up state: 104 for
							// badges (layer 4) or 102 for gold (layer 3), when SMS check is on.
							if (CWACommon.isSMSCheck) {
								if (_ui_layer == 4) {
									_game.setState((byte) 104);
								}
								else if (_ui_layer == 3) {
									_game.setState((byte) 102);
								}
							}

							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
					else {
						if (_ui_layer == 0) {
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此道具已满", "点击此处继续");
						}
						else {
							_game.keyTeach();
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
							setShopBuy(dbType, itemType);
						}
					}
				}
				else {
					// General path: the first confirm opens the quantity popup at 1. The second
					// calls shopBuy, which leaves layer 2 on success or 3/4 on a shortage. At
					// layer 2 a confirm lets the world event recheck its accept condition and
					// redraws the list.
					if (_gameplayer.canAddItem(curIndex, _ui_index_2, itemType)) {
						if (_ui_layer == 0) {
							_ui_layer = 1;
							_ui.show("/data/ui/msgyn.ui", SPR_UI, this);
							_ui_index_2 = 1;
							_ui_index_3 = 0;
							setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
						}
						else if (_ui_layer == 1) {
							shopBuy(dbType, itemType);
						}
						else if (_ui_layer == 2) {
							GameWorld.getInstance()._event.canAccept();

							_ui_layer = 0;
							_ui_index_2 = 0;
							_ui.close("/data/ui/msgwarm.ui");
							setShopBuy(dbType, itemType);
						}
						else {
							if (CWACommon.isSMSCheck) {
								if (_ui_layer == 4) {
									_ui.close("/data/ui/msgyn.ui");
									_game.setState((byte) 104);
								}
								else if (_ui_layer == 3) {
									_ui.close("/data/ui/msgyn.ui");
									_game.setState((byte) 102);
								}
							}
							_ui_layer = 0;
							_ui_index_2 = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
					else {
						if (_ui_layer == 0) {
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此道具已满", "点击此处继续");
						}
						else {
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
				}
			}
		}
		else if ((_game.isKeyDown(262144) || pointPress(7)) && !msgSwitch() && CWACommon.canRightKey()) {
			
			if(_game.isKeyDown(262144)) 
				Log.e("","xxxxxxxxxxxxxxxxxxx");
			if(pointPress(7)) 
				Log.e("","yyyyyyyyyyyyyyyyyyyy");
			if(CWACommon.canRightKey()) 
				Log.e("","zzzzzzzzzzz");
			// Back from the list returns to the state of the shop that opened it: state 1 for shop
			// 1, 14 for shop 2 and 27 for shop 3. In battle it returns to state 20. With the
			// quantity popup open, back only closes the popup.
			if (_ui_layer == 0) {
				if (_game instanceof GameWorld) {
					if (shopId == 1) {
						_game.setState((byte) 1);
					}
					else if (shopId == 2) {
						_game.setState((byte) 14);
					}
					else if (shopId == 3) {
						_game.setState((byte) 27);
					}

					_ui.close("/data/ui/shopbuy.ui");
				}
				else {
					_ui.close("/data/ui/shopbuy.ui");
					_game.setState((byte) 20);
				}

			}
			else if (_ui_layer == 1) {
				_ui_layer = 0;
				_ui_index_2 = 0;
				_ui.close("/data/ui/msgyn.ui");
			}
		}

		updateOpenBox();
	}

	public void shopBuy(byte dbType, byte itemType) {
		// Affordability uses the same price rules as setShopBuy: world shops 1 and 3 at base, shop
		// 2 at 3/2 for gold items, and battle at double. Only when _ui_index_3 is 0 (the confirm
		// choice of msgyn) are items added and paid for; any other choice just closes the popup
		// and returns to layer 0.
		if (((_game instanceof GameWorld && (shopId == 1 || shopId == 3)) && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], dbType))
				|| ((shopId == 2) && ((CWADataManager.DataBase[dbType][curIndex][4] == 0 && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2, dbType))
						|| (CWADataManager.DataBase[dbType][curIndex][4] != 0 && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], dbType))))) {
			if (_ui_index_3 == 0) {
				_gameplayer.addItem(curIndex, _ui_index_2, itemType);
				if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
					if (shopId == 1 || shopId == 3) {
						_gameplayer.addGold(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
					else if (shopId == 2) {
						_gameplayer.addGold(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2));
					}
				}
				else {
					if (shopId == 1 || shopId == 3) {
						_gameplayer.addBadge(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
					else if (shopId == 2) {
						_gameplayer.addBadge(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
				}
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				// The key item is shown as five per unit bought, matching the quantity shown in
				// setBuySaleMsg.
				if (dbType == 3 && curIndex == GamePlayer.KEY_ID) {
					setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2 * 5, "点击此处继续");
				}
				else {
					setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}
			else {
				_ui_layer = 0;
			}

			_ui.close("/data/ui/msgyn.ui");
		}
		else {
			// Battle shop purchases cost double in either currency. For example, 2 items at base
			// 30 cost 120.
			if (_game instanceof GameBattle && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2, dbType)) {
				if (_ui_index_3 == 0) {
					_gameplayer.addItem(curIndex, _ui_index_2, itemType);
					if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
						_gameplayer.addGold(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2));
					}
					else {
						_gameplayer.addBadge(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2));
					}
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);

					if (dbType == 3 && curIndex == GamePlayer.KEY_ID) {
						setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2 * 5, "点击此处继续");
					}
					else {
						setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
					}
					_ui_layer = 2;
					_ui_index_2 = 1;
				}
				else {
					_ui_layer = 0;
				}

				_ui.close("/data/ui/msgyn.ui");
			}
			else {
				// On a shortage the order is kept for buyGold as {table, item type, index,
				// currency, total cost, quantity}, with the total computed by the same shop rule.
				// For example, shop 2 with base 40, quantity 3 and gold currency stores 180.
				if (_ui_index_3 == 0) {
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
						_ui_layer = 3;
						setMsgWarm("金币数量不足", "点击此处继续");
					}
					else {
						_ui_layer = 4;
						setMsgWarm("徽章数量不足", "点击此处继续");
					}

					if (_game instanceof GameWorld) {
						if (shopId == 1 || shopId == 3) {
							int gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3];
							addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
						}
						else if (shopId == 2) {
							int gold;
							if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
								gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2;
							}
							else {
								gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3];
							}
							addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
						}
					}
					else if (_game instanceof GameBattle) {
						int gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2;
						addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
					}
				}
				else {
					_ui_layer = 0;
				}

				_ui.close("/data/ui/msgyn.ui");
			}
		}
	}

	
	/**
	 * Keeps only the latest pending order: an existing list is emptied before the new order is
	 * added.
	 */
	public void addSaveItem(int[] temp) {
		if (itemVector == null) {
			itemVector = new Vector();
		}
		else {
			itemVector.removeAllElements();
		}
		itemVector.addElement(temp);
	}

	public void setBuySaleMsg(int n, int g, int type, int dbType) {
		// n is the quantity and g the total at base price. The shop factor is applied here, so
		// callers pass base totals. For example, g = 200 in battle shows 400.
		if (dbType == 3 && curIndex == GamePlayer.KEY_ID) {
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + n * 5;
		}
		else {
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + n;
		}
		if (_game instanceof GameWorld) {
			if (shopId == 1 || shopId == 3) {
				_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + g;
			}
			else if (shopId == 2) {
				if (type == 0) {
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (g * 3 / 2);
				}
				else {
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + g;
				}
			}
		}
		else {
			_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (g * 2);
		}

		// Currency icon of the popup: 84 for gold and 83 for badges. Any other currency leaves the
		// icon unchanged.
		if (type == 0) {
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		}
		else if (type == 1) {
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		}
	}

	public void initMsgWarm() {
		_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
	}

	public void closeMsgWarm() {
		_ui.close("/data/ui/msgwarm.ui");
	}

	/**
	 * True when the warning layout is not the one checkUpKey reports, which covers both closed and
	 * covered by another layout.
	 */
	public boolean isCloseMsgWarm() {
		return !_ui.checkUpKey("/data/ui/msgwarm.ui");
	}

	/**
	 * The first argument goes to widget 7 and the second, the button text, to widget 6, opposite
	 * to the argument order.
	 */
	public void setMsgWarm(String warm, String touch) {
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = touch;
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = warm;
	}

	public void initMsgTip() {
		_ui.show("/data/ui/msgtip.ui", SPR_UI, this);
	}

	public void closeMsgTip() {
		_ui.close("/data/ui/msgtip.ui");
	}

	public boolean iscloseMsgTip() {
		return !_ui.checkUpKey("/data/ui/msgtip.ui");
	}

	/**
	 * Writes into widget 2 of the current control, so the msgtip layout must be on top when this
	 * is called.
	 */
	public void setMsgTip(String tip) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = tip;
	}

	public void hideMsgTip() {
		// Hides the two button widgets, so a saving message cannot be dismissed while the save
		// runs.
		_ui.curControl.GetRefFromId(3).setVisable(false);
		_ui.curControl.GetRefFromId(4).setVisable(false);
	}

	public void updateSmsSave() {
		// Save flow from the game menu: layer 0 waits for confirm (start saving) or back (return
		// to the menu at entry 5). Layer 1 polls save() each frame until it succeeds, and layer 2
		// closes both layouts and returns to state 0.
		if (_ui_layer == 0) {
			if (_game.isKeyDown(196640) || pointPress(6)) {
				_ui_layer = 1;
				setMsgTip("保存中..请勿关电源");
				hideMsgTip();
			}
			else if (_game.isKeyDown(262144) || pointPress(7)) {
				_ui_index_1 = 5;
				_game.setState((byte) 33);
				_ui.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
			}
		}
		else if (_ui_layer == 1) {
			if (((GameWorld) _game).save()) {
				setMsgTip("保存成功");
				_ui_layer = 2;
			}
		}
		else if (_ui_layer == 2) {
			_ui.close("/data/ui/msgtip.ui");
			_ui.close("/data/ui/gamemenu.ui");
			_game.setState((byte) 0);
			_ui_layer = 0;
		}
	}

	/**
	 * The left-button text goes to widget 2 and the question to widget 4.
	 */
	public void setMsgConfirm(String confirm, String leftKey) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = leftKey;
		_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = confirm;
	}
	
	public void initShopSale() {
		_ui.show("/data/ui/shopbuy.ui", SPR_UI, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		// Rebuilds the player's saleItem list before drawing, so only items that can be sold are
		// listed.
		_gameplayer.getSaleArr();
		setShopSale(false);
	}
	
	
	
	
	// parameter
	
	public void setShopSale(boolean sale) {
		
		// Scrolling mode is used only when more than five items are listed.
		if (_gameplayer.saleItem.size() > 5){
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}
		else {
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.saleItem.size();
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// After a sale (sale = true) the cursor is clamped and the window pulled back like the pet
		// bank, but with a four-row margin because five rows are visible.
		if (sale){
			if (curIndex >= _gameplayer.saleItem.size()){
				curIndex = _gameplayer.saleItem.size() - 1;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}
			if (startIndex > 0){
				if (curIndex - startIndex < 4){
					startIndex--;
					((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}
		}
		// Each saleItem entry is an int array whose index 0 is the item id in table 4. The sale
		// price is half the base price, rounded down; for example, base 75 sells for 37.
		for(int i = 0;i < 5; ++i){
			if (startIndex+i < _gameplayer.saleItem.size()) {
				int item = ((int[])_gameplayer.saleItem.elementAt(startIndex+i))[0];
				
				if(_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null){
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
		
				
				_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][item][1]);
				_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = 
					CWACommon.STR(CWADataManager.DataBase[4][item][0]);
				_ui.curControl.GetRefFromId(i*5+15).GetUiFrontData().Content = ""+CWADataManager.DataBase[4][item][3]/2;
				if(CWADataManager.DataBase[4][item][4] == 0){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
				}else if(CWADataManager.DataBase[4][item][4] == 1){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
				}else if(CWADataManager.DataBase[4][item][4] == 2){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
				}
			}else { 
				if(_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame != null){
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.release();
					}
					_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = ""; 
					_ui.curControl.GetRefFromId(i*5+15).GetUiFrontData().Content = ""; 
					// Empty rows get currency frame 86 and lose their icon.
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(86);
			}
		}	
		if(_gameplayer.saleItem.size() > 0){
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[])_gameplayer.saleItem.elementAt(curIndex))[0]][2]);
		}else {
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "";
		}
		if(_gameplayer.saleItem.size() > 0){
			_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + _gameplayer.getBadge();
			_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + _gameplayer.getGold();
			// The scroll marker moves only when the list is non-empty (124 pixels from y=92); with
			// an empty list it stays where it was.
			_ui.curControl.GetRefFromId(38).SetY(curIndex*124/_gameplayer.saleItem.size()+92,_ui.curControl.GetRoot());
		}
	}
	
	public void updateShopSale() {
		/******************************设置购买的数量**********************************************/
		if (_game.isKeyDown(4100) || pointPress(0)){
			_ui.curControl.KeyPressed(0);
			if (_ui_layer == 0){
				setShopSale(false);
			}
		}
		else if (_game.isKeyDown(8448) || pointPress(1)){
			_ui.curControl.KeyPressed(1);
			if (_ui_layer == 0){
				setShopSale(false);
			}
		}
		else if (_ui_layer == 1&&(_game.isKeyDown(16400) || pointPress(2)) && _ui_index_2 >= 1){
			// Sale quantity runs from 1 to the amount owned and wraps at both ends, as in the buy
			// popup.
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			_ui_index_2--;
			
			if(_ui_index_2 <= 0){
				_ui_index_2 = _gameplayer.getItemNum(temp[0], (byte)0);
			}
			
			// Passes the half-price total and table 4. setBuySaleMsg still applies its own shop
			// factor, so shop 2 and battle contexts scale the displayed total.
			setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2, 
					CWADataManager.DataBase[4][temp[0]][4], 4);//给小界面设置值
		}
		else if (_ui_layer == 1&&(_game.isKeyDown(32832) || pointPress(3))){
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			_ui_index_2++;
			if(_ui_index_2 > _gameplayer.getItemNum(temp[0], (byte)0)){
				_ui_index_2 = 1;
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2, 
					CWADataManager.DataBase[4][temp[0]][4], 4);
		
		}		
		else if ((_game.isKeyDown(196640) || pointPress(6)) && _gameplayer.saleItem.size() > 0){
			// The first confirm opens the quantity popup at 1 with confirm selected. The second
			// sells when _ui_index_3 is 0; any other choice just closes the popup.
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			if(_ui_layer == 0){//当第0层时，小窗口被激活
				_ui_layer = 1;
				_ui.show("/data/ui/msgyn.ui", SPR_UI, this);//创建一个这样的一个界面

				_ui_index_2 = 1;
				_ui_index_3 = 0;//确定与取消
				setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][((int[])_gameplayer.saleItem.elementAt(curIndex))[0]][3]/2, 
						CWADataManager.DataBase[4][temp[0]][4], 4);	
			} else{
				if(_ui_index_3 == 0){
					_gameplayer.removeItem(temp[0], _ui_index_2, (byte)0);
					// Gold is computed as quantity times base price over 2, rounded once. For
					// example, 3 items at base 75 give 112, while the row shows 37 each.
					_gameplayer.addGold(_ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2);		
					_ui_layer = 0;
					_ui.close("/data/ui/msgyn.ui");
					_gameplayer.getSaleArr();
					setShopSale(true);
				}else {
					_ui_layer = 0;
					_ui.close("/data/ui/msgyn.ui");
				}
			}
		}
		else if (_game.isKeyDown(262144) || pointPress(7)){
			// Back from the list returns to shop state 1 and puts that control's cursor on entry
			// 1. Back from the popup closes it and rebuilds the list.
			if (_ui_layer == 0){
				_game.setState((byte) 1);
				_ui.close("/data/ui/shopbuy.ui");
				_ui_index_1 = 1;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
			}
			else {
				_ui_layer = 0;
				_ui.close("/data/ui/msgyn.ui");
				_gameplayer.getSaleArr();
				setShopSale(false);
			}
		}
	
	}
	/***************************************view****************************************/
	public void initCourse() {
		// Opened from the game menu, which is closed here. Shows total pets (party plus bank),
		// distinct pet kinds, rare and legendary counts, and the number of badges whose value is
		// 2.
		_ui.show("/data/ui/record.ui", SPR_UI, this);
		_ui.close("/data/ui/gamemenu.ui");
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = 
			"" + (_gameplayer.pokPetSize + _gameplayer.pokPetBank.size());
		_ui.curControl.GetRefFromId(17).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetTypeNum;
		_ui.curControl.GetRefFromId(20).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetRare;
		_ui.curControl.GetRefFromId(26).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetGodz;
		int badgeNum = 0;
		for(byte i = 0;i <_gameplayer.pokBadge.length;++i){
			if(_gameplayer.getPokBadgeValue(i, (byte)0) == 2){
				badgeNum++;
			}
		}
		_ui.curControl.GetRefFromId(29).GetUiFrontData().Content = 
			"" + badgeNum;
	
		// Play time is the stored total plus the current session, taken as curGTime minus
		// startGTime. getTimeFormat returns an array whose element 1 is shown.
		long time = GameManager.getInstance().totalGTime + GameManager.getInstance().curGTime - GameManager.getInstance().startGTime;
		_ui.curControl.GetRefFromId(31).GetUiFrontData().Content = GameWorld.getInstance().getTimeFormat(time)[1];
		_ui_index_2 = 0;
		_ui_index_1 = 0;//主窗口
		_ui_layer = 0;
		flash = true;
		
	}
	
	public void updateCourse() {
		// Key masks 16400 and 32832 move between the two entries with KeyPressed(2) and (3);
		// commandPerformed copies the cursor into _ui_index_2.
		if (_game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
			flash = true;
		}
		else if (_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			flash = true;
		}
		else if (_game.isKeyDown(196640) || pointPress(6)){
			if(_ui_layer == 0){
				switch(_ui_index_2){
				case 0:
					// Entry 0 opens the pet map only when special item 5 is held; otherwise it
					// shows a warning at layer 1, which the next confirm dismisses.
					if(GamePlayer.getInstance().isUserPokSpecial(5)){
						_game.setState((byte) 11);
					}else{ 
						initMsgWarm();
						setMsgWarm("\u672A\u83B7\u5F97\u5BA0\u7269\u56FE\u9274\u9053\u5177",
								"\u70B9\u51FB\u6B64\u5904\u7EE7\u7EED");
						_ui_layer = 1;
					}
					break;
			
				case 1:
					_game.setState((byte) 12);
					break;
				}
			}else {
				_ui_layer = 0;
				closeMsgWarm();	
			}
		}
		else if (_game.isKeyDown(262144) || pointPress(7)){
			if (_ui_layer == 0){
				_game.setState((byte) 6);
				_ui.close("/data/ui/record.ui");
			}
		}
		flash = true;
	}

	public void initPetMap() {
		// Opens over the record screen, which is closed here. The category and cursor start at 0,
		// and content type 1 enables scrolling.
		_ui.show("/data/ui/petmap.ui", SPR_UI, this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_index_2 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setPetMap();
		flash = true;
	}
	 
	/**
	 * Returns the list to its top. updatePetMap calls this when the category changes, because
	 * positions from the old category do not fit the new one.
	 */
	public void resetMap() {
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
	}
	public void setPetMap() {
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount =
			_gameplayer.pokPetMapMaxNum[_ui_index_1];
		// _ui_index_1 is the category. pokPetMapArray gives the first pet id of the category and
		// pokPetMapMaxNum its size, so pet id = first id + position.
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int spId = CWADataManager.DataBase[0][_gameplayer.pokPetMapArray[_ui_index_1] + curIndex][17];
		// A map value of 1 or more shows the pet's sprite from table field 17. A lower value hides
		// the picture.
		if(_gameplayer.getPokPetMapValue((byte)_ui_index_1, curIndex+_gameplayer.pokPetMapArray[_ui_index_1]) >= 1){

			_ui.curControl.GetRefFromId(21).setVisable(true);
			if(_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame != null){
				_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.release();
			}else{
				_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}
			_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setSprite(spId, false, (byte)-1);
			_ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setFaceDir((byte)1);
		}else{
			_ui.curControl.GetRefFromId(21).setVisable(false);
		}
		// Counts the pets in the category whose map value is 2, the owned count shown in the
		// header.
		int i, num = 0;
		for(i = 0;i < _gameplayer.pokPetMapMaxNum[_ui_index_1];++i){
			if(_gameplayer.getPokPetMapValue((byte)_ui_index_1, _gameplayer.pokPetMapArray[_ui_index_1]+i) == 2){
				num++;
			}
		}
		// Five rows: a mark frame 101 for value 2 or 102 otherwise, and the pet name in widget
		// 27+4i. The rows read data entries without a bounds check, so each category must span at
		// least startIndex+5 table entries.
		for(i = 0;i < 5;++i){
			if(_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame == null){
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte) -1);
			}
			short s = CWADataManager.DataBase[0][_gameplayer.pokPetMapArray[_ui_index_1]+startIndex+i][17];
			if(_gameplayer.getPokPetMapValue((byte)_ui_index_1, startIndex+i+_gameplayer.pokPetMapArray[_ui_index_1]) == 2){
			
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(101);
			}else{
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
			}
			_ui.curControl.GetRefFromId(i*4+24+3).GetUiFrontData().Content = 
				CWACommon.STR(CWADataManager.DataBase[0][_gameplayer.pokPetMapArray[_ui_index_1]+i+startIndex][0]);

		}

		// Header: the category name (string 365 + category) followed by owned/total. Scroll
		// marker: 100 pixels over the category size, from y=240.
		_ui.curControl.GetRefFromId(20).GetUiFrontData().Content = 
			CWACommon.STR(365+_ui_index_1)+num+"/"+_gameplayer.pokPetMapMaxNum[_ui_index_1];
		_ui.curControl.GetRefFromId(23).SetY(curIndex*100/_gameplayer.pokPetMapMaxNum[_ui_index_1]+240,_ui.curControl.GetRoot());
	}
	
	public void updatePetMap() {
		if (_game.isKeyDown(4100) || pointPress(0)){
			_ui.curControl.KeyPressed(0);
			setPetMap();
		}
		else if (_game.isKeyDown(8448) || pointPress(1)){
			_ui.curControl.KeyPressed(1);
			setPetMap();
		}
		else if (_game.isKeyDown(16400)){
			// Changing the category with KeyPressed(2) or (3) resets the list to the top before
			// redrawing.
			_ui.curControl.KeyPressed(2);
			resetMap();
			setPetMap();
		}
		else if (_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			resetMap();
			setPetMap();
		}
		else if (_game.isKeyDown(786432) || pointPress(6) || pointPress(7)){
			// Returns to the bag when opened from state 8; otherwise to the record screen (state
			// 9) with its cursor on entry 0.
			if (_game.prestate == 8){
				_game.setState((byte) 8);
			}
			else {
				_ui_index_2 = 0;
				_game.setState((byte) 9);
			}
			_ui.close("/data/ui/petmap.ui");
		}
		flash = true;
	}

	/********************************quest********************************/
	public void initQuest() {
		// Opens over the game menu, which is closed here. The left/right container starts on the
		// tab in _ui_index_1 (0 main, 1 branch).
		_ui.show("/data/ui/task.ui", SPR_UI, this); 
		_ui.close("/data/ui/gamemenu.ui");
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = _ui_index_1;
		_ui_index_2 = 0;
		_ui_index_3 = 0;
		temp_index = 0;
		setLrQuest(0);
		setDuQuest();
	}
	

	
	public void setLrQuest(int where) {
		
		switch(_ui_index_1){
		case 0:
			// Main tab: the titles are the first half of mainQuestStr and the descriptions the
			// second half. The list holds the quests reached so far (index+1) and is capped at the
			// half length once all are done.
			if(GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length/2-1){
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length/2;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length/2-1;
			} else {
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex+1;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}
			
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			// The window is placed so the current quest is the last of five visible rows, with
			// both values clamped at 0.
			curIndex = GameEvent.mainQuestIndex;
			startIndex = GameEvent.mainQuestIndex - 4;
			if(curIndex <= 0){
				curIndex = 0;
			}
			if(startIndex <= 0){
				startIndex = 0;
			}
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			_ui.curControl.GetRefFromId(37).GetUiFrontData().Content = "\u4E3B\u7EBF\u5B8C\u6210\u5EA6: ";
			if(GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length/2){
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = 
					GameEvent.mainQuestStr[GameEvent.mainQuestStr.length-1];
			} else {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = 
					GameEvent.mainQuestStr[GameEvent.mainQuestStr.length/2+GameEvent.mainQuestIndex];
			}
			// com is progress in tenths of a percent. For example, half length 40 and index 10
			// give com = 250. With SMS check on this shows "25.0%". Without it the text is com/50
			// with the last digit forced to at least 1, so 250 shows "5.1%".
			int com = GameEvent.mainQuestIndex*1000/(GameEvent.mainQuestStr.length/2);
			int ys;
			if(CWACommon.isSMSCheck == false) {
				ys = com % 10;
				if(ys == 0) {
					ys = 1;
				}
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = com/50 +"."+ys+"%";
			} else {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = com/10 +"."+com%10+"%";
			}
			
			if(GameEvent.mainQuestIndex > 4){
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			}
			else{
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			_ui.curControl.GetRefFromId(8).GetUiFrontData().SelectedContentColor = 0xac4800;
			break;
		case 1:
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 
				GameEvent.branchQuestIndex;
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = ""; 
			_ui.curControl.GetRefFromId(37).GetUiFrontData().Content = "\u652f\u7ebf\u5b8c\u6210\u5ea6: ";
			// Branch tab: progress counts taskNum entries whose status (index 1) is 3, over half
			// the branch string table, in tenths of a percent.
			int num = 0;
			for(int i = 0;i < GameEvent.taskNum.length;++i){
				if(GameEvent.taskNum[i][1] == 3){
					num++;
				}
			}
			com = num*1000/(GameEvent.branchQuestStr.length/2);
			_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = com/10+"."+com%10+"%";
			if(GameEvent.branchQuestIndex > 5){
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			}
			else{
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			_ui.curControl.GetRefFromId(9).GetUiFrontData().SelectedContentColor = 0xac4800;
			break;
		default:
			break;
		}
		setDuQuest();
	}

	
	//页数
	// 操作的层
	/**
	 * 任务笔记的起点坐标
	 */
	/**
	 * 任务笔记的光标的坐标
	 */
	
	/**
	 * 根据光标移动的位置做相应的任务列表切换
	 */
	public void setDuQuest(){	
		// Fills five rows using ids 5i+12 (number), 5i+13 (title) and 5i+14 (done mark), then the
		// detail text of the cursor entry in widget 36.
		startIndex=((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		switch(_ui_index_1){
		case 0:
			//主任务
			for (int i = 0; i < 5; i++) {
				// With no main quest finished, only row 0 is written with the first quest; the
				// other rows keep what the layout had.
				if(GameEvent.mainQuestIndex>=1){
					//根据进度进行显示
					if(startIndex+i<GameEvent.mainQuestIndex){
						//主任务完成状态
						_ui.curControl.GetRefFromId(5*i+10+2).GetUiFrontData().Content=""+(startIndex+i+1);
						_ui.curControl.GetRefFromId(5*i+10+3).GetUiFrontData().Content=GameEvent.mainQuestStr[startIndex+i];
						_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="\u5b8c\u6210";
					}else if(startIndex+i==GameEvent.mainQuestIndex&&startIndex+i<=GameEvent.mainQuestStr.length/2-1){
						_ui.curControl.GetRefFromId(5*i+10+2).GetUiFrontData().Content=""+(startIndex+i+1);
						_ui.curControl.GetRefFromId(5*i+10+3).GetUiFrontData().Content=GameEvent.mainQuestStr[startIndex+i];
						_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="";
					}else{
						//主任务未完成状态
						_ui.curControl.GetRefFromId(5*i+10+2).GetUiFrontData().Content="";
						_ui.curControl.GetRefFromId(5*i+10+3).GetUiFrontData().Content="";
						_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="";
						_ui.curControl.GetRefFromId(36).GetUiFrontData().Content="";
					}
				}else{
					_ui.curControl.GetRefFromId(12).GetUiFrontData().Content="1";
					_ui.curControl.GetRefFromId(13).GetUiFrontData().Content=GameEvent.mainQuestStr[0];
					_ui.curControl.GetRefFromId(14).GetUiFrontData().Content="";
				}
			}
			break;
		case 1:
			//支线任务
			for (int i = 0; i < 5; i++) {
				//根据进度进行显示
				if(startIndex+i<GameEvent.branchQuestIndex){
						_ui.curControl.GetRefFromId(5*i+10+2).GetUiFrontData().Content=""+(startIndex+i+1);
						_ui.curControl.GetRefFromId(5*i+10+3).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.taskNum[startIndex+i][0]];
						// Branch rows map through taskNum: index 0 selects the title in
						// branchQuestStr, and status 3 adds the done mark.
						if(GameEvent.taskNum[startIndex+i][1]==3){
						_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="\u5b8c\u6210";	
						}else{
						_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="";
						}
				}else{
					_ui.curControl.GetRefFromId(5*i+10+2).GetUiFrontData().Content="";
					_ui.curControl.GetRefFromId(5*i+10+3).GetUiFrontData().Content="";
					_ui.curControl.GetRefFromId(5*i+10+4).GetUiFrontData().Content="";
				}
			}
			break;
		}
		// Debug output of the cursor position.
		Log.e("","\u8fd9\u4e2a\u4e1c\u4e1c\u7684\u6307\u9488\u662f"+curIndex);
		//根据光标的位置显示任务详情
		switch(_ui_index_1){
		case 0:
			//当前移动光标所指向任务的具体内容
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.mainQuestStr[GameEvent.mainQuestStr.length/2+curIndex];
			break;
		case 1:
			if(GameEvent.branchQuestIndex>=1){
				//当前移动光标所指向任务的具体内容
				_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.branchQuestStr.length/2+GameEvent.taskNum[curIndex][0]];
			}
			break;
		}
		//设置笔记滚动条
		if(((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount>0){
			//滚动条Y坐标的动态变化
			_ui.curControl.GetRefFromId(40).SetY(curIndex*60/((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount+120,_ui.curControl.GetRoot());
		}
	}
	public void updateQuest(){
		// Left/right keys change the tab through KeyPressed(2) and (3), and setLrQuest reloads the
		// list for the new tab.
		if(_game.isKeyDown(4100)||pointPress(0)){
			_ui.curControl.KeyPressed(0);
			setDuQuest();
		}else if(_game.isKeyDown(8448)||pointPress(1)){
			_ui.curControl.KeyPressed(1);
			setDuQuest();
		}else if(_game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
			setLrQuest(1);
		}else if(_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			setLrQuest(2);
		}else if(_game.isKeyDown(983072)||pointPress(6)){
			_ui_index_1=0;
			_ui.close("/data/ui/task.ui");
			_game.setState((byte)0);
		}else if(_game.isKeyDown(10)||pointPress(7)){
			// Both exits close the quest list and return to state 0; only the confirm path also
			// resets the tab to 0.
			_ui.close("/data/ui/task.ui");
			_game.setState((byte)0);
		}
	}

	public void initBadge(){
		_ui.show("/data/ui/badge.ui",SPR_UI,this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_layer = 0;
		// Badges are 0 to 7. Earned ones, whose pokBadge[i][0] is not 0, show frame 46+i on
		// widgets 25 to 32; unearned ones keep the layout's frame.
		for(int i=0;i<8;i++)
			if (_gameplayer.pokBadge[i][0] != 0)	
				_ui.curControl.GetRefFromId(i+25).GetUiFrontData().UnSelectedIFrame.setIndex(i + 46);
		setBadge();
	}

	public void setBadge(){
		// Name from table 2. The description row is 2 plus the badge's value at index 1.
		_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][0]);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)1)+2]);
		if (_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)0)==0)
		{
			_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "\u672a\u83b7\u5f97";
		}
		else
		{		
			_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "\u5df2\u83b7\u5f97";
			if (_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)1)==0){
				_ui.curControl.GetRefFromId(33).GetUiFrontData().Content = "";
			}
			else{
				_ui.curControl.GetRefFromId(33).GetUiFrontData().Content = "";
			}
		}
	
	}
	
	public void updateBadge(){
		if(_game.isKeyDown(4100)){
			_ui.curControl.KeyPressed(0);
			setBadge();
			
		}else if(_game.isKeyDown(8448)){
			_ui.curControl.KeyPressed(1);
			setBadge();
		}else if(_game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
			setBadge();
		
		}else if(_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			setBadge();
		}else if(_game.isKeyDown(786432)||pointPress(7)){
			// Returns to the bag when opened from state 8; otherwise to the record screen with its
			// cursor on entry 1.
			if(_game.prestate == 8){
				_game.setState((byte)8);
			}else
			{		
				_ui_index_2=1;
				_game.setState((byte)9);
			}
			_ui.close("/data/ui/badge.ui");
		}
	}
	public void initGetBadge(int id){
		_ui.show("/data/ui/smsTip.ui",SPR_UI,this);
		// The sprite frame is only built when the widget has none yet; its index is set to this
		// badge's 46+id on every call.
		if(_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame==null){	
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.Type=2;
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)0xFF);
		}
		_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(46 + id);
		// Title and text are string 187+id and string 195+id.
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = CWACommon.STR(187+id) + ":" + CWACommon.STR(195 + id);
		
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed";
	
	}

	public void closeGetBadge(){
		_ui.close("/data/ui/smsTip.ui");
	}
	
	public void initCheckPet(){
		// The list opens on the pet slot held in _ui_index_2 while the cursor value is reset to 0.
		_ui_index_1 = 0;
		resetCheckPet(_ui_index_2);
	}
	//重设显示页
	public void resetCheckPet( int _ui_index){
		// Uses the party array; battle callers go through the same array, with the GameBattle
		// mapping applied inside.
		resetCheckPet(_gameplayer.pokPet, _ui_index);
	}
	public void resetCheckPet(GamePet[] pet, int _ui_index){
		// The state layout is shown again on every call, so this also serves to go back to the
		// list from sub-screens that closed it.
		_ui.show("/data/ui/petstate.ui",SPR_UI,this);
		setCheckPet(_ui_index);
		_ui_layer = 0;
		// In the world, row i shows party slot i. In battle, row i shows party slot
		// GameBattle.pokPet[i], and rows past that mapping read as empty.
		if(_game instanceof GameWorld){
			for(int i=0;i<6;i++){
				if(pet[i]!=null){
					_ui.curControl.GetRefFromId(16+6*i).GetUiFrontData().Content="#P"+pet[i].getHpPer();
					_ui.curControl.GetRefFromId(17+6*i).GetUiFrontData().Content="#P"+pet[i].getExpPer();
				}else{
					_ui.curControl.GetRefFromId(16+6*i).GetUiFrontData().Content="#P0";
					_ui.curControl.GetRefFromId(17+6*i).GetUiFrontData().Content="#P0";
				}
			}
			// When opened from the bank NPC (previous state 16) the action label reads deposit.
			if(_game.prestate == 16){
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="\u5bc4\u5b58";
			}
			_ui.curControl.GetRefFromId(75).setVisable(false);
			_ui.curControl.GetRefFromId(76).setVisable(false);
		}else if(_game instanceof GameBattle){
			for(int i=0;i<6;i++){
				if(i<((GameBattle)_game).pokPet.length){
					if(pet[((GameBattle)_game).pokPet[i]]!=null)
					{
						_ui.curControl.GetRefFromId(16+6*i).GetUiFrontData().Content="#P"+pet[((GameBattle)_game).pokPet[i]].getHpPer();
						_ui.curControl.GetRefFromId(17+6*i).GetUiFrontData().Content="#P"+pet[((GameBattle)_game).pokPet[i]].getExpPer();
					}else{
						_ui.curControl.GetRefFromId(16+6*i).GetUiFrontData().Content="#P0";
						_ui.curControl.GetRefFromId(17+6*i).GetUiFrontData().Content="#P0";
					}
				}else{
					_ui.curControl.GetRefFromId(16+6*i).GetUiFrontData().Content="#P0";
					_ui.curControl.GetRefFromId(17+6*i).GetUiFrontData().Content="#P0";
				}
			}
			_ui.curControl.GetRefFromId(63).setVisable(false);
			_ui.curControl.GetRefFromId(64).setVisable(false);
			// Battle button text depends on how the list was reached: use when the previous state
			// was 4, send out when the current state is 5.
			if(_game.prestate == 4){
				_ui.curControl.GetRefFromId(75).GetUiFrontData().Content="\u4f7f\u7528";
			}else if(_game.gamestate == 5){
				_ui.curControl.GetRefFromId(75).GetUiFrontData().Content="\u51fa\u6218";				
			}	
			_ui.curControl.GetRefFromId(76).GetUiFrontData().Content = "\u8fd4\u56de";
		}
	
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokPetSize;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = _gameplayer.pokPetSize;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index;
		flash = true;
			
	}

	public void setCheckPet( GamePet pet[], int id)
	{
		// An empty slot leaves the detail panel showing the previous pet.
		if(pet[id] == null){
			return ;
		}
		if( _ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame!=null){
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();		
		}else{
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame =new CWAUIIFrames();
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
		} 
	
		_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(pet[id].sprIndex,false,(byte)0xFF);
		_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon.STR(pet[id].getPetData((byte)0));
		_ui.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon.STR(pet[id].getPetData((byte)1) + 365);		  
		// Same evolution label rule as setPetBank, but reading the live pet's data field 19.
		if(pet[id].getPetData((byte)19) == -1){
			_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "";				
		}else if(CWADataManager.DataBase[0][pet[id].getPetData((byte)19)][2] == 1||CWADataManager.DataBase[0][pet[id].getPetData((byte)19)][2] == 2){
			_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "\u53ef\u8fdb\u5316";				
		}else if(CWADataManager.DataBase[0][pet[id].getPetData((byte)19)][2] == 3){
			_ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "\u53ef\u5f02\u5316";
		}
		_ui.curControl.GetRefFromId(61).GetUiFrontData().Content = pet[id].baneStr();
		if(_game instanceof GameBattle)	{
			_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="\u51fa\u6218";
		}else if(_game instanceof GameWorld){
			_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="\u786e\u5b9a";
		}
		if(_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame =new CWAUIIFrames();
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false,(byte)0xFF);
		}
		if(pet[id].getProp((byte) 5) !=-1 ){
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][pet[id].getProp((byte) 5)][1]);
			_ui.curControl.GetRefFromId(60).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][pet[id].getProp((byte) 5)][0]);
		}else{
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(60).GetUiFrontData().Content = "";
		}
		_ui.curControl.GetRefFromId(65).GetUiFrontData().Content = "" + pet[id].getLevel();
		_ui.curControl.GetRefFromId(66).GetUiFrontData().Content = "" + pet[id].getShowProp((byte)2);
		_ui.curControl.GetRefFromId(67).GetUiFrontData().Content = "" + pet[id].getShowProp((byte)3);
		_ui.curControl.GetRefFromId(68).GetUiFrontData().Content = "" + pet[id].getShowProp((byte)4);

		// Filled stars come from current property 0 and the star count from data field 4, with the
		// same 74-down-to-70 layout as the bank view.
		int temp = pet[id].getCurProp((byte)0);
		int tempQu = CWADataManager.getDataBase((byte)0, (short) pet[id].getPetId(), (byte)4) -1;
		for(int i=0;i<5;i++){
			_ui.curControl.GetRefFromId(74-i).setVisable(true);
			_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte)0xFF);
			_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.Type = 3;
			if(i>tempQu){
				_ui.curControl.GetRefFromId(74-i).setVisable(false);				
			}else{
				if(temp>0){
					_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)14, (byte)0xFF);
					temp--;
				}else{
					_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)16, (byte)0xFF);
				}
			}
		}
	}
	
	
	public void setCheckPet(int id){
		// In battle the display index is mapped to a party slot through GameBattle.pokPet before
		// the lookup.
		if(_game instanceof GameWorld){
			setCheckPet( _gameplayer.pokPet,id);
		}else if( _game instanceof GameBattle){
			setCheckPet( _gameplayer.pokPet, ((GameBattle)_game).pokPet[id]);
		}
	}
	
    //*** UI相关操作 begin ***//
	public void updateCheckPet() {
		// Three depths: layer 0 is the pet list, layer 1 the per-pet menu (petsetting.ui), and
		// layer 2 and above the sub-screens (items, equipment, release, skills, evolution). What a
		// confirm does on the list depends on _game.prestate.
		if (_ui_layer == 0) {// 第一层
	
			if (!CWACommon.canKeyIndex(_ui_index_1, 0) &&  !msgSwitch()&& (_game.isKeyDown(4100) || pointPress(0))) {
				_ui.curControl.KeyPressed(0);
				setCheckPet(_ui_index_1);
				
			} else if (!CWACommon.canKeyIndex(_ui_index_1, 0)&&  !msgSwitch()&& (_game.isKeyDown(8448) || pointPress(1))) {
				_ui.curControl.KeyPressed(1);
				setCheckPet(_ui_index_1);
				
			} else if (CWACommon.canLeftKey() && !msgSwitch()&& (_game.isKeyDown(196640) || pointPress(6))){
				if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
					return;
				}
				if (_game instanceof GameBattle) {
					// changePet returns 0 for a pet that cannot fight, 1 for the pet already
					// fighting, and -1 after a switch, which rebuilds the active pet and moves to
					// state 15.
					int cp = ((GameBattle)_game).changePet(_ui_index_1);
					if(cp==0){
	                	_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物不能参战","点击此处继续");
						_ui.close("/data/ui/petsetting.ui");	
					}else if(cp==1){
	                	_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物正在战斗","点击此处继续");
						_ui.close("/data/ui/petsetting.ui");	
					}else if(cp==-1){
						((GameBattle)_game).initActorPet(((GameBattle)_game).changePos, 0);
						_ui_index_0 = 0;
						_game.setState((byte) 15);
						_ui.close("/data/ui/petsetting.ui");
						_ui.close("/data/ui/petstate.ui");
					}
				}else if(_game instanceof GameWorld){
					// Deposit path (entered from the bank NPC): needs bank room, and canRemovePok
					// must allow leaving the party. The amulet is taken off before the pet's base
					// data moves to the bank, and the cursor steps back if it now points past the
					// end.
					if(_game.prestate==16){
						if(_gameplayer.canAddBankPet()){
							if(_gameplayer.canRemovePok(_ui_index_1)){
								_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1].getProp((byte)5));
								_gameplayer.pokPet[_ui_index_1].setProp((byte)5, (short)-1);
								_gameplayer.addBankPet(_gameplayer.pokPet[_ui_index_1].getBaseData());
								_gameplayer.removePokPet(_ui_index_1);
								if(_ui_index_1>=_gameplayer.pokPetSize){
									_ui_index_1--;
								}
								resetCheckPet(_ui_index_1);
							}else{
			                	_ui_layer = 1;
								_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
								setMsgWarm("背包必须留一只活宠物","点击此处继续");
							}
						}else{
		                	_ui_layer = 1;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("银行已满,无法寄存","点击此处继续");
						}
					}else if(_game.prestate==6||_game.prestate==0){
						// From the game menu or the world (previous state 6 or 0) the per-pet menu
						// opens. Its sixth entry, evolve or the other form, is listed only when
						// canEvolution returns 1 or 2.
						_ui_index_2 = 0;
						_game.keyTeach();
						_ui_layer = 1;
						_ui.show("/data/ui/petsetting.ui", SPR_UI, this);
						((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_2;
						// 菜单第六项随宠物可否进化/异化而显示
						if(_gameplayer.pokPet[_ui_index_1].canEvolution()==2){
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "异化";
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						}else if(_gameplayer.pokPet[_ui_index_1].canEvolution()==1){
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "进化";
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						}else{
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 5;
							((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 5;
						}
					}else if(_game.prestate==27){
						// From the exchange (previous state 27) _ui_index_4 is the chosen service:
						// 1 evolve and 2 the other form. The pet must support that exact kind.
						if(_ui_index_4==1&&_gameplayer.pokPet[_ui_index_1].canEvolution()==1||
								_ui_index_4==2&&_gameplayer.pokPet[_ui_index_1].canEvolution()==2){
				        	initEvole();
				        }else{
				        	_ui_layer = 4;
				        	initMsgWarm();
				        	if (_ui_index_4==1) {
								setMsgWarm("此宠物不能进化","点击此处继续");
							}else if (_ui_index_4==2) {
								setMsgWarm("此宠物不能异化","点击此处继续");
							}else {
								setMsgWarm("不能进化和异化","点击此处继续");
							}			        	
				        }						
					}
				}	
			} else if (GameEvent.canRightKey() && !msgSwitch()&&(_game.isKeyDown(262144) || pointPress(7))) {
				// Back returns to the state that opened the list. In battle, back is ignored while
				// the previous state is 7 or 13, which blocks leaving a forced switch.
				if(_game instanceof GameWorld){
					if(_game.prestate==16){
						_game.setState((byte) 16);
					}else if(_game.prestate==6){
						_ui_index_1 = 1;
						_game.setState((byte) 6);
					}else if(_game.prestate==27){
						_game.setState((byte) 27);
					}else if(_game.prestate==0){
						_game.setState((byte) 23);
					}
					_ui.close("/data/ui/petstate.ui");
				}
				else if(_game instanceof GameBattle){
					if(((GameBattle)_game).prestate==7||((GameBattle)_game).prestate==13) {
						return;
					}
					_ui.close("/data/ui/petstate.ui");
					GameBattle.getInstance().isSelect = false;
					_ui_index_0 = 0;
					_game.setState((byte) 20);	
				}
			}
		}else if (_ui_layer == 1) {// 第二层
			// Per-pet menu entries: 0 items, 1 set first, 2 equipment, 3 release, 4 skills and 5
			// evolve. The choice comes from _ui_index_2, which commandPerformed sets from the menu
			// cursor while _ui_layer is 1.
			if (!CWACommon.canKeyIndex(_ui_index_2, 0) && !msgSwitch() && (_game.isKeyDown(4100) || pointPress(0))) {
				_ui.curControl.KeyPressed(0);
				
			} else if (!CWACommon.canKeyIndex(_ui_index_2, 0)  && !msgSwitch()&& (_game.isKeyDown(8448) || pointPress(1))) {
				_ui.curControl.KeyPressed(1);
				
			} else if (CWACommon.canLeftKey() && !msgSwitch() && (_game.isKeyDown(196640) || pointPress(6))){
				if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_2, 0)) {
					return;
				}
				if (_game.prestate == 16) {
					_game.setState((byte) 16);
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/petstate.ui");
					_ui_layer = 0;
				} else if(_game.prestate==6||_game.prestate==0){
					switch (_ui_index_2) {
					case 0:// 道具携带
						initChoiceItem();
						break;
					case 1:// 出战
						// Making a pet first swaps it into slot 0 and resets the list to the top.
						// Slot 0 or a pet that cannot fight gets a warning instead.
						if (_gameplayer.pokPet[_ui_index_1].canBattle()) {
							if (_ui_index_1 == 0) {
	                        	_ui_layer = 2;
	                        	_ui_index_1 = 0;
								_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
								setMsgWarm("此宠物已出战","点击此处继续");
								_ui.close("/data/ui/petsetting.ui");
							} else {
								_gameplayer.changeSite(_ui_index_1);
								_ui_layer = 0;
								_ui_index_1 = 0;
								resetCheckPet(_ui_index_1);
								_ui.close("/data/ui/petsetting.ui");
								((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
								((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
							}
						} else{
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此宠物不能参战","点击此处继续");
							_ui.close("/data/ui/petsetting.ui");
							_ui_index_1 = 0;
						}
						break;
					case 2:// 装备
						_game.keyTeach();
						initChoiceEquip();
						break;
					case 3:// 放生
						// Pets with data field 22 equal to 2 cannot be released (layer 3 warning);
						// others get a confirm at layer 2.
						if(CWADataManager.getDataBase((byte)0, (short)_gameplayer.pokPet[_ui_index_1].getPetId(), (byte)22)==2){
							_ui_layer = 3;
							initMsgWarm();
							_ui.close("/data/ui/petsetting.ui");
							setMsgWarm("神兽不能放生","点击此处继续");
						}else{
							_ui_layer = 2;
							_ui.show("/data/ui/msgconfirm.ui", SPR_UI, this);
							_ui.close("/data/ui/petsetting.ui");
							setMsgConfirm("确定放生此宠物吗?","确定");
						}
						
						break;
					case 4:// 技能
						initSkill();
						break;
					case 5:// 进化
						_game.keyTeach();
						initEvole();
						break;
					}
				}

			} else if (GameEvent.canRightKey() && !msgSwitch() && (_game.isKeyDown(262144) || pointPress(7))) {
				if(_game.prestate == 16){
					return;
				}
				_ui_layer = 0;
				_ui.close("/data/ui/petsetting.ui");
			}
		}else if (_ui_layer >= 2) {// 第三层
			// In battle the only deeper popup is a warning, which the next confirm closes.
			if(_game instanceof GameBattle){
				if(_game.isKeyDown(196640) || pointPress(6)){
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}

			}else{
				if(_game.prestate==6||_game.prestate==0){
					switch (_ui_index_2) {
					case 0:
						updateChoiceItem();
						break;
					case 1:
						if (_game.isKeyDown(196640) || pointPress(6)) {
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
						break;
					case 2:
						updateChoiceEquip();
						break;
					case 3:
						// && binds tighter than ||, so key masks 131072 and 131104 pass at either
						// layer, while touch key 6 counts only for layer 2 or 3. At layer 2 the
						// confirm releases the pet if canRemovePok allows; at layer 3 it closes
						// the warning.
						if (_game.isKeyDown(131072) || pointPress(6)&&_ui_layer==2||_game.isKeyDown(131104)||pointPress(6)&&_ui_layer==3) {
							if (_ui_layer==2) {
								if(_gameplayer.canRemovePok(_ui_index_1)){
									_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1].getProp((byte)5));
									_gameplayer.pokPet[_ui_index_1].setProp((byte)5, (short)-1);
									_gameplayer.removePokPet(_ui_index_1);
									if(_ui_index_1>=_gameplayer.pokPetSize)
										_ui_index_1--;
									((GameWorld)_game)._event.canAccept();
									resetCheckPet(_ui_index_1);
									_ui.close("/data/ui/msgconfirm.ui");
									_ui_layer = 0;
								}else{
				                	_ui_layer = 3;
									_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
									setMsgWarm("背包必须留一只活宠物","点击此处继续");
									_ui.close("/data/ui/msgconfirm.ui");
								}	
							}else{
								_ui_layer = 0;
								_ui.close("/data/ui/msgwarm.ui");
							}
									
						} else if ((_game.isKeyDown(786432) || pointPress(7))&&_ui_layer<=2) {
							_ui_layer = 0;
							_ui.close("/data/ui/msgconfirm.ui");
						}
						break;
					case 4:
						updateSkill();
						break;
					case 5:
						updateEvole();
						break;
					}
				}else if(_ui_layer<=3){
					// From the exchange, layers 2 and 3 belong to the evolution screen; layer 4 is
					// the wrong-kind warning opened at 2812.
					updateEvole();
				}else if(_ui_layer==4&&(_game.isKeyDown(196640)||pointPress(6))){
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
						
		}
		flash = true;
		updateTaskTip();
	}
	
	public void initChoiceEquip() {
		// Equipment chooser at layer 2 over the choice layout, with the pet list and menu closed.
		// World and battle use different button widgets: 59 and 60 in the world, 5 and 6 in
		// battle.
		_ui_layer = 2;
		_ui_index_3 = 0;
		_ui.show("/data/ui/choice.ui", SPR_UI, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "饰品";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "状态";
		if(_game instanceof GameWorld){
			_ui.curControl.GetRefFromId(5).setVisable(false);
			_ui.curControl.GetRefFromId(6).setVisable(false);
			_ui.curControl.GetRefFromId(59).setVisable(true);
			_ui.curControl.GetRefFromId(60).setVisable(true);
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "携带";
		}else{
			_ui.curControl.GetRefFromId(5).setVisable(true);
			_ui.curControl.GetRefFromId(6).setVisable(true);
			_ui.curControl.GetRefFromId(59).setVisable(false);
			_ui.curControl.GetRefFromId(60).setVisable(false);
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "携带";
		}
		setChoiceEquip();
		flash = true;
	}
	public void setChoiceEquip(){
		int[] item;
		// Lists the player's amulets. Each entry is an int array: index 0 is the amulet id in
		// table 3 and index 1 is 1 when some pet carries it.
		if(_gameplayer.pokAmulet.size()>5){
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokAmulet.size();
		startIndex = ((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// The cursor is clamped and the window pulled back with a four-row margin, as in the other
		// five-row lists.
		if(curIndex>=_gameplayer.pokAmulet.size()){
			curIndex = _gameplayer.pokAmulet.size()-1;
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
			
		if (startIndex>0&&curIndex-startIndex<4) {
			startIndex--;
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		if(_gameplayer.pokAmulet.size()>0){
			
			// The button reads unequip when the selected pet already carries the amulet under the
			// cursor, and carry otherwise.
			if(_gameplayer.pokPet[_ui_index_1].getProp((byte)5)==((int[])_gameplayer.pokAmulet.elementAt(curIndex))[0]){
				if(_game instanceof GameWorld){
					_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "卸下";
				}else{
					_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "卸下";
				}
				
			}else{
				if(_game instanceof GameWorld){
					_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "携带";
				}else{
					_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "携带";
				}
	
			}
		}
		
		for(int i=0;i<5;i++){
			if (startIndex+i<_gameplayer.pokAmulet.size()) {
				item =  (int[])_gameplayer.pokAmulet.elementAt(startIndex+i);
				if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame==null){
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type= 2;
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte)-1);
				}
				_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i*5+13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
				// The row status distinguishes carried by this pet from carried by another pet,
				// which index 1 marks.
				if(GamePlayer.getInstance().pokPet[_ui_index_1].getProp((byte)5)==item[0]){
					_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = "已携带";
				}else if(item[1]==1){
					_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = "被携带";
				}else{
					_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = "";
				}	
			}else{
				if (_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame!=null) {
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i*5+13).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = "";
			}
			
			
		}
		if(_gameplayer.pokAmulet.size()>0)
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[])_gameplayer.pokAmulet.elementAt(curIndex))[0]][2]);
		else
			_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		// Scroll marker: 62 pixels over the amulet count, from y=98; y=98 with an empty list.
		if(_gameplayer.pokAmulet.size()>0){
		this._ui.curControl.GetRefFromId(51).SetY(98+(62*curIndex/_gameplayer.pokAmulet.size()), _ui.curControl.GetRoot());}
		else{this._ui.curControl.GetRefFromId(51).SetY(98, _ui.curControl.GetRoot());}
	}
	public void initChoiceItem() {
		// Item chooser at layer 2. _ui_index_3 and temp_index are reset so that a use in
		// updateChoiceItem starts from the first entry.
		_ui_layer = 2;
		_ui_index_3 = 0;
		temp_index = 0;
		_ui.show("/data/ui/choice.ui", SPR_UI, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		if(_game instanceof GameWorld){
			_ui.curControl.GetRefFromId(5).setVisable(false);
			_ui.curControl.GetRefFromId(6).setVisable(false);
			_ui.curControl.GetRefFromId(59).setVisable(true);
			_ui.curControl.GetRefFromId(60).setVisable(true);
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "使用";
		}else{
			_ui.curControl.GetRefFromId(5).setVisable(true);
			_ui.curControl.GetRefFromId(6).setVisable(true);
			_ui.curControl.GetRefFromId(59).setVisable(false);
			_ui.curControl.GetRefFromId(60).setVisable(false);
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		}
		setChoiceItem();
		flash = true;
	}


	
	


	



	
	
	
	
	
	

	
	
	
	
	public void setChoiceItem(){
		
		// Lists consumables from table 4. Each entry's index 1 is the count shown in the second
		// column.
		if (_gameplayer.pokConsumable.size() > 5) {
			
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)1);
			
		}else{
			
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)0);	
		}
		
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokConsumable.size();
		
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		for (int i = 0; i < 5; i++) {
			
			if (startIndex + i < _gameplayer.pokConsumable.size()) {
				
				int[] item = (int[]) _gameplayer.pokConsumable.elementAt(startIndex + i);
				
			
				if (_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame == null) {
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.Type = 2;
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame
					.setSprite(SPR_ITEM, false, (byte) -1);	
				}
				
				_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				
				_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content
				= CWACommon.STR(CWADataManager.DataBase[4][item[0]][0]);
				
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content
				= item[1]+"";
			
			}else{
				
				
				if (_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame != null) {
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.release();
				}
				
				
				_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content
				= "";
				
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content
				= "";
			}
			
		}
		if (_gameplayer.pokConsumable.size() > 0) {
			
			_ui.curControl.GetRefFromId(53).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[4][((int[])
					_gameplayer.pokConsumable.elementAt(curIndex))[0]][2]);
		}else{
			
			_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		}	
		// move the scroll marker to match the current position
		if (_gameplayer.pokConsumable.size() > 0) {
			
			// Scroll marker: 55 pixels over the item count, from y=90.
			_ui.curControl.GetRefFromId(51).SetY(90 + curIndex * 55 /
					_gameplayer.pokConsumable.size() , _ui.curControl.GetRoot());
			
		}else{
			
			_ui.curControl.GetRefFromId(51).SetY(90 , _ui.curControl.GetRoot());
		}
	}
	
	
	
    public void initSkill(){
		
		
		// Skill view at layer 2. The pet list and menu layouts are closed here, so leaving goes
		// through resetCheckPet.
		_ui_layer = 2;
		
		_ui_index_3 = 0;
		
		_ui.show("/data/ui/skill.ui", SPR_UI, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		
	
		_ui.curControl.GetRefFromId(12).GetUiFrontData().Content
		= CWACommon.STR(_gameplayer.pokPet[_ui_index_1].getPetData((byte) 0));
		
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content
		= _gameplayer.pokPet[_ui_index_1].getLevel()+"";
		
		if (_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame != null) {
			
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.release();
		
		}else{
			
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		
		_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame
		.setSprite(_gameplayer.pokPet[_ui_index_1].sprIndex, false, (byte) -1);
		
		// Only the skills the pet can use are written into widgets 18 onward; the remaining labels
		// keep whatever the layout had.
		int skillnum = _gameplayer.pokPet[_ui_index_1].canUseSkillNum();
		
		for (int i = 0; i < skillnum; i++) {
			
			
			_ui.curControl.GetRefFromId(i+18).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[1]
					[_gameplayer.pokPet[_ui_index_1].getSkill(i)][1]);	
		}
		
		setSkillDes();
		
		flash = true;
	
	}
	
	
    public void setSkillDes() {

		
		// _ui_index_3 is the skill cursor, set from touch by disposeCheckPet. Slot value -1 means
		// no skill there.
		if (_gameplayer.pokPet[_ui_index_1].getSkill(_ui_index_3) != -1) {
			
			// Fills the placeholders of the skill description string with this fixed text.
			String[] args = {"一定", "一定"};
			
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[1][_gameplayer.
			                pokPet[_ui_index_1].getSkill(_ui_index_3)][2],args);
			
		}else{
			
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
		}
		
	}

    public void initEvole() {

		
		// Evolution view at layer 2. It compares the current pet with a throwaway GamePet of the
		// next form at the same level.
		_ui_layer = 2;
		
		_ui_index_3 = 0;
		
		_ui.show("/data/ui/evolve.ui", SPR_UI, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		
		if (_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {
			
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
	
		_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
		.setSprite(_gameplayer.pokPet[_ui_index_1].sprIndex, false, (byte) -1);
			
		// The material's id is pet data field 20 plus 12 (an index into table 3), and the required
		// count is field 21. Widget 46 shows owned/required; for example, field 20 = 3 and 2 of 5
		// owned gives material 15 and "2/5".
		short mId = (short) (CWADataManager.getDataBase((byte)0,
		(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)20)+12);
	
		int mNum = CWADataManager.getDataBase((byte)0,
				(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)21);
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)0
						,(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)0));
		
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content
		= _gameplayer.pokPet[_ui_index_1].getLevel()+"";
		
		_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)3, mId, (byte)0));	
		
		_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
		=_gameplayer.getItemNum(mId,(byte)2)+"/"+mNum;
		
		short nextPetId = CWADataManager.getDataBase((byte)0,
	    (byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)19);

		// Built only to read its four base properties. It is not added to the party, and the
		// arguments other than id and level are -1.
		GamePet evolePet = new GamePet();
		
		evolePet.init(nextPetId,(byte)_gameplayer.pokPet[_ui_index_1].getLevel(),(short)-1,(byte)-1,(short)-1,(byte)-1);		
		
		// Properties 1 to 4: current values go to widgets 19 to 22 and the next form's values to
		// 31 to 34.
		for (int i = 0; i < 4; i++) {
					
			_ui.curControl.GetRefFromId(i+19).GetUiFrontData().Content
			= (int)_gameplayer.pokPet[_ui_index_1].getProp((byte)(i+1))+"";
			
			_ui.curControl.GetRefFromId(i+31).GetUiFrontData().Content
			= (int)evolePet.getProp((byte)(i+1))+"";
			
		}
		
		flash = true;
	
	}

    // Replaces the pet with its evolved form, keeping level, nature, experience and skills
    public void setEvole() {

		
		// The next form comes from data field 19 of the current pet.
		short nextPetId = CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId() , (byte) 19);
		
		int nextSprId = CWADataManager.getDataBase((byte)0,
				nextPetId, (byte) 17);
		
		CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
		
		_ui.curControl.GetRefFromId(10).setVisable(true);
		
		_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(nextSprId, false, (byte) -1);
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)0, nextPetId, (byte)0));
		
		GamePet pet = new GamePet();
		
		// Quality carries over only when it is at least the next form's minimum in data field 3.
		// Otherwise -1 is passed, and init chooses the quality.
		int nextPetQuLow = CWADataManager.getDataBase((byte)0, nextPetId, (byte)3);
		
		byte petQu = -1;
		
		if (_gameplayer.pokPet[_ui_index_1].getProp((byte)0)
				>= nextPetQuLow) {
			
			petQu = (byte)_gameplayer.pokPet[_ui_index_1].getProp((byte)0);
		}
		
		
		// The new pet keeps level, carried amulet and property 6 from the old one. The second init
		// call then copies the experience and battle time.
		pet.init(nextPetId, _gameplayer.pokPet[_ui_index_1].getLevel(), 
				 _gameplayer.pokPet[_ui_index_1].getProp((byte)5),
				 (byte)_gameplayer.pokPet[_ui_index_1].getCurProp((byte)6),
				 petQu,(byte)-1);
		
	
		pet.init(pet.getProp((byte)1),
				 _gameplayer.pokPet[_ui_index_1].getExp(),
				 _gameplayer.pokPet[_ui_index_1].battleTime);
		
		pet.setSkill(_gameplayer.pokPet[_ui_index_1].getSkillData());

		// Marks the new form as owned (value 2) in the pet map under the old pet's data field 1.
		_gameplayer.setPokPetMapValue(
				(byte) _gameplayer.pokPet[_ui_index_1].getPetData((byte)1), 
				                nextPetId, (byte)2);
		
		// The party slot is rebuilt in place from the new pet's base data, so _ui_index_1 still
		// refers to the same slot.
		_gameplayer.pokPet[_ui_index_1].init(pet.getBaseData());
		
		short mId = (short) (CWADataManager.getDataBase((byte)0,
		(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),(byte)20)+12);

		int mNum = CWADataManager.getDataBase((byte)0,
		(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte)21);
		
		// Refreshes the material line for the following stage. A form that cannot change again
		// clears those widgets.
		nextPetId = CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId() , (byte) 19);
		
		int nmNum = _gameplayer.getItemNum(mId,(byte)2);
		
		if (nextPetId == -1) {
		
			_ui.curControl.GetRefFromId(42).GetUiFrontData().Content
			= "";
			
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
			= "";	
			
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
			= "";
			
		}else{
			
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.getDataBase((byte)3, mId, (byte)0));	
			
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
			= nmNum+"/"+mNum;
		}
		
	}

    public void updateChoiceEquip() {

		
		// At layer 2 the list moves. A confirm toggles the amulet on the selected pet, redraws and
		// opens a warning (layer 3). The next confirm closes the chooser and reopens the pet list.
		if (!CWACommon.canKeyIndex(_ui_index_1, 0)
				&& !msgSwitch() && _ui_layer ==2
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setChoiceEquip();
			
		}else
		if (!CWACommon.canKeyIndex(_ui_index_1, 0)
				&& !msgSwitch() && _ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			
			_ui.curControl.KeyPressed(1);
			
			setChoiceEquip();
		
		}else
		if ((CWACommon.canLeftKey()) && !msgSwitch() 
				&& (_game.isKeyDown(196640) || pointPress(6))
				&& _gameplayer.pokAmulet.size() > 0) {
			
			if (!CWACommon.isTeach() || CWACommon.canKeyIndex(_ui_index_1, 0)) {
				
				if (_ui_layer == 2) {
					
		
					int []temp = (int[]) _gameplayer.pokAmulet.elementAt(curIndex);
					
					
					// Taking off the amulet it already carries returns the amulet to stock and
					// stores -1 in property 5. Any other amulet is put on through useAmulet.
					if  (_gameplayer.pokPet[_ui_index_1].getProp((byte)5) == temp[0]) {
						
						_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1].getProp((byte)5));
						
						_gameplayer.pokPet[_ui_index_1].setProp((byte)5, (short)-1);
						
						setChoiceEquip();
						
						initMsgWarm();
						setMsgWarm("成功卸下", "点击此处继续");
						
					}else{
						
	
										
						_gameplayer.useAmulet(temp[0],_ui_index_1);
						
						setChoiceEquip();
						
						initMsgWarm();
						setMsgWarm("成功携带", "点击此处继续");
					}
				
					_ui_layer = 3;
					
				}else {
					
					_ui_layer = 2;
					
					_game.keyTeach();
					
					resetCheckPet(_ui_index_1);
					
					closeMsgWarm();
					
					_ui.close("/data/ui/choice.ui");
				}
			}
		}else
		if (GameEvent.canRightKey() && !msgSwitch()
				&& _ui_layer == 2
				&&(_game.isKeyDown(262144) || pointPress(7))) {
			
			// Back reopens the pet list before closing the chooser, so a control stays on top.
			resetCheckPet(_ui_index_1);			
			
			_ui.close("/data/ui/choice.ui");
		}
	
	}

    public void updateChoiceItem() {

		
				
		// Layer 2 is the list. Layer 3 is a refusal warning that goes back to the list, and layer
		// 4 a success message that goes back to the pet list level.
		if (_ui_layer == 2
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setChoiceItem();
			
		}else
		if (_ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			
			_ui.curControl.KeyPressed(1);
			
			setChoiceItem();
		
		}else
		if ((_game.isKeyDown(196640) || pointPress(6))) {
			
			if (_gameplayer.pokConsumable.size() > 0) {
				
				if (_ui_layer == 2) {
					
					_ui_layer = 3;
					
					boolean touse = true;
					
					// The item is picked by _ui_index_3, which commandPerformed updates from
					// touch, rather than by curIndex.
					int []temp = (int[]) _gameplayer.pokConsumable.elementAt(_ui_index_3);
					
	
					
					// Items 13 and 14 are bag-only and refused here.
					switch (temp[0]) {
				
					case 13:
					case 14:
									
						touse = false;
					
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此道具不能使用","点击此处继续"); 
					
						break;
					default:
						
						// canUseItem reasons 0 to 5, 7 and 8 each get a refusal text. Any other
						// value, including 6, counts as usable.
						int reason = _gameplayer.pokPet[_ui_index_1].canUseItem(temp[0]);
						
						switch (reason) {
						case 0:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此宠物已经死亡,不能使用","点击此处继续");
							
							break;
						case 1:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此宠物没死,不能使用","点击此处继续");
							
							break;
						case 2:
					
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("血满,不能使用","点击此处继续");
							
							break;
						case 3:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("技能值满,不能使用","点击此处继续");
							
							break;
						case 4:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("身上无不利效果","点击此处继续");
							
						    break;
						case 5:
							
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("兴奋中,不能用","点击此处继续");
							
							break;
						case 7:
											
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("血与精气全满,不能使用","点击此处继续");
							
							break;
						case 8:
											
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("宠物已死,不能使用","点击此处继续");
							
							break;
						default:
							break;
						}
						
					if (touse) {
								
							// The item is applied and the pet list reopened before the success
							// message, so closing the message lands on layer 0.
							_gameplayer.pokPet[_ui_index_1].useItem(temp[0]);
							
							resetCheckPet(_ui_index_1);
							
							_ui_layer = 4;
		 
							_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("成功使用道具","点击此处继续");	
							
							_ui.close("/data/ui/choice.ui");
						}
					}
				}else if (_ui_layer == 3) {
					
					_ui_layer = 2;
					
					_ui.close("/data/ui/msgwarm.ui");
									
				}else if (_ui_layer == 4) {
					
					_ui_layer = 0;
					
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
			
		}else
		if (_ui_layer == 2 && (_game.isKeyDown(262144) || pointPress(7))) {
			
			resetCheckPet(_ui_index_1);			
			
			_ui.close("/data/ui/choice.ui");
		}
	
	}

    public void updateSkill() {

		
		// Four keys move the skill cursor in two dimensions through KeyPressed(0) to (3), and the
		// description follows the cursor.
		if (_game.isKeyDown(4100)) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setSkillDes();
			
		}else
		if (_game.isKeyDown(8448)) {
			
			_ui.curControl.KeyPressed(1);
			
			setSkillDes();
			
		}else
		if ((_game.isKeyDown(16400))) {
			
			_ui.curControl.KeyPressed(2);
			
			setSkillDes();
		
		}else
		if ((_game.isKeyDown(32832)) ) {
			
			_ui.curControl.KeyPressed(3);
			
			setSkillDes();
		}else
		if (_game.isKeyDown(262144) || pointPress(7)) {
			
			resetCheckPet(_ui_index_1);			

			_ui.close("/data/ui/skill.ui");

		}
		
	}




	public void updateEvole() {
		// While GameWorld.effect exists, the animation plays and input is ignored. When it stops,
		// the pet is changed with setEvole and a result message opens at layer 3. canEvolution is
		// read after the change, so the message kind follows the new form.
		if (GameWorld.effect != null) {
			if (!GameWorld.effect.isAction()) {
				short evolePetId = CWADataManager
						.getDataBase((byte) 0,
								(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
				String name = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
						evolePetId, (byte) 0));
				setEvole();
				if (_gameplayer.pokPet[_ui_index_1].canEvolution() == 2) {
					_ui_layer = 3;
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("\u5f02\u5316\u6210#2" + name, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					_ui_layer = 3;
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("\u8fdb\u5316\u6210#2"
							+ name, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				}
				GameWorld.effect = null;
			}
		} else if (CWACommon.canLeftKey() && !msgSwitch()
				&& (_game.isKeyDown(196640) || pointPress(6))) {
			// Checks run in order: a next form exists (data field 19 not -1), the pet's level
			// reaches EVOLE_LEVEL at index (next form's field 2) - 1, and enough material is held.
			// For example, field 2 = 3 reads EVOLE_LEVEL[2].
			if (_ui_layer == 2) {
				// material item id and required count for the evolution
				short materialId = (short) (CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
				short materialNum = CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
				short evolePetId = CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
				if (evolePetId == -1) {
					_ui_layer = 3;
					initMsgWarm();
					setMsgWarm("\u4e0d\u80fd\u518d\u8fdb\u5316\u6216\u5f02\u5316\u4e86", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					short spriIndex = CWADataManager.getDataBase((byte) 0,
							evolePetId, (byte) 17);
					if (_gameplayer.pokPet[_ui_index_1].getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager
					                          						.getDataBase((byte) 0, evolePetId, (byte) 2) - 1]) {
						if (_gameplayer.getItemNum(materialId,
								(byte) 2) >= materialNum) {
							_ui.curControl.GetRefFromId(10)
							.setVisable(false);
							// The transformation effect gets its kind in slot 2 (10), the screen
							// position 326,164 shifted by the map offset in slots 3 and 4, the old
							// sprite in slot 5 and the new sprite in slot 8.
							GameWorld.effect = new CWAEffect2D();
							short data[] = new short[11];
							data[2] = 10;
							data[3] = (short) (326 - CWAMap
									.getInstance().offX);
							data[4] = (short) (164 - CWAMap
									.getInstance().offY);
							data[5] = _gameplayer.pokPet[_ui_index_1].sprIndex;
							data[8] = spriIndex;
							GameWorld.effect.init(data);
							GameWorld.effect.setScreen(true);
							GameWorld.effect.start();
							// Materials are removed as soon as the effect starts; the pet itself
							// changes only after the effect ends.
							_gameplayer.removeItem(
									materialId,
									materialNum, (byte) 2);
						} else {
							_ui_layer = 3;
							_ui.show("/data/ui/msgwarm.ui",
									SPR_UI, this);
							if (_gameplayer.pokPet[_ui_index_1]
									.canEvolution() == 2) {
								setMsgWarm("\u6750\u6599\u4e0d\u8db3,\u4e0d\u80fd\u5f02\u5316", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							} else {
								setMsgWarm("\u6750\u6599\u4e0d\u8db3,\u4e0d\u80fd\u8fdb\u5316", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							}
						}
					} else {
						_ui_layer = 3;
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("\u8fd8\u6ca1\u5230"
								+ (int) GamePet.EVOLE_LEVEL[CWADataManager
								                      .getDataBase((byte) 0, evolePetId,
								            		   (byte) 2) - 1] + "\u7ea7,\u4e0d\u80fd\u8fdb\u5316",
								            		   "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
					}
				}
			} else if (_ui_layer == 3) {
				// Dismissing the result goes back to the evolution view when opened from the pet
				// menu, or to the pet list when opened from the exchange.
				if (_game.prestate == 6
						|| _game.prestate == 0) {
					_ui_layer = 2;
					_ui.close("/data/ui/msgwarm.ui");
					_game.keyTeach();
				} else if (_game.prestate == 27) {
					resetCheckPet(_ui_index_1);
					_ui_layer = 0;
					_ui_index_2 = 0;
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/evolve.ui");
				}
			}
		} else if (_ui_layer < 3
				&& (_game.isKeyDown(262144) || pointPress(7))
				&& !msgSwitch() && CWACommon.canRightKey()) {
			// Back works only before a result is shown (layer below 3) and goes to the pet list.
			_ui_layer = 0;
			resetCheckPet(_ui_index_1);
			_ui.close("/data/ui/evolve.ui");
		}
	}

	public void initBag() {
		_ui.show("/data/ui/bag.ui", SPR_UI, this);
		// Opens on tab 0. KeyPressed(5) is sent to the bag control after the first fill.
		_ui_index_1 = 0;
		resetBag();
		_ui.curControl.KeyPressed(5);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "\u7269\u54c1";
		_ui_index_1 = 0;
	}

	/**
	 * Containers sit 39 ids apart: tab 0 uses widget 8, tab 1 47, tab 2 86 and tab 3 125. These
	 * are the containers the setBag methods read.
	 */
	public void resetBag() {
		((CWAUIContainer) _ui.curControl.GetRefFromId(_ui_index_1 * 39 + 8)).UpDownManager.StartPos = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(_ui_index_1 * 39 + 8)).UpDownManager.CurrentPos = 0;
		setBagItem(1);
	}

	public void setBagItem(int where) {
		// Fills the current tab. The where argument is not read.
		switch (_ui_index_1) {
		case 0:
			try {
				setBagBuy();
			} catch (Exception e) {
			}
			break;
		case 1:
			setBagEquip();
			break;
		case 2:
			setBagMaterial();
			break;
		case 3:
			setBagSpecial();
			// Special tab: the action button depends on the item under the cursor. For the egg (id
			// 0) it also shows the hatch progress in widgets 164 and 165.
			if (curIndex >= 0 && _gameplayer.pokSpecial.size() > 0) {
				int[] temp = (int[]) _gameplayer.pokSpecial
						.elementAt(curIndex);
				_ui.curControl.GetRefFromId(164).setVisable(false);
				_ui.curControl.GetRefFromId(165).setVisable(false);
				switch (temp[0]) {
				case 0:
					if (_gameplayer.isUserPokSpecial(temp[0])) {
						_ui.curControl.GetRefFromId(7).setVisable(true);
						_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u5b75\u5316";
						_ui.curControl.GetRefFromId(164).setVisable(true);
						_ui.curControl.GetRefFromId(165).setVisable(true);
						// The first hatch needs 10 egg experience, and later ones 30. For example,
						// 4 of 10 shows "#P40" and "4/10".
						if (_gameplayer.hatchPetNum == 0) {
							_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"
									+ (GameWorld.eggExp * 100) / 10;
							_ui.curControl
							.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp
							+ "/" + 10;
						} else {
							_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"
									+ (GameWorld.eggExp * 100) / 30;
							_ui.curControl
							.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp
							+ "/" + 30;
						}
					} else {
						_ui.curControl.GetRefFromId(7).setVisable(false);
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					_ui.curControl.GetRefFromId(7).setVisable(false);
					break;
				case 5:
				case 6:
				case 10:
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u6253\u5f00";
					break;
				case 7:
				case 8:
				case 9:
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u4f7f\u7528";
					break;
				}
			} else {
				return;
			}
			break;
		}
		flash = true;
	}

	public void setBagBuy() {
		// Tab 0 shows balls followed by consumables as one list. Position p below the ball count
		// reads pokBall[p]; otherwise it reads pokConsumable[p - ball count]. For example, with 2
		// balls, position 3 is consumable 1.
		int length = _gameplayer.pokBall.size()
				+ _gameplayer.pokConsumable.size();
		Log.e("bagdebug",
				"_gameplayer.pokBall.size()" + _gameplayer.pokBall.size());
		Log.e("bagdebug",
				"_gameplayer.pokConsumable.size()"
						+ _gameplayer.pokConsumable.size());
		if (length > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.TotalCount = length;
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u4f7f\u7528";
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < length) {
				int[] item;
				// Three rows use ids 18+5i (icon, selected and unselected frames), 19+5i (name)
				// and 20+5i (count).
				if (i + startIndex < _gameplayer.pokBall.size()) {
					item = (int[]) _gameplayer.pokBall.elementAt(i
							+ startIndex);
				} else {
					item = (int[]) _gameplayer.pokConsumable.elementAt(i
							+ startIndex - _gameplayer.pokBall.size());
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 18)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 18)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				_ui.curControl.GetRefFromId(i * 5 + 18)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 18)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 19).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][0]);
				_ui.curControl.GetRefFromId(i * 5 + 20)
				.GetUiFrontData().Content = item[1] + "";
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 18)
						.GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 19).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 20).GetUiFrontData().Content = "";
			}
		}
		if (length > 0) {
			if (curIndex < _gameplayer.pokBall.size()) {
				int[] item = (int[]) _gameplayer.pokBall
						.elementAt(curIndex);
				_ui.curControl.GetRefFromId(46)
				.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][2]);
			} else {
				int[] item = (int[]) _gameplayer.pokConsumable
						.elementAt(curIndex - _gameplayer.pokBall.size());
				_ui.curControl.GetRefFromId(46)
				.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][2]);
			}
		} else {
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
		}
		// Scroll marker: 114 pixels over the list length, from y=135, the same rule as the other
		// bag tabs.
		if (length > 0) {
			_ui.curControl.GetRefFromId(43).SetY(
					(curIndex * 114) / length + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(43).SetY(135,
					_ui.curControl.GetRoot());
		}
	}

	public void setBagEquip() {
		// Tab 1 lists amulets in container 47, with rows at 59+5i. Item index 1 equal to 1 shows
		// the carried label. There is no action button on this tab.
		if (_gameplayer.pokAmulet.size() > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.TotalCount = _gameplayer.pokAmulet
				.size();
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < _gameplayer.pokAmulet.size()) {
				int[] item = (int[]) _gameplayer.pokAmulet
						.elementAt(i + startIndex);
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				_ui.curControl
				.GetRefFromId(i * 5 + 59)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 59)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 60).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
				if (item[1] == 1) {
					_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "\u5df2\u643a\u5e26";
				} else {
					_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "";
				}
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 60).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "";
			}
		}
		if (_gameplayer.pokAmulet.size() > 0) {
			int[] item = (int[]) _gameplayer.pokAmulet
					.elementAt(curIndex);
			_ui.curControl.GetRefFromId(85).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][2]);
		} else {
			_ui.curControl.GetRefFromId(85).GetUiFrontData().Content = "";
		}
		if (_gameplayer.pokAmulet.size() > 0) {
			_ui.curControl.GetRefFromId(84).SetY(
					(curIndex * 114) / _gameplayer.pokAmulet.size() + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(84).SetY(135,
					_ui.curControl.GetRoot());
		}
	}

	public void setBagMaterial() {
		// Tab 2 lists materials in container 86, with rows at 98+5i. The key item gets a fixed
		// name instead of its table string.
		if (_gameplayer.pokMaterial.size() > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.TotalCount = _gameplayer.pokMaterial
				.size();
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < _gameplayer.pokMaterial.size()) {
				int[] item = (int[]) _gameplayer.pokMaterial
						.elementAt(i + startIndex);
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame
					.setSprite(SPR_ITEM, false,
							(byte) -1);
				}
				_ui.curControl
				.GetRefFromId(i * 5 + 98)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 98)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				if (item[0] == GamePlayer.KEY_ID) {
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "\u91d1\u94a5\u5319";
				} else {
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
				}
				_ui.curControl.GetRefFromId(i * 5 + 100)
				.GetUiFrontData().Content = item[1] + "";
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 100).GetUiFrontData().Content = "";
			}
		}
		if (_gameplayer.pokMaterial.size() > 0) {
			int[] item = (int[]) _gameplayer.pokMaterial
					.elementAt(curIndex);
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][2]);
		} else {
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		}
		if (_gameplayer.pokMaterial.size() > 0) {
			_ui.curControl.GetRefFromId(123).SetY(
					(curIndex * 114) / _gameplayer.pokMaterial.size() + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(123).SetY(135,
					_ui.curControl.GetRoot());
		}
	}

	
	
	public void setBagSpecial() {
		// Tab 3 lists special items from table 5 in container 125, with rows at 137+5i. Only the
		// egg (id 0) gets a status text in its row.
		if (_gameplayer.pokSpecial.size() > 3)
			((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.SetContentType(1);
		else
			((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.SetContentType(0);
		((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.TotalCount = _gameplayer.pokSpecial.size();

		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.CurrentPos;
		
		for (int i = 0; i < 3; i++) {
			if (startIndex + i < _gameplayer.pokSpecial.size()) {
				int[] item = (int[])_gameplayer.pokSpecial.elementAt(startIndex + i);

				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte)-1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setSprite(SPR_ITEM, false, (byte)-1);
				}

				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[5][item[0]][1]);

				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][item[0]][0]);

				switch (item[0]) {
					case 0:
						if (_gameplayer.isUserPokSpecial(item[0])) {
							_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][item[0]][2]);
							if (GameWorld.getInstance().canHatch())
								_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "完成";
							else
								_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "1个";
						} else {
							_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(634);
							_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "0个";
						}
						break;
					default:
						_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
						break;
				}
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame != null)
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.release();
				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
			}
		}

		// Button text for the cursor item. For the egg, index 1 equal to 1 selects one toggle
		// label. Mounts 1 to 4 show recall when rideIndex equals id-1, and call otherwise. Item 10
		// has its own label and the rest share one.
		if (_gameplayer.pokSpecial.size() > 0) {
			int curItemId = ((int[])_gameplayer.pokSpecial.elementAt(curIndex))[0];
			if (curItemId != 0) {
				_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][curItemId][2]);
				_ui.curControl.GetRefFromId(7).setVisable(true);
			}
			if (curItemId == 0) {
				if (((int[])_gameplayer.pokSpecial.elementAt(curIndex))[1] == 1)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "关闭";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "开启";
			} else if (curItemId < 1 || curItemId > 4) {
				if (curItemId == 10)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "加速";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
			} else {
				if (_gameplayer.rideIndex == curItemId - 1)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召回";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召唤";
			}

		} else {
			_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = "";
			_ui.curControl.GetRefFromId(7).setVisable(false);
		}

		if (_gameplayer.pokSpecial.size() > 0)
			_ui.curControl.GetRefFromId(162).SetY((curIndex * 114) / _gameplayer.pokSpecial.size() + 135, _ui.curControl.GetRoot());
		else
			_ui.curControl.GetRefFromId(162).SetY(135, _ui.curControl.GetRoot());
	}

	public void updateWorldPetItem() {
		// Pet target list for a bag item. _ui_index_2 is the pet slot, set by commandPerformed in
		// states 17 to 19, and usePetItem applies itemIndex to it.
		if (_ui_layer == 0 && (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_2);
		}
		else if (_ui_layer == 0 && (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_2);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
			usePetItem();
		else if (_ui_layer == 0 && (_game.isKeyDown(262144) || pointPress(7))) {
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldPetEquip() {
		if (_game.isKeyDown(4100))
		{
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(8448))
		{
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
		{
			// Applies amulet itemIndex to the pet in _ui_index_1 and returns to the bag without
			// closing the state layout here.
			_gameplayer.useAmulet(itemIndex, _ui_index_1);
			_game.setState((byte)8);
		}
		else if (_game.isKeyDown(262144) || pointPress(7))
		{
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldPetStone() {
		if (_game.isKeyDown(4100))
		{
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_2);
		}
		else if (_game.isKeyDown(8448))
		{
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_2);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
		{
			if (_ui_layer == 0)
			{
				// Special items 7 to 9 need a pet of level 50 or more. A refusal opens at layer 2;
				// a success message at layer 1 is followed by a return to the bag.
				if (_gameplayer.pokPet[_ui_index_2].getLevel() < 50)
				{
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("只能给50级宠物使用", "点击此处继续");
					_ui_layer = 2;
				}
				else if (_gameplayer.openPokSpecial(itemIndex, _ui_index_2))
				{
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("使用成功", "点击此处继续");
					_ui_layer = 1;
				}
			}
			else if (_ui_layer == 1)
			{
				_ui_layer = 0;
				_game.setState((byte)8);
				_ui.close("/data/ui/msgwarm.ui");
				_ui.close("/data/ui/petstate.ui");
			}
			else if (_ui_layer == 2)
			{
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			}
		}
		else if (_game.isKeyDown(262144) || pointPress(7))
		{
			if (_ui_layer == 0)
			{
				_game.setState((byte)8);
				_ui.close("/data/ui/petstate.ui");
			}
		}
	}
	
	public int reBagPoint(int[] point) {
		// Each rectangle is four values (x, y, width, height). Returns the first index that
		// isPointerDown reports, or -1 when none matches.
		for (int i = 0; i < point.length / 4; i++) {
			if (_game.isPointerDown(point[i * 4], point[i * 4 + 1], point[i * 4 + 2], point[i * 4 + 3]))
				return i;
		}
		return -1;
	}
	
	public void updateBag() {
		// Teach 新手引导
		_game.updateTeach();
		
		// Left/right key masks switch tabs through KeyPressed(7), then (2) or (3), then (5), and
		// reset the new tab to the top. They are blocked while teach mode keeps the tab in place.
		if (_ui_layer == 0 &&
			_game.isKeyDown(16400) &&
			!msgSwitch() &&
			!CWACommon.canKeyIndex(_ui_index_1, 1))
		{
			_ui.curControl.KeyPressed(7);
			_ui.curControl.KeyPressed(2);
			_ui.curControl.KeyPressed(5);
			resetBag();
			_game.keyTeach();
		}
		else if (_ui_layer == 0 &&
			_game.isKeyDown(32832) &&
			!msgSwitch() &&
			!CWACommon.canKeyIndex(_ui_index_1, 1))
		{
			_ui.curControl.KeyPressed(7);
			_ui.curControl.KeyPressed(3);
			_ui.curControl.KeyPressed(5);
			resetBag();
			_game.keyTeach();
		}
		else if (_ui_layer == 0 &&
			_game.isKeyDown(4100) &&
			!msgSwitch() &&
			!CWACommon.canKeyIndex(curIndex, 0))
		{
			// Touch confirm uses fixed rectangles: 2,320 at layer 0, and 270,188 on the warning at
			// layers 1 and 2.
			_ui.curControl.KeyPressed(0);
		}
		else if (_ui_layer == 0 &&
				_game.isKeyDown(8448) &&
				!msgSwitch() &&
				!CWACommon.canKeyIndex(curIndex, 0))
		{
			_ui.curControl.KeyPressed(1);
		}
		else if ((_game.isKeyDown(196640) ||
			( (_ui_layer == 0 && _game.isPointerDown(2, 320, 66, 34)) ||
			 ((_ui_layer == 1 || _ui_layer == 2) && _game.isPointerDown(270, 188, 108, 20)) ))
			&& !msgSwitch() &&
			CWACommon.canLeftKey())
		{
			if (_ui_layer == 0)
			{
				if (CWACommon.isTeach() &&
					!CWACommon.canKeyIndex(curIndex, 0))
					return;

				switch (_ui_index_1)
				{
					case 0:
						{
							int[] temp;
							// Tab 0 uses the combined ball-then-consumable index from setBagBuy.
							if (curIndex >= _gameplayer.pokBall.size())
							{
								if (_gameplayer.pokConsumable.size() <= 0)
									return;
								temp = (int[])_gameplayer.pokConsumable.elementAt(curIndex - _gameplayer.pokBall.size());
							}
							else
								temp = (int[])_gameplayer.pokBall.elementAt(curIndex);
							
							switch (temp[0])
							{
								// Items 0 to 3 cannot be used from the bag and get a warning.
								case 0:
								case 1:
								case 2:
								case 3:
									
									if (_ui_layer == 0)
									{
										_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
										setMsgWarm("不能使用", "点击此处继续");
										_ui_layer = 1;
									}
									else
									{
										_ui.close("/data/ui/msgwarm.ui");
										_ui_layer = 0;
									}
									break;
								case 13:
									{
										if (_ui_layer == 0)
										{
											// Item 13 starts an avoidance count from table field 6
											// and resets the step counter. It is refused while a
											// count is still running and in scene 3, room 7.
											if (_gameplayer.avertStep <= 0)
											{
												if (GameWorld.getInstance().sceneId == 3 && GameWorld.getInstance().roomId == 7)
												{
													initMsgWarm();
													setMsgWarm("此处无法使用避怪丸", "点击此处继续");
													_ui_layer = 1;
												}
												else if (_gameplayer.canRemoveItem(temp[0], 1, (byte)0))
												{
													_gameplayer.removeItem(temp[0], 1, (byte)0);
												   
													_gameplayer.avertStep = CWADataManager.DataBase[4][temp[0]][6];
													_gameplayer.passStep = 0;

													// After removing the used item, the cursor is
													// clamped and the window pulled back before the list
													// is redrawn. The same steps follow for item 14.
													int size = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
													if (curIndex >= size)
													{
														curIndex = size - 1;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos = curIndex;
													}
													if (startIndex > 0 && curIndex - startIndex < 4)
													{
														startIndex--;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.StartPos = startIndex;
													}
													
													try
													{
														setBagBuy();
													} catch(Exception ex) {}
														

													initMsgWarm();
													_gameplayer.alphaImg(1);
													setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
													_ui_layer = 1;
												}
											}
											else
											{
												initMsgWarm();
												setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
												_ui_layer = 1;
											}
										}
									}
									break;
								case 14:
									{
										if (_ui_layer == 0)
										{
											// Item 14 fills the egg experience straight to its
											// goal (10 for the first hatch, 30 after), only while
											// an egg is held and not yet full.
											if (_gameplayer.isUserPokSpecial(0) &&
												(_gameplayer.hatchPetNum == 0 && GameWorld.eggExp < 10 ||
												 _gameplayer.hatchPetNum > 0 && GameWorld.eggExp < 30))
											{
												if (_gameplayer.canRemoveItem(temp[0], 1, (byte)0))
												{
													if (_gameplayer.hatchPetNum == 0)
														GameWorld.eggExp = 10;
													else
														GameWorld.eggExp = 30;
													_gameplayer.removeItem(temp[0], 1, (byte)0);
													
													int size = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
													if (curIndex >= size)
													{
														curIndex = size - 1;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos = curIndex;
													}
													if (startIndex > 0 && curIndex - startIndex < 4)
													{
														startIndex--;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.StartPos = startIndex;
													}
													
													try
													{
														setBagBuy();
													} catch(Exception ex) {}

													_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
													setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!", "点击此处继续");
													_ui_layer = 1;
												}
											}
											else
											{
												_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
												setMsgWarm("没蛋可以孵化", "点击此处继续");
												_ui_layer = 1;
											}
										}
									}
									break;
								// Any other consumable goes to state 17, the pet target list, with
								// its id in itemIndex.
								default:
									itemIndex = temp[0];
									_game.setState((byte)17);
									_ui.close("/data/ui/bag.ui");
									break;
							}
						}
						break;
					case 3:
						{
							if (_gameplayer.pokSpecial.size() <= 0)
								return;
							int[] temp = (int[])_gameplayer.pokSpecial.elementAt(curIndex);
							switch (temp[0])
							{
								case 0:
									if (_gameplayer.isUserPokSpecial(temp[0]))
									{
										if (GameWorld.getInstance().canHatch())
										{
											// canAddPet returning 2 means neither party nor bank
											// has room, so the hatch is refused.
											if (_gameplayer.canAddPet() == 2)
											{
												initMsgWarm();
												setMsgWarm("空间不足,请清理空间再孵化", "点击此处继续");
												_ui_layer = 1;
											}
											else
											{
												GameWorld.eggExp = 0;
												// Marks event 15 of map 4,5 with state 4. When the
												// player is in that room, the live room event is
												// updated as well.
												if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)] != null)
												{
													GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15] = 4;
													if (GameWorld.getInstance().sceneId == 4 && GameWorld.getInstance().roomId == 5)
														GameWorld.getInstance()._event.roomEvent[15].setState((byte)4);
												}
												_gameplayer.closePokSpecial(temp[0]);
												setBagSpecial();

												initMsgWarm();
												setMsgWarm("孵化成功", "点击此处继续");

												// Layer 2 makes the next confirm roll the hatched
												// pet.
												_ui_layer = 2;
											}
										}
										else {
											initMsgWarm();
											setMsgWarm("还不能孵化", "点击此处继续");
											_ui_layer = 1;
										}
									}
									break;
								case 5:
									_game.setState((byte)11);
									_ui.close("/data/ui/bag.ui");
									break;
								case 6:
									_game.setState((byte)12);
									_ui.close("/data/ui/bag.ui");
									break;
								case 7:
								case 8:
								case 9:
									itemIndex = temp[0];
									_game.setState((byte)19);
									_ui.close("/data/ui/bag.ui");
									break;
								case 10:
									_game.setState((byte)24);
									_ui.close("/data/ui/bag.ui");
									break;
								default:
									break;
							}
						}

						break;
				}
			}
			else if (_ui_layer == 1 || _ui_layer == 2)
			{
				if (_ui_layer == 2)
				{
					byte temp;
					// After the first hatch the pet is rolled from the weighted table. The very
					// first hatch always gives pet 58.
					if (_gameplayer.hatchPetNum != 0)
					{
						// weights for picking the hatched pet
						int[] hatchWeights = new int[5];
						hatchWeights[0] = 76;
						// Weights are in percent: getRandom(100) picks 0..99 and getRandomIndex
						// maps it into hatchWeights, so each pet's share comes from these values. Index
						// 0 has no pet id, so a roll landing there hatches pet id 0.
						hatchWeights[1] = 52;
						hatchWeights[2] = 28;
						hatchWeights[3] = 4;
						int tempIndex = CWATools.getRandomIndex(hatchWeights, CWATools.getRandom(100));

						// tPetId is indexed by the same index as hatchWeights, so both arrays must keep
						// length 5 and stay aligned. Slot 0 is left at 0.
						short tPetId[] = new short[5];
						tPetId[1] = 56;
						tPetId[2] = 58;
						tPetId[3] = 95;
						tPetId[4] = 72;

						temp = hatchPet(tPetId[tempIndex]);

						// Records the species in the player's hatch list only when it is not there
						// yet.
						int i = 0;
						for (; i < _gameplayer.hatchPetNum; i++)
						{
							if (_gameplayer.hatchPet[i] == tPetId[tempIndex])
								break;
						}
						if (i >= _gameplayer.hatchPetNum)
							_gameplayer.setHatchPet(tPetId[tempIndex]);

						// hatchPet's result picks the tip: 0 placed in the party, 1 placed in the
						// bank, anything else the no-space text.
						if (temp == 0)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][tPetId[tempIndex]][0]) + "#0" + "放入背包");
						else if (temp == 1)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][tPetId[tempIndex]][0]) + "#0" + "放入银行");
						else
							taskTips("没有空间，已放生");
					}
					else
					{
						short petId = 58;
						temp = hatchPet(petId);
						_gameplayer.setHatchPet(petId);
						if (temp == 0)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][petId][0]) + "#0" + "放入背包");
						else if (temp == 1)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][petId][0]) + "#0" + "放入银行");
						else
							taskTips("没有空间，已放生");
					}

					// Layer 3 waits until no tip is on top, then the end of this method redraws
					// the tab.
					_ui_layer = 3;
				}
				else
				{
					_game.keyTeach();
					_ui_layer = 0;
				}

				closeMsgWarm();

			}
		}
		else if (_ui_layer == 0 &&
			(_game.isKeyDown(262144) ||
			_game.isPointerDown(572, 320, 66, 34))  // close ui
			&& !msgSwitch() &&
			CWACommon.canRightKey())
		{
			_game.setState((byte)6);
			_ui.close("/data/ui/bag.ui");
		}

		// Runs once the hatch tip has closed, to redraw the tab after the egg was used.
		if (_ui_layer == 3 && !msgSwitch())
		{
			_game.keyTeach();
			setBagItem(2);
			_ui_layer = 0;
		}

		updateOpenBox();

		flash = true;
	}


    public byte hatchPet(int petId) {
        // weight tables for the extra quality rolled on top of the base quality
        final int[][] quaRand = { { 60, 20, 0 }, { 75, 50, 20, 0 } }; byte id = -1;
        // Quality rule: pets with data field 4 equal to 5 and field 3 equal to 2 roll quaRand[1]
        // on top of 2; field 3 equal to 3 rolls quaRand[0] on top of 3. All other pets skip the
        // roll (id stays -1).
        byte qua = 2;
        if (CWADataManager.DataBase[0][petId][4] == 5) {
            if (CWADataManager.DataBase[0][petId][3] == 2) {
                id = 1;
                qua = 2;
            }
            else if (CWADataManager.DataBase[0][petId][3] == 3) {
                id = 0;
                qua = 3;
            }
        }
        // The first skill id is data field 1 times 10 (for example 3 gives skill 30), with its
        // points from skill table field 5. The pet starts at level 5 with that one skill.
        final int skillId = CWADataManager.DataBase[0][petId][1] * 10;
        final int skillNum = CWADataManager.DataBase[1][skillId][5];
        // canAddPet decides where the pet goes: 0 the party, 1 the bank, anything else nowhere.
        // The value is returned to the caller.
        final byte temp = this._gameplayer.canAddPet();
        if (id == -1) {
            if (temp == 0) {
                this._gameplayer.addPokPet(petId, 5, (short)(-1), (byte)2, id, (byte)(-1), new int[] { 1, skillId, skillNum });
            }
            else if (temp == 1) {
                // Without a quality roll, the party path passes -1 as quality, while the bank path
                // draws getRandom between field 3 and field 3.
                final int quaRandom = CWATools.getRandom(CWADataManager.DataBase[0][petId][3], CWADataManager.DataBase[0][petId][3]);
                this._gameplayer.addBankPet(petId, 5, (short)(-1), (byte)2, (byte)quaRandom, (byte)(-1), GamePet.getHpProp(petId, 5, quaRandom), 0, -1, new int[] { 1, skillId, skillNum });
            }
        }
        else {
            // Quality = the index returned by getRandomIndex for the table, plus the base quality.
            final byte qua2 = (byte)(CWATools.getRandomIndex(quaRand[id], CWATools.getRandom(100)) + qua);
            if (temp == 0) {
                this._gameplayer.addPokPet(petId, 5, (short)(-1), (byte)2, qua2, (byte)(-1), new int[] { 1, skillId, skillNum });
            }
            else if (temp == 1) {
                this._gameplayer.addBankPet(petId, 5, (short)(-1), (byte)2, qua2, (byte)(-1), GamePet.getHpProp(petId, 5, qua2), 0, -1, new int[] { 1, skillId, skillNum });
            }
        }
        return temp;
    }

    public void initMount() {
        // Mount chooser. The cursor starts on mount 0.
        this._ui.show("/data/ui/ride.ui", SPR_UI, this); this._ui_index_1 = 0;
        this.setMount();
    }

    public void setMount() {
        // Four mounts in widgets 4 to 7, with names in 8 to 11 and lock overlays in 16 to 19.
        // Frames are built on first use from sprite 260 and SPR_UI.
        for (int i = 0; i < 4; ++i) {
            if (this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.Type = 3;
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.Type = 3;
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSprite(260, false, (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSprite(260, false, (byte)(-1));
            }
            if (this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(131);
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte)0);
            }
            // Owned mounts show action i when under the cursor (with its name) and i+8 otherwise.
            // The lock overlay shows when canRidePet forbids riding here. Unowned mounts show
            // action i+4 with no name and no lock.
            if (this._gameplayer.haveRidePet(i)) {
                if (this._ui_index_1 == i) {
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)i, (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)i, (byte)(-1));
                    if (this._ui_index_1 == 0) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u9646\u884c\u9e1f";
                    }
                    else if (this._ui_index_1 == 1) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u865a\u7a7a\u884c\u8005";
                    }
                    else if (this._ui_index_1 == 2) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u6d77\u9e25";
                    }
                    else if (this._ui_index_1 == 3) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u5ca9\u5c71\u9f99";
                    }
                }
                else {
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(i + 8), (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(i + 8), (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "";
                }
                if (!this._gameplayer.canRidePet(i)) {
                    this._ui.curControl.GetRefFromId(i + 16).setVisable(true);
                }
                else {
                    this._ui.curControl.GetRefFromId(i + 16).setVisable(false);
                }
            }
            else {
                this._ui.curControl.GetRefFromId(i + 16).setVisable(false);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(i + 4), (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(i + 4), (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "";
            }
        }
    }

    public void updateMount() {
        if (!this.msgSwitch() && this._game.isKeyDown(16400)) {
            this._ui.curControl.KeyPressed(2);
        }
        else if (!this.msgSwitch() && this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
        }
        else if (!this.msgSwitch() && this._game.isKeyDown(512)) {
            // Key mask 512 also closes the chooser, returning to state 0.
            this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
        }
        else if ((!this.msgSwitch() && this._game.isKeyDown(196640)) || this.pointPress(6)) {
            // Riding needs the mount owned and allowed here. Each refusal opens an item tip, which
            // updateOpenBox at the end of this method animates.
            if (this._gameplayer.haveRidePet(this._ui_index_1)) {
                if (this._gameplayer.canRidePet(this._ui_index_1)) {
                    this._gameplayer.ridePet(this._ui_index_1); this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
                }
                else {
                    this.boxItemTips("\u6b64\u5904\u4e0d\u80fd\u4f7f\u7528\u8be5\u5750\u9a91");
                }
            }
            else {
                this.boxItemTips("\u672a\u83b7\u5f97\u6b64\u9a91\u5ba0");
            }
        }
        else if ((!this.msgSwitch() && this._game.isKeyDown(262144)) || this.pointPress(7)) {
            this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
        }
        this.updateOpenBox(); this.flash = true;
    }

    public void initBattle(final GamePet player, final GamePet enemy) {
        // Opens the battle layout, draws both pets without animation and resets the bonus readout.
        // The world layout is closed last.
        this._ui.show("/data/ui/battle.ui", SPR_UI, this); this._ui_index_0 = 0;
        this.skillIndex = 0;
        this.setMyBattleUI(player, false, 11);
        this.setEnemyBattleUI(enemy, false);
        this.initBattleBane();
        this._ui.curControl.GetRefFromId(60).setVisable(false);
        this._ui.curControl.GetRefFromId(61).setVisable(false);
        this._ui.close("/data/ui/world.ui");
    }

    public void initBattleBane() {
        // Both bonus percentages start at 100% before the battle sets up its own display.
        this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        ((GameBattle)this._game).initBaneUi();
    }

    public void setBattleBane(final GamePet actorPet, final GamePet target) {
        // isBane returns 0 or 1 for the two directions of advantage. The actor's side (0 for the
        // player's pet) decides which readout, 59 or 58, shows 300% and which 60%. Any other
        // result shows 100% on both.
        if (actorPet.isBane(target) == 0) {
            if (actorPet.getActorEnemy() == 0) {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
            }
            else {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
            }
        }
        else if (actorPet.isBane(target) == 1) {
            if (actorPet.getActorEnemy() == 0) {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
            }
            else {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
            }
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    public void setBattleBane(final GamePet actorPet, final GamePet targetPet, final GamePet pet, final int count, final int totalCount) {
        if (actorPet.isBane(targetPet) == 0) {
            if (pet.getActorEnemy() == 0) {
                // Animated version: each step adds count*(200/totalCount) to 100%, or takes
                // count*(40/totalCount) from 100%. For example, totalCount 3 and count 2 gives
                // 2*66 = 132, shown as "232%"; the 40 side shows 100-26 = "74%".
                int i = count * (200 / totalCount); if (i == totalCount && i != 200) {
                    i = 200;
                } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(i + 100)).append("%").toString();
            }
            else if (pet.getActorEnemy() == 1) {
                int i = count * (40 / totalCount); if (i == totalCount && i != 40) {
                    i = 40;
                } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - i)).append("%").toString();
            }
        }
        else if (actorPet.isBane(targetPet) == 1) {
            if (pet.getActorEnemy() == 0) {
                int i = count * (40 / totalCount); if (i == totalCount && i != 40) {
                    i = 40;
                } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - i)).append("%").toString();
            }
            else if (pet.getActorEnemy() == 1) {
                int i = count * (200 / totalCount); if (i == totalCount && i != 200) {
                    i = 200;
                } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(i + 100)).append("%").toString();
            }
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    public void BattleBaneChange(final GamePet actorPet, final GamePet targetPet, final GamePet pet, final int count, final int totalCount) {
        // Both counters restart at 0 each call, so the percentages come only from the count passed
        // in.
        this.baneCount2 = 0; this.baneCount1 = 0;
        if (actorPet.isBane(targetPet) == 0) {
            this.baneCount1 += 200 / totalCount * count; if (this.baneCount1 == totalCount && this.baneCount1 != 200) {
                this.baneCount1 = 200;
            } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(this.baneCount1 + 100)).append("%").toString();
            this.baneCount2 += 40 / totalCount * count; if (this.baneCount2 == totalCount && this.baneCount2 != 40) {
                this.baneCount2 = 40;
            } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - this.baneCount2)).append("%").toString();
        }
        else if (actorPet.isBane(targetPet) == 1) {
            this.baneCount1 += 40 / totalCount * count; if (this.baneCount1 == totalCount && this.baneCount1 != 40) {
                this.baneCount1 = 40;
            } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - this.baneCount1)).append("%").toString();
            this.baneCount2 += 200 / totalCount * count; if (this.baneCount2 == totalCount && this.baneCount2 != 200) {
                this.baneCount2 = 200;
            } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(this.baneCount2 + 100)).append("%").toString();
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    public void setMyBattleInfo(final GamePet pet) {
        this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte)0));
        this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv" + pet.getLevel();
        // The frame shown is 94 plus pet data field 1.
        this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(pet.getPetData((byte)1) + 94);
    }

    public boolean setMyBattleUI(final GamePet pet, final boolean inc, final int where) {
        boolean done = false; int incr = 0;
        // The step is set while hpCount is 0, to a twelfth-ish share of the gap (gap/11, at least
        // 1). Once hpCount holds it, later calls add 0, so the bar moves a constant step. For
        // example, 110 down to 0 moves 10 a frame and finishes on the eleventh moving frame.
        if (this.hpCount == 0) {
            incr = Math.abs(pet.getPreHp() - pet.getCurProp((byte)1)) / 11;
            if (incr <= 1) {
                incr = 1;
            }
        }
        // The first three calls after a change only swap the two bar layers (55 and 11) as a
        // flash. Movement starts on the fourth call.
        int preHp = pet.getPreHp(); final int hp = pet.getCurProp((byte)1);
        // flash the hp bars for a few frames before animating the change
        if (preHp != hp && ++this.flashCount < 4) {
            if (inc) {
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
            }
            else {
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer();
            }
        }
        else {
            // preHp is the displayed HP stored on the pet. It moves toward the real HP and is
            // clamped so it never overshoots.
            this.hpCount += incr;
            if (inc) {
                if ((preHp += this.hpCount) >= hp) {
                    preHp = hp;
                }
                pet.setPreHp(preHp);
                this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
            }
            else {
                if ((preHp -= this.hpCount) <= hp) {
                    preHp = hp;
                }
                pet.setPreHp(preHp);
                this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer();
            }
            this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getPreHp())).append("/").append(pet.getProp((byte)1)).toString();
            this._ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P" + pet.getExpPer();
            this._ui.curControl.GetRefFromId(40).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getExp())).append("/").append(pet.getNextLevelExp()).toString();
            this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte)0));
            this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv" + pet.getLevel();
            this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(pet.getPetData((byte)1) + 94);
            // On reaching the target the shared counters and the buff slot index are cleared, and
            // true tells the caller the animation is done. The where argument is not read.
            if (preHp == hp) {
                this.hpCount = 0; this.flashCount = 0; this.bufIndex = 0; done = true;
            }
        }
        return done;
    }

    public void setMyBufDebufIcon(final GamePet pet, final int where) {
        // Clears all six slots (icon frame 0, counter frame 145) before refilling.
        for (int i = 0; i < 6; ++i) {
            if (this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ICON, false, (byte)0);
            }
            if (this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setIndex(145);
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte)0);
            }
            this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setIndex(145);
            this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        // Up to three buffs and three debuffs are placed in order from bufIndex. A buff's icon is
        // its type+12 and a debuff's its type+1; the counter shows remaining turns + START_INDEX.
        // bufIndex is not reset here, so it must be 0 from a finished HP animation first.
        for (int i = 0; i < 3; ++i) {
            if (pet.bufType[0][i] != -1 && pet.bufArr[pet.bufType[0][i]][0] > 0) {
                this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufArr[pet.bufType[0][i]][0] + START_INDEX);
                this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][i] + 12);
                ++this.bufIndex;
            }
            if (pet.bufType[1][i] != -1 && pet.debufArr[pet.bufType[1][i]][0] > 0) {
                this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame.setIndex(pet.debufArr[pet.bufType[1][i]][0] + START_INDEX);
                this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][i] + 1);
                ++this.bufIndex;
            }
        }
    }

    public void setMyBattleHp(final GamePet pet) {
        // Redraws the HP bar and text without animation.
        this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer(); this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getPreHp())).append("/").append(pet.getProp((byte)1)).toString();
        this._ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv" + pet.getLevel();
    }

	public boolean setEnemyBattleUI(GamePet pet, boolean inc) {
		int count;
		int hp;
		boolean done;
		count = 0;
		done = false;
		// Same step rule as setMyBattleUI, but for the enemy bars (56, 14, 42). It returns false
		// during the three flash calls.
		if (this.hpCount == 0) {
			count = Math.abs(pet.getPreHp()
					- pet.getCurProp((byte) 1)) / 11;
			count = count <= 1 ? 1 : count;
		}
		hp = pet.getPreHp();
		int targetHp = pet.getCurProp((byte) 1);

		if (hp != targetHp) {
			this.flashCount++;
			if (this.flashCount < 4) {
				if (inc) {
					_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"
							+ pet.getHpPer();
					_ui.curControl.GetRefFromId(14)
							.GetUiFrontData().Content = "#P"
							+ pet.getPreHpPer();
				} else {
					_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"
							+ pet.getPreHpPer();
					_ui.curControl.GetRefFromId(14)
							.GetUiFrontData().Content = "#P" + pet.getHpPer();
				}
				return false;
			}
		}
		this.hpCount = this.hpCount + count;

		if (inc) {
			// Clamped so the shown HP never passes the target; reaching targetHp exactly is what ends
			// the animation below.
			hp = (hp + this.hpCount >= targetHp ? targetHp : hp + this.hpCount); // 对一些需要渐增的内容进行处理
			pet.setPreHp(hp);
			_ui.curControl.GetRefFromId(42)
					.GetUiFrontData().Content = "#P" + pet.getHpPer();
			_ui.curControl.GetRefFromId(14)
					.GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"
					+ pet.getPreHpPer();
		} else {
			// Any value at or below targetHp snaps straight to targetHp, so in this branch the shown HP
			// moves only while it is above the target.
			hp = (hp - this.hpCount <= targetHp ? targetHp : hp - this.hpCount);
			pet.setPreHp(hp);
			_ui.curControl.GetRefFromId(42)
					.GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			_ui.curControl.GetRefFromId(14)
					.GetUiFrontData().Content = "#P" + pet.getHpPer();
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"
					+ pet.getHpPer();
		}

		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = pet
				.getPreHp() + "/" + pet.getProp((byte) 1);

		// The enemy's mark shows frame 101 when the player already owns that pet kind (map value
		// 2) and 102 otherwise.
		if (_gameplayer.getPokPetMapValue((byte)pet.getPetData((byte) 1),pet.getPetId()) == 2) {
			_ui.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame
					.setIndex(101);
		} else {
			_ui.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame
					.setIndex(102);
		}
		_ui.curControl.GetRefFromId(15).GetUiFrontData().Content = CWACommon.STR(pet
				.getPetData((byte) 0));

		_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv"
				+ pet.getLevel();
		_ui.curControl.GetRefFromId(18).GetUiFrontData().UnSelectedIFrame
				.setIndex(94 + pet.getPetData((byte) 1));

		if (hp == targetHp) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			done = true;
		}
		return done;
	}

	public void setBufDebufIcon(GamePet pet, int where) {
		int i;

		for (i = 0; i < 6; i++) {
			if (_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(SPR_ICON, false, (byte) 0);
			}

			if (_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(145);
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(SPR_UI, false, (byte) 0);
			}
			_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(145);

			_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}
		// Same filling rule as setMyBufDebufIcon, on the enemy slots 32 and 49 onward. It shares
		// the same bufIndex.
		for (i = 0; i < 3; i++) {
			if (pet.bufType[0][i] != -1
					&& pet.bufArr[pet.bufType[0][i]][0] > 0) {
				_ui.curControl.GetRefFromId(49 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(START_INDEX + pet.bufArr[pet.bufType[0][i]][0]);
				_ui.curControl.GetRefFromId(32 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(12 + pet.bufType[0][i]);
				this.bufIndex++;
			}
			if (pet.bufType[1][i] != -1
					&& pet.debufArr[pet.bufType[1][i]][0] > 0) {
				_ui.curControl.GetRefFromId(49 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(START_INDEX + pet.debufArr[pet.bufType[1][i]][0]);
				_ui.curControl.GetRefFromId(32 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(1 + pet.bufType[1][i]);
				this.bufIndex++;
			}
		}

	}

	public void clearBattle() {
		// Resets the command cursor and drops any pending skill choice before closing the battle
		// layout.
		_ui_index_0 = 0;
		learnSkill = null;
		_ui.close("/data/ui/battle.ui");
	}

	public void initBattleSelect() {
		_ui_index_0 = 0;
	}

	public void initBattleSelect(GamePet pet) {
		_ui_layer = 0;
		// Draws the player's bar without animation, then resets the command cursor.
		setMyBattleUI(pet, false, 12);
		initBattleSelect();

	}

	public void updateBattleSelect(GamePet pet) {

		((GameBattle) _game).updateTeach();

		// Battle commands 0 to 5 sit in a row moved by KeyPressed(2) and (3). Touch key 19 is
		// accepted as a confirm here along with 6.
		if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0
				&& !msgSwitch() && _game.isKeyDown(16400)) {
			_ui.curControl.KeyPressed(2);

		} else if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0
				&& !msgSwitch() && _game.isKeyDown(32832)) {
			_ui.curControl.KeyPressed(3);
		}

		else if (!msgSwitch()
				&& (_game.isKeyDown(196640)
						|| pointPress(6) || pointPress(19))) {

			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_0, 0)) {
				return;
			}

			// 0 attack, 1 capture, 2 items, 3 switch, 4 pet info and 5 escape. Items, switch and
			// escape are blocked while the active pet has debuff 2, with a warning at layer 1 that
			// the next confirm closes.
			switch (_ui_index_0) {
			case 0:
				// 进入攻击状态
				_game.setState((byte) 3);
				break;
			case 1:

				// Capture is refused in battle type 2 and when canAddPet reports no room anywhere.
				if (((GameBattle) _game).battleType == 2) {
					boxItemTips("此战斗无法进行捕获");
					break;
				}
				if (_gameplayer.canAddPet() == 2) {
					boxItemTips("空间不足，无法捕获");
				} else {
					_ui_index_1 = 0;
					((GameBattle) _game).keyTeach();
					_game.setState((byte) 21);
				}
				break;
			case 2:

				// 进入道具环节
				if (_ui_layer == 0) {
					if (pet.findDebuf(2)) {
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("缠绕状态无法使用道具", "点击此处继续");
						_ui_layer = 1;

					} else {
						_game.setState((byte) 4);
					}
				} else {
					_ui.close("/data/ui/msgwarm.ui");
					_ui_layer = 0;
				}
				break;
			case 3:
				// 进入宠物选择
				if (_ui_layer == 0) {
					if (pet.findDebuf(2)) {
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("缠绕状态无法换宠", "点击此处继续");
						_ui_layer = 1;
					} else {
						((GameBattle) _game).changePos = ((GameBattle) _game).petPos[((GameBattle) _game).petNext];
						GameBattle.getInstance().isSelect = true;
						_game.setState((byte) 5);
					}

				} else {
					_ui.close("/data/ui/msgwarm.ui");
					_ui_layer = 0;
				}
				break;
			case 4:
				// 查看宠物信息
				_game.setState((byte) 11);
				break;
			case 5:
				if (_ui_layer == 0) {
					if (pet.findDebuf(2)) {
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("缠绕状态无法逃跑", "点击此处继续");
						_ui_layer = 1;
					} else {
						// 进入逃跑环节
						if (((GameBattle) _game).battleType < 1
								&& GameEvent.eventEscape) {

							// Escape needs battleType below 1 and GameEvent.eventEscape. A
							// higher-level pet escapes for sure; an equal level needs
							// getRandom(100) <= 95; a lower level needs a roll below 95 - 10 x
							// gap, floored at 15. For example, a gap of 3 gives 65, and a gap of 9
							// gives 15.
							boolean canEscape = false;
							if (((GameBattle) _game).actorPet.getLevel() > ((GameBattle) _game).gamePet[0]
									.getLevel()) {
								canEscape = true;
							} else if (((GameBattle) _game).actorPet.getLevel() == ((GameBattle) _game).gamePet[0]
									.getLevel()) {
								if (CWATools.getRandom(100) <= 95) {
									canEscape = true;
								}
							} else {
								int level = ((GameBattle) _game).gamePet[0]
										.getLevel()
										- ((GameBattle) _game).actorPet
												.getLevel();
								int rand = 95 - (level * 10);
								if (rand <= 15)
									rand = 15;

								if (CWATools.getRandom(100) < rand) {
									canEscape = true;
								}
							}
							if (canEscape) {
								GameManager.getInstance().setState((byte) 10);
							} else {
								// A failed escape sets layer 2 and a tip. When the tip closes, the
								// pet's turn ends (cActor and petNext++) and play moves to state
								// 1. Layer 3 only returns to 0.
								_ui_layer = 2;
								boxItemTips("逃跑失败");
							}

						} else {
							_ui_layer = 3;
							boxItemTips("此战斗不能逃跑");
						}

					}

				} else {
					_ui.close("/data/ui/msgwarm.ui");
					_ui_layer = 0;
				}
				break;
			default:
				break;
			}
		}

		updateOpenBox();
		if (_ui_layer >= 2) {
			if (isCloseItemTips()) {

				if (_ui_layer == 2) {
					((GameBattle) _game).actorPet.cActor = true;
					((GameBattle) _game).petNext++; // 修改回合激活的pet
					_game.setState((byte) 1);
				}
				_ui_layer = 0;
			}
		}

	}

	public void initBattleSkill(GamePet pet) {
		// Sizes the cursor to the usable skills. Widget 23 is the cancel entry.
		_ui.show("/data/ui/battleSkill.ui", SPR_UI, this);
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = pet
				.canUseSkillNum(); // 设置游标个数
		_ui.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		setBattleSkill(pet);

		_ui_layer = 0;

	}

	public void setBattleSkill(GamePet pet) {
		this.startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		// Five rows of name (4+4i) and points current/max (5+4i), from the first visible skill.
		int skillnum = pet.canUseSkillNum();
		for (int i = 0; i < 5; i++) {
			if (i >= skillnum) {
				_ui.curControl.GetRefFromId(i * 4 + 4).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 4 + 5).GetUiFrontData().Content = "";
			} else {
				_ui.curControl.GetRefFromId(i * 4 + 4).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][pet
						.getSkill(this.startIndex + i)][1]);
				_ui.curControl.GetRefFromId(i * 4 + 5).GetUiFrontData().Content = pet.skillPro[this.startIndex
						+ i]
						+ "/"
						+ CWADataManager.DataBase[1][pet.getSkill(this.startIndex + i)][5];
			}
		}

	}

	public void setBattleSkillDes(GamePet pet, int sId, int type) {
		// Only sId is used; the pet and type arguments are not read.
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][sId][2]);
	}

	public void updateBattleSkill(GamePet pet) {

		// Input waits until no task tip is on top. skillIndex comes from disposebattleskill, and 5
		// is the cancel slot.
		if (isCloseTaskTips()) {
			if (_ui_layer == 0
					&& (_game.isKeyDown(4100) || pointPress(0))) {
				_ui.curControl.KeyPressed(0);
				setBattleSkill(pet);
			} else if (_ui_layer == 0
					&& (_game.isKeyDown(8448) || pointPress(1))) {
				_ui.curControl.KeyPressed(1);
				setBattleSkill(pet);
			} else if (_game.isKeyDown(196640)
					|| pointPress(6)) {
				if (_ui_layer == 0) {
					if (skillIndex == 5) {
						if (_ui_layer == 0) {
							_ui.close("/data/ui/battleSkill.ui");
							_game.setState((byte) 20);
						}
					} else if (pet.canUseSkill(skillIndex)) {
						_ui.close("/data/ui/battleSkill.ui");
						((GameBattle) _game).selectTarget(pet.curSkill[skillIndex]);

						// In play mode 0 the target is chosen by the battle code right away;
						// otherwise state 6 lets the player pick.
						if (((GameBattle) _game).playMode == 0) {
							((GameBattle) _game).selectTarget();
						} else {
							_game.setState((byte) 6);
						}
					} else {
						// A real skill without enough points opens a warning. An index past the
						// usable skills does nothing.
						if (skillIndex < pet.canUseSkillNum()) {
							_ui_layer = 1;
							_ui.show("/data/ui/msgwarm.ui", SPR_UI,
									this);
							setMsgWarm("技能值不足", "点击此处继续");

						}
					}
				} else {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
					// After the warning closes, a player-side pet with debuff 2 and no points in
					// any skill cannot act, so its turn passes to the next pet with a tip.
					if (pet.findDebuf(2)
							&& pet.getActorEnemy() == 0) {
						boolean skill = false;
						for (int i = 0; i < pet.skillPro.length; i++) {
							if (pet.skillPro[i] != 0) {
								skill = true;
							}
						}
						if (!skill) {
							_ui.close("/data/ui/battleSkill.ui");
							taskTips("没技能值,无法战斗");
							((GameBattle) _game).nextActivePet();
						}
					}

				}
			} else if ((_game.isKeyDown(262144) || pointPress(7))
					&& _ui_layer == 0) {
				_ui.close("/data/ui/battleSkill.ui");
				_game.setState((byte) 20);
			}

		}
		updateTaskTip();

	}

	public void initPetBall() {
		_ui_layer = 0;
		_ui.show("/data/ui/choice.ui", SPR_UI, this);
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "精灵球";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "捕获率";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;

		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(0);
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokBall
				.size();

		// One row per ball kind: icon 54+i, name 13+i*5 and capture rate 14+i*5 from calSeizeRate.
		// The layout must have a row for every ball kind the player holds.
		for (int i = 0; i < _gameplayer.pokBall.size(); i++) {

			int ball[] = (int[]) _gameplayer.pokBall.elementAt(i);
			if (_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(SPR_ITEM, false, (byte) -1);
			}

			_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(CWADataManager.DataBase[4][ball[0]][1]);
			
			_ui.curControl.GetRefFromId(13 + i * 5)
					.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][ball[0]][0]);// 名字
			_ui.curControl.GetRefFromId(14 + i * 5)
					.GetUiFrontData().Content = ((GameBattle) _game)
					.calSeizeRate(ball[0], 0) + "%";// 捕获率
		}
		_ui.curControl.GetRefFromId(59)
				.setVisable(false);
		_ui.curControl.GetRefFromId(60)
				.setVisable(false);
		setPetBall();
	}

	public void setPetBall() {
		// The count line follows the ball under _ui_index_1.
		int ball[] = (int[]) _gameplayer.pokBall.elementAt(_ui_index_1);
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = "数量: "
				+ ball[1] + " 个 ";
	}

	public void updatePetBall() {
		_game.updateTeach();

		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer == 0
				&& (_game.isKeyDown(4100) || pointPress(0)) && !msgSwitch()) {
			_ui.curControl.KeyPressed(0);
			setPetBall();
		} else if (!CWACommon.canKeyIndex( _ui_index_1, 0)
				&& _ui_layer == 0
				&& (_game.isKeyDown(8448) || pointPress(1)) && !msgSwitch()) {
			_ui.curControl.KeyPressed(1);
			setPetBall();
		}

		else if ((_game.isKeyDown(196640) || pointPress(6))&&!msgSwitch()&&CWACommon.canLeftKey() ) {
			System.out.println(" " + _ui_index_1 + " " + (int) CWACommon.getTeachKey(1) + " "
					+ (int) CWACommon.getTeachKey(2));

			if (CWACommon.isTeach() && !CWACommon.canKeyIndex( _ui_index_1, 0)) {
				return;
			}

			// GameEvent.battleKey is raised on every confirm that passes the teach check.
			GameEvent.battleKey = true;

			if (_ui_layer == 0) {

				int ball[] = (int[]) _gameplayer.pokBall.elementAt(_ui_index_1);
				// A throw removes one ball, stores its id in GameBattle.ballId and moves to state
				// 17. With none left a warning opens, and with SMS check on ball 0 leads to the
				// purchase state 101 after the warning.
				if (!_gameplayer.canRemoveItem(ball[0], 1, (byte) 0)) {
					_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("精灵球数量不够", "点击此处继续");
					_ui_layer = 1;
				} else {
					_ui_layer = 0;
					GameBattle.ballId = (byte) ball[0];

					_game.keyTeach();

					_gameplayer.removeItem(ball[0], 1, (byte) 0);
					_game.setState((byte) 17);
					_ui.close("/data/ui/choice.ui");
				}
			} else if (_ui_layer == 1) {
				if (CWACommon.isSMSCheck) {
					int ball[] = (int[]) _gameplayer.pokBall
							.elementAt(_ui_index_1);

					if (ball[0] == 0) {
						_ui.close("/data/ui/choice.ui");

						_game.setState((byte) 101);

					}
				}
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			}
		} else if (GameEvent.canRightKey() && _ui_layer == 0
				&& (_game.isKeyDown(262144) || pointPress(7))
				&&!msgSwitch()) {
			_ui.close("/data/ui/choice.ui");
			_game.setState((byte) 20);

		}
		updateTaskTip();
	}

	public void initBattleItem() {
		itemIndex = 0;
		_ui_layer = 0;
		_ui_index_1 = 0;
		_ui.show("/data/ui/choice.ui", SPR_UI, this);
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";

		_ui.curControl.GetRefFromId(59).setVisable(false);
		_ui.curControl.GetRefFromId(60).setVisable(false);
		setChoiceItem();

	}

	// 战斗中激活道具栏
	public void updateBattleItem() {
		// Table 4 field 5 values 7 to 10 mark items that cannot be used in battle. Others go to
		// state 16, the pet target list.
		if (_ui_layer == 0
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);// 上
		} else if (_ui_layer == 0
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);// 下
		} else if (_game.isKeyDown(196640)
				|| pointPress(6)) {
				if (_gameplayer.pokConsumable.size() <= 0) {
					return;
				}
				itemIndex = ((int[]) _gameplayer.pokConsumable
						.elementAt(curIndex))[0];
				if (_ui_layer == 0) {
					switch (CWADataManager.DataBase[4][itemIndex][5]) {
					case 7:
					case 8:
					case 9:
					case 10:
						_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("战斗中不能使用", "点击此处继续");
						_ui_layer = 1;
						break;
					default:// 道具使用
						_game.setState((byte) 16);// 使用道具
						_ui.close("/data/ui/choice.ui");
						break;
					}
				} else if (_ui_layer == 1) {
					_ui.close("/data/ui/msgwarm.ui");
					_ui_layer = 0;
				}
			} else if (_ui_layer == 0
					&& (_game.isKeyDown(262144) || pointPress(7))) {
				_ui.close("/data/ui/choice.ui");
				_game.setState((byte) 20);
		}
	}

	// 道具栏使用宠物道具
	public void usePetItem() {
		// Layer 0 tries the item on the pet in _ui_index_2 (a GameBattle mapping in battle),
		// showing the reason for a refusal. Layer 1 closes the message. Layer 2 follows a missing
		// item and leaves the list.
		if (_ui_layer == 0) {
			// 显示一个介绍框
			_ui_layer = 1;
			int reason = 0;
			if (_game instanceof GameWorld) {
				reason = _gameplayer.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {
				reason = _gameplayer.pokPet[((GameBattle) _game).pokPet[_ui_index_2]]
						.canUseItem(itemIndex);
			}
			switch (reason) {
			case 0:// 宠物已死
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("此宠物已经死亡,不能使用", "点击此处继续");
				break;
			case 1:
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("此宠物没死,不能使用", "点击此处继续");
				break;
			case 2:
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("血满,不能使用", "点击此处继续");
				break;
			case 3:
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("技能值满,不能使用", "点击此处继续");
				break;
			case 4:// 宠物无不利效果
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("身上无不利效果", "点击此处继续");
				break;
			case 5:
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("兴奋中,不能用", "点击此处继续");
				break;
			case 7:
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("血与精气全满,不能使用", "点击此处继续");
				break;
			case 8:// 宠物已死
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("宠物已死,不能使用", "点击此处继续");
				break;
			default:
				// Usable reason: the player must still hold one. In battle the actor is marked as
				// having acted before the item is applied, so using an item costs the turn.
				if (!_gameplayer.canRemoveItem(itemIndex, 1,
						(byte) 0)) {
					_ui_layer = 2;
					initMsgWarm();
					setMsgWarm("已没有此道具，请购买", "点击此处继续");
					return;
				}
				if (_game instanceof GameWorld) {
					_gameplayer.pokPet[_ui_index_2].useItem(itemIndex);
				} else { // 战斗中
					((GameBattle) _game).actorPet.cActor = true;
					_gameplayer.pokPet[((GameBattle) _game).pokPet[_ui_index_2]]
							.useItem(itemIndex);
				}
				resetCheckPet(_ui_index_2);
				_ui_layer = 1;
				useItem = true;
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("成功使用道具", "点击此处继续");
				break;
			}
		} else if (_ui_layer == 1) {
			_ui_layer = 0;
			_ui.close("/data/ui/msgwarm.ui");
		} else if (_ui_layer == 2) {
			_ui_layer = 0;
			_ui.close("/data/ui/msgwarm.ui");
			_ui.close("/data/ui/petstate.ui");
			if (_game instanceof GameWorld) {
				_game.setState((byte) 8);
			} else {
				// In battle the HP bar is redrawn when the target is the active pet. A spent turn
				// advances petNext and goes to state 1; otherwise play goes back to the item list
				// state 4.
				if (GameBattle.getInstance().actorPet
						.equals(((GameBattle) _game)
								.getPokPet(_ui_index_2))) {
					setMyBattleHp(((GameBattle) _game)
							.getBattlePokPet(_ui_index_2));
				}
				if (((GameBattle) _game).actorPet.cActor) {
					((GameBattle) _game).petNext++;
					((GameBattle) _game).setState((byte) 1);
				} else {
					((GameBattle) _game).setState((byte) 4);
				}
			}
		}
	}

	// 战斗中激活道具栏
	public void updateBattlePetItem() {
		if (_ui_layer == 0
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);// 上
			setCheckPet(_ui_index_2);
		} else if (_ui_layer == 0
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);// 下
			setCheckPet(_ui_index_2);
		} else if (_game.isKeyDown(196640)
				|| pointPress(6)) {
			usePetItem();
		} else if (_ui_layer == 0
				&& (_game.isKeyDown(262144) || pointPress(7))) {
			// Leaving the list after a use ends the turn the same way as usePetItem's layer 2.
			// Without a use it returns to the item list.
			if (useItem) {
				_ui.close("/data/ui/petstate.ui");
				if (GameBattle.getInstance().actorPet
						.equals(((GameBattle) _game)
								.getPokPet(_ui_index_2))) {
					setMyBattleHp(((GameBattle) _game)
							.getBattlePokPet(_ui_index_2));
				}
				if (((GameBattle) _game).actorPet.cActor) {
					((GameBattle) _game).petNext++;
					((GameBattle) _game).setState((byte) 1);
				} else {
					((GameBattle) _game).setState((byte) 4);
				}
			} else {
				((GameBattle) _game).setState((byte) 4);
				_ui.close("/data/ui/petstate.ui");
			}
		}
	}


	

	// 初始化战斗胜利
	public void initBattleWin(int x, int y) {
		// 胜利后处理
		if (expIndex >= GameBattle.battleExp.size()) {
			// Experience is handed out in order through GameBattle.battleExp. An index past the
			// end returns to the world through state 10.
			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
		} else {
			GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			// Max-level pets are skipped; when all remaining ones are maxed, the last entry is
			// used.
			while (expIndex < GameBattle.battleExp.size() && pet.isMaxLevel()) {
				expIndex++;
				if (expIndex < GameBattle.battleExp.size()) {
					pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
				}
			}
			// The position is saved so the next pet in the sequence is placed at the same spot.
			this.x = x;
			this.y = y;
			pet.start();
			pet.setPosition(x, y);
			count = 0;
		}
	}

	// 战斗人物胜利处理
	public void updateBattleWin() {
		// The bar grows by 8 a frame while count is 0. For example, preExp 20 with experience 60
		// shows 28, 36 and so on until it holds at 60.
		if (expIndex >= GameBattle.battleExp.size()) {
			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
		} else {
			// 经验条逐步增长
			if (count <= 0)
				expCount = expCount + 8;

			GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			// curExp is the displayed value: stored progress plus the animated step, capped at the
			// level threshold when the pet's real experience reaches it, else at that experience.
			int curExp = pet.getPreExp() + expCount;
			int nextExp = pet.getNextLevelExp();
			int exp = pet.getExp();
			if (curExp >= nextExp && exp >= nextExp) {
				curExp = nextExp;
			} else if (curExp >= exp) {
				curExp = exp;
			}
			
			// 按键或点击时直接显示最终经验
			if (_game.isKeyDown(196640)
					|| _game.isPointerDown(0, 0, CWACommon.getWidth(),
							CWACommon.getHeight())) {
				// Confirm or a tap anywhere skips the animation. A level up moves to state 22 with
				// progress cleared. A finished pet moves on to the next non-maxed pet. Otherwise
				// the bar jumps to the real value.
				if (exp >= nextExp) {
					curExp = nextExp;
					_ui.curControl.GetRefFromId(40)
							.GetUiFrontData().Content = curExp + "/"
							+ nextExp;
					_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
							+ pet.getExpPer(curExp);

					pet.setPreExp(0);
					count = 0;
					((GameBattle) _game).setState((byte) 22);
				} else if (curExp >= exp) {
					_ui.curControl.GetRefFromId(40)
							.GetUiFrontData().Content = exp + "/"
							+ pet.getNextLevelExp();
					_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
							+ pet.getExpPer(exp);
					
					pet.setPreExp(curExp);
					expIndex++;
					// 跳过已满级的宠物
					while (expIndex < GameBattle.battleExp.size()
							&& ((GamePet) GameBattle.battleExp
									.elementAt(expIndex)).isMaxLevel()) {
						expIndex++;
					}
					if (expIndex >= GameBattle.battleExp.size()) {
						expIndex = 0;
						GameManager.getInstance().setState((byte) 10);
					} else {
						((GamePet) GameBattle.battleExp.elementAt(expIndex))
								.setPosition(x, y);
					}
					count = 0;
					expCount = 0;
				} else {
					expCount = 0;
					curExp = exp;
					pet.setPreExp(curExp);
					_ui.curControl.GetRefFromId(40)
							.GetUiFrontData().Content = curExp + "/"
							+ pet.getNextLevelExp();
					_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
							+ pet.getExpPer(curExp);
				}
				return;
			}

			_ui.curControl.GetRefFromId(40)
					.GetUiFrontData().Content = curExp + "/"
					+ pet.getNextLevelExp();
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
					+ pet.getExpPer(curExp);
			setMyBattleInfo(pet);
			// Reaching the threshold ends the animation and opens the level-up state 22 with
			// progress 0.
			if (curExp >= nextExp) {
				pet.setPreExp(0);
				((GameBattle) _game).setState((byte) 22);
				expCount = 0;
				return;
			} else if (curExp >= exp) {
				// Once at the real value, the bar holds for 10 frames before moving to the next
				// non-maxed pet, or ends the sequence with state 10.
				count++;
				pet.setPreExp(curExp);
				// 停留一段时间后切换到下一个宠物
				if (count >= 10) {
					expIndex++;
					// 跳过已满级的宠物
					while (expIndex < GameBattle.battleExp.size()
							&& ((GamePet) GameBattle.battleExp
									.elementAt(expIndex)).isMaxLevel()) {
						expIndex++;
					}
					if (expIndex >= GameBattle.battleExp.size()) {
						expIndex = 0;
						GameManager.getInstance().setState((byte) 10);
					} else {
						((GamePet) GameBattle.battleExp.elementAt(expIndex))
								.setPosition(x, y);
					}
					count = 0;
				}
				expCount = 0;
			}
		}
	}


	public void initLevelUp() {
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

		// The old four properties are captured before addLevel so the view can show before and
		// after.
		String prop[] = new String[4];
		for (int i = 0; i < prop.length; i++) {
			prop[i] = "" + (int) pet.getProp((byte) (i + 1));
		}
		pet.addLevel();
		setMyBattleHp(pet);
		_ui.show("/data/ui/levelUp.ui", SPR_UI, this);
		for (int i = 0; i < prop.length; i++) {
			_ui.curControl.GetRefFromId(i + 19)
					.GetUiFrontData().Content = prop[i];
		}

		// A new skill is offered when the pet has fewer than 5 skills and fewer than level/10 + 1.
		// For example, at level 30 the limit is 4, so a pet with 3 skills may learn.
		if (pet.canUseSkillNum() < 5
				&& pet.canUseSkillNum() < pet.getLevel() / 10 + 1) {
			learnSkill = pet.canLearnSkill();
			_ui.curControl
					.GetRefFromId(51).GetUiFrontData().Content = "可以学习新技能";
		} else {
			_ui.curControl
					.GetRefFromId(51).GetUiFrontData().Content = "";
		}

		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet
				.getPetId()][0]);
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = ""
				+ pet.getLevel();

		if (_ui.curControl
				.GetRefFromId(10)
				.GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl
					.GetRefFromId(10)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl
					.GetRefFromId(10)
					.GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl
					.GetRefFromId(10)
					.GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl
					.GetRefFromId(10)
					.GetUiFrontData().UnSelectedIFrame.setSprite(pet
					.sprIndex, false, (byte) -1);
		}
		for (int i = 0; i < prop.length; i++) {
			_ui.curControl.GetRefFromId(i
					+ 31).GetUiFrontData().Content = ""
					+ (int) pet.getProp((byte) (i + 1));
		}
	}


	public void updateLevelUp() {
		levelCount++;
		// Advances on its own after 40 frames or on confirm. A pending skill goes to state 23.
		// Otherwise the last pet with experience left goes back to state 8 to keep counting, and
		// anything else ends with state 10 or state 8 for the next pet.
		if (levelCount > 40) {
			levelCount = 0;
			if (learnSkill != null) {
				((GameBattle) _game).setState((byte) 23);
			} else {
				// 所有经验处理完毕
				if (expIndex + 1 >= GameBattle.battleExp.size()) {
					GamePet pet = (GamePet) GameBattle.battleExp
							.elementAt(expIndex);
					if (pet.getExp() > 0) {
						_game.setState((byte) 8);
					} else {
						expIndex = 0;
						GameManager
								.getInstance()
								.setState((byte) 10);
					}
					_ui.close("/data/ui/levelUp.ui");
				} else {
					_game.setState((byte) 8);
					_ui.close("/data/ui/levelUp.ui");
				}
			}
		}
		if (_game.isKeyDown(196640) || pointPress(6)) {
			levelCount = 0;
			if (learnSkill != null) {
				_game.setState((byte) 23);
			} else {
				// 所有经验处理完毕
				if (expIndex + 1 >= GameBattle.battleExp.size()) {
					GamePet pet = (GamePet) GameBattle.battleExp
							.elementAt(expIndex);
					if (pet.getExp() > 0) {
						_game.setState((byte) 8);
					} else {
						expIndex = 0;
						GameManager
								.getInstance()
								.setState((byte) 10);
					}
					_ui.close("/data/ui/levelUp.ui");
				} else {
					_game.setState((byte) 8);
					_ui.close("/data/ui/levelUp.ui");
				}
			}
		}
	}


	public void initLearnSkill() {
		_ui.show("/data/ui/choiceskill.ui", SPR_UI, this);
		_ui.close("/data/ui/levelUp.ui");
		// Three rows of name and skill point cost. The tip about learning is shown once per
		// GameWorld.isLearn.
		_ui_index_1 = temp_index = _ui_layer = 0;

		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		if (learnSkill.length > 5) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}

		if (_ui.curControl
				.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl
					.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl
					.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl
					.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl
					.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(
					SPR_UI, false, (byte) -1);
		}
		_ui.curControl
				.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction(
				(byte) 11, (byte) -1);

		_ui.curControl.GetRefFromId(6).setVisable(false);
		setLearnSkill();
		if (!GameWorld.isLearn) {
			boxItemTips("可以点击#2学习#0图标学习技能");
			GameWorld.isLearn = true;
		}
	}

	public void setLearnSkill() {
		startIndex = ((CWAUIContainer) _ui.curControl
				.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl
				.GetRefFromId(0)).UpDownManager.CurrentPos;

		// Rows read learnSkill[startIndex+i] for i below the list length. The description follows
		// the cursor entry.
		for (int i = 0; i < 3; i++) {
			if (i < learnSkill.length) {
				_ui.curControl.GetRefFromId(i * 5
						+ 13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][learnSkill[i
						+ startIndex]][1]);
				_ui.curControl.GetRefFromId(i * 5
						+ 14).GetUiFrontData().Content = ""
						+ CWADataManager.DataBase[1][learnSkill[startIndex
								+ i]][5];
			} else {
				_ui.curControl.GetRefFromId(i * 5
						+ 13).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5
						+ 14).GetUiFrontData().Content = "";
			}

		}
		setBattleSkillDes(null, learnSkill[curIndex], 1);

		// Scroll marker: 120 pixels over the list length, from y=68.
		_ui.curControl.GetRefFromId(51)
				.SetY((curIndex * (170 - 50) / learnSkill.length) + 80 - 12,
						_ui.curControl.GetRoot());

	}

	public void updateLearnSkill() {
		// Precedence makes this true for confirm key mask 131072 or touch key 6 at layer 0 without
		// a tip, or for confirm 196640 or touch key 6 at layer 1.
		if (!msgSwitch()
				&& (_game.isKeyDown(4100) || pointPress(0))
				&& _ui_layer == 0) {
			_ui.curControl.KeyPressed(0);// 上
			setLearnSkill();
		} else if (!msgSwitch()
				&& (_game.isKeyDown(8448) || pointPress(1))
				&& _ui_layer == 0) {
			_ui.curControl.KeyPressed(1);// 下
			setLearnSkill();
		} else if (!msgSwitch()
				&& _ui_layer == 0
				&& (_game.isKeyDown(131072) || pointPress(6))
				|| _ui_layer == 1
				&& (_game.isKeyDown(196640) || pointPress(6))) {
			// 学习结束,赋值
			if (_ui_layer == 0) {
				_ui_layer = 1;
				_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("学习了"
						+ CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]),
						"点击此处继续");
			} else if (_ui_layer == 1) {
				// The skill goes to the pet at expIndex. The flow ends with state 10 when this was
				// the last pet and no experience is left; otherwise state 8 resumes counting.
				GamePet pet = (GamePet) GameBattle.battleExp
						.elementAt(expIndex);
				pet.learnSkill((byte) learnSkill[curIndex]);
				learnSkill = null;// 置为空

				if (expIndex + 1 >= GameBattle.battleExp.size()
						&& pet.getExp() <= 0) {
					expIndex = 0;
					GameManager.getInstance().setState((byte) 10);
				} else {
					_game.setState((byte) 8);
				}
				_ui.close("/data/ui/msgwarm.ui");
				_ui.close("/data/ui/choiceskill.ui");

			}
		}
		updateOpenBox();
	}

	public void initSmsLevel() {
		_ui_layer = 0;
		boxItemTips("背包宠物都升了5级");
	}

	public void updateSmsLevel() {
		// Layer 0 waits for the tip to close; with no levelled pets it returns to state 14. Layer
		// 1 starts the first level-up view, and deeper layers belong to updateSmsLearnSkill.
		if (_ui_layer == 0) {
			if (isCloseItemTips()) {
				_ui_layer = 1;
				if (GameWorld.VectorlvUp.size() <= 0)
					_game.setState((byte) 14);
			}
		}  else {
				if (_ui_layer == 1) {
					_ui.close("/data/ui/bodyShop.ui");
					initSmsLevelUp();
					flash = true;
				} else {
					updateSmsLearnSkill();
				}
		}
		updateOpenBox();
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
//##############################################################################升级获得新技能##############################################################	
	
	/**
	 * 开始升级界面
	 */
	public void initSmsLevelUp(){
		// Walks GameWorld.VectorlvUp with expIndex. Layer 2 marks the level-up view for
		// updateSmsLearnSkill.
		_ui_layer = 2;
		
		GamePet pet = (GamePet)GameWorld.VectorlvUp.elementAt(expIndex);
		_ui.show("/data/ui/levelUp.ui",SPR_UI,this);
		
		// The old values come from getPreProp at indices 0 to 3, and the new values from getProp
		// at 1 to 4.
		for(int i = 0;i<4;i++){
			 _ui.curControl.GetRefFromId(19+i).GetUiFrontData().Content = pet.getPreProp((byte)(i+1-1))+ "";
		}
				
		
		// The same learning rule as initLevelUp: fewer than 5 skills and fewer than level/10 + 1.
		if(pet.canUseSkillNum()<5){
			if(pet.canUseSkillNum() < pet.getLevel()/10 + 1){
				learnSkill = pet.canLearnSkill();
				_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "点击此处学习新技能";
			}
			else _ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		}else _ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet.getPetId()][0]);
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = pet.getLevel()+"";
		
		if(_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(pet.sprIndex,false, (byte)-1);
		}
		
		for(int i = 0;i<4;i++){
			 _ui.curControl.GetRefFromId(31+i).GetUiFrontData().Content = (int)pet.getProp((byte)(i+1))+ "";
		}
	}
	
	/**
	 * 开始学习技能界面　／　初始化学习技能menu
	 */
	public void initSmsLearnSkill(){
		_ui.show("/data/ui/choiceskill.ui",SPR_UI,this);
	    
		_ui.close("/data/ui/levelUp.ui");
		
		_ui_index_1 = 0;
		temp_index = 0;
		// Layer 3 is the skill list in this flow.
		_ui_layer = 3;
		
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		
		if(learnSkill.length>5){
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}
		
		if(_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-1);
		}
		
		_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)11,(byte)-1);
		
		_ui.curControl.GetRefFromId(6).setVisable(false);
		
		setLearnSkill();
	}
	
	public void updateSmsLearnSkill(){
		
		// Layers: 3 list, 4 learned message, then 5 start saving, 6 poll saveRms/savePokPet until
		// the save succeeds, and 7 close and return to state 14 when entered from it, else state
		// 0.
		if(_ui_layer>=3) {
			if(_ui_layer==5){
				_ui_layer = 6;
				initMsgTip();
				setMsgTip("保存中..请勿关电源");
				hideMsgTip();
			}else if(_ui_layer==6){
				GameWorld.haveLearn = 2; 
				((GameWorld)_game).saveRms();
				if(((GameWorld)_game).savePokPet()){
					setMsgTip("保存成功");
					_ui_layer = 7;
				}
			}else if(_ui_layer==7){
				_ui.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
				
				if(_game.prestate == 14) _game.setState((byte)14);
				else _game.setState((byte)0);
				
				return;
			}
		
			if(!msgSwitch()&&(_game.isKeyDown(4100) || pointPress(0)) && _ui_layer==3){
				 _ui.curControl.KeyPressed(0);
				 setLearnSkill();
			}else if(!msgSwitch()&&(_game.isKeyDown(8448) || pointPress(1)) && _ui_layer==3){
				 _ui.curControl.KeyPressed(1);
				 setLearnSkill();
			}else if((!msgSwitch() && _ui_layer==3)&&(_game.isKeyDown(131072) || pointPress(6)) ||
					(_ui_layer==4)&&(_game.isKeyDown(196640) || pointPress(6))){
			 	if(_ui_layer==3){
					_ui_layer = 4;
					_ui.show("/data/ui/msgwarm.ui",SPR_UI,this);
					setMsgWarm("学习了"+CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]),"点击此处继续");
				}else if(_ui_layer==4){
					GamePet pet = (GamePet)GameWorld.VectorlvUp.elementAt(expIndex);
					pet.learnSkill((byte)learnSkill[curIndex]);
					learnSkill = null;
					
					
					// After a skill is learned the flow moves to the next levelled pet, or to the
					// save steps after the last one.
					expIndex++;
					
					if(expIndex>=GameWorld.VectorlvUp.size()){
						expIndex = 0;
						_ui_layer = 5;
					}
					else initSmsLevelUp();
					
					
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/choiceskill.ui");
					
				}
			}
		}else{
			// Confirming on the level-up view opens the skill list when initSmsLevelUp found skills
			// to learn; otherwise it goes on to the next pet's view, or to the save steps.
			if(_game.isKeyDown(196640) || pointPress(6)){
				if(learnSkill != null) initSmsLearnSkill();
				else{
					_ui.close("/data/ui/levelUp.ui");
					expIndex++;
					if(expIndex>=GameWorld.VectorlvUp.size()){
						expIndex = 0;
						_ui_layer = 5;
					}
					else initSmsLevelUp();
				}
				flash = true;
			}
		}
	}
	
//##############################################################################循环显示NPC／怪物##############################################################
	
	/**
	 * 初始化循环显示的npc/怪物界面
	 * @param frame
	 */
	public void initNpcEnemy(int frame){
		// Encounter transition layout; widget 1 is the looping sprite stepped by updateNpcEnemy.
		_ui.show("/data/ui/npcEnemy.ui",SPR_NPC_ENEMY,this);
		//循环精灵图层
		if(_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_NPC_ENEMY,false,(byte)0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		
		_ui.curControl.GetRefFromId(36).setVisable(false);
		
	}
	
	/**
	 * Hides control hideId, when it has a frame, and shows frame frameId on control id,
	 * building a type 2 frame on sprite 296 the first time. Pass -1 for hideId to hide nothing.
	 */
	public void setNpcEnemy(int id,int frameId,int hideId){
		
		if(hideId != -1 && _ui.curControl.GetRefFromId(hideId).GetUiFrontData().UnSelectedIFrame!=null){
			_ui.curControl.GetRefFromId(hideId).setVisable(false);
		}
		if(_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_NPC_ENEMY,false,(byte)0);
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(frameId);
	}
	
	public void updateNpcEnemy(int act,int frame){
		// Step table of the encounter transition, driven by the caller with act and frame.
		switch(act){
		case 0:
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			break;
		case 1:
				// Acts 1 to 3 build a pair: the odd id shows the player sprite and the even id the
				// NPC met (collNpc), else the battle NPC (collBattleNpc), else NPC 8. Act 2 moves
				// the pair to ids 34 and 35, and act 3 to 4 and 5.
				for(int i = 2;i<4;i++){
					if(_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame==null){
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
						
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.Type = 2;
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(0) ;
					}
					
					if(i%2==1){
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(GamePlayer.SPR_PLAYER,false, (byte)-1);
					}else if(GameWorld.collNpc==-1){
						if(GameWorld.collBattleNpc==-1){
							_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,false,(byte)-1);
							
						}else{
							_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,false,(byte)-1);
						}
					}
					else{
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,false, (byte)-1);
					}	
					_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(1);
				}
				
				_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			
			break;
		case 2:
			for(int i = 2;i<4;i++){
				if(_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame!=null){
					_ui.curControl.GetRefFromId(i).setVisable(false);
				}
				
				if(_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame==null){
					_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					
					_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				}
				
				
				if(i%2==1)_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setSprite(GamePlayer.SPR_PLAYER,false, (byte)-1);
				else if(GameWorld.collNpc==-1){
					
					if(GameWorld.collBattleNpc==-1)_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,false,(byte)-1);
					else _ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,false,(byte)-1);
				}
				else _ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,false, (byte)-1);
				_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setIndex(1);
				
			}
			
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			
			break;
		case 3:
			for(int i = 2;i<4;i++){
				if(_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame!=null){
					_ui.curControl.GetRefFromId(i+32).setVisable(false);
				}
				
				if(_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame==null){
					_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					
					_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				}
				
				if(i%2==1)_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GamePlayer.SPR_PLAYER,false, (byte)-1);
				else if(GameWorld.collNpc==-1){
					
					if(GameWorld.collBattleNpc==-1)_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,false,(byte)-1);
					else _ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,false,(byte)-1);
				}
				else _ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,false, (byte)-1);
				_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
			}
			
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			
			// Act 3 captures the enemy and party counts, and lights the first slot of each side
			// when it is filled.
			enemyNum = GameBattle.getInstance().getEnemyNum();
		    petNum = _gameplayer.pokPetSize;
		    
		    if((frame-3)<enemyNum)setNpcEnemy(6, 6, -1);
		    if((frame-3)<petNum)setNpcEnemy(18, 6, -1);
			
			break;
		case 4:
			
				// Acts 4 and 5 reveal slots as frame grows. Enemy slots are 6+2k and party slots
				// 18+2k, with frame 6 for filled and 5 for empty, and the previous slot hidden.
				// For example, act 4 at frame 5 fills widget 10 when a third enemy exists and
				// hides widget 8.
				if((frame-3)<enemyNum)setNpcEnemy((frame-3)*2+6, 6, (frame-4)*2+6);
				else setNpcEnemy((frame-3)*2+6, 5, (frame-4)*2+6);
				
				if((frame-4)<enemyNum)setNpcEnemy((frame-4)*2+7, 6, (frame-4)*2+6);
				else setNpcEnemy((frame-4)*2+7, 5, (frame-4)*2+6);
				
				if((frame-4)<petNum)setNpcEnemy((frame-4)*2+19, 6, (frame-4)*2+18);
				else setNpcEnemy((frame-4)*2+19, 5, (frame-4)*2+18);
				
				if((frame-3)<petNum)setNpcEnemy((frame-3)*2+18, 6, (frame-4)*2+18);
				else setNpcEnemy((frame-3)*2+18, 5, (frame-4)*2+18);
			
			break;
		case 5:
			if((frame-4)<enemyNum)setNpcEnemy((frame-4)*2+7, 6, (frame-4)*2+6);
			else setNpcEnemy((frame-4)*2+7, 5, (frame-4)*2+6);
			
			if((frame-4)<petNum)setNpcEnemy((frame-4)*2+19, 6, (frame-4)*2+18);
			else setNpcEnemy((frame-4)*2+19, 5, (frame-4)*2+18);
			break;
		case 6:
			setNpcEnemy(30, 8, -1);
			setNpcEnemy(31, 7, -1);
			break;
		case 7:
			setNpcEnemy(32, 8, 30);
			setNpcEnemy(33, 7, 31);
			break;
		case 8:
			_ui.curControl.GetRefFromId(36).setVisable(true);
			break;
		case 9:
			_ui.curControl.GetRefFromId(36).setVisable(false);
			break;
			
		case 10:
			setNpcEnemy(1, 4, 32);
			setNpcEnemy(1, 4, 33);
			for(int i = 4;i<6;i++){
				_ui.curControl.GetRefFromId(i).setVisable(false);
			}
			// Act 10 lines up the odd ids 7 to 17 from x=480 in steps of 20, with their partners
			// 12 ids up starting at -20 and 40 to the left. For example, widget 9 goes to 500 and
			// widget 21 to -20.
			for(int i = 7;i<19;i+=2){
				_ui.curControl.GetRefFromId(i).SetX(480+((i-7)*40/2), _ui.curControl.GetRoot());
				_ui.curControl.GetRefFromId(i+12).SetX(((i-7)*40/2)-40, _ui.curControl.GetRoot());
			}
			break;
			
		case 11:
			for(int i = 4;i<6;i++){
				_ui.curControl.GetRefFromId(i).setVisable(false);
			}
			for(int i = 7;i<19;i+=2){
				_ui.curControl.GetRefFromId(i).setVisable(false);
				_ui.curControl.GetRefFromId(i+12).setVisable(false);
			}
			setNpcEnemy(1, 0, -1);
			break;
		}
		
		
	}
	public void setMsgBox(String str){
		// Stores the text that updateOpenBox copies into widget 2 and restarts the box animation
		// (action 9) at stage 0, so a new tip runs even after an earlier one finished.
		boxTip = str;
		
		if(_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-2);
		}
		
		_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)9,(byte)-2);
		isTip = 0;
	}
	/**
	 * 提示宝箱钥匙
	 */
	public void boxKeyTips(){
		// Each box tip shows the openbox layout first, because setMsgBox writes to the current
		// control.
		_ui.show("/data/ui/openbox.ui",SPR_UI,this);
		setMsgBox("没有钥匙,可到材料商店购买");
	}
	/**
	 * 道具已满
	 */
	public void boxTips(){
		_ui.show("/data/ui/openbox.ui",SPR_UI,this);
		setMsgBox("道具已满");
	}
	/**
	 * 道具提示 －－ 提示获得的道具
	 */
	public void boxItemTips(String boxItem,int itemNum){
		_ui.show("/data/ui/openbox.ui",SPR_UI,this);
		setMsgBox(boxItem + " x " + itemNum);
	}
	/**
	 * 宝箱提示 －－ 提示获得的道具
	 */
	public void boxItemTips(String boxItem){
		_ui.show("/data/ui/openbox.ui",SPR_UI,this);
		setMsgBox(boxItem);
	}
	
	/**
	 * 关闭道具提示框
	 */
	public void closeItemTips(){
		// Closes only when the openbox layout is the one checkUpKey reports.
		if(_ui.checkUpKey("/data/ui/openbox.ui"))_ui.close("/data/ui/openbox.ui");
	}
	
	public boolean isCloseItemTips(){
		return (!_ui.checkUpKey("/data/ui/openbox.ui"));
	}
	
	/**
	 * 任务提示
	 * @param task
	 */
	public void taskTips(String task){
		// Same pattern as the box tips, with action 10 handled by updateTaskTip.
		_ui.show("/data/ui/taskTip.ui",SPR_UI,this);
		setTaskMsg(task);
	}
	
	public void closeTaskTips(){
		if(_ui.checkUpKey("/data/ui/taskTip.ui"))_ui.close("/data/ui/taskTip.ui");
	}
	
	public boolean isCloseTaskTips(){
		return (!_ui.checkUpKey("/data/ui/taskTip.ui"));
	}
	
	public void setTaskMsg(String str){
		boxTip = str;
		
		if(_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-2);
		}
		
		_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)10,(byte)-2);
		isTip = 0;
	}
	
//############################################################匹特商店#########################################	
	/**
	 * 初始化匹特商店
	 */
	public void initBodyShop(){
		// Paid shop menu: entry 0 opens the normal shop, and entries 1 to 3 are paid offers.
		_ui_index_2 = 0;
		_ui_layer = 0;
		_ui.show("/data/ui/bodyShop.ui",SPR_UI,this);
		setBodyShop();	
	}
	public void setBodyShop(){
		String sms = "";
		// Entries 1 to 3 show strings 602, 603 and 601 and select SMS types 3, 4 and 2 through
		// setBodySms.
		switch(_ui_index_2){
		case 0:
			sms = "随时购买各种道具，童叟无欺。";
			break;
		case 1:
			int selcetId[] = {2,1,2};	
			sms = CWACommon.STR(602);
			break;
		case 2:
			int selcetId1[] = {2,1,2};
			sms = CWACommon.STR(603);
			break;
		case 3:
			int selcetId2[] = {2,1,2};
			sms = CWACommon.STR(601);
			break;			
		}
		_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = sms + "";
		if(_ui_index_2 > 0){
			_game.setSmsState((byte)0);
			setBodySms();
		}
	}


    
    public void setBodySms() {
			switch (_ui_index_2) {
			case 0:
				break;
			case 1:
				_game.setSmsType((byte) 3);
				break;
			case 2:
				_game.setSmsType((byte) 4);
				break;
			case 3:
				_game.setSmsType((byte) 2);
				break;

			}
    }
    
	public void updateBodyShop() {
		// Entry 0 uses plain navigation and opens shop state 26. Paid entries follow the game's
		// SMS state: 0 choose, 1 confirm, 2 save, 3 acknowledge.
		switch (_ui_index_2) {
		case 0:
			if (_game.isKeyDown(4100) && _ui_layer == 0) {
                _ui.curControl.KeyPressed(0); // 键盘下按
                setBodyShop();
            }
            else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                _ui.curControl.KeyPressed(1); // 键盘上按
                setBodyShop();
            }
            else if (_game.isKeyDown(196640) || pointPress(6)) {
				_game.setState((byte) 26);
				_ui.close("/data/ui/bodyShop.ui");
			}
			else if (_game.isKeyDown(786432) || pointPress(7)) {
				_ui_index_1 = 0;
				_game.setState((byte) 33);
				_ui.close("/data/ui/bodyShop.ui");
			}
			break;
		default:
			switch (_game.getSmsState()) {
			case 0:
	            if (_game.isKeyDown(4100) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(0); // 键盘下按
                    setBodyShop();
                }
                else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(1); // 键盘上按
                    setBodyShop();
                }
                else {
				if (_game.isKeyDown(131072) || pointPress(6)) {
					if (_ui_layer == 0) {
						setBodySms();
						// 判断是否满级！
						if(_game.getsmsType() == 3){
							if(GameWorld.vectorEvole != null)
				            	GameWorld.vectorEvole.removeAllElements();

							// Type 3 raises every party pet's level, so it is refused with a
							// warning when all pets are already at MAX_LEVEL.
							int i = 0;
							for( i=0 ; i<GamePlayer.getInstance().pokPetSize; i++ )
								if( GamePlayer.getInstance().pokPet[i].getLevel() < GamePet.MAX_LEVEL)
									break;
							if( i >= GamePlayer.getInstance().pokPetSize ){
								_ui_layer = 1;
								_ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
						 		setMsgWarm("背包里宠物都已满级", "点击此处继续");
						 		break;
							}
						}
						// Orders needing more than one message go through the confirm state 1;
						// single ones are sent at once.
						if (_game.getTotalSmsNum() > 1) {
							_game.setSmsState((byte) 1);
						} else {
							_game.sendSms(1);
						}
					} else {
						_ui_layer = 0;
						_ui.close("/data/ui/msgwarm.ui");
					}
				} else if (_game.isKeyDown(786432) || pointPress(7)) {
					if (_ui_layer == 0) {
						_ui_index_1 = 0;
						_game.setState((byte) 33);
						_ui.close("/data/ui/bodyShop.ui");
					}
				}
			}
				break;
		case 1:
			if (_game.isKeyDown(131072) || pointPress(6)) {
				_game.updateSMS(1);
			} else if (_game.isKeyDown(262144) || pointPress(7)) {
				_game.updateSMS(2);
			}
			break;
		case 2:
			// saveTip runs the saving steps. Once done, a key finishes: success sets state 25 for
			// type 3 and SMS state 5, and failure returns to state 1.
			if (saveTip()) {
				if (_game.isKeyDown(917504) || pointPress(7) || pointPress(6)) {
					if (_game.sendSucess()) {
						if (_game.getsmsType() == 3)
						_game.setState((byte) 25);
						_game.setSmsState((byte) 5); // 发送成功
					} else
						_game.setSmsState((byte) 1);
					_ui_layer = 0;
				}
			}
			break;
		case 3:
			if (_game.isKeyDown(393216) || pointPress(6) || pointPress(7)) {
				_game.updateSMS(1);
			}
		}
		break;
		}
	}

	public boolean saveTip() {
		// Four steps across frames, with true returned only at the last: 0 shows the saving text,
		// 1 polls the right save until it succeeds, 2 closes the text, 3 done. The save is save()
		// for SMS type 3, saveOther() for other successful orders, and saveCntSms() after a failed
		// send. Callers reset _ui_layer afterwards.
		if (_ui_layer == 0) {
			_ui_layer = 1;
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		} else if (_ui_layer == 1) {
			if (_game.sendSucess()) {
				if (_game.getsmsType() == 3) {
					if (GameWorld.getInstance().save()) {
						setMsgTip("保存成功");
						_ui_layer = 2;
					}
				} else if (GameWorld.getInstance().saveOther()) {
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			} else {
				if (GameWorld.getInstance().saveCntSms()) {
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}
		} else if (_ui_layer == 2) {
			_ui.close("/data/ui/msgtip.ui");
			_ui_layer = 3;
		} else if (_ui_layer == 3) {
			return true;
		}
		return false;
	}

    public void initDialog() {
        _ui.show("/data/ui/dialog.ui", SPR_UI, this);
        _ui.curControl.GetRefFromId( 12).setVisable( false);
        _ui.curControl.GetRefFromId( 13).setVisable( false);
    }

    public void initDialog(String name, String text, int pos, int headIndex) {
        _ui.show("/data/ui/dialog.ui", SPR_UI, this);
        // The text is paged to widget 14's width and height by CWATools, and page 1 is shown;
        // setDialog shows later pages.
        CWATools.getText( text, CWACommon.getFontHeight(), _ui.curControl.GetRefFromId( 14).GetWidth(), CWACommon.getFontSmall(),
                true, (byte) -1, _game._ui.fonts);
        CWATools.PageLine( _ui.curControl.GetRefFromId( 14).GetHeight());
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( 1);

        GameWorld.headPos = (byte) pos;
        GameWorld.headIndex = (byte) headIndex;

        _ui.curControl.GetRefFromId( 8).setVisable( false);
        _ui.curControl.GetRefFromId( 11).setVisable( false);
        _ui.curControl.GetRefFromId( 12).setVisable( true);
        _ui.curControl.GetRefFromId( 13).setVisable( true);
        // 位置为-1时，名字隐藏
        if (pos == -1) {
            _ui.curControl.GetRefFromId( 12).setVisable( false);
            _ui.curControl.GetRefFromId( 13).setVisable( false);
        }

        // Position 0 uses portrait 11 with the name in 12, and position 1 uses portrait 8 with the
        // name in 13. The portrait action is headIndex*2 + pos; for example, head 3 at position 1
        // plays action 7. A headIndex of -1 leaves the portrait hidden.
        switch (pos) {
        case 0:
            if (headIndex != -1) {
                if (_ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame == null) {
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.Type = 3;
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setIndex( 0);
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setSprite( SPR_HEAD,
                            false, (byte) -2);
                }
                 _ui.curControl.GetRefFromId( 11).setVisable( true);
                 _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setSpriteAction(
                        (byte) (headIndex * 2 + pos), (byte) -2);
            }
            _ui.curControl.GetRefFromId( 13).setVisable( false);
            _ui.curControl.GetRefFromId( 12).GetUiFrontData().Content = name;
            break;
        case 1:
            if (headIndex != -1) {
                if (_ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame == null) {
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.Type = 3;
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setIndex( 0);
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setSprite( SPR_HEAD,
                            false, (byte) -2);
                }
                 _ui.curControl.GetRefFromId( 8).setVisable( true);
                 _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setSpriteAction(
                        (byte) (headIndex * 2 + pos), (byte) -2);
            }
            _ui.curControl.GetRefFromId( 12).setVisable( false);
            _ui.curControl.GetRefFromId( 13).GetUiFrontData().Content = name;
            break;
        }
    }

    public void setDialog(int page) {
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( page);
    }

    public void closeDialog() {
        _ui.close("/data/ui/dialog.ui");
    }

    public boolean updateDialog(int pos, int headId) {
        // No portrait means nothing to wait for. Otherwise true comes once the portrait's
        // animation is on its end frame.
        if (headId == -1)
            return true;

        switch (pos) {
        case 0:
            if (_ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.getSprite()
                    .isEndFrame())
                return true;
            break;
        case 1:
            if (_ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.getSprite()
                    .isEndFrame())
                return true;
            break;
        }

        flash = true;
        return false;
    }

    public void initOption(int optionType, int optionNum, String[] optionStr, String answerStr) {
        closeWorldRun();
        _ui_index_1 = 0;

        // optionType picks the layout from optionUi and how labels are placed: type 0 at 12+i,
        // type 1 an answer text in 5 with options at 9+4i, type 2 at 5+i.
        _ui.show(optionUi[optionType], SPR_UI, this);
        ((CWAUIContainer) _ui.curControl.GetRefFromId( 0)).UpDownManager.TotalCount = optionNum;

        switch (optionType) {
        case 0:
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i + 12).GetUiFrontData().Content = optionStr[i];
            break;
        case 1:
            // 答案
            _ui.curControl.GetRefFromId( 5).GetUiFrontData().Content = answerStr;
            // 选项
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i * 4 + 9).GetUiFrontData().Content = optionStr[i];
            break;
        case 2:
            _ui.curControl.GetRefFromId( 10).setVisable( false);
            _ui.curControl.GetRefFromId( 8).GetUiFrontData().Content = "游戏";
            _ui.curControl.GetRefFromId( 9).GetUiFrontData().Content = "确定";
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i + 5).GetUiFrontData().Content = optionStr[i];
            break;
        }
    }

    public void closeOption(int optionType) {
        _ui.close(optionUi[optionType]);
        showWorldRun();
    }

    // 确认时返回选中的id，否则返回-1
    public int updateOption(int optionNum, int optionType) {
        // Types 0 and 1 return taskIndex, the touched item saved by clearPointPressInfo when
        // pointPress matched. Type 2 returns the cursor, synced here from a list touch that
        // carried no soft key.
        int id = -1;
        // 触摸选中时同步索引
        if (optionType != 1 && optionType != 0) {
            if (pointPressInfo[1] != -1 && pointPressInfo[3] == -1)
                _ui_index_1 = pointPressInfo[1];
        }
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0); // 键盘下按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1); // 键盘上按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(196640) || pointPress(6)) {
            closeOption(optionType);
            switch (optionType) {
            case 1:
                id = taskIndex;
                break;
            case 0:
                id = taskIndex;
                break;
            default:
                id = _ui_index_1;
                break;
            }
        }

        return id;
    }

    public void initTaskOption(int[] taskType, int[] taskTypeId, String[] taskStr, String[] optionStr) {
        _ui_index_1 = 0;
        _ui.show("/data/ui/taskOption.ui", SPR_UI, this);
        for (int i = 0; i < optionStr.length; i++)
            _ui.curControl.GetRefFromId( i + 17).GetUiFrontData().Content = optionStr[i];

        for (int i = 0; i < taskType.length; i++) {
            // Reward icons: types 0 to 2 read the icon from tables 4, 3 and 5; types 3 and 4 use
            // fixed frames 84 and 83; type 6 writes a pet line into widget 19. The sprite set is
            // chosen only when a slot's frame is first built.
            if (_ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                 _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.Type = 2;
                if( (taskType[i] >= 3) && (taskType[i] < 5) ) {
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.setIndex(
                            -1);
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                            .setSprite( SPR_UI, false, (byte) 0);
                } else {
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.setIndex(
                            0);
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                            .setSprite( SPR_ITEM, false, (byte) 0);
                }
            }

            switch (taskType[i]) {
            case 0:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[4][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 1:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[3][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 2:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[5][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 3:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( 84);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 4:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( 83);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 6:
                _ui.curControl.GetRefFromId( 19).GetUiFrontData().Content = "#2"
                        + CWACommon.STR(CWADataManager.getDataBase( (byte) 0, (short) taskTypeId[i], (byte) 0))
                        + " #0" + taskStr[i];
                break;
            }
        }
    }

    // 确认时返回taskIndex，返回键时返回1，否则返回-1
    public int updateTaskOption() {
        // Confirm returns taskIndex and back returns 1, closing the layout in both cases.
        int id = -1;
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0); // 键盘下按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1); // 键盘上按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(196640) || pointPress(6)) {
            _ui.close("/data/ui/taskOption.ui");
            id = taskIndex;
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            _ui.close("/data/ui/taskOption.ui");
            id = 1;
        }
        return id;
    }

    public void initBattleRevive() {
        // Revive offer: the full restore for 10000 gold is handled by updateBattleRevive.
        initSmsInfo();

        setSmsInfo( "是否花费10000金币使背包所有宠物恢复满状态?", "原地复活");
    }

    public void battleLose() {
    	// A loss in scene 9 outside room 0 revives at the mapRoad group for the room. For example,
    	// room 3 reads scene 9, room 3 at 104,240. Party pets come back with 1 HP.
    	byte maproad = -1;

        // 在场景9的房间内战败时，按mapRoad记录的位置复活
        if( GameWorld.getInstance().sceneId == 9 && GameWorld.getInstance().roomId != 0 )
            maproad = (byte)GameWorld.getInstance().roomId ;

        if( maproad != -1 ) {
        	int i;
        	if(GameWorld.getInstance().roomId == 0){
				short posNpc[] = {//
						15, 276, 433,//
						16, 208, 358,//
						17, 160, 263,//
						18, 254, 225,//
				};
				for (i = 0; i < GameWorld.getInstance().npc.length; i++)

					for (int j = 0; j < posNpc.length / 3; j++) {
						if (GameWorld.getInstance().npc[i].npcId == posNpc[j * 3 + 0])
							GameWorld.getInstance().npc[i].setPosition(posNpc[j * 3 + 1], posNpc[j * 3 + 2]);
					}
        	}

            GameWorld.collNpc = -1;
            for( i=0; i<_gameplayer.pokPetSize; i++ ) {
                _gameplayer.pokPet[i].addHp(1);
                _gameplayer.pokPet[i].setPreHp(1);
                _gameplayer.pokPet[i].start();
            }

            GameWorld.getInstance().sceneId = mapRoad[maproad*4];
            GameWorld.getInstance().roomId = mapRoad[maproad*4+1];
            GamePlayer.getInstance().setPosition(mapRoad[maproad*4+2], mapRoad[maproad*4+3]);
            GamePlayer.getInstance().shadowActor.setPosition(mapRoad[maproad*4+2], mapRoad[maproad*4+3]);
            GamePlayer.getInstance().setActorDir((byte)2);
            GameManager.getInstance().setState((byte)10);
        } else {
            // Elsewhere the last save is reloaded through loadRms and the world restarts in state
            // 9; if loading fails, GameManager goes to state 7.
            if (GameWorld.getInstance().loadRms()) {
                GameWorld.getInstance().release();
                _gameplayer.isInit = false;
                GameManager.getInstance().setState((byte) 9);
            } else
                GameManager.getInstance().setState((byte) 7);
        }
    }

    public void updateBattleRevive() {
        if (_game.isKeyDown(196640) || pointPress(6)) {

            // Layer 0 confirm pays 10000 for a full restore and resumes the battle in state 0.
            // Without the gold a warning opens at layer 1. The next confirm revives all pets at 1
            // HP, going to state 102 with SMS check on, else through battleLose.
            if (_ui_layer != 0) {
                   for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                   _gameplayer.pokPet[i].addHp(1);
                   _gameplayer.pokPet[i].setPreHp(1);
                   _gameplayer.pokPet[i].start();
                   }
                if (CWACommon.isSMSCheck)
                	_game.setState((byte) 102);
                else
                    battleLose();
                closeMsgWarm();
            } else if (_gameplayer.canSubGold(10000)) {
                _gameplayer.addGold(-10000);

                // 所有宠物恢复满状态
                for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                    _gameplayer.pokPet[i].resetPet();
                    _gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp((byte) 1));
                }
                GameBattle.getInstance().initActorPet();
                _game.setState((byte) 0);
                closeSmsInfo();
            } else {
                initMsgWarm();
                setMsgWarm("金币不足", "点击此处继续");
	       		_ui_layer = 1;
            }
        }
        else if (_ui_layer == 0 && (_game.isKeyDown(786432) || pointPress(7)))
        {
            battleLose();
            closeSmsInfo();
        }
    }

    public void setText(String str ) {
        // Repages the text already loaded into CWATools to widget 14's height and shows page 1;
        // the str argument is not read.
        CWATools.PageLine( _ui.curControl.GetRefFromId( 14).GetHeight());
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( 1);
    }

    public void initSmsCheck(int feeMode) {
		closeWorldRun();
        // Each SMS offer sets its type (0 check, 1 ball, 4 badge, 2 gold) and resets the SMS state
        // before showing its text string.
        _game.setSmsType((byte) 0);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(599);

        setSmsInfo( sms, "正版验证");
    }

    public void initSmsBall() {
        _game.setSmsType( (byte) 1);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(600);

        setSmsInfo( sms, "购买必中球");
    }
    public void initSmsBadge() {
    	_ui_layer = 0;
    	_game.setSmsType((byte) 4);
    	_game.setSmsState((byte) 0);
    	initSmsInfo();
    	
    	String sms = CWACommon.STR(603);
    	
    	setSmsInfo( sms, "购买徽章");
    }
    public void initSmsGold() {
    	_ui_layer = 0;
        _game.setSmsType( (byte) 2);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(601);

        setSmsInfo( sms, "购买金币");
    }

    public void initSmsInfo() {
        _ui.show("/data/ui/smsInfo.ui", SPR_UI, this);
        // The world uses buttons 6 and 7, while battle uses 10 and 11 with explicit labels.
        if (_game instanceof GameWorld) {
             _ui.curControl.GetRefFromId( 6).setVisable( true);
             _ui.curControl.GetRefFromId( 7).setVisable( true);
             _ui.curControl.GetRefFromId( 10).setVisable( false);
             _ui.curControl.GetRefFromId( 11).setVisable( false);
        } else {
             _ui.curControl.GetRefFromId( 6).setVisable( false);
             _ui.curControl.GetRefFromId( 7).setVisable( false);
             _ui.curControl.GetRefFromId( 10).setVisable( true);
             _ui.curControl.GetRefFromId( 11).setVisable( true);
             _ui.curControl.GetRefFromId( 10).GetUiFrontData().Content = "确定";
             _ui.curControl.GetRefFromId( 11).GetUiFrontData().Content = "返回";
          }
    }

    public void setSmsInfo(String str, String title) {
         _ui.curControl.GetRefFromId( 8).GetUiFrontData().Content = str;
         _ui.curControl.GetRefFromId( 5).GetUiFrontData().Content = title;
    }
    
	

	public void closeSmsInfo(){
		_ui.close("/data/ui/smsInfo.ui");
	}
	public void initSmsTip(){
		if(!_ui.isContain("/data/ui/smsTip.ui")){
			_ui.show("/data/ui/smsTip.ui",SPR_UI,this);
		}
		for(int i=0;i<3;i++){
			_ui.curControl.GetRefFromId(i+6).setVisable(false);
		}
	}
	public void setSmsTip(String msg){
		_ui.curControl.GetRefFromId( 5).GetUiFrontData().Content = msg;
	}
	public void closeSmsTip(){
		_ui.close("/data/ui/smsTip.ui");
	}
	public void setSmsStr(int index){
		CWATools.getPageStr(index);
	}

	public void updateSms() {
		// Drives the generic SMS screen by SMS state. State 0 ignores confirm while key mask 16400
		// or 32832 is held.
		switch (_game.getSmsState()) {
		case 0: {
			if (!_game.isKeyDown(16400)&&!_game.isKeyDown(32832)) {
				if (_game.isKeyDown(196608)||pointPress(6)) {// 发送1条短信
					if(_game.getTotalSmsNum()>1)
						_game.setSmsState((byte)1);
					else
						_game.sendSms(1);
				} else if (_game.isKeyDown(786432)||pointPress(7)) {// 取消
					closeSmsInfo();
					_game.setSmsState((byte)5);
					_game.setState(_game.prestate);
				}
			}
		}
			break;
		case 1: {
			if (_game.isKeyDown(131072)||pointPress(6)) {
				_game.updateSMS(1);
			}else if (_game.isKeyDown(262144)||pointPress(7)) {
				_game.updateSMS(2);
			}
		}
			break;
		case 2: {
			boolean isCan = false;
			// In game state 100, after a paid order, each text of smsCheckStr is shown in turn as an
			// item tip, and input is accepted only after the last one closes; count keeps the
			// position across frames.
			if(_game.gamestate == 100 && _game.sendSucess()){
				if(count >=smsCheckStr.length&&isCloseItemTips()){
					isCan = true;
				}else{
					if(isCloseItemTips()){
						boxItemTips(smsCheckStr[count]);
						count++;
					}
				}
				updateOpenBox();
			}else{
				isCan = true;
			}
			// Once the reward tips are done, saveTip runs. A key then closes the layouts and
			// returns to the previous state on success, or sets SMS state 5 on failure.
			if (isCan&&saveTip()) {
				if(_game.isKeyDown(983040)||pointPress(6)||pointPress(7)){
					count=0;
					if(_game.sendSucess()){
						closeSmsInfo();
						closeSmsTip();
						_game.setState(_game.prestate);
					}else{
						_game.setSmsState((byte)5);
					}
					_ui_layer = 0;
				}
			}
		}
			break;
		case 3:{
			if (_game.isKeyDown(393216)||pointPress(6)||pointPress(7)) {
				_game.updateSMS(1);
			}
		}

			break;
		}
	}
	public void buyGold(){
		// Finishes a pending order after a paid top-up, chosen by the previous state. States 2, 11
		// and 26 complete the shop order saved by addSaveItem, state 24 buys the revive, and state
		// 30 buys the egg.
		switch (_game.prestate) {
		case 2:
		case 11:
		case 26:
			{
			// Pending order layout from shopBuy: 0 table, 1 item type, 2 item index, 3 currency (0
			// gold), 4 total cost, 5 quantity.
			int[] temp = (int[]) itemVector.elementAt(0);
            if (_ui_layer == 0) {
                    if (_gameplayer.canBuy(temp[2],temp[4],temp[0])) {
                            _gameplayer.addItem(curIndex, _ui_index_2,(byte)temp[1]);
                            if(temp[3]==0){//金币
                            	_gameplayer.addGold(temp[4]);
                            }else{//徽章
                            	_gameplayer.addBadge(temp[4]);
                            }
                            closeSmsTip();
                            _ui_index_2 = 1;
                            _ui_layer = 1;
                            _ui.show("/data/ui/msgwarm.ui", SPR_UI, this);
                            setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[temp[0]][temp[2]][0]),
                                            "点击此处继续");
		            } else {
							_ui_layer = 2;
							closeSmsTip();
							_ui.show("/data/ui/msgwarm.ui",SPR_UI, this);
							if(temp[3]==0)//金币
								setMsgWarm("金币数不够", "点击此处继续");
							else
								setMsgWarm("徽章数不够", "点击此处继续");
						}
                    } else if (_ui_layer == 1) {
                            _ui_layer =0;
                            _ui_index_2= 0;
                            _ui.close("/data/ui/msgwarm.ui");
                            setShopBuy(temp[0], (byte)temp[1]);
                            closeSmsInfo();
                            _game.setState(_game.prestate);
                    }else if (_ui_layer == 2) {
						_ui_layer = 0;
						_game.setSmsState((byte) 0);
					}
            
			}
			break;
		case 24:
			if (_gameplayer.canSubGold(10000)) {
				_gameplayer.addGold(-10000);
				for (int i = 0; i < _gameplayer.pokPetSize; i++) {
					_gameplayer.pokPet[i].resetPet();
					_gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp((byte) 1));
				}
				GameBattle.getInstance().initActorPet();
				_game.setState((byte)0);
				closeSmsInfo();
			}
			break;
		// Egg purchase: refused when an egg is already held, otherwise charges EGG_PRICE and
		// grants special item 0.
		case 30://购买蛋
			if (_ui_layer == 0) {
				if (_gameplayer.canSubGold(EGG_PRICE)) {
					if(_gameplayer.isUserPokSpecial(0)){
						//已有宠物蛋，无需购买；
						initMsgWarm();
						setMsgWarm("已有宠物蛋,无需购买","点击此处继续");
						_ui_layer = 2;
						return;
					}
					_gameplayer.addGold(-EGG_PRICE);
					_gameplayer.openPokSpecial(0,-1);
					initMsgWarm();
					setMsgWarm("已成功购买#2宠物蛋","点击此处继续");
					_ui_layer = 2;
				} else {
					_ui_layer =1;
					closeSmsTip();
					setMsgWarm("金币数不够","点击此处继续");
				}
			}else{
				_ui_layer = 0;
				_game.setSmsState((byte) 0);
			}
			break;

		default:
			break;
		}
	}
	
	
	////////////////////////////////////////////////港口
	
	
	
	/**
	 * wharf[][]，每条航线占9个数据
	 * 0,carStartSceneType 传送门所在场景类型
	 * 1,carStartRoomId 传送门所在场景ID
	 * 2,carStartX 到达MOVEZCENE的X坐标
	 * 3,carStartY 到达MOVEZCENE的Y坐标
	 * 4,carStartImgRev 到达MOVEZCENE的方向
	 * 5,过场动画的方向
	 * 6,MapX 连接点所在的地图的X坐标
	 * 7,MapY
	 * 8,航线在该地图的索引
	 * */
	public void initWharf(byte whereWharf,int wharfType,int titleIndex){
		_ui_index_2 = 0;
		this.whereWharf = whereWharf;
		this.wharfType = (byte)wharfType;
		Log.e("", "这个。。wharfType是"+wharfType);
		// Type 0 uses the wharf1 layout with the title in widget 8, and type 1 wharf2 with the
		// title in widget 10. The route names fill widgets 5 onward.
		switch (wharfType) {
		case 0:
			_ui.show("/data/ui/wharf1.ui",SPR_UI,this);
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = CWACommon.STR(titleIndex);
			for(int i=0;i<wharfS[whereWharf].length;i++){
				_ui.curControl.GetRefFromId(5+i).GetUiFrontData().Content = CWACommon.STR(wharfS[whereWharf][i]);
			}
			break;
		case 1:
			_ui.show("/data/ui/wharf2.ui",SPR_UI,this);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().Content = CWACommon.STR(titleIndex);
			for(int i=0;i<wharfS[whereWharf].length;i++){
				_ui.curControl.GetRefFromId(5+i).GetUiFrontData().Content = CWACommon.STR(wharfS[whereWharf][i]);
			}
			break;
		default:
			break;
		}
		// The stay entry sits right after the routes, so its cursor position equals the route
		// count.
		_ui.curControl.GetRefFromId(5+wharfS[whereWharf].length).GetUiFrontData().Content ="不出航";
	}
	public void updateWharf(){
		if (_game.isKeyDown(4100)&&!msgSwitch()) {
            _ui.curControl.KeyPressed(0);
		}else 
			if(_game.isKeyDown(8448)&&!msgSwitch()){
				_ui.curControl.KeyPressed(1);
			}else if((_game.isKeyDown(196640)||pointPress(6))&&!msgSwitch()){
			// The cursor equal to the route count (row length / 9) means stay.
			if (_ui_index_2 == wharf[whereWharf].length / PAR_NUM) {// 不出航
				switch (wharfType) {
				case 0:
					_ui.close("/data/ui/wharf1.ui");
					break;
				case 1:
					_ui.close("/data/ui/wharf2.ui");
					break;
				default:
					break;
				}
				
				_game.setState((byte) 0);
				// Leaving a wharf shows bubble 13 over the NPC met when that NPC's bubble type is
				// 0.
				if(GameWorld.collNpc != -1&&GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0){
					GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY-40, GameWorld.getInstance().npc[GameWorld.collNpc]);
				}
			} else {
				// A route is open when event slot route[8] of the map at route[6], route[7] holds
				// 3. Opening sets the destination, facing and transition direction, then moves to
				// state 29.
				if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(
						wharf[whereWharf][_ui_index_2 * PAR_NUM + 6],
						wharf[whereWharf][_ui_index_2 * PAR_NUM + 7])] != null
						&& GameWorld.getInstance()._event.eventState[GameWorld.getMapId(
								wharf[whereWharf][_ui_index_2 * PAR_NUM + 6],
								wharf[whereWharf][_ui_index_2 * PAR_NUM + 7])][wharf[whereWharf][_ui_index_2 * PAR_NUM + 8]] == 3) {
					GameWorld.getInstance().sceneId = wharf[whereWharf][_ui_index_2 * PAR_NUM + 0];
					GameWorld.getInstance().roomId = wharf[whereWharf][_ui_index_2 * PAR_NUM + 1];
					GameWorld.getInstance().playerX= wharf[whereWharf][_ui_index_2 * PAR_NUM + 2];
					GameWorld.getInstance().playerY= wharf[whereWharf][_ui_index_2 * PAR_NUM + 3];
					GameWorld.faceDir = (byte)wharf[whereWharf][_ui_index_2 * PAR_NUM + 4];
					GameWorld.getInstance().doorId=-1;
					GameCG.getInstance().setDir((byte)wharf[whereWharf][_ui_index_2 * PAR_NUM + 5]);
					_game.setState((byte) 29);
					switch (wharfType) {
					case 0:
						_ui.close("/data/ui/wharf1.ui");
						break;
					case 1:
						_ui.close("/data/ui/wharf2.ui");
						break;
					default:
						break;
					}
				} else {
					boxItemTips("航线还没开启");
				}
			}
		}else if ((_game.isKeyDown(262144)||pointPress(7))&&!msgSwitch()) {// 不出航
			if(GameWorld.collNpc != -1&&GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0){
				GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY-40, GameWorld.getInstance().npc[GameWorld.collNpc]);
			}
			switch (wharfType) {
			case 0:
				_ui.close("/data/ui/wharf1.ui");
				break;
			case 1:
				_ui.close("/data/ui/wharf2.ui");
				break;
			default:
				break;
			}
			_game.setState((byte) 0);
		}
		updateOpenBox();
	}
	
	/************************************************金币换蛋事件******************************************************/
	public void initBuyEgg(){
		// Reuses the shop layout with a single fixed entry (special item 0); the badge and other
		// widgets are hidden.
		_ui_index_1 = 0;
		closeWorldRun();
		_ui.show("/data/ui/shopbuy.ui",SPR_UI,this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 1;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		_ui.curControl.GetRefFromId(41).setVisable(false);
		_ui.curControl.GetRefFromId(43).setVisable(false);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "购 买";
		_ui.curControl.GetRefFromId(57).setVisable(true);
		_ui.curControl.GetRefFromId(58).setVisable(true);
		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "购买";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		_ui.curControl.GetRefFromId( 39).setVisable(false);
		_ui.curControl.GetRefFromId( 40).setVisable(false);
		setBuyEgg();
	}
	public void closeBuyEgg(){
		_ui.close("/data/ui/shopbuy.ui");
	}
	public void setBuyEgg(){
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.Type = 2;
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte)-1);
			}
		_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][0][1]);
		_ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][0][0]);
		_ui.curControl.GetRefFromId( 15).GetUiFrontData().Content = "5000";
		
		_ui.curControl.GetRefFromId(45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		_ui.curControl.GetRefFromId( 56).GetUiFrontData().Content = "孵化出宠物";
		_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = _gameplayer.getGold()+"";
		
		// Scroll marker uses table 5's length even though only one entry is listed.
		_ui.curControl.GetRefFromId(38).SetY(92+ curIndex * 118 / CWADataManager.DataBase[5].length,_ui.curControl.GetRoot());
	}
	public int updateBuyEgg(){
		if(_game.isKeyDown(196640)||pointPress(6)){
			// Layers: 0 buy, 1 not enough gold (the next confirm goes to state 102), 2 bought or
			// already held (the next confirm closes and sets eventBuyEgg to 0). Backing out sets
			// eventBuyEgg to 1.
			if(_ui_layer==0){
			if(_gameplayer.canSubGold(EGG_PRICE)){
				if(_gameplayer.isUserPokSpecial(0)){
					//已有宠物蛋，无需购买；
					initMsgWarm();
					setMsgWarm("已有宠物蛋,无需购买","点击此处继续");
					_ui_layer = 2;
					return -1;
				}
				_gameplayer.addGold(-EGG_PRICE);
				_gameplayer.openPokSpecial(0,-1);
				initMsgWarm();
				setMsgWarm("已成功购买#2宠物蛋","点击此处继续");
				_ui_layer = 2;
			}else{
				initMsgWarm();
				setMsgWarm("金币不足","点击此处继续");
				_ui_layer = 1;
			}
		}else if(_ui_layer>=1){
			closeMsgWarm();
			if(_ui_layer==1){//金币不足的
				  _game.setState((byte)102);
			}else if(_ui_layer==2){//购买成功；关闭购买面板；
				 GameEvent.eventBuyEgg = 0;
				closeBuyEgg();//关闭
				_game.setState((byte)0);
			}
		}
		}else{
			if(_game.isKeyDown(262144)||pointPress(7)){
				if(_ui_layer==0){
					GameEvent.eventBuyEgg = 1;
					closeBuyEgg();
					_game.setState((byte)0);
				}
			}
		}
		return -1;
	}
	
	/**********************************工具***************************************************************/
	public void clearPointPressInfo(){
		// Saves the touched item before clearing, so that updateOption and updateTaskOption can
		// return it after pointPress consumed the touch.
		taskIndex = pointPressInfo[1];
		pointPressInfo =  new int[]{-1,-1,-1,-1};
	}
	
	/**********************************兑换*********************************************************************/
	public void initExchange(){
		// Exchange menu in the wharf2 layout, with the cursor from _ui_index_4, which
		// commandPerformed sets in state 27.
		closeWorldRun();
		_ui.show("/data/ui/wharf2.ui",SPR_UI,this);
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_4;
		_ui_layer = 0;
		_ui.curControl.GetRefFromId(10).GetUiFrontData().Content = "便利店";
		_ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "进入";
		for(int i=0;i<exChange.length;i++){
			_ui.curControl.GetRefFromId(5+i).GetUiFrontData().Content = exChange[i];
		}
	}
	public void updateExchange(){
		if (_game.isKeyDown(4100)&&!msgSwitch()) {
            _ui.curControl.KeyPressed(0);
		}else 
			if(_game.isKeyDown(8448)&&!msgSwitch()){
				_ui.curControl.KeyPressed(1);
			}else if((_game.isKeyDown(196640)||pointPress(6))&&!msgSwitch()){
				if(_ui_layer==0){
					// 0 opens state 31 and 3 state 32. 1 and 2 open the pet list in state 7 once
					// GameWorld.isEvoleTip allows, where the choice is checked against
					// canEvolution. 4 leaves.
					switch (_ui_index_4) {
					case 0:
						_game.setState((byte) 31);
						_ui.close("/data/ui/wharf2.ui");
						break;
					case 1:
					case 2:
						if(GameWorld.isEvoleTip){
							_ui.close("/data/ui/wharf2.ui");
							_game.setState((byte) 7);
						}else{
							initMsgWarm();
							_ui_layer = 1;
							setMsgWarm("功能等教学后开启","点击此处继续");
						}
						break;
					case 3:
						_game.setState((byte) 32);
						_ui.close("/data/ui/wharf2.ui");
						break;
					case 4:
						_ui.close("/data/ui/wharf2.ui");
						_game.setState((byte)0);
						break;
					default:
						break;
					}	
				}else{
					_ui_layer = 0;
					flash = true;
					closeMsgWarm();
				}
				
			}else if(_game.isKeyDown(262144)||pointPress(7)){
				if(_ui_layer==0&&!msgSwitch()){
					_ui.close("/data/ui/wharf2.ui");
					_game.setState((byte)0);
				}
			}
	}
	

	@Override
	public void commandPerformed(int[] activeIndexArray, int[] eventInfo, int[] pointInfo) {
		// Called by the layout manager with the current cursor (eventInfo) and touch (pointInfo)
		// records. Both are stored first, because update methods read them later the same frame,
		// then the call is routed to a per-screen handler by game type and state.
		this.eventInfo = eventInfo;
		this.pointPressInfo = pointInfo;
		if (_game instanceof GameWorld) { // GameWorld 处理
			switch (_game.gamestate) {
			case 1:
				disposeShop(eventInfo,pointInfo);
				break;
			case 2:
			case 26:
			case 32: // 进入商店购买
				disposeShopBuy(eventInfo,pointInfo);
				break;
			case 3: // 进入装备出售
				disposeShopSale(eventInfo,pointInfo);
				break;
			case 5:
				disposeMount(eventInfo,pointInfo);
				break;
			case 6: {
				int i;
				for (i = 0; i < eventInfo.length; i++) {
					Log.e("", "eventInfo[i]" + eventInfo[i]);
				}
				for (i = 0; i < pointInfo.length; i++) {
					Log.e("", "pointPressInfo[i]" + pointInfo[i]);
				}
				disposeGameMenu(eventInfo,pointInfo);
				break;
			}
			case 7:
				disposeCheckPet(eventInfo,pointInfo);
				break;
			case 8:
				disposeBag(eventInfo,pointInfo);
				break;
			case 9:
				disposeCourse(eventInfo,pointInfo);
				break;
			case 10:
				disposeQuest(eventInfo,pointInfo);
				break;
			case 11:
				disposePetMap(eventInfo,pointInfo);
				break;
			case 12:
				disposeBadge(eventInfo,pointInfo);
				break;
			case 13:
				// System menu state: layer 0 stores the menu cursor and layer 1 the option choice.
				// A list touch without a soft key (pointInfo[3] is -1) overrides the key cursor.
				if (_ui_layer == 0) {
					if (eventInfo[0] >= 0)
						_ui_index_1 = eventInfo[0]; // 记录响应的按键
					if (pointInfo[3] == -1) {
						if (pointInfo[1] != -1)
							_ui_index_1 = pointInfo[1];
					}
				} else {
					if (eventInfo[0] >= 0)
						_ui_index_2 = eventInfo[0]; // 记录响应的按键
					if (pointInfo[3] == -1) {
						if (pointInfo[1] != -1)
							_ui_index_2 = pointInfo[1];
					}
				}
				break;
			case 14:
				disposeBodyShop(eventInfo,pointInfo);
				break;
			case 15:
				disposePetBank(eventInfo,pointInfo);
				break;
			case 16:
				disposeBankNpc(eventInfo,pointInfo);
				break;
			case 17:
			case 18:
			case 19:
				disposeWorldPet(eventInfo,pointInfo);
				break;
			case 20:
				_ui_index_2 = eventInfo[1];
				_ui_index_2 = pointInfo[1];
				break;
			case 21:
				_ui_index_1 = pointInfo[1];
				if (_ui_index_1 != -1 && pointInfo[3] == -1) {
					setMenuSetting();
				}
				break;
			case 24:
				disposeWorldTransmit(eventInfo,pointInfo);
				break;
			case 25:
				disposeSmsLearnSkill(eventInfo,pointInfo);
				break;
			case 27:
				// Exchange menu cursor, read by initExchange and updateExchange.
				_ui_index_4 = eventInfo[0];
				break;
			case 28:
				disposeWharf(eventInfo,pointInfo);
				break;
			case 33:
				_ui_index_2 = pointInfo[1];
				break;
			default:
				break;
			}
		} else if (_game instanceof GameBattle) { // GameBattle 处理
			// Battle screens are routed by battle state. Unlisted states ignore the command.
			switch (_game.gamestate) {
			case 3: // 技能
				disposebattleskill(eventInfo,pointInfo);
				break;
			case 4: // 道具
				disposebattleItem(eventInfo,pointInfo);
				break;
			case 5: // 查看精灵
				disposeCheckPet(eventInfo,pointInfo);
				break;
			case 11: // 购买道具盒
				disposeShopBuy(eventInfo,pointInfo);
				break;
			case 16: // 精灵道具盒
				disposeBattlePetItem(eventInfo,pointInfo);
				break;
			case 20: // 战斗
				disposebattleSel(eventInfo,pointInfo);
				break;
			case 21: // 精灵球
				disposebattlePetBall(eventInfo,pointInfo);
				break;
			case 23: // 学习技能背包跳转
				disposeLearnSkill(eventInfo,pointInfo);
				break;
			default:
				break;
			}
		}
	}

	// 点击处理
	public void disposeShop(int[] eventInfo, int[] pointInfo) {
		// The common pattern: eventInfo[0] at 0 or above is the keyed cursor, and a touch on a
		// list item (pointInfo[1] set with no soft key in pointInfo[3]) replaces it.
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录响应的按键
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1)
				_ui_index_1 = pointInfo[1];
		}
	}

	// 处理游戏菜单
	public void disposeGameMenu(int[] eventInfo, int[] pointInfo) {
		// 按键处理
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录响应的按键

		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1)
				_ui_index_1 = pointInfo[1];
		}
	}

	// 处理检查宠物的点击情况
	public void disposeCheckPet(int[] eventInfo, int[] pointInfo) {
		// Layer 0 selects the pet and redraws its details. Layer 1 picks the per-pet menu entry.
		// Layer 2 moves the sub-screen cursor: items and equipment redraw, and the skill view
		// updates its description.
		if (_ui_layer == 0) {
			if (pointInfo[3] == -1) {
				if (pointInfo[1] != -1) {
					_ui_index_1 = pointInfo[1]; // 记录精灵栏序号
					setCheckPet(_ui_index_1);
				}
			}
			if (eventInfo[0] >= 0) {
				_ui_index_1 = eventInfo[0]; // 记录精灵栏序号
				setCheckPet(_ui_index_1);
			}
		} else if (_ui_layer == 1) {
			if (pointInfo[3] == -1) {
				if (pointInfo[1] != -1)
					_ui_index_2 = pointInfo[1];
			}
			if (eventInfo[0] >= 0)
				_ui_index_2 = eventInfo[0];
		} else if (_ui_layer == 2) {
			if (eventInfo[0] >= 0) {
				_ui_index_3 = eventInfo[0];
				switch (_ui_index_2) {
				case 0:
					setChoiceItem();
					break;
				case 2:
					setChoiceEquip();
					break;
				}
			}
			switch (_ui_index_2) {
			case 0:
			case 2:
				if (pointInfo[3] == -1) {
					if (pointInfo[1] != -1) {
						_ui_index_3 = pointInfo[1];
						if (_ui_index_2 == 0) {
							setChoiceItem();
						} else if (_ui_index_2 == 2) {
							setChoiceEquip();
						}
					}
				}
				break;
			case 4:
				// A miss (-1) keeps the key's selection.
				if (pointInfo[1] != -1)
					_ui_index_3 = pointInfo[1];
				setSkillDes();
				break;
			}
		}
	}

	// 处理商店的点击情况
	public void disposeShopBuy(int[] eventInfo, int[] pointInfo) {
		// Layer 0 takes the keyed cursor, and a touch on a row with no key also redraws the list
		// using the stored dbType and pokType. In popups _ui_index_3 becomes the confirm/cancel
		// choice.
		if (_ui_layer == 0) {
			_ui_index_1 = eventInfo[0];
			if (eventInfo[1] == -1) {
				if (pointInfo[3] == -1) {
					if (pointInfo[1] != -1) {
						_ui_index_1 = pointInfo[1];
						setShopBuy(dbType, pokType);
					}
				}
			}
		} else {
			_ui_index_3 = eventInfo[0];
			if (_ui_layer == 1) {

				_ui_index_3 = pointInfo[1];
			} else {
				_ui_index_3 = eventInfo[0];
			}
		}
	}

	public void disposeShopSale(int[] eventInfo, int[] pointInfo) {
		if (_ui_layer == 0) {
			// Same as the buy handler, but a keyed cursor also redraws the sale list.
			if (eventInfo[0] >= 0) {
				_ui_index_1 = eventInfo[0];
				setShopSale(false);
			}
			if (eventInfo[1] == -1) {
				if (pointInfo[3] == -1) {
					if (pointInfo[1] != -1) {
						_ui_index_1 = pointInfo[1];
						setShopSale(false);
					}
				}
			}

		} else {
			_ui_index_3 = eventInfo[0];

			if (_ui_layer == 1) {
				_ui_index_3 = pointInfo[1];
			} else {
				_ui_index_3 = eventInfo[0];
			}
		}
	}

	// 处理坐骑界面的点击情况
	public void disposeMount(int[] eventInfo, int[] pointInfo) {
		_ui_index_1 = eventInfo[1]; // 点击响应的精灵
		_ui_index_1 = pointInfo[1];

		// -1 means no mount was touched, so the chooser is not redrawn.
		if (_ui_index_1 != -1) {
			setMount();
		}
	}

	// 处理背包界面的点击情况
	public void disposeBag(int[] eventInfo, int[] pointInfo) {
		// 单击
		if (eventInfo[0] >= 0)
			_ui_index_2 = eventInfo[0]; // 记录当前界面

		// eventInfo[0] is the tab and eventInfo[1] the item cursor, and the current tab is redrawn
		// on every command.
		if (eventInfo[1] >= 0)
			_ui_index_1 = eventInfo[1];
		setBagItem(3);

	}

	// 战斗时选择界面
	public void disposebattleSel(int[] eventInfo, int[] pointInfo) {
		// Only a touch changes the battle command; keys move the row through updateBattleSelect.
		if (pointInfo[1] != -1) {
			_ui_index_0 = pointInfo[1];
		}
	}

	// 战斗时,技能界面
	public void disposebattleskill(int[] eventInfo, int[] pointInfo) {
		// The keyed skill is replaced by a touched one when present. Slot 5 is the cancel entry
		// that updateBattleSkill checks.
		skillIndex = (byte) eventInfo[0];// 记录点击的技能
		if (pointInfo[1] != -1) {
			skillIndex = (byte) pointInfo[1];
		}
	}

	// 精灵球界面
	public void disposebattlePetBall(int[] eventInfo, int[] pointInfo) {
		// A touched ball also updates the count line.
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 选择的精灵球类型

		if (pointInfo[1] != -1) {
			_ui_index_1 = pointInfo[1];
			setPetBall();
		}
	}

	// 精灵道具盒
	public void disposebattleItem(int[] eventInfo, int[] pointInfo) {
		// Redraws the item list whenever the cursor value is not -1.
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录点击的精灵道具盒

		if (_ui_index_1 != -1) {
			setChoiceItem();
		}

	}

	// 处理精灵道具盒的点击
	public void disposeBattlePetItem(int[] eventInfo, int[] pointInfo) {
		// Keyed pet selection in the battle target list, with the details redrawn.
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0]; // 记录点击按钮
			setCheckPet(_ui_index_2);
		}
	}

	// 处理战胜后点击确定按键
	public void disposeBattleWin(int[] eventInfo, int[] pointInfo) {

	}

	// 点击课程表界面
	public void disposeCourse(int[] eventInfo, int[] pointInfo) {
		_ui_index_2 = eventInfo[0];
		_ui_index_2 = pointInfo[1];
	}

	// 认识精灵处理
	public void disposePetMap(int[] eventInfo, int[] pointInfo) {
		// eventInfo[0] is the page and eventInfo[1] the category. A touch with no key either
		// changes the category (resetting the list) or picks an entry, depending on which part
		// reported -1.
		_ui_index_2 = eventInfo[0]; // 总页面值
		_ui_index_1 = eventInfo[1]; // 获得点击序号
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1)
				if (eventInfo[0] == -1) {
					_ui_index_1 = pointInfo[1];
					resetMap();
					setPetMap();
				} else if (eventInfo[1] == -1) {
					_ui_index_2 = pointInfo[1];
				}
		}
	}

	// 处理徽章界面的点击情况
	public void disposeBadge(int[] eventInfo, int[] pointInfo) {
		// A touch on a badge redraws its details; a keyed move is redrawn by updateBadge.
		if (eventInfo[1] >= 0)
			_ui_index_1 = eventInfo[1]; // 点击响应的徽章

		if (pointInfo[1] != -1 && pointInfo[3] == -1) {
			_ui_index_1 = pointInfo[1]; // 点击响应的徽章
			setBadge();
		}
	}

	// 处理任务界面的点击情况
	public void disposeQuest(int[] eventInfo, int[] pointInfo) {
		// eventInfo[1] is the tab: tab 0 stores its cursor in _ui_index_2 and tab 1 in
		// _ui_index_3.
		_ui_index_1 = eventInfo[1];
		switch (_ui_index_1) {
		case 0:
			_ui_index_2 = eventInfo[0];
			break;
		case 1:
			_ui_index_3 = eventInfo[0];
			break;
		}
	}

	public void disposeLearnSkill(int[] eventInfo, int[] pointInfo) {
		// Touch on a skill row while the list is the base layer. The SMS version below does the
		// same at layer 3.
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1) {
				if (_ui_layer == 0) {
					_ui_index_1 = pointInfo[1]; // 点击响应
					setLearnSkill();
				}
			}
		}
	}

	public void disposeSmsLearnSkill(int[] eventInfo, int[] pointInfo) {
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1) {
				if (_ui_layer == 3) {
					_ui_index_1 = pointInfo[1]; // 点击响应
					setLearnSkill();
				}
			}
		}
	}
	
	public void disposePetBank(int[] eventInfo, int[] pointInfo) {
		// Both touch and key redraw the bank list; the bank reads its cursor from the container
		// rather than from _ui_index_2.
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1) {
					_ui_index_2 = pointInfo[1]; // 点击响应
					setPetBank();
			}
		}
		if (eventInfo[0] >= 0){
				_ui_index_2 = eventInfo[0]; // 点击响应
				setPetBank();
		}
	}

	public void disposeBankNpc(int[] eventInfo, int[] pointInfo) {
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录点击按钮

		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1) {
				_ui_index_1 = pointInfo[1];
			}
		}
	}

	// 服装店处理
	public void disposeBodyShop(int[] eventInfo, int[] pointInfo) {
		// The paid shop redraws only on touch. Keyed moves are redrawn by updateBodyShop.
		if (eventInfo[0] >= 0)
			_ui_index_2 = eventInfo[0]; // 记录点击按钮
		if (pointInfo[3] == -1) {
			if (pointInfo[1] != -1) {
				_ui_index_2 = pointInfo[1];
				setBodyShop();
			}
		}
	}
	
	// 处理客人精灵界面
	public void disposeWorldPet(int[] eventInfo, int[] pointInfo) {
		// Pet slot for the bag item target screens (states 17 to 19), read by updateWorldPetItem
		// and updateWorldPetStone.
		_ui_index_2 = eventInfo[0];
	}

	public void disposeWorldTransmit(int[] eventInfo, int[] pointInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public void disposeWharf(int[] eventInfo, int[] pointInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public boolean pointPress(int keyCode) {		
		// Consumes a touch on soft key keyCode: only when the stored touch carries that key and
		// the game's keyPress is set. A match clears both, so the press fires once. A different
		// key leaves the record for another pointPress check in the same frame.
		if (pointPressInfo[3] != -1 && _game.keyPress) {
			if (pointPressInfo[3] == keyCode) {
				clearPointPressInfo();
				_game.keyPress = false;
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
