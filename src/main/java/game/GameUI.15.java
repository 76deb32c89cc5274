package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal,CWAInputGlobal,CWAUICommandListener{	
	
	private CWACommon _game;
	private CWAUIManager _ui = CWAUIManager.getInstance();
	
	
	public int _ui_index_1;
	public int _ui_index_2;
	
	protected int _ui_layer;
	
	protected int curIndex =0;; 
	protected int expIndex =0;;
	
	protected boolean flash = false;
	
	protected byte isTip;
	
	protected int[] learnSkill;
	
	protected String boxTip = "";
	
	int enemyNum;
	int petNum;
	
	int temp_index;
	
	private GamePlayer _gameplayer;
	
//##############################################################################升级获得新技能##############################################################	
	
	/**
	 * 开始升级界面
	 */
	public void initSmsLevelUp(){
		_ui_layer = 2;
		
		GamePet pet = (GamePet)GameWorld.VectorlvUp.elementAt(expIndex);
		_ui.show("/data/ui/levelUp.ui",257,this);
		
		for(int i = 0;i<4;i++){
			 // Controls 19 to 22 show the values from before the level-up and 31 to 34 show the
			 // current ones; the first loop reads index i, the second i+1.
			 _ui.curControl.GetRefFromId(19+i).GetUiFrontData().Content = (int)(pet.getPreProp((byte)(i+1-1)))+ "";
		}
				
		
		// A new skill is offered only while the pet uses fewer than 5 skills and fewer than
		// level/10 + 1, e.g. level 23 allows 3 skills.
		if(pet.canUseSkillNum()<5){
			if(pet.canUseSkillNum() < pet.getLevel()/10 + 1){
				learnSkill = pet.canLearnSkill();
				_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "点击此处学习新技能";
			}
			else _ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		}else _ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet.getPetId()][0]);
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = pet.getLevel()+"";
		
		// The sprite frame is built only the first time, so a later pet on the same control keeps
		// the sprite of the first pet shown.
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
		_ui.show("/data/ui/choiceskill.ui",257,this);
	    
		// choiceskill.ui is shown before levelUp.ui is closed, so curControl below refers to the
		// skill list.
		_ui.close("/data/ui/levelUp.ui");
		
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 3;
		
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		
		// More than five skills turn on the scroll mode of the list; with five or fewer it is
		// switched off.
		if(learnSkill.length>5){
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}
		
		if(_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-1);
		}
		
		_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)11,(byte)-1);
		
		_ui.curControl.GetRefFromId(6).setVisable(false);
		
		setLearnSkill();
	}
	
	public void updateSmsLearnSkill(){
		
		// _ui_layer drives this screen: below 3 is the level-up view, 3 is skill choice, 4 is the
		// learned-skill notice, 5 to 7 are saving, then the state is left.
		if(_ui_layer>=3) {
			// Layer 5 only shows the saving tip and moves to 6, so the tip is drawn for at least
			// one frame before the save work runs on the next update.
			if(_ui_layer==5){
				_ui_layer = 6;
				initMsgTip();
				setMsgTip("保存中..请勿关电源");
				hideMsgTip();
			}else if(_ui_layer==6){
				GameWorld.haveLearn = 2; 
				((GameWorld)_game).saveRms();
				// If savePokPet returns false the layer stays 6, so the save is tried again on
				// every update until it succeeds.
				if(((GameWorld)_game).savePokPet()){
					setMsgTip("保存成功");
					_ui_layer = 7;
				}
			}else if(_ui_layer==7){
				_ui.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
				
				// Returns to state 14 only when that was the previous state; every other caller
				// goes back to state 0.
				if(_game.prestate == 14) _game.setState((byte)14);
				else _game.setState((byte)0);
				
				return;
			}
		
			// Each branch re-checks _ui_layer, and an earlier branch runs first when more than one
			// key is down, so the order sets priority: up, then down, then confirm.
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
					_ui.show("/data/ui/msgwarm.ui",257,this);
					setMsgWarm("学习了"+CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]),"点击此处继续");
				}else if(_ui_layer==4){
					// The skill must be learned before expIndex moves on, since
					// learnSkill[curIndex] and the pet both refer to the current entry.
					GamePet pet = (GamePet)GameWorld.VectorlvUp.elementAt(expIndex);
					pet.learnSkill((byte)learnSkill[curIndex]);
					// learnSkill is cleared here and is only set again by initSmsLevelUp when the
					// next pet can learn more.
					learnSkill = null;
					
					
					expIndex++;
					
					// After the last pet in VectorlvUp, expIndex is reset to 0 and the save steps
					// start; otherwise the next pet's level-up view is built at once.
					if(expIndex>=GameWorld.VectorlvUp.size()){
						expIndex = 0;
						_ui_layer = 5;
					}
					else initSmsLevelUp();
					
					
					// These closes come after initSmsLevelUp, so the new levelUp.ui is already
					// shown when the choice and notice screens go away.
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/choiceskill.ui");
					
				}
			}
		}else{
			// Confirming on the level-up view opens the skill list; learnSkill must already be set
			// by initSmsLevelUp, or learnSkill.length fails.
			if(_game.isKeyDown(196640) || pointPress(6)){
				initSmsLearnSkill();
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
		_ui.show("/data/ui/npcEnemy.ui",296,this);
		//循环精灵图层
		if(_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(296,false,(byte)0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		
		_ui.curControl.GetRefFromId(36).setVisable(false);
		
	}
	
	/**
	 * Hides control releaseId, when it has a frame, and shows frame frameId on control id,
	 * building a type 2 frame on sprite 296 the first time. Pass -1 for releaseId to hide nothing.
	 */
	public void setNpcEnemy(int id,int frameId,int releaseId){
		
		if(releaseId != -1 && _ui.curControl.GetRefFromId(releaseId).GetUiFrontData().UnSelectedIFrame!=null){
			_ui.curControl.GetRefFromId(releaseId).setVisable(false);
		}
		if(_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(296,false,(byte)0);
			_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(frameId);
	}
	
	public void updateNpcEnemy(int act,int frame){
		switch(act){
		case 0:
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			break;
		case 1:
				for(int i = 2;i<4;i++){
					if(_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame==null){
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
						
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.Type = 2;
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(0) ;
					}
					
					// Of controls 2 and 3, the odd one gets sprite 0 and the even one the collided
					// NPC, then the battle NPC, and npc[8] when both are -1.
					if(i%2==1){
						_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(0,false, (byte)-1);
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
				
				
				if(i%2==1)_ui.curControl.GetRefFromId(i+32).GetUiFrontData().UnSelectedIFrame.setSprite(0,false, (byte)-1);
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
				
				if(i%2==1)_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(0,false, (byte)-1);
				else if(GameWorld.collNpc==-1){
					
					if(GameWorld.collBattleNpc==-1)_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,false,(byte)-1);
					else _ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,false,(byte)-1);
				}
				else _ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,false, (byte)-1);
				_ui.curControl.GetRefFromId(i+2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
			}
			
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
			
			// enemyNum and petNum are read only here, so act 3 must run before acts 4 and 5 use
			// them.
			enemyNum = GameBattle.getInstance().getEnemyNum();
		    petNum = _gameplayer.pokPetSize;
		    
		    if((frame-3)<enemyNum)setNpcEnemy(6, 6, -1);
		    if((frame-3)<petNum)setNpcEnemy(18, 6, -1);
			
			break;
		case 4:
			
				// For frame f, the enemy slot is at (f-3)*2+6 and the pet slot at (f-3)*2+18;
				// frame 6 shows 6 while that slot is filled and 5 when empty. For f=5, control 10
				// is set and control 8 is hidden.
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
			// Both calls set frame 4 on control 1; they are used to hide controls 32 and 33.
			setNpcEnemy(1, 4, 32);
			setNpcEnemy(1, 4, 33);
			for(int i = 4;i<6;i++){
				_ui.curControl.GetRefFromId(i).setVisable(false);
			}
			for(int i = 7;i<19;i+=2){
				// The enemy controls 7, 9 up to 17 are placed from x=480 in steps of 40, and the
				// pet controls 19 up to 29 from x=-40; e.g. i=9 gives 520 and 0.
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
	/**
	 * boxTip keeps the text and isTip is reset to 0, so the tip is shown again from its start;
	 * action 9 is the box tip, 10 the task tip.
	 */
	public void setMsgBox(String str){
		boxTip = str;
		
		if(_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-2);
		}
		
		_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)9,(byte)-2);
		isTip = 0;
	}
	/**
	 * 提示宝箱钥匙
	 */
	public void boxKeyTips(){
		_ui.show("/data/ui/openbox.ui",257,this);
		setMsgBox("没有钥匙,可到材料商店购买");
	}
	/**
	 * 道具已满
	 */
	public void boxTips(){
		_ui.show("/data/ui/openbox.ui",257,this);
		setMsgBox("道具已满");
	}
	/**
	 * 道具提示 －－ 提示获得的道具
	 */
	public void boxItemTips(String boxItem,int itemNum){
		_ui.show("/data/ui/openbox.ui",257,this);
		setMsgBox(boxItem + " x " + itemNum);
	}
	/**
	 * 宝箱提示 －－ 提示获得的道具
	 */
	public void boxItemTips(String boxItem){
		_ui.show("/data/ui/openbox.ui",257,this);
		setMsgBox(boxItem);
	}
	
	/**
	 * 关闭道具提示框
	 */
	public void closeItemTips(){
		// Closes openbox.ui only if checkUpKey reports it open; isCloseItemTips is the opposite of
		// that check.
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
		_ui.show("/data/ui/taskTip.ui",257,this);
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
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-2);
		}
		
		_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)10,(byte)-2);
		isTip = 0;
	}
	
//############################################################匹特商店#########################################	
	/**
	 * 初始化匹特商店
	 */
	public void initBodyShop(){
		_ui_index_2 = 0;
		_ui_layer = 0;
		_ui.show("/data/ui/bodyShop.ui",257,this);
		setBodyShop();	
	}
	public void setBodyShop(){
		String sms = "";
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
		// Any non-zero shop index resets the sms state to 0 before setBodySms runs; index 0 only
		// shows the greeting.
		if(_ui_index_2 > 0){
			_game.setSmsState((byte)0);
			setBodySms();
		}
	}
}
