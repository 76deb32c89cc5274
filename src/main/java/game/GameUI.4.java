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
	private CWACommon _game;//游戏大管家
	private CWAUIManager _ui = CWAUIManager.getInstance();//UI管家
	public int _ui_index_1;//当前索引
	public int _ui_index_2;
	protected int _ui_layer;//选中对象所在层数:>=1(和可视范围有关)
	private GamePlayer _gameplayer;//玩家数据
	/**
	 * 设置ui上的宠物银行性息
	 */
	public void setPetBank() {
		//总容器的刷新
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokPetBank
				.size();
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// At most six rows show at once; a smaller bank shows only as many rows as it has pets.
		if (_gameplayer.pokPetBank.size() >= 6)
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
		else
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = _gameplayer.pokPetBank
					.size();
		// After a pet is taken out or released the list shrinks, so the cursor is clamped to the
		// new last entry. On an empty bank it becomes -1, and the detail block below is skipped.
		if (curIndex >= _gameplayer.pokPetBank.size()) {
			curIndex = _gameplayer.pokPetBank.size() - 1;
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
		// When the cursor is within five rows of the window start and the window is not at the
		// top, the window moves up one row so a removed entry does not leave a gap at the bottom.
		if (startIndex > 0 && (curIndex - startIndex) < 5) {
			startIndex--;
			((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		// Six visible rows are rebuilt on every call; rows past the end of the bank get zeroed
		// bars so values left from an earlier, longer list do not stay on screen.
		for (int i = 0; i < 6; i++) {
			if (startIndex + i < _gameplayer.pokPetBank.size()) {
				int[] temp1 = (int[]) _gameplayer.pokPetBank
						.elementAt(startIndex + i);
				// Row zero keeps its index label at id 14 while later rows use i * 6 + 15, so the
				// first row's label is not spaced like the rest.
				if (i == 0)
					_ui.curControl.GetRefFromId(i * 6 + 14).GetUiFrontData().Content = ""
							+ (startIndex + i + 1);
				else
					_ui.curControl.GetRefFromId(i * 6 + 15).GetUiFrontData().Content = ""
							+ (startIndex + i + 1);
				// The bar is the current value temp1[6] as a percent of the base value for
				// attribute 1. Example: 45 * 100 / 90 gives "#P50". Integer division truncates,
				// and a base of zero would throw.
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
		// temp stays null on an empty bank, and the whole detail panel is then left as it was.
		int temp[] = null;
		if (_gameplayer.pokPetBank.size() >= 1) {
			temp = (int[]) _gameplayer.pokPetBank.elementAt(curIndex);
		}
		if (temp != null) {
			// An existing frame is released and reused; only the first call creates it and sets
			// its type.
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
							// Field 19 is -1 when the pet has no next form. Otherwise the target
							// entry's field 2 picks the label: 1 or 2 give the first text, 3 gives
							// the second, and any other value leaves the old text in place.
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
						.setSprite(258, false, (byte) -1);
			}
			// temp[2] of -1 means no stone is equipped; the icon resets to frame 0 and the name is
			// cleared.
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
					+ (int) GamePet.getPetBasePro(temp[0], temp[1], temp[4], 2);
			_ui.curControl.GetRefFromId(67).GetUiFrontData().Content = ""
					+ (int) GamePet.getPetBasePro(temp[0], temp[1], temp[4], 3);
			_ui.curControl.GetRefFromId(68).GetUiFrontData().Content = ""
					+ (int) GamePet.getPetBasePro(temp[0], temp[1], temp[4], 4);
			int tp = temp[4];
			// tempQu is the zero-based count of slots for this pet. Slots 74 down to 74 - tempQu
			// are shown, and the first temp[4] of them get action 14 while the rest get action 16.
			// Example: field 4 = 3 and temp[4] = 1 shows ids 74, 73 and 72, with only 74 filled.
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
			// The button text follows the mode picked at the bank NPC: 1 means take out, 2 means
			// release.
			if (_ui_index_1 == 1) {
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "取出";
			} else if (_ui_index_1 == 2) {
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "放生";
			}
		}
	}

	protected int startIndex;
	protected int curIndex;
	protected boolean flash;

	/**
	 * 宠物银行的管理：取出,放生
	 */
	public void updatePetBank() {
		// Moving the cursor is only allowed on the base layer, so a message box open on a higher
		// layer blocks scrolling.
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
					if (_gameplayer.pokPetSize >= 6) {// 背包满了
						_ui.show("/data/ui/msgwarm.ui", 257, this);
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
					// Field 22 equal to 2 marks a pet that cannot be released. The warning uses
					// layer 2 so the confirm handler can tell it apart from the release dialog on
					// layer 1.
					if(CWADataManager.getDataBase((byte) 0, (short) temp[0], (byte) 22)==2){
						_ui_layer=2;
						initMsgWarm();
						setMsgWarm("神兽不能放生", "点击此处继续");
					}else {
					_ui_layer = 1;
					_ui.show("/data/ui/msgconfirm.ui", 257, this);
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
			// Mode 2 checks a different key code than mode 1 for confirming the message.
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
						// Any equipped stone is taken off before the pet is removed, so it is not
						// lost with the pet.
						_gameplayer.downPokAmulet(temp[2]);//如有神石,脱掉
						_gameplayer.removeBankPet(curIndex);//放生
						setPetBank();
					} else if (_ui_layer == 2) {// 神兽不能放生
						closeMsgWarm();
					}
					_ui_layer = 0;
				}
			} else if (_game.isKeyDown(786432)|| pointPress(7)) {
				// The full-bag warning ignores the back key and can only be closed with confirm.
				if (_ui_index_1 == 1)//在取出情况下，右软不能返回
					return;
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
		closeWorldRun();//暂停世界进程
		_ui.show("/data/ui/shop.ui", 257, this);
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
			// _ui_index_1 is read here as the chosen menu row. Taking out and releasing both enter
			// state 15, and updatePetBank tells them apart by this same value, so it must not be
			// reset before that screen opens.
			switch (_ui_index_1) {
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
		_ui.show("/data/ui/msgRecover.ui", 257, this);
		_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = "是否恢复背包宠物状态?";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "所需金钱: ";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = ""
				+ GamePlayer.getInstance().getPetMaxRecorer();
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = ""
				+ GamePlayer.getInstance().getGold();
	}

	/**
	 * 商店
	 */
	public void initShop() {
		closeWorldRun();//暂停世界进程
		_ui.show("/data/ui/shop.ui", 257, this);
		_ui_index_1 = 0;
	}

	/**
	 * 商店
	 */
	public void updateShop() {
		_game.updateTeach();
		// Cursor keys are blocked while a message, tip or tutorial restriction is active.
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
				if (_ui_layer == 0) {
					// A value of -1 means every pet is already full, so a warning is shown on
					// layer 6 with no charge.
					if (GamePlayer.getInstance().getPetMaxRecorer() == -1) {
						_ui_layer = 6;
						initMsgWarm();//警告
						setMsgWarm("状态全满不用恢复", "点击此处继续");
						break;
					}
					// With SMS checking on, a priced confirmation is shown on layer 1 first.
					// Without it, pets are healed for free at once.
					if (CWACommon.isSMSCheck) {//短信认证
						recover();
						_ui.close("/data/ui/shop.ui");
						_ui_layer = 1;
					} else {
						_ui_layer = 3;
						for (int i = 0; i < _gameplayer.pokPetSize; i++) {
							_gameplayer.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部恢复");
					}
				} else if (_ui_layer == 1) {
					// Layer 1 is the confirmation step: gold is taken only if canSubGold allows
					// it, otherwise layer 2 shows a warning.
					int temp = GamePlayer.getInstance().getPetMaxRecorer();
					boolean sub = GamePlayer.getInstance().canSubGold(temp);
					if (sub) {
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
					// Closing the not-enough-gold warning under SMS checking moves to state 102.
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
			if (_ui_layer == 1) {
				_ui.show("/data/ui/shop.ui", 257, this);
				_ui.close("/data/ui/msgRecover.ui");
				_ui_layer = 0;
				_ui_index_1 = 0;
			} else if (_ui_layer == 0) {
				GameEvent.isUiClose = true;// 对话ui关闭中
				_ui.close("/data/ui/shop.ui");
				_game.setState((byte) 0);
			}
		}
		// After healing, a save runs in steps. Layer 3 waits for the tip to close, layer 4 calls
		// save() once per frame until it returns true, and layer 5 clears the message and returns
		// to the menu.
		if(_ui_layer==3&&isCloseItemTips()){
			_ui_layer=4;
			_ui.show("/data/ui/shop.ui", 257, this);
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

	int temp_index;

	/**
	 * 购买
	 */
	public void initShopBuy(int dbType, byte pokType) {
		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = CWADataManager.DataBase[dbType].length;
		((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "购 买";
		// Both game types show the same buttons; only the order of the calls differs.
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
}
