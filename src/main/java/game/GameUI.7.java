package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

import android.util.Log;

public class GameUI  implements CWAGlobal,
		CWAInputGlobal,CWAUICommandListener
{
	private CWACommon _game;

	private	CWAUIManager	_ui = CWAUIManager.getInstance();
	private GamePlayer _gameplayer;
	
	//页数
	public int _ui_index_1;
	public int _ui_index_2;	
	// 操作的层
	protected int _ui_layer;
	/**
	 * 任务笔记的起点坐标
	 */
	protected int startIndex;
	/**
	 * 任务笔记的光标的坐标
	 */
	protected int curIndex;
	protected boolean flash;
	
	/**
	 * 根据光标移动的位置做相应的任务列表切换
	 */
	public void setDuQuest(){	
		// Both positions are read back from the list control after it has moved, so the callers
		// must send KeyPressed before calling this method.
		startIndex=((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		switch(_ui_index_1){
		case 0:
			//主任务
			for (int i = 0; i < 5; i++) {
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
						// Any row past the current progress also clears the details widget, so the
						// detail text is always rewritten by the second switch below.
						_ui.curControl.GetRefFromId(36).GetUiFrontData().Content="";
					}
				}else{
					// With no main quest started, the first quest is written into the first row's
					// widgets on every pass of the loop, and the other four rows are left as they
					// were.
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
						// A taskNum status of 3 is the only value shown as finished.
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
	/**
	 * Only one input is handled per frame, checked in this order, so up beats down, and down beats
	 * left and right. Both close branches leave the task screen and set state 0, but only the
	 * first one resets the page to 0.
	 */
	public void updateQuest(){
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
			_ui.close("/data/ui/task.ui");
			_game.setState((byte)0);
		}
	}

	/**
	 * Widgets 25 to 32 are the eight badge slots; a badge the player owns switches its slot to
	 * frame 46+i. The badge screen is opened before the record screen is closed.
	 */
	public void initBadge(){
		_ui.show("/data/ui/badge.ui",257,this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_layer = 0;
		for(int i=0;i<8;i++)
			if (_gameplayer.pokBadge[i][0] != 0)	
				_ui.curControl.GetRefFromId(i+25).GetUiFrontData().UnSelectedIFrame.setIndex(i + 46);
		setBadage();
	}

	public void setBadage(){
		_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][0]);
		// The badge description column is the badge's level value plus 2, because columns 0 and 1
		// of that database row come before the texts.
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
			setBadage();
			
		}else if(_game.isKeyDown(8448)){
			_ui.curControl.KeyPressed(1);
			setBadage();
		}else if(_game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
			setBadage();
		
		}else if(_game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
			setBadage();
		}else if(_game.isKeyDown(786432)||pointPress(7)){
			// Leaving the badge screen returns to state 8 if that was the previous state; any
			// other previous state goes to state 9 with page 1 selected.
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
		_ui.show("/data/ui/smsTip.ui",257,this);
		// The sprite frame is only built when the widget has none yet, so a frame left over from
		// an earlier call keeps its old badge index instead of 46+id.
		if(_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame==null){	
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.Type=2;
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)0xFF);
			_ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(46 + id);
		}
		// Badge name and text come from string tables with one entry per badge, starting at 187
		// and 195.
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = CWACommon.STR(187+id) + ":" + CWACommon.STR(195 + id);
		
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed";
	
	}

	public void closeGetBadge(){
		_ui.close("/data/ui/smsTip.ui");
	}
	
	public void initCheckPet(){
		_ui_index_1 = 0;
		resetCheckPet(_ui_index_2);
	}
	//重设显示页
	public void resetCheckPet( int _ui_index){
		// Defaults to the player's own pet list.
		resetCheckPet(_gameplayer.pokPet, _ui_index);
	}
	public void resetCheckPet(GamePet[] pet, int _ui_index){
		_ui.show("/data/ui/petstate.ui",257,this);
		setCheckPet(_ui_index);
		_ui_layer = 0;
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
			if(_game.prestate == 16){
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="\u5bc4\u5b58";
			}
			_ui.curControl.GetRefFromId(75).setVisable(false);
			_ui.curControl.GetRefFromId(76).setVisable(false);
		}else if(_game instanceof GameBattle){
			for(int i=0;i<6;i++){
				// In battle, each row i maps through the battle's pokPet order into the player's
				// array; rows beyond that list show empty bars.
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
		// An empty slot leaves every widget showing the previous pet.
		if(pet[id] == null){
			return ;
		}
		if( _ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame!=null){
			// An existing frame is released and then reused for the new pet's sprite; a new frame
			// is only created on the first display.
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();		
		}else{
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame =new CWAUIIFrames();
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
		} 
	
		_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(pet[id].sprIndex,false,(byte)0xFF);
		_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon.STR(pet[id].getPetData((byte)0));
		_ui.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon.STR(pet[id].getPetData((byte)1) + 365);		  
		// Field 19 of the pet data is -1 when the pet has no next form. Otherwise column 2 of that
		// form's row picks the label, and any value other than 1, 2 or 3 leaves the old text in
		// place.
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
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(258,false,(byte)0xFF);
		}
		// A prop slot 5 value of -1 means the slot is empty, so the icon resets to frame 0 and the
		// name is cleared.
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

		int temp = pet[id].getCurProp((byte)0);
		// Stars are filled from id 74 downward. tempQu is the star count minus one; stars above it
		// are hidden and the first `temp` visible stars are filled. For example, a count of 3 with
		// temp 2 gives ids 74 and 73 filled, 72 empty, and 71 and 70 hidden.
		int tempQu = CWADataManager.getDataBase((byte)0, (short) pet[id].getPetId(), (byte)4) -1;
		for(int i=0;i<5;i++){
			_ui.curControl.GetRefFromId(74-i).setVisable(true);
			_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte)0xFF);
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
		if(_game instanceof GameWorld){
			setCheckPet( _gameplayer.pokPet,id);
		}else if( _game instanceof GameBattle){
			// In battle the id is a battle slot, mapped through the battle's pokPet order; any
			// other game type draws nothing.
			setCheckPet( _gameplayer.pokPet, ((GameBattle)_game).pokPet[id]);
		}
	}
	
}
