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

import android.util.Log;

import java.util.Vector;

public class GameUI implements CWAGlobal,CWAInputGlobal,CWAUICommandListener {
	private CWACommon _game;
	private CWAUIManager _ui = CWAUIManager.getInstance();
	private GamePlayer _gameplayer;
	

	public void closeSmsInfo(){
		_ui.close("/data/ui/smsInfo.ui");
	}
	public void initSmsTip(){
		if(!_ui.isContain("/data/ui/smsTip.ui")){
			_ui.show("/data/ui/smsTip.ui",257,this);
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

	/**
	 * Runs the SMS dialog as a small state machine over _game.getSmsState(); state 5 is set when
	 * the dialog is cancelled or sending fails.
	 */
	public void updateSms() {
		switch (_game.getSmsState()) {
		case 0: {
			// Confirm and cancel are ignored while either of these two keys is held.
			if (!_game.isKeyDown(16400)&&!_game.isKeyDown(32832)) {
				if (_game.isKeyDown(196608)||pointPress(6)) {// 发送1条短信
					// With more than one SMS needed, state 1 asks again before sending; a single
					// SMS is sent at once.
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
			// In game state 100 each text of smsCheckStr is shown in turn as an item tip, and
			// input is accepted only after the last one closes; count keeps the position across
			// frames.
			if(_game.gamestate == 100){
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
			if (isCan&&saveTip()) {
				if(_game.isKeyDown(983040)||pointPress(6)||pointPress(7)){
					// count is reset so the next check starts from the first text.
					count=0;
					if(_game.sendSucess()){
						closeSmsInfo();
						closeSmsTip();
						_game.setState(_game.prestate);
					}else{
						_game.setSmsState((byte)5);
					}
					// Resets the layer so the next buyGold call starts at its first step.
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
	/**
	 * Completes a purchase according to the state the SMS dialog was opened from; _ui_layer drives
	 * the step: 0 tries to buy, 1 closes the success message, 2 returns to the SMS dialog.
	 */
	public void buyGold(){
		switch (_game.prestate) {
		case 2:
		case 11:
		case 26:
			{
			// Only the first entry of itemVector is bought; temp[0] and temp[2] index
			// CWADataManager.DataBase, temp[3] picks gold (0) or badges, and temp[4] is the
			// amount.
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
                            _ui.show("/data/ui/msgwarm.ui", 257, this);
                            setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[temp[0]][temp[2]][0]),
                                            "点击此处继续");
		            } else {
							_ui_layer = 2;
							closeSmsTip();
							_ui.show("/data/ui/msgwarm.ui",257, this);
							if(temp[3]==0)//金币
								setMsgWarm("金币数不够", "点击此处继续");
							else
								setMsgWarm("徽章数不够", "点击此处继续");
						}
                    } else if (_ui_layer == 1) {
                            _ui_layer =0;
                            _ui_index_2= 0;
                            _ui.close("/data/ui/msgwarm.ui");
                            // The shop view is refreshed before the dialog closes and the game
                            // returns to its previous state.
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
			// Costs 10000 gold and restores every pet's HP to its current stat 1; nothing happens
			// when the gold is short.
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
		case 30://购买蛋
			if (_ui_layer == 0) {
				// Buying an egg costs 5000 gold and is refused when the player already owns one,
				// so no gold is taken twice.
				if (_gameplayer.canSubGold(5000)) {
					if(_gameplayer.isUserPokSpecial(0)){
						//已有宠物蛋，无需购买；
						initMsgWarm();
						setMsgWarm("已有宠物蛋,无需购买","点击此处继续");
						_ui_layer = 2;
						return;
					}
					_gameplayer.addGold(-5000);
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
	protected int _ui_layer=0;
	public int _ui_index_1=0;
	public int _ui_index_2=0;
	
	private byte whereWharf;
	
	private byte wharfType;
	Vector itemVector;
	String[] smsCheckStr;
	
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
	public short[][] wharfS ;
	public short[][] wharf ;
	/**
	 * Fills the route list from wharfS[whereWharf]; wharfType picks the layout, and the title sits
	 * in control 8 for type 0 and control 10 for type 1.
	 */
	public void initWharf(byte whereWharf,int wharfType,int titleIndex){
		_ui_index_2 = 0;
		this.whereWharf = whereWharf;
		this.wharfType = (byte)wharfType;
		Log.e("", "这个。。wharfType是"+wharfType);
		switch (wharfType) {
		case 0:
			_ui.show("/data/ui/wharf1.ui",257,this);
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = CWACommon.STR(titleIndex);
			// Route names start at control 5, one control per entry of wharfS[whereWharf].
			for(int i=0;i<wharfS[whereWharf].length;i++){
				_ui.curControl.GetRefFromId(5+i).GetUiFrontData().Content = CWACommon.STR(wharfS[whereWharf][i]);
			}
			break;
		case 1:
			_ui.show("/data/ui/wharf2.ui",257,this);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().Content = CWACommon.STR(titleIndex);
			for(int i=0;i<wharfS[whereWharf].length;i++){
				_ui.curControl.GetRefFromId(5+i).GetUiFrontData().Content = CWACommon.STR(wharfS[whereWharf][i]);
			}
			break;
		default:
			break;
		}
		// The row after the last route name is the "不出航" entry; with 3 routes in
		// wharfS[whereWharf], it is control 8.
		_ui.curControl.GetRefFromId(5+wharfS[whereWharf].length).GetUiFrontData().Content ="不出航";
	}
	public void updateWharf(){
		if (_game.isKeyDown(4100)&&!msgSwitch()) {
            _ui.curControl.KeyPressed(0);
		}else 
			if(_game.isKeyDown(8448)&&!msgSwitch()){
				_ui.curControl.KeyPressed(1);
			}else if((_game.isKeyDown(196640)||pointPress(6))&&!msgSwitch()){
			// wharf holds 9 shorts per route, so length / 9 is the route count; an index equal to
			// that count is the extra "不出航" row added after the route names.
			if (_ui_index_2 == wharf[whereWharf].length / 9) {// 不出航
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
				// When leaving without sailing, the bubble of type 13 is shown on the colliding
				// NPC 40 pixels above it, only if that NPC has no bubble yet.
				if(GameWorld.collNpc != -1&&GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0){
					GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY-40, GameWorld.getInstance().npc[GameWorld.collNpc]);
				}
			} else {
				// A route is usable only when the event for its linked map cell (fields 6 and 7)
				// has entry 8 equal to 3; a null event row counts as closed.
				if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(
						wharf[whereWharf][_ui_index_2 * 9 + 6],
						wharf[whereWharf][_ui_index_2 * 9 + 7])] != null
						&& GameWorld.getInstance()._event.eventState[GameWorld.getMapId(
								wharf[whereWharf][_ui_index_2 * 9 + 6],
								wharf[whereWharf][_ui_index_2 * 9 + 7])][wharf[whereWharf][_ui_index_2 * 9 + 8]] == 3) {
					// Fields 0 to 5 of the chosen 9-short block set the scene, room, arrival
					// position, facing and transition direction before switching to state 29.
					GameWorld.getInstance().sceneId = wharf[whereWharf][_ui_index_2 * 9 + 0];
					GameWorld.getInstance().roomId = wharf[whereWharf][_ui_index_2 * 9 + 1];
					GameWorld.getInstance().playerX= wharf[whereWharf][_ui_index_2 * 9 + 2];
					GameWorld.getInstance().playerY= wharf[whereWharf][_ui_index_2 * 9 + 3];
					GameWorld.faceDir = (byte)wharf[whereWharf][_ui_index_2 * 9 + 4];
					// doorId -1 makes the arrival use the playerX/playerY set above.
					GameWorld.getInstance().doorId=-1;
					GameCG.getInstance().setDir((byte)wharf[whereWharf][_ui_index_2 * 9 + 5]);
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
	
	int taskIndex;
	/************************************************金币换蛋事件******************************************************/
	public void initBuyEgg(){
		_ui_index_1 = 0;
		closeWorldRun();
		_ui.show("/data/ui/shopbuy.ui",257,this);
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
	protected int curIndex;
	protected int startIndex;
	public void setBuyEgg(){
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// The icon frame is built once on first use and is reused on later refreshes.
		if (_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame==null){
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.Type = 2;
            _ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte)-1);
			}
		_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][0][1]);
		_ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][0][0]);
		_ui.curControl.GetRefFromId( 15).GetUiFrontData().Content = "5000";
		
		_ui.curControl.GetRefFromId(45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		_ui.curControl.GetRefFromId( 56).GetUiFrontData().Content = "孵化出宠物";
		_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = _gameplayer.getGold()+"";
		
		// Moves the scroll marker down 118 pixels over the whole list starting at y 92; with 4
		// entries and curIndex 2 it sits at 92 + 2 * 118 / 4 = 151.
		_ui.curControl.GetRefFromId(38).SetY(92+ curIndex * 118 / CWADataManager.DataBase[5].length,_ui.curControl.GetRoot());
	}
	public int updateBuyEgg(){
		if(_game.isKeyDown(196640)||pointPress(6)){
			if(_ui_layer==0){
			if(_gameplayer.canSubGold(5000)){
				if(_gameplayer.isUserPokSpecial(0)){
					//已有宠物蛋，无需购买；
					initMsgWarm();
					setMsgWarm("已有宠物蛋,无需购买","点击此处继续");
					_ui_layer = 2;
					return -1;
				}
				_gameplayer.addGold(-5000);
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
					// Leaving without buying sets eventBuyEgg to 1, which is distinct from the
					// value set after a purchase.
					GameEvent.eventBuyEgg = 1;
					closeBuyEgg();
					_game.setState((byte)0);
				}
			}
		}
		// Always returns -1.
		return -1;
	}
	
	/**********************************工具***************************************************************/
	int[] pointPressInfo = new int[]{-1,-1,-1,-1};//清理当事件位置
	public void clearPointPressInfo(){
		// The second slot of the last touch record is kept in taskIndex before every slot is reset
		// to -1.
		taskIndex = pointPressInfo[1];
		pointPressInfo =  new int[]{-1,-1,-1,-1};
	}
	
	/**********************************兑换*********************************************************************/
	public int _ui_index_4;
	protected int count=0;
	protected boolean flash;
	String[] exChange ;
	public void initExchange(){
		closeWorldRun();
		_ui.show("/data/ui/wharf2.ui",257,this);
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
					switch (_ui_index_4) {
					case 0:
						_game.setState((byte) 31);
						_ui.close("/data/ui/wharf2.ui");
						break;
					case 1:
					case 2:
						// Entries 1 and 2 open only after GameWorld.isEvoleTip is set; otherwise a
						// message is shown and layer 1 waits for it to close.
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
					// flash is set when the message closes so the list gets redrawn.
					flash = true;
					closeMsgWarm();
				}
				
			}else if(_game.isKeyDown(262144)||pointPress(7)){
				// Back works only on the list itself, not while a message is open.
				if(_ui_layer==0&&!msgSwitch()){
					_ui.close("/data/ui/wharf2.ui");
					_game.setState((byte)0);
				}
			}
	}
	
}
