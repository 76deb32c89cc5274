package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal, CWAInputGlobal,CWAUICommandListener{
	private CWACommon _game;
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
    protected int _ui_layer;
    protected int curIndex;
    protected boolean flash;
    protected int startIndex;
    //*** UI相关操作 begin ***//
	private CWAUIManager _ui = CWAUIManager.getInstance();
	int temp_index;
	private GamePlayer _gameplayer;
	public void updateCheckPet() {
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
					// changePet returns 0 when the pet cannot fight and 1 when it is already
					// fighting. On -1 the pet takes the battle position, and state 15 is entered
					// with both pet menus closed.
					int cp = ((GameBattle)_game).changePet(_ui_index_1);
					if(cp==0){
	                	_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物不能参战","点击此处继续");
						_ui.close("/data/ui/petsetting.ui");	
					}else if(cp==1){
	                	_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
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
					if(_game.prestate==16){
						if(_gameplayer.canAddBankPet()){
							// The amulet is taken off and prop 5 reset to -1 before the base data
							// goes to the bank and the pet is removed. Reading pokPet[_ui_index_1]
							// after removePokPet would refer to a different pet.
							if(_gameplayer.canRemovePok(_ui_index_1)){
								_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1].getProp((byte)5));
								_gameplayer.pokPet[_ui_index_1].setProp((byte)5, (short)-1);
								_gameplayer.addBankPet(_gameplayer.pokPet[_ui_index_1].getBaseData());
								_gameplayer.removePokPet(_ui_index_1);
								// After removal the list is one shorter, so an index pointing at
								// the old last slot is moved back onto the new last pet.
								if(_ui_index_1>=_gameplayer.pokPetSize){
									_ui_index_1--;
								}
								resetCheckPet(_ui_index_1);
							}else{
			                	_ui_layer = 1;
								_ui.show("/data/ui/msgwarm.ui", 257, this);
								setMsgWarm("背包必须留一只活宠物","点击此处继续");
							}
						}else{
		                	_ui_layer = 1;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("银行已满,无法寄存","点击此处继续");
						}
					}else if(_game.prestate==6||_game.prestate==0){
						_ui_index_2 = 0;
						_game.keyTeach();
						_ui_layer = 1;
						_ui.show("/data/ui/petsetting.ui", 257, this);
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
						// The && operators bind tighter than ||, so evolution opens only when the
						// mode chosen in _ui_index_4 (1 or 2) matches what canEvolution reports
						// for this pet. Otherwise a warning is shown at layer 4.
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
				if(_game instanceof GameWorld){
					if(_game.prestate==16){
						_game.setState((byte) 16);
					}else if(_game.prestate==6){
						// Returning to state 6 leaves the pet cursor on the second slot.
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
						if (_gameplayer.pokPet[_ui_index_1].canBattle()) {
							// Slot 0 is the pet currently in battle, so choosing it again only
							// shows a warning. Any other slot swaps into slot 0, and the list
							// scroll is reset to the top.
							if (_ui_index_1 == 0) {
	                        	_ui_layer = 2;
	                        	_ui_index_1 = 0;
								_ui.show("/data/ui/msgwarm.ui", 257, this);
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
							_ui.show("/data/ui/msgwarm.ui", 257, this);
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
						// Pets whose database field 22 equals 2 are refused release and get a
						// warning at layer 3. All others first get a confirm dialog at layer 2.
						if(CWADataManager.getDataBase((byte)0, (short)_gameplayer.pokPet[_ui_index_1].getPetId(), (byte)22)==2){
							_ui_layer = 3;
							initMsgWarm();
							_ui.close("/data/ui/petsetting.ui");
							setMsgWarm("神兽不能放生","点击此处继续");
						}else{
							_ui_layer = 2;
							_ui.show("/data/ui/msgconfirm.ui", 257, this);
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
				// When the screen was opened from state 16, the back key is ignored at this layer.
				if(_game.prestate == 16){
					return;
				}
				_ui_layer = 0;
				_ui.close("/data/ui/petsetting.ui");
			}
		}else if (_ui_layer >= 2) {// 第三层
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
						// The && operators bind tighter than ||. A pointer press on confirm counts
						// only at the matching layer: layer 2 is the release-confirm dialog and
						// layer 3 is the warning shown afterwards. Key codes 131072 and 131104 are
						// accepted at either layer.
						if (_game.isKeyDown(131072) || pointPress(6)&&_ui_layer==2||_game.isKeyDown(131104)||pointPress(6)&&_ui_layer==3) {
							if (_ui_layer==2) {
								// Releasing a pet clears its amulet before removal, so the amulet
								// goes back to the free pool. This uses the same order as the bank
								// deposit path. If the removed pet was last in the list, the index
								// steps back to stay in range.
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
									_ui.show("/data/ui/msgwarm.ui", 257, this);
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
					updateEvole();
				}else if(_ui_layer==4&&(_game.isKeyDown(196640)||pointPress(6))){
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
						
		}
		// This runs on every call, whatever branch was taken, so the screen is redrawn each frame.
		flash = true;
		updateTaskTip();
	}
	
	public void initChoiceEquip() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		// The shared choice.ui is relabelled for amulets. In the world scene the action buttons
		// are controls 59 and 60, and in battle they are controls 5 and 6.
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
		if(_gameplayer.pokAmulet.size()>5){
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokAmulet.size();
		startIndex = ((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// This clamps the cursor after the amulet list has shrunk. With an empty list, curIndex
		// becomes -1, so every elementAt(curIndex) below is guarded by size()>0.
		if(curIndex>=_gameplayer.pokAmulet.size()){
			curIndex = _gameplayer.pokAmulet.size()-1;
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
			
		// This keeps at least four rows below the window start visible when the cursor nears the
		// top of the list. With startIndex 3 and curIndex 5, the difference is 2, so the window
		// shifts up by one.
		if (startIndex>0&&curIndex-startIndex<4) {
			startIndex--;
			((CWAUIContainer)this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		if(_gameplayer.pokAmulet.size()>0){
			
			// The pet's prop 5 holds the id of the amulet it carries, and -1 means none. When that
			// id matches the highlighted amulet, the action button offers to unequip instead of
			// equip.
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
		
		// This fills five visible rows starting at startIndex. Row i uses icon control 54+i, name
		// control i*5+13 and status control i*5+14. Rows past the end of the list have their icon
		// frame released and their text blanked.
		for(int i=0;i<5;i++){
			if (startIndex+i<_gameplayer.pokAmulet.size()) {
				item =  (int[])_gameplayer.pokAmulet.elementAt(startIndex+i);
				// The icon frame is created lazily the first time a row shows an item, and only
				// its index is updated on later refreshes.
				if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame==null){
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type= 2;
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte)-1);
				}
				_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i*5+13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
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
		if(_gameplayer.pokAmulet.size()>0){
		// The scrollbar thumb's Y runs from 98 toward 98+62, in proportion to the selected row.
		// For example, row 3 of 6 amulets gives 98+62*3/6 = 129. The size()>0 guard keeps this
		// from dividing by zero.
		this._ui.curControl.GetRefFromId(51).SetY(98+(62*curIndex/_gameplayer.pokAmulet.size()), _ui.curControl.GetRoot());}
		else{this._ui.curControl.GetRefFromId(51).SetY(98, _ui.curControl.GetRoot());}
		}
	}
	public void initChoiceItem() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		temp_index = 0;
		// This reuses choice.ui with item columns. _ui_index_3 and temp_index restart at zero for
		// each opening.
		_ui.show("/data/ui/choice.ui", 257, this);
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

}
