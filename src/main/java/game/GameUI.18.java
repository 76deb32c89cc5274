package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import CWAUI.CWAUICommandListener;

import android.util.Log;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {

	@Override
	public void commandPerformed(int[] activeIndexArray, int[] eventInfo, int[] pointInfo) {
		// Both arrays are kept by reference rather than copied; pointPress later reads
		// pointPressInfo, so a caller reusing the same array changes what pointPress sees.
		this.eventInfo = eventInfo;
		this.pointPressInfo = pointInfo;
		// Dispatch depends on the concrete game type and its gamestate; the same state number
		// means different screens in GameWorld and GameBattle, e.g. 5 is mount here but pet check
		// in battle.
		if (_game instanceof GameWorld) { // GameWorld 处理
			GameWorld gw = (GameWorld) _game;
			switch (gw.gamestate) {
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
				// State 6 logs every entry of both arrays at error level on each command before
				// handling the menu.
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
				// The first assignment is overwritten at once, so only pointInfo[1] survives,
				// including -1 when nothing was pointed at.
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
				_ui_index_4 = eventInfo[0];
				break;
			case 28:
				disposWharf(eventInfo,pointInfo);
				break;
			case 33:
				_ui_index_2 = pointInfo[1];
				break;
			default:
				break;
			}
		} else if (_game instanceof GameBattle) { // GameBattle 处理
			GameBattle gw = (GameBattle) _game;
			switch (gw.gamestate) {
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
		// A negative event index means no key response, so the previous selection is kept.
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录响应的按键
		// Slot 3 equal to -1 marks a point event with no key code attached; only then is slot 1
		// taken as the touched index, and -1 in slot 1 means no item was hit.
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
		// Layer 0 selects a pet slot and refreshes the pet view; when both a point hit and a key
		// event arrive, the key event wins because it runs second.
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
			// At layer 2 the effect depends on the tab chosen at layer 1: tab 0 picks an item, tab
			// 2 an equip, tab 4 shows a skill description.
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
				// Tab 4 takes pointInfo[1] without checking for -1, so a miss stores -1 before
				// setSkillDes runs.
				_ui_index_3 = pointInfo[1];
				setSkillDes();
				break;
			}
		}
	}

	// 处理商店的点击情况
	public void disposeShopBuy(int[] eventInfo, int[] pointInfo) {
		if (_ui_layer == 0) {
			// The raw event value is stored even when negative; the purchase is set up only when
			// eventInfo[1] is -1 and a point hit is present, using the current dbType and pokType.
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
			// At layer 1 the point index replaces the event index, so the first assignment matters
			// only for deeper layers.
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
		// The event value is overwritten by pointInfo[1]; setMount runs only when a point hit is
		// present.
		_ui_index_1 = eventInfo[1]; // 点击响应的精灵
		_ui_index_1 = pointInfo[1];

		if (_ui_index_1 != -1) {
			setMount();
		}
	}

	// 处理背包界面的点击情况
	public void disposeBag(int[] eventInfo, int[] pointInfo) {
		// 单击
		if (eventInfo[0] >= 0)
			_ui_index_2 = eventInfo[0]; // 记录当前界面

		if (eventInfo[1] >= 0)
			_ui_index_1 = eventInfo[1];
		// setBagItem runs on every command, even when neither event index changed.
		setBagItem(3);

	}

	// 战斗时选择界面
	public void disposebattleSel(int[] eventInfo, int[] pointInfo) {
		if (pointInfo[1] != -1) {
			_ui_index_0 = pointInfo[1];
		}
	}

	// 战斗时,技能界面
	public void disposebattleskill(int[] eventInfo, int[] pointInfo) {
		// The cast to byte keeps only the low 8 bits, so an index above 127 wraps to a negative
		// value; -1 from an empty event stays -1.
		skillIndex = (byte) eventInfo[0];// 记录点击的技能
		if (pointInfo[1] != -1) {
			skillIndex = (byte) pointInfo[1];
		}
	}

	// 精灵球界面
	public void disposebattlePetBall(int[] eventInfo, int[] pointInfo) {
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 选择的精灵球类型

		if (pointInfo[1] != -1) {
			_ui_index_1 = pointInfo[1];
			setPetBall();
		}
	}

	// 精灵道具盒
	public void disposebattleItem(int[] eventInfo, int[] pointInfo) {
		if (eventInfo[0] >= 0)
			_ui_index_1 = eventInfo[0]; // 记录点击的精灵道具盒

		if (_ui_index_1 != -1) {
			setChoiceItem();
		}

	}

	// 处理精灵道具盒的点击
	public void disposeBattlePetItem(int[] eventInfo, int[] pointInfo) {
		int i = 0;
		if (eventInfo[i] >= 0) {
			_ui_index_2 = eventInfo[i]; // 记录点击按钮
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
		// eventInfo[0] is treated as the page value and eventInfo[1] as the clicked index; a point
		// hit chooses an entry only when no page event came, otherwise it changes the page.
		_ui_index_2 = eventInfo[0]; // 总页面值
		_ui_index_1 = eventInfo[1]; // 获得点击序号
		if (pointInfo[3] == -1) {
			// This inner if has no braces, so the if/else-if below is its single statement.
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
		if (eventInfo[1] >= 0)
			_ui_index_1 = eventInfo[1]; // 点击响应的徽章

		if (pointInfo[1] != -1 && pointInfo[3] == -1) {
			_ui_index_1 = pointInfo[1]; // 点击响应的徽章
			setBadage();
		}
	}

	// 处理任务界面的点击情况
	public void disposeQuest(int[] eventInfo, int[] pointInfo) {
		_ui_index_1 = eventInfo[1];
		// eventInfo[1] picks the list tab and eventInfo[0] the row within it; other tab values
		// leave both rows unchanged.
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
				// Unlike disposeLearnSkill, the selection here is taken only at layer 3.
				if (_ui_layer == 3) {
					_ui_index_1 = pointInfo[1]; // 点击响应
					setLearnSkill();
				}
			}
		}
	}
	
	public void disposePetBank(int[] eventInfo, int[] pointInfo) {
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
		_ui_index_2 = eventInfo[0];
	}

	public void disposeWorldTransmit(int[] eventInfo, int[] pointInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public void disposWharf(int[] eventInfo, int[] pointInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public boolean pointPress(int keyCode) {		
		// Consumes a pending point press at most once: only when slot 3 holds a key code and the
		// game's keyPress flag is set. A match clears the stored point info and the flag, so a
		// second call for the same key returns false.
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

	private int dbType;
	private byte pokType;
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	private CWACommon _game;
	protected int _ui_layer;
	int[] eventInfo;
	protected byte skillIndex;
	int[] pointPressInfo = { -1, -1, -1, -1 };
}
