package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {
	private CWACommon _game;
	private CWAUIManager _ui = CWAUIManager.getInstance();
	protected int _ui_layer;
	public int _ui_index_2, _ui_index_1;
	protected int itemIndex;
	boolean useItem;
	private GamePlayer _gameplayer;

	// 战斗中激活道具栏
	public void updateBattleItem() {
		// _ui_layer 0 is the item list and 1 is the warning popup; up and down scroll only while
		// the list is active.
		if (_ui_layer == 0
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);// 上
		} else if (_ui_layer == 0
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);// 下
		} else if (_game.isKeyDown(196640)
				|| pointPress(6)) {
				// Nothing happens with an empty consumable list, so curIndex is never read for it.
				if (_gameplayer.pokConsumable.size() <= 0) {
					return;
				}
				itemIndex = ((int[]) _gameplayer.pokConsumable
						.elementAt(curIndex))[0];
				if (_ui_layer == 0) {
					// Item types 7 to 10 cannot be used in battle and open a warning. Every other
					// type goes to the use-item state (16).
					switch (CWADataManager.DataBase[4][itemIndex][5]) {
					case 7:
					case 8:
					case 9:
					case 10:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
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
		if (_ui_layer == 0) {
			// 显示一个介绍框
			_ui_layer = 1;
			// canUseItem gives a reason code. Codes 0 to 5, 7 and 8 reject with a message; any
			// other value means the item can be used.
			int item = 0;
			if (_game instanceof GameWorld) {
				item = _gameplayer.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {
				// In battle, _ui_index_2 is a battle slot, which is mapped through
				// GameBattle.pokPet to the player's pet index.
				item = _gameplayer.pokPet[((GameBattle) _game).pokPet[_ui_index_2]]
						.canUseItem(itemIndex);
			}
			switch (item) {
			case 0:// 宠物已死
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("此宠物已经死亡,不能使用", "点击此处继续");
				break;
			case 1:
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("此宠物没死,不能使用", "点击此处继续");
				break;
			case 2:
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("血满,不能使用", "点击此处继续");
				break;
			case 3:
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("技能值满,不能使用", "点击此处继续");
				break;
			case 4:// 宠物无不利效果
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("身上无不利效果", "点击此处继续");
				break;
			case 5:
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("兴奋中,不能用", "点击此处继续");
				break;
			case 7:
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("血与精气全满,不能使用", "点击此处继续");
				break;
			case 8:// 宠物已死
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("宠物已死,不能使用", "点击此处继续");
				break;
			default:
				// If the stock has run out, layer 2 is used, so the next confirm closes the pet
				// screen as well and leaves the menu.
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
				_ui.show("/data/ui/msgwarm.ui", 257, this);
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
				// The battle HP display is refreshed only when the treated pet is the one
				// currently acting.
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
			// Backing out after an item was used still ends the pet's turn; otherwise it just goes
			// back to the command state (4).
			if (useItem) {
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
				_ui.close("/data/ui/petstate.ui");
			} else {
				((GameBattle) _game).setState((byte) 4);
				_ui.close("/data/ui/petstate.ui");
			}
		}
	}

	protected int expIndex, count;
	protected boolean flash;

	
	int x, y;

	// 初始化战斗胜利
	public void initBattleWin(int x, int y) {
		// 胜利后处理
		if (expIndex >= GameBattle.battleExp.size()) {
			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
		} else {
			GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			while (expIndex < GameBattle.battleExp.size() && pet.isMaxLevel()) {
				expIndex++;
				if (expIndex < GameBattle.battleExp.size()) {
					pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
				}
			}
			this.x = x;
			this.y = y;
			pet.start();
			pet.setPosition(x, y);
			count = 0;
		}
	}

	int expCount;
	// 战斗人物胜利处理
	public void updateBattleWin() {
		if (expIndex >= GameBattle.battleExp.size()) {
			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
		} else {
			// 经验条逐步增长
			if (count <= 0)
				expCount = expCount + 8;

			GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			// curExp is the displayed value: stored progress plus the animated step, capped at the
			// level threshold first and then at the pet's real experience.
			int curExp = pet.getPreExp() + expCount;
			int nextExp = pet.getNextLevelExp();
			int exp = pet.getExp();
			if (curExp >= nextExp) {
				curExp = nextExp;
			} else if (curExp >= exp) {
				curExp = exp;
			}
			
			// 按键或点击时直接显示最终经验
			if (_game.isKeyDown(196640)
					|| _game.isPointerDown(0, 0, CWACommon.getWidth(),
							CWACommon.getHeight())) {
				// A key press or tap skips the animation. If the real experience reaches the next
				// level, the level-up state (22) starts and stored progress resets to 0.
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
			setMyBattleUi(pet);
			// Levelling up always wins over the pause, since a pet whose experience is past the
			// threshold must go through the level-up screen before moving on.
			if (curExp >= nextExp) {
				pet.setPreExp(0);
				((GameBattle) _game).setState((byte) 22);
				expCount = 0;
				return;
			} else if (curExp >= exp) {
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

	protected int[] learnSkill;

	public void initLevelUp() {
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

		// Props 1..4 are read before addLevel so the screen can show old values (ids 19..22) next
		// to new ones (ids 31..34).
		String prop[] = new String[4];
		for (int i = 0; i < prop.length; i++) {
			prop[i] = "" + (int) pet.getProp((byte) (i + 1));
		}
		pet.addLevel();
		setMyBattleHp(pet);
		_ui.show("/data/ui/levelUp.ui", 257, this);
		for (int i = 0; i < prop.length; i++) {
			_ui.curControl.GetRefFromId(i + 19)
					.GetUiFrontData().Content = prop[i];
		}

		// New skills are offered only when the pet has fewer than 5 usable skills and fewer than
		// level/10+1. Example: at level 23 the limit is 3.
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

		// The pet sprite frame is built only once, while the slot is still empty, so showing this
		// screen again keeps the first sprite set.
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

	public int levelCount;

	public void updateLevelUp() {
		// Closes by itself after more than 40 frames, or right away on confirm; both paths give
		// the same next state.
		levelCount++;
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

	protected int startIndex;
	protected int curIndex;
	int temp_index;

	public void initLearnSkill() {
		_ui.show("/data/ui/choiceskill.ui", 257, this);
		_ui.close("/data/ui/levelUp.ui");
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
					257, false, (byte) -1);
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

		// Only 3 rows are shown, each row using ids 13+5i (name) and 14+5i (value). Rows past the
		// end of learnSkill are cleared.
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

		// The scroll marker's Y follows the selection. Example: with 4 skills and curIndex 2, Y is
		// 2*120/4+68 = 128.
		_ui.curControl.GetRefFromId(51)
				.SetY((curIndex * (170 - 50) / learnSkill.length) + 80 - 12,
						_ui.curControl.GetRoot());

	}

	public void updateLearnSkill() {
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
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				// The message uses _ui_index_1, but the learned skill uses curIndex; the two
				// indexes are not the same variable.
				setMsgWarm("学习了"
						+ CWACommon.STR(CWADataManager.DataBase[1][learnSkill[_ui_index_1]][1]),
						"点击此处继续");
			} else if (_ui_layer == 1) {
				GamePet pet = (GamePet) GameBattle.battleExp
						.elementAt(expIndex);
				pet.learnSkill((byte) learnSkill[curIndex]);
				// Clearing learnSkill means a later level-up screen won't send the game back to
				// skill learning unless new skills are found.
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
		// Layer 0 waits for the tip to close. If no pets leveled up, state 14 follows; otherwise
		// layer 1 starts the level-up screens and later layers handle skill learning.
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
}
