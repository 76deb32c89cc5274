package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIItem;
import CWAUI.CWAUIManager;

import java.util.Vector;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {

	private static GameUI _instance;
	private CWAUIManager _ui;
	protected String boxTip = "";
	private CWACommon _game;
	private GamePlayer _gameplayer;
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	protected int _ui_layer;
	protected boolean flash;
	int x, y;
	int[] pointPressInfo = new int[] { -1, -1, -1, -1 };

	protected byte isTip;
	private byte wharfType;
	private byte whereWharf;
	public byte shopId = -1;
	protected int count;
	protected byte mapTaskRide;
	protected byte skillIndex;
	protected int curIndex;
	// 经验
	protected int expIndex;
	protected byte isNeedMapName;
	protected int startIndex;
	int[] eventInfo;
	/**
	 * mapRoad is laid out in groups of four. The second value in each group counts 0 to 7.
	 */
	public short[] mapRoad = { 9, 0, 192, 448, 9, 1, 184, 336, 9, 2, 248, 336, 9,
			3, 104, 240, 9, 4, 184, 336, 9, 5, 96, 336, 9, 6, 184, 336, 9, 7,
			192, 336 };

	static String[] cityName = { "水木村", "碧水城", "原木城", "粘土城",
			"黑石城", "天 空", "远 古" };
	// 每个城市5个数据: 场景, 房间, x, y, 朝向
	static short[] cityPos = { 1, 0, 196, 208, 0, 2, 1, 196, 208, 0, 3, 3,
			196, 208, 0, 4, 5, 320, 352, 0, 5, 3, 320, 196, 0, 7, 2, 288, 112,
			0, 8, 0, 160, 144, 0 };

	static final int SPR_ID_1=257;
	static final int SPR_ID_2=296;

	static final int SPR_ID_4=323;
	static final int SPR_ID_5=325;
	static final int SPR_ID_6=258;
	static final int SPR_ID_7=336;

	final static short EGG_PRICE = 5000;

	protected int[] learnSkill;
	static final int START_INDEX = 134;

	public GameUI() {

		if (_ui == null) {
			this._ui = CWAUIManager.getInstance();

		}
		if (_gameplayer == null) {
			this._gameplayer = GamePlayer.getInstance();
		}
	}

	public static GameUI getInstance() {

		// The instance is created lazily. After delete() clears it, the next getInstance call
		// builds a new GameUI.
		if (_instance == null)
			_instance = new GameUI();
		return _instance;
	}

	public void delete() {
		_instance = null;
		_gameplayer = null;
	}

	public void setGame(CWACommon game) {
		if (this._game != null) {
			this._game = null;
		}
		// Any game passed in replaces the previous one, and flash is raised.
		this._game = game;
		flash = true;
	}

	private byte pokType = 0;

	protected int itemIndex;

	public void initWorldRun() {
		_ui.show("/data/ui/world.ui", SPR_ID_1, this);

		isNeedMapName = 0;

	}

	public void showWorldRun() {
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(8).setVisable(true);
	}

	public void closeWorldRun() {
		// closeWorldRun does nothing when world.ui is not loaded, so it can be called before
		// initWorldRun. Otherwise it hides items 1 and 6 to 8.
		if (_ui.isContain("/data/ui/world.ui") != true)
			return;
		(_ui.getControl("/data/ui/world.ui").GetRefFromId(1)).setVisable(false);
		for (int i = 6; i <= 8; i++) {
			_ui.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable(
					false);
		}
	}

	public void updateWorldRun() {
		// isNeedMapName steps 0, 1, 2. At 1 the map name is written into item 6. At 2 the name is
		// cleared and GameWorld.worldRun is turned off, so this block stops running.
		if (isNeedMapName < 2) {
			if (GameEvent.isfrash != true && GameWorld.worldRun) {
				if (_ui.isContain("/data/ui/world.ui")) {

					if (_ui.getSprFrame(_ui.getControl("/data/ui/world.ui"),
							1, 4)) {
						((CWAUIItem) _ui.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData()
								.Content = ((GameWorld) _game).mapName;
						isNeedMapName = 1;
					} else if (isNeedMapName == 1) {
						if (_ui.getSprFrame(
								_ui.getControl("/data/ui/world.ui"), 1) >= 5) {
							((CWAUIItem) _ui.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData()
									.Content = "";
							isNeedMapName = 2;
							GameWorld.worldRun = false;

						}
					}
				}
			}
		}

		// The tip boxes are advanced every frame, even after the map name is finished.
		updateOpenBox();
	}

	/**
	 * 表示地图名字显示完毕
	 */
	public boolean isWorldRun() {

		// All three conditions must hold: the name cycle is done, world.ui is the top control, and
		// item 2's sprite has reached its last frame.
		return (isNeedMapName == 2)
				&& _ui.checkUpKey("/data/ui/world.ui")
				&& _ui.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame
						.getSprite().isEndFrame();
	}

	public void initWorldMenu() {
		_ui_index_2 = 0;
		closeWorldRun();
		_ui.show("/data/ui/worldMenu.ui", SPR_ID_1, this);
	}

	public void updateWorldMenu() {

		if (pointPress(6)) {
			// While a warning message is open, confirm only closes it. The menu entry is not acted
			// on until the next press.
			if (!isCloseMsgWarm()) {
				closeMsgWarm();
			} else {
				boolean closeMenu = true;
				switch (_ui_index_2) {
				case 0:
					_game.setState((byte) 13);
					break;
				case 1:

					// The menu closes only if openMiniMap returns true.
					closeMenu = ((GameWorld) _game).openMiniMap();
					break;
				case 2:
					_game.setState((byte) 10);
					break;

				case 3:

					_game.setState((byte) 6);
					break;
				case 4:
					if (CWACommon.isSMSCheck) {
						_game.setState((byte) 14);
					} else {
						// The menu stays open here, because the warning is shown on top of it.
						closeMenu =false;
						initMsgWarm();
						setMsgWarm("此功能未开启", "点击此处继续");

					}
					break;
				case 5:

					_game.setState((byte) 22);
					break;
				}
				if (closeMenu == true) {
					_ui.close("/data/ui/worldMenu.ui");

				}

			}
		} else if (_game.isKeyDown(786432) || pointPress(7)) {
			_ui.close("/data/ui/worldMenu.ui");

			_game.setState((byte) 0);
		}
		updateOpenBox();
	}

	public boolean updateOpenBox() {
		// isTip below 2 means a tip may still be active, 1 means its closing animation is playing,
		// and 2 means it is done. Both the timed end and a confirm press end at 2 and close the
		// tip.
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
						if ((_game.isKeyDown(196640) || pointPress(6))) {
							_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
							isTip = 2;
							flash = true;
							closeItemTips();
							return true;
						}
					}
				} else {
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
		// If the box tip did not finish this frame, the task tip gets its turn. Only one of them
		// can report true per call.
		return updateTaskTip();
	}

	public boolean updateTaskTip() {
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
			// flash is set on every call while isTip is below 2, even when no task tip is on
			// screen.
			flash = true;
		}
		return false;
	}

	public void initTransmit() {

		_ui.show("/data/ui/transmit.ui", SPR_ID_1, this);

		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.TotalCount = cityName.length;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		setTransmit();

	}

	public void setTransmit() {

		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos;
		// Five visible rows are filled from startIndex. cityName has 7 entries, so StartPos must
		// stay at 2 or below, or cityName[startIndex + 4] throws.
		for (int i = 0; i < 5; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = cityName[startIndex
					+ i];

		}

		// The scroll marker's Y runs from 109 over an 88-pixel track, using integer division. With
		// 7 cities, curIndex 6 gives 6*88/7 = 75, so Y = 184.
		_ui.curControl.GetRefFromId(13).SetY(
				curIndex * 88 / cityName.length + 109,
				_ui.curControl.GetRoot());
	}

	public void updateTransmit() {

		if (_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			setTransmit();
		} else if (_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setTransmit();
		} else if (_game.isKeyDown(196640) || pointPress(6)) {
			// Each city owns five cityPos slots starting at curIndex * 5. For curIndex 3 that is
			// slots 15 to 19: scene 4, room 5, x 320, y 352, facing 0.
			GameWorld.getInstance().sceneId = cityPos[curIndex * 5];
			GameWorld.getInstance().roomId = cityPos[curIndex * 5 + 1];
			GameWorld.getInstance().playerX = cityPos[curIndex * 5 + 2];
			GameWorld.getInstance().playerY = cityPos[curIndex * 5 + 3];

			GameWorld.faceDir = (byte) cityPos[curIndex * 5 + 4];
			// doorId is set to -1 before the state change, so the scene is entered at the cityPos
			// coordinates.
			GameWorld.getInstance().doorId = -1;
			GameManager.getInstance().setState((byte) 9);

		} else if (_game.isKeyDown(262144)) {
			_game.setState((byte) 8);
			_ui.close("/data/ui/transmit.ui");
		}
	}

	public boolean msgSwitch() {
		return _ui.checkUpKey("/data/ui/openbox.ui")
				|| _ui.checkUpKey("/data/ui/taskTip.ui");
	}

	public void initGameMenu() {

		String[] menuStr = {  "查看宠物","背 包",
				"图 鉴"};

		closeWorldRun();
		_ui.show("/data/ui/gamemenu.ui", SPR_ID_1, this);
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.TotalCount = menuStr.length;
		for (int i = 0; i < menuStr.length; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = menuStr[i];

		}

		_ui_index_1 = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos = _ui_index_1;

		_ui.curControl.GetRefFromId(18).GetUiFrontData().Content =
				_gameplayer.getBadge() + "";
		_ui.curControl.GetRefFromId(19).GetUiFrontData().Content =
				_gameplayer.getGold() + "";
		_ui_layer = 0;

	}

	public void updateGameMenu() {
		_game.updateTeach();
		// Movement and confirm are ignored while an open-box or task tip is on screen, so the tip
		// gets the input first.
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
				&& _game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
		} else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
				&& _game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
		} else if (!msgSwitch() && CWACommon.canLeftKey()
				&& ((_game.isKeyDown(196640) || pointPress(6)))){
			// In teach mode, confirm on an entry that canKeyIndex rejects does nothing.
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
			_ui.close("/data/ui/gamemenu.ui");
			_game.setState((byte) 33);
		}
		updateTaskTip();
	}

	/**
	 * 游戏系统
	 */
	public void initGameSystem() {
		_ui.show("/data/ui/gamesystem.ui", SPR_ID_1, this);
		
		_ui_index_1 = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.CurrentPos = _ui_index_1;
		_ui_layer = 0;
	}

	public void updateGameSystem() {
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
				// Entry 3 takes two presses. The first opens option.ui at layer 1. The second acts
				// on _ui_index_2, where 0 resets the timers and player init, and 1 cancels.
				if (_ui_layer == 0) {
					_ui.show("/data/ui/option.ui", SPR_ID_1, this);
					_ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
					_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
					_ui_layer = 1;
				} else {
					switch (_ui_index_2) {
					case 0:// 确定

						GameManager.getInstance().curTime = 0;
						GameManager.getInstance().begainTime = 0;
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
			// At layer 1, back closes only the option dialog and leaves the system menu open.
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
		_ui.show("/data/ui/help1.ui", SPR_ID_1, this);
		_ui_index_1 = 0;
		_ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}

	private int dbType = 0;
	Vector itemVector = new Vector();
	/**
	 * bagPoint holds four groups of four values, and the last two values are the same in every
	 * group.
	 */
	private int[] bagPoint = { 216, 76, 48, 38, 270, 76, 48, 38, 325, 76, 48,
			38, 380, 76, 48, 38 };
	int baneCount1 = 0;
	int baneCount2 = 0;
	public int hpCount = 0;
	public int flashCount = 0;
	public int bufIndex = 0;
	boolean useItem = false;
	int expCount = 0;
	public int levelCount = 0;
	int enemyNum = 0;
	int petNum = 0;
	private String[] optionUi = { "/data/ui/option.ui", "/data/ui/answer.ui",
			"/data/ui/wharf1.ui" };
	String[] smsCheckStr = { "获得2000金币", "获得5个封印球", "获得5个夹心饼",
			"获得2个生命石", "获得2个徽章" };
	public short[][] wharfS = { { 621, 622 }, { 623, 624 }, { 625, 626 },
			{ 627, 628 }, { 629, 630, 631, 632 } };
	// 每一组数据数量
	private final byte PAR_NUM = 9;
	public short[][] wharf = {
			{ 5, 2, 176, 240, 2, 2, 5, 6, 1, 6, 0, 176, 240, 2, 0, 1, 0, 10 },
			{ 4, 0, 112, 192, 2, 2, 3, 6, 3, 6, 0, 176, 240, 2, 2, 1, 0, 10 },
			{ 3, 6, 288, 224, 3, 0, 3, 6, 3, 6, 0, 176, 240, 2, 2, 1, 0, 10 },
			{ 1, 5, 272, 128, 3, 0, 5, 6, 1, 6, 0, 176, 240, 2, 0, 1, 0, 10 },
			{ 1, 5, 272, 128, 3, 2, 0, 0, 0, 3, 6, 288, 224, 3, 0, 0, 0, 0, 4,
					0, 112, 192, 2, 0, 0, 0, 0, 5, 2, 176, 240, 2, 2, 0, 0, 0 } };
	String[] exChange = { "领 奖", "进 化", "异 化", "材 料", "离 开" };
	int taskIndex = 0;
	int temp_index = 0;
	public int _tui_index_1 = 0;

}
