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
	private CWAUIManager _ui = CWAUIManager.getInstance();
	private CWACommon _game;
	
protected int startIndex,curIndex;	//设置开始与当前的位置
	private GamePlayer _gameplayer;
	
	protected boolean flash;
	
	// parameter
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	
	protected int _ui_layer;
	public void setShopSale(boolean sale) {
		
		// With more than five items the list can scroll (content type 1). Otherwise it is drawn as
		// a fixed list.
		if (_gameplayer.saleItem.size() > 5){
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}
		else {
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.saleItem.size();
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (sale){
			// After a sale the list may have shrunk. The cursor is pulled back to the last
			// remaining item so elementAt(curIndex) stays in range.
			if (curIndex >= _gameplayer.saleItem.size()){
				curIndex = _gameplayer.saleItem.size() - 1;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}
			// When the cursor is now within four rows of the window start, the window moves back
			// one row so the five rows stay filled after an item disappears.
			if (startIndex > 0){
				if (curIndex - startIndex < 4){
					startIndex--;
					((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}
		}
		// The list shows five rows. Row i uses widgets 51+i (icon), 14+5i (name), 15+5i (price)
		// and 45+i (type mark), and shows item startIndex+i.
		for(int i = 0;i < 5; ++i){
			if (startIndex+i < _gameplayer.saleItem.size()) {
				int item = ((int[])_gameplayer.saleItem.elementAt(startIndex+i))[0];
				
				// The icon frame is created once, on first use, and reused on later refreshes.
				if(_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null){
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
				}
		
				
				_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][item][1]);
				_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = 
					CWACommon.STR(CWADataManager.DataBase[4][item][0]);
				// The sell price is half the table price, using integer division: a price of 31
				// shows as 15.
				_ui.curControl.GetRefFromId(i*5+15).GetUiFrontData().Content = ""+CWADataManager.DataBase[4][item][3]/2;
				if(CWADataManager.DataBase[4][item][4] == 0){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
				}else if(CWADataManager.DataBase[4][item][4] == 1){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
				}else if(CWADataManager.DataBase[4][item][4] == 2){
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
				}
			}else { 
				// Empty rows release their icon, blank their text and get the mark frame 86.
				if(_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame != null){
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.release();
					}
					_ui.curControl.GetRefFromId(i*5+14).GetUiFrontData().Content = ""; 
					_ui.curControl.GetRefFromId(i*5+15).GetUiFrontData().Content = ""; 
					_ui.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(86);
			}
		}	
		// The description is read only when the list is non-empty, because elementAt(curIndex) on
		// an empty list would fail.
		if(_gameplayer.saleItem.size() > 0){
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[])_gameplayer.saleItem.elementAt(curIndex))[0]][2]);
		}else {
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "";
		}
		if(_gameplayer.saleItem.size() > 0){
			_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + _gameplayer.getBadge();
			_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + _gameplayer.getGold();
			// The scroll marker moves over 124 pixels from y=92. For example, item 3 of 10 gives
			// 3*124/10+92 = 129.
			_ui.curControl.GetRefFromId(38).SetY(curIndex*124/_gameplayer.saleItem.size()+92,_ui.curControl.GetRoot());
		}
	}
	int temp_index;
	
	/**
	 * Layer 0 is the sale list and layer 1 is the quantity dialog. Up/down only refresh the list
	 * on layer 0.
	 */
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
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			_ui_index_2--;
			
			// Decreasing the quantity past 1 wraps around to the full amount held of that item.
			if(_ui_index_2 <= 0){
				_ui_index_2 = _gameplayer.getItemNum(temp[0], (byte)0);
			}
			
			// The dialog total is quantity times the table price, halved: 3 * 31 / 2 = 46. The
			// halving is applied to the product, not to each unit.
			setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2, 
					CWADataManager.DataBase[4][temp[0]][4], 4);//给小界面设置值
		}
		else if (_ui_layer == 1&&(_game.isKeyDown(32832) || pointPress(3))){
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			_ui_index_2++;
			// Increasing the quantity past the amount held wraps back to 1.
			if(_ui_index_2 > _gameplayer.getItemNum(temp[0], (byte)0)){
				_ui_index_2 = 1;
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2, 
					CWADataManager.DataBase[4][temp[0]][4], 4);
		
		}		
		else if ((_game.isKeyDown(196640) || pointPress(6)) && _gameplayer.saleItem.size() > 0){
			int[] temp = ((int[])_gameplayer.saleItem.elementAt(curIndex));
			if(_ui_layer == 0){//当第0层时，小窗口被激活
				_ui_layer = 1;
				// Opening the dialog starts at quantity 1 with the first choice (_ui_index_3 = 0)
				// selected.
				_ui.show("/data/ui/msgyn.ui", 0x0101, this);//创建一个这样的一个界面

				_ui_index_2 = 1;
				_ui_index_3 = 0;//确定与取消
				setBuySaleMsg(_ui_index_2, _ui_index_2*CWADataManager.DataBase[4][((int[])_gameplayer.saleItem.elementAt(curIndex))[0]][3]/2, 
						CWADataManager.DataBase[4][temp[0]][4], 4);	
			} else{
				if(_ui_index_3 == 0){
					// On confirm, the items are removed and the gold is credited using the same
					// formula the dialog showed.
					_gameplayer.removeItem(temp[0], _ui_index_2, (byte)0);
					_gameplayer.addGold(_ui_index_2*CWADataManager.DataBase[4][temp[0]][3]/2);		
					_ui_layer = 0;
					// The dialog is closed and the sale array rebuilt before the refresh.
					// setShopSale(true) then reads the new list size and can clamp the cursor to
					// it.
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
			// Back on the list leaves the shop for state 1 and puts the list cursor at position 1.
			// On the dialog it only closes the dialog.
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
		_ui.show("/data/ui/record.ui", 0x0101, this);
		_ui.close("/data/ui/gamemenu.ui");
		// The pet total counts both pokPetSize and the size of pokPetBank.
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = 
			"" + (_gameplayer.pokPetSize + _gameplayer.pokPetBank.size());
		_ui.curControl.GetRefFromId(17).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetTypeNum;
		_ui.curControl.GetRefFromId(20).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetRare;
		_ui.curControl.GetRefFromId(26).GetUiFrontData().Content = 
			"" + _gameplayer.pokPetGodz;
		int badgeNum = 0;
		// Only badges whose value is 2 are counted.
		for(byte i = 0;i <_gameplayer.pokBadge.length;++i){
			if(_gameplayer.getPokBadgeValue(i, (byte)0) == 2){
				badgeNum++;
			}
		}
		_ui.curControl.GetRefFromId(29).GetUiFrontData().Content = 
			"" + badgeNum;
	
		// Play time is the stored total plus the time elapsed since startGTime in this session.
		long time = GameManager.getInstance().totalGTime + GameManager.getInstance().curGTime - GameManager.getInstance().startGTime;
		_ui.curControl.GetRefFromId(31).GetUiFrontData().Content = GameWorld.getInstance().getTimeFormat(time)[1];
		_ui_index_2 = 0;
		_ui_index_1 = 0;//主窗口
		_ui_layer = 0;
		flash = true;
		
	}
	
	public void updateCourse() {
		if (_game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
			flash = true;
		}
		else if (_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			flash = true;
		}
		else if (_game.isKeyDown(196640) || pointPress(6)){
			// On layer 0 the confirm key acts on the selected entry. On layer 1 it only dismisses
			// the warning opened here.
			if(_ui_layer == 0){
				switch(_ui_index_2){
				case 0:
					// Entry 0 opens state 11 only when special item 5 is owned. Otherwise a
					// warning is shown and input moves to layer 1.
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
		// flash is set every frame, so this screen is redrawn even when no key was pressed.
		flash = true;
	}

	public void initPetMap() {
		_ui.show("/data/ui/petmap.ui", 0x0101, this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_index_2 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setPetMap();
		flash = true;
	}
	 
	public void resetMap() {
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
	}
	/**
	 * pokPetMapArray[_ui_index_1] is the offset of this group's first row in DataBase[0]. Each
	 * entry is that offset plus its index in the group.
	 */
	public void setPetMap() {
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount =
			_gameplayer.pokPetMapMaxNum[_ui_index_1];
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// Column 17 of a DataBase[0] row is passed as the sprite id of the preview.
		int spId = CWADataManager.DataBase[0][_gameplayer.pokPetMapArray[_ui_index_1] + curIndex][17];
		// A map value of 1 or more shows the preview. Below that the preview is hidden.
		if(_gameplayer.getPokPetMapValue((byte)_ui_index_1, curIndex+_gameplayer.pokPetMapArray[_ui_index_1]) >= 1){

			_ui.curControl.GetRefFromId(21).setVisable(true);
			// An existing preview frame is released and reused. Otherwise a new one is made with
			// type 3, before the sprite is set.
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
		int i, num = 0;
		for(i = 0;i < _gameplayer.pokPetMapMaxNum[_ui_index_1];++i){
			// Only entries whose map value is 2 are counted in the "num/max" total.
			if(_gameplayer.getPokPetMapValue((byte)_ui_index_1, _gameplayer.pokPetMapArray[_ui_index_1]+i) == 2){
				num++;
			}
		}
		// Each of the five rows shows frame 101 for value 2 and frame 102 otherwise. Row i's name
		// goes to widget i*4+27.
		for(i = 0;i < 5;++i){
			if(_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame == null){
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) -1);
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

		_ui.curControl.GetRefFromId(20).GetUiFrontData().Content = 
			CWACommon.STR(365+_ui_index_1)+num+"/"+_gameplayer.pokPetMapMaxNum[_ui_index_1];
		// The scroll marker moves over 100 pixels from y=240. For example, entry 5 of 20 gives
		// 5*100/20+240 = 265.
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
			// Leaving returns to state 8 when that was the previous state. Otherwise it returns to
			// state 9.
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
		_ui.show("/data/ui/task.ui", 0x0101, this); 
		_ui.close("/data/ui/gamemenu.ui");
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = _ui_index_1;
		_ui_index_2 = 0;
		_ui_index_3 = 0;
		temp_index = 0;
		setLrQuest(0);
		setDuQuest();
	}
	

	
	public void setLrQuest(int where) {
		
		// _ui_index_1 picks the tab: 0 is the main quest line and 1 is the branch quests.
		switch(_ui_index_1){
		case 0:
			// mainQuestStr has two halves. Index k's text in the second half is at length/2 + k.
			// The number of quests shown is capped at length/2.
			if(GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length/2-1){
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length/2;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length/2-1;
			} else {
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex+1;
				((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}
			
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			curIndex = GameEvent.mainQuestIndex;
			// The window starts four rows above the current quest, and never below 0, so the
			// current quest is the last of five visible rows.
			startIndex = GameEvent.mainQuestIndex - 4;
			if(curIndex <= 0){
				curIndex = 0;
			}
			if(startIndex <= 0){
				startIndex = 0;
			}
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			_ui.curControl.GetRefFromId(37).GetUiFrontData().Content = "\u4E3B\u7EBF\u5B8C\u6210\u5EA6: ";
			// Past the last quest, the final string of the array is shown.
			if(GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length/2){
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = 
					GameEvent.mainQuestStr[GameEvent.mainQuestStr.length-1];
			} else {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = 
					GameEvent.mainQuestStr[GameEvent.mainQuestStr.length/2+GameEvent.mainQuestIndex];
			}
			// Completion is kept in tenths of a percent. With 7 of 20 quests done, com = 350,
			// which is shown as "35.0%".
			int com = GameEvent.mainQuestIndex*1000/(GameEvent.mainQuestStr.length/2);
			int ys;
			if(CWACommon.isSMSCheck == false) {
				// When the flag is off, the fraction digit is never shown as 0.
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
			int num = 0;
			// Branch completion counts taskNum entries whose second field is 3. It is divided by
			// half the length of branchQuestStr.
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
		// The list rows are refreshed after the tab's counts and positions have been set.
		setDuQuest();
	}
}
