package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

/**
 * Drives the battle screen widgets by numeric control id; the index and layer fields carry menu
 * cursor and sub-dialog state between per-frame update calls.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {
	private CWACommon _game;
	private CWAUIManager _ui = CWAUIManager.getInstance();
	public int _ui_index_0;
	public int _ui_index_1;
	protected int _ui_layer;
	protected int curIndex;
	protected int itemIndex;
	protected int[] learnSkill;
	protected byte skillIndex;
	protected int startIndex;

	public int hpCount;
	public int flashCount;
	public int bufIndex;
	private GamePlayer _gameplayer;
	/**
	 * Called once per frame to animate the shown HP toward the real value; returns true only on
	 * the frame the shown HP reaches getCurProp(1), after which the counters are reset for the
	 * next animation.
	 */
	public boolean setEnemyBattleUI(GamePet pet, boolean inc) {
		int count;
		int hp;
		boolean redo;
		count = 0;
		redo = false;
		// The step is fixed when an animation starts: one eleventh of the gap, at least 1. A gap
		// of 55 gives a step of 5, so hpCount grows 5, 10, 15... and the bar closes in
		// accelerating jumps.
		if (this.hpCount == 0) {
			count = Math.abs(pet.getPreHp()
					- pet.getCurProp((byte) 1)) / 11;
			count = count <= 1 ? 1 : count;
		}
		hp = pet.getPreHp();
		int hpMax = pet.getCurProp((byte) 1);

		// For the first three frames with a gap, only the two bars swap values so the change
		// flashes; the HP is not moved until flashCount reaches 4.
		if (hp != hpMax) {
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
		// count is zero on every frame after the first, so hpCount keeps the step chosen at the
		// start and is added again each frame.
		this.hpCount = this.hpCount + count;

		if (inc) {
			// Clamped so the shown HP never passes the target; reaching hpMax exactly is what ends
			// the animation below.
			hp = (hp + this.hpCount >= hpMax ? hpMax : hp + this.hpCount); // 对一些需要渐增的内容进行处理
			pet.setPreHp(hp);
			_ui.curControl.GetRefFromId(42)
					.GetUiFrontData().Content = "#P" + pet.getHpPer();
			_ui.curControl.GetRefFromId(14)
					.GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"
					+ pet.getPreHpPer();
		} else {
			// Any value at or below hpMax snaps straight to hpMax, so in this branch the shown HP
			// moves only while it is above the target.
			hp = (hp - this.hpCount <= hpMax ? hpMax : hp - this.hpCount);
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

		// Control 19 takes frame 101 when the player's map value for this pet is 2, otherwise 102.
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

		if (hp == hpMax) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			redo = true;
		}
		return redo;
	}

	/**
	 * Resets all six icon slots, then fills them from the front in order buff 0, debuff 0, buff 1,
	 * and so on, skipping empty types.
	 */
	public void setBufDebufIcon(GamePet pet, int where) {
		int i;

		for (i = 0; i < 6; i++) {
			// Frames are created lazily the first time a slot is used, then reset to a blank index
			// on every call so stale icons disappear.
			if (_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(325, false, (byte) 0);
			}

			if (_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(145);
				_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(257, false, (byte) 0);
			}
			_ui.curControl.GetRefFromId(49 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(145);

			_ui.curControl.GetRefFromId(32 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}
		// Slots are filled from bufIndex rather than 0; it is only reset when an HP animation
		// completes, so repeated calls before then keep advancing it.
		for (i = 0; i < 3; i++) {
			// A type of -1 marks an empty slot; a type whose first value is not positive is also
			// skipped.
			if (pet.bufType[0][i] != -1
					&& pet.bufArr[pet.bufType[0][i]][0] > 0) {
				_ui.curControl.GetRefFromId(49 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(134 + pet.bufArr[pet.bufType[0][i]][0]);
				_ui.curControl.GetRefFromId(32 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(12 + pet.bufType[0][i]);
				this.bufIndex++;
			}
			if (pet.bufType[1][i] != -1
					&& pet.debufArr[pet.bufType[1][i]][0] > 0) {
				_ui.curControl.GetRefFromId(49 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(134 + pet.debufArr[pet.bufType[1][i]][0]);
				_ui.curControl.GetRefFromId(32 + this.bufIndex)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(1 + pet.bufType[1][i]);
				this.bufIndex++;
			}
		}

	}

	public void clearBattle() {
		_ui_index_0 = 0;
		learnSkill = null;
		_ui.close("/data/ui/battle.ui");
	}

	public void initBattleSelect() {
		_ui_index_0 = 0;
	}

	public void initBattleSelect(GamePet pet) {
		_ui_layer = 0;
		setMyBattleUI(pet, false, 12);
		initBattleSelect();

	}

	public void updateBattleSelect(GamePet pet) {

		((GameBattle) _game).updateTeach();

		// Up/down navigation is passed to the UI only on the main layer, with no message box open,
		// and when the tutorial is not pinning this cursor index.
		if (CWACommon.canKeyIndex(_ui_index_0, 1) == false && _ui_layer == 0
				&& msgSwitch() == false && _game.isKeyDown(16400)) {
			_ui.curControl.KeyPressed(2);

		} else if (CWACommon.canKeyIndex(_ui_index_0, 1) == false && _ui_layer == 0
				&& msgSwitch() == false && _game.isKeyDown(32832)) {
			_ui.curControl.KeyPressed(3);
		}

		else if (!msgSwitch()
				&& (_game.isKeyDown(196640)
						|| pointPress(6) || pointPress(19))) {

			// During the tutorial, confirming any entry other than the allowed one does nothing.
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_0, 0)) {
				return;
			}

			switch (_ui_index_0) {
			case 0:
				// 进入攻击状态
				_game.setState((byte) 3);
				break;
			case 1:

				// Capture is refused in battle type 2, and when canAddPet reports 2.
				if (((GameBattle) _game).battleType == 2) {
					boxItemTips("此战斗无法进行捕获");
					break;
				}
				int temp = _gameplayer.canAddPet();
				if (temp == 2) {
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
					// Debuff 2 blocks items, switching and escaping alike.
					if (pet.findDebuf(2)) {
						_ui.show("/data/ui/msgwarm.ui", 257, this);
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
						_ui.show("/data/ui/msgwarm.ui", 257, this);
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
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("缠绕状态无法逃跑", "点击此处继续");
						_ui_layer = 1;
					} else {
						// 进入逃跑环节
						if (((GameBattle) _game).battleType < 1
								&& GameEvent.eventEscape) {

							boolean canEscape = false;
							// A higher-level pet always escapes; equal levels succeed on a random
							// 0..100 roll up to 95; below that the chance drops 10 per level gap
							// with a floor of 15, e.g. 3 levels under gives 65.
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
								// Layer 2 marks a failed escape: once the tip closes the turn
								// passes to the next pet. Layer 3 only returns to the menu.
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
		_ui.show("/data/ui/battleSkill.ui", 257, this);
		((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager.TotalCount = pet
				.canUseSkillNum(); // 设置游标个数
		_ui.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		setBattleSkill(pet);

		_ui_layer = 0;

	}

	public void setBattleSkill(GamePet pet) {
		// Reads the scroll window so the five rows show skills startIndex to startIndex+4; rows
		// past the usable count are blanked.
		this.startIndex = ((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager.StartPos;
		this.curIndex = ((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager.CurrentPos;

		int skillnum = pet.canUseSkillNum();
		for (int i = 0; i < 5; i++) {
			if (i >= skillnum) {
				// Each row uses two control ids four apart: 4+4i for the name, 5+4i for
				// remaining/maximum uses.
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
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][sId][2]);
	}

	public void updateBattleSkill(GamePet pet) {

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
					// Index 5 is treated as the cancel entry and leaves the skill menu.
					if (skillIndex == 5) {
						if (_ui_layer == 0) {
							_ui.close("/data/ui/battleSkill.ui");
							_game.setState((byte) 20);
						}
					} else if (pet.canUseSkill(skillIndex)) {
						_ui.close("/data/ui/battleSkill.ui");
						((GameBattle) _game).selectTarget(pet.curSkill[skillIndex]);

						if (((GameBattle) _game).playMode == 0) {
							((GameBattle) _game).selectTarget();
						} else {
							_game.setState((byte) 6);
						}
					} else {
						// Only a real skill with no points left opens the warning; empty rows do
						// nothing.
						if (skillIndex < pet.canUseSkillNum()) {
							_ui_layer = 1;
							_ui.show("/data/ui/msgwarm.ui", 257,
									this);
							setMsgWarm("技能值不足", "点击此处继续");

						}
					}
				} else {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
					// When the box closes, a bound player pet whose skill points are all zero
					// cannot act, so its turn is skipped.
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
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "精灵球";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "捕获率";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";
		((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager.CurrentPos = _ui_index_1;

		((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager
				.SetContentType(0);
		((CWAUIContainer) (_ui.curControl.GetRefFromId(0))).UpDownManager.TotalCount = _gameplayer.pokBall
				.size();

		// The icon control (54+i) and text rows (13+5i, 14+5i) are assumed to exist for every ball
		// type held.
		for (int i = 0; i < _gameplayer.pokBall.size(); i++) {

			int ball[] = (int[]) _gameplayer.pokBall.elementAt(i);
			if (_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
						.setSprite(258, false, (byte) -1);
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
		// _ui_index_1 must be a valid index into pokBall or elementAt throws.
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

			GameEvent.battleKey = true;

			if (_ui_layer == 0) {

				int ball[] = (int[]) _gameplayer.pokBall.elementAt(_ui_index_1);
				// The ball is removed and its id stored before entering the throw state, so a
				// failed capture still spends it.
				if (!_gameplayer.canRemoveItem(ball[0], 1, (byte) 0)) {
					_ui.show("/data/ui/msgwarm.ui", 257, this);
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
				// With that check flag set, closing the warning for ball 0 moves to state 101
				// instead of back to the list.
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
		// The item list always opens at the top, unlike the ball list, which restores its last
		// cursor.
		_ui_index_1 = 0;
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";

		_ui.curControl.GetRefFromId(59).setVisable(false);
		_ui.curControl.GetRefFromId(60).setVisable(false);
		setChoiceItem();

	}
}
