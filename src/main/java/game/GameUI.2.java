package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener{
	private CWACommon _game;
	public int _ui_index_1 = 0;
	private CWAUIManager _ui = CWAUIManager.getInstance();

	//帮助界面
	public void setMenuHelp(){
		if(_ui_index_1 == 0){
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "帮 助";
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击地图自动移动#n点击任务图标:查看任务#n点击坐骑图标:选择骑宠#n点击小地图图标:查看小地图#n点击菜单图标:系统和游戏菜单";
			// Page 0 is plain text, so all 28 slot controls (ids 9–36) are hidden.
			for(int i = 0; i < 28; i++){
				_ui.curControl.GetRefFromId(i + 9).setVisable(false);
			}
		}else if(_ui_index_1 >= 1){
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
			for(int i = 0; i < 14; i++){
				// Each of the 14 slots is a pair of controls: an icon at an odd id from 9 to 35,
				// and its label at the next id.
				_ui.curControl.GetRefFromId(i * 2 + 9).setVisable(true);
				_ui.curControl.GetRefFromId(i * 2 + 9 + 1).setVisable(true);		
				// Entry number across the help pages: page 1 holds entries 0–13 and page 2 holds
				// 14–27. Only 26 entries exist, so slots for entries 26 and 27 on page 2 are
				// hidden.
				if((_ui_index_1 - 1) * 14 + i < 26){
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.Type = 2;	
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setSprite(325, false, (byte) -2);
					// The frame index is the entry number plus one, so entry 0 shows frame 1.
					_ui.curControl.GetRefFromId(i * 2 + 9).GetUiFrontData().UnSelectedIFrame.setIndex((_ui_index_1 - 1) * 14 + i + 1);	
					// Entries 0–10 fall on page 1, where i equals the entry number, so they read
					// strings 311–321. Later entries read from 333 upward, so entry 11 reads 333
					// and entry 25 reads 347.
					if((_ui_index_1 - 1) * 14 + i <= 10){
						_ui.curControl.GetRefFromId(i * 2 + 9 + 1).GetUiFrontData().Content = CWACommon.STR(i + 311);
					}else{
						_ui.curControl.GetRefFromId(i * 2 + 9 + 1).GetUiFrontData().Content = CWACommon.STR((_ui_index_1 - 1) * 14 + i - 11 + 333);
					}
				}else{
					_ui.curControl.GetRefFromId(i * 2 + 9).setVisable(false);
					_ui.curControl.GetRefFromId(i * 2 + 9 + 1).setVisable(false);
				}
			}		
		}
		// Pages are numbered from 0 here but shown from 1, out of 3.
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = (_ui_index_1 + 1) + "/3";
	}

	public void updateMenuHelp(){		
		if(_game.isKeyDown(16400) || pointPress(2)){
			_ui_index_1 -= 1;
			// Keeps the page at 0 or above.
			if(_ui_index_1 <= 0){
				_ui_index_1 = 0;
			}
			setMenuHelp();
		}
		else if(_game.isKeyDown(32832) || pointPress(3)){
			_ui_index_1 += 1;
			// Keeps the page at 2 or below, the last of the three pages.
			if(_ui_index_1 >= 2){
				_ui_index_1 = 2;
			}
			setMenuHelp();
		}
		else if(_game.isKeyDown(262144) || pointPress(7)){
			_game.setState((byte) 0);
			_ui.close("/data/ui/help1.ui");
		}
	}

	//关于界面
	public void initMenuAbout(){
		_ui.show("/data/ui/help.ui", 257, this);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "关 于";
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:宠物王国烈火#n开发商:星河互动#n客服电话:010-55500100#n游戏类型:动作格斗#n版本号:V1.0#n免责声明:本游戏的版权归星河互动所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，示例运营商对此不承担任何法律责任。";
		_ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for(int i = 9; i < 15; i++){
			_ui.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void updateMenuAbout(){
		if(_game.isKeyDown(262144) || pointPress(7)){
			_game.setState((byte) 0);
			_ui.close("/data/ui/help.ui");
		}
	}

	//设置界面
	public void initMenuSetting(){
		_ui.show("/data/ui/help.ui", 257, this);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(6).setVisable(false);
		_ui.curControl.GetRefFromId(7).setVisable(true);
		for(int i = 9; i < 15; i++){
			_ui.curControl.GetRefFromId(i).setVisable(true);
		}
		// Copies the current volume into the shared index before the volume bars are drawn.
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	public void setMenuSetting(){
		// Controls 10–12 stand for volume levels 1–3. Each level at or below the current volume
		// gets the first colour, and the rest get the second.
		for(int i = 1; i < 4; i++){
			if(i <= GameManager.getInstance().volume){
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			}else{
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	public void updateMenuSetting(){
		if(_game.isKeyDown(16400) || pointPress(2)){
			GameManager.getInstance().reduceVolume();
			setMenuSetting();
		}else if(_game.isKeyDown(32832) || pointPress(3)){
			GameManager.getInstance().addVolume();
			setMenuSetting();
		}else if(_game.isKeyDown(131072) || pointPress(6)){
			GameMenu.getInstance();
			GameMenu.preVolume = GameManager.getInstance().volume;
			_game.setState((byte) 0);
			_ui.close("/data/ui/help.ui");
		}
	}

	//首页
	public void initMenuStatic(){
		_ui.show("/data/ui/menu.ui", 336, this);
	}
	public void initMenuCartoon(){
		_ui.show("/data/ui/menu1.ui", 336, this);
	}
	public void closeMenuCartoon(){
		_ui.close("/data/ui/menu1.ui");
	}
}
