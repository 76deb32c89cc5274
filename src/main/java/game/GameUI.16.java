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

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {
private CWACommon            _game;
    private CWAUIManager         _ui = CWAUIManager.getInstance();
    public int                   _ui_index_1;
    public int                   _ui_index_2;

    protected int                _ui_layer;

    int[]                        eventInfo;                                                                          // 触发信息
    protected boolean            flash;
    int[]                        pointPressInfo = new int[] { -1, -1, -1, -1 };
    public short[]               mapRoad;                                                                            // 传送点坐标
    private String[]             optionUi;
    int                          taskIndex;
    private GamePlayer           _gameplayer;
    
    public void setBodySms() {
			switch (_ui_index_2) {
			case 0:
				break;
			case 1:
				_game.setSmsType((byte) 3);
				break;
			case 2:
				_game.setSmsType((byte) 4);
				break;
			case 3:
				_game.setSmsType((byte) 2);
				break;

			}
    }
    
	public void updateBodyShop() {
		switch (_ui_index_2) {
		case 0:
			if (_game.isKeyDown(4100) && _ui_layer == 0) {
                _ui.curControl.KeyPressed(0); // 键盘下按
                setBodyShop();
            }
            else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                _ui.curControl.KeyPressed(1); // 键盘上按
                setBodyShop();
            }
            else if (_game.isKeyDown(196640) || pointPress(6)) {
				_game.setState((byte) 26);
				_ui.close("/data/ui/bodyShop.ui");
			}
			else if (_game.isKeyDown(786432) || pointPress(7)) {
				_ui_index_1 = 0;
				_game.setState((byte) 33);
				_ui.close("/data/ui/bodyShop.ui");
			}
			break;
		default:
			switch (_game.getSmsState()) {
			case 0:
	            if (_game.isKeyDown(4100) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(0); // 键盘下按
                    setBodyShop();
                }
                else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(1); // 键盘上按
                    setBodyShop();
                }
                else {
				if (_game.isKeyDown(131072) || pointPress(6)) {
					if (_ui_layer == 0) {
						setBodySms();
						// 判断是否满级！
						if(_game.getsmsType() == 3){
							if(GameWorld.vectorEvole != null)
				            	GameWorld.vectorEvole.removeAllElements();

							int i = 0;
							// The loop stops at the first pet under level 50, so i reaches
							// pokPetSize only when none is below 50; with no pets at all the
							// warning is shown at once.
							for( i=0 ; i<GamePlayer.getInstance().pokPetSize; i++ )
								if( GamePlayer.getInstance().pokPet[i].getLevel() < 50)
									break;
							if( i >= GamePlayer.getInstance().pokPetSize ){
								_ui_layer = 1;
								_ui.show("/data/ui/msgwarm.ui", 257, this);
						 		setMsgWarm("背包里宠物都已满级", "点击此处继续");
						 		break;
							}
						}
						// With more than one message to send, the flow moves to SMS state 1; with
						// a single message it is sent at once.
						if (_game.getTotalSmsNum() > 1) {
							_game.setSmsState((byte) 1);
						} else {
							_game.sendSms(1);
						}
					} else {
						_ui_layer = 0;
						_ui.close("/data/ui/msgwarm.ui");
					}
				} else if (_game.isKeyDown(786432) || pointPress(7)) {
					if (_ui_layer == 0) {
						_ui_index_1 = 0;
						_game.setState((byte) 33);
						_ui.close("/data/ui/bodyShop.ui");
					}
				}
			}
				break;
		case 1:
			if (_game.isKeyDown(131072) || pointPress(6)) {
				_game.updateSMS(1);
			} else if (_game.isKeyDown(262144) || pointPress(7)) {
				_game.updateSMS(2);
			}
			break;
		case 2:
			// saveTip takes several frames to finish, and the key or touch check below runs only
			// once it returns true at layer 3.
			if (saveTip()) {
				if (_game.isKeyDown(917504) || pointPress(7) || pointPress(6)) {
					if (_game.sendSucess()) {
						// Only a successful type 3 send also switches the game to state 25; every
						// successful send sets SMS state 5, and a failed one returns to state 1.
						if (_game.getsmsType() == 3)
						_game.setState((byte) 25);
						_game.setSmsState((byte) 5); // 发送成功
					} else
						_game.setSmsState((byte) 1);
					_ui_layer = 0;
				}
			}
			break;
		case 3:
			if (_game.isKeyDown(393216) || pointPress(6) || pointPress(7)) {
				_game.updateSMS(1);
			}
		}
		break;
		}
	}

	/**
	 * A staged save driven once per frame through _ui_layer: 0 shows the tip, 1 saves until it
	 * works, 2 closes the tip, 3 reports done. A save that returns false leaves the layer at 1, so
	 * the same save is tried again next frame. The caller must reset _ui_layer to 0 after it
	 * finishes.
	 */
	public boolean saveTip() {
		if (_ui_layer == 0) {
			_ui_layer = 1;
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		} else if (_ui_layer == 1) {
			// The save that runs depends on the send result: save() for a successful type 3,
			// saveOther() for other successful types, and saveCntSms() after a failed send.
			if (_game.sendSucess()) {
				if (_game.getsmsType() == 3) {
					if (GameWorld.getInstance().save()) {
						setMsgTip("保存成功");
						_ui_layer = 2;
					}
				} else if (GameWorld.getInstance().saveOther()) {
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			} else {
				if (GameWorld.getInstance().saveCntSms()) {
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}
		} else if (_ui_layer == 2) {
			_ui.close("/data/ui/msgtip.ui");
			_ui_layer = 3;
		} else if (_ui_layer == 3) {
			return true;
		}
		return false;
	}

    public void initDialog() {
        _ui.show("/data/ui/dialog.ui", 257, this);
        _ui.curControl.GetRefFromId( 12).setVisable( false);
        _ui.curControl.GetRefFromId( 13).setVisable( false);
    }

    public void initDialog(String name, String text, int pos, int headIndex) {
        _ui.show("/data/ui/dialog.ui", 257, this);
        CWATools.getText( text, CWACommon.getFontHeight(), _ui.curControl.GetRefFromId( 14).GetWidth(), CWACommon.getFontSmall(),
                true, (byte) -1, _game._ui.fonts);
        CWATools.PageLine( _ui.curControl.GetRefFromId( 14).GetHeight());
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( 1);

        GameWorld.headPos = (byte) pos;
        GameWorld.headIndex = (byte) headIndex;

        _ui.curControl.GetRefFromId( 8).setVisable( false);
        _ui.curControl.GetRefFromId( 11).setVisable( false);
        _ui.curControl.GetRefFromId( 12).setVisable( true);
        _ui.curControl.GetRefFromId( 13).setVisable( true);
        // 位置为-1时，名字隐藏
        if (pos == -1) {
            _ui.curControl.GetRefFromId( 12).setVisable( false);
            _ui.curControl.GetRefFromId( 13).setVisable( false);
        }

        switch (pos) {
        case 0:
            if (headIndex != -1) {
                // The portrait frame is created only once and kept, so later dialogs only change
                // its action.
                if (_ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame == null) {
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.Type = 3;
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setIndex( 0);
                     _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setSprite( 323,
                            false, (byte) -2);
                }
                 _ui.curControl.GetRefFromId( 11).setVisable( true);
                 // The sprite action is headIndex * 2 + pos, so each head has one frame per side.
                 // For example, head 3 on side 1 gives action 7.
                 _ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.setSpriteAction(
                        (byte) (headIndex * 2 + pos), (byte) -2);
            }
            _ui.curControl.GetRefFromId( 13).setVisable( false);
            _ui.curControl.GetRefFromId( 12).GetUiFrontData().Content = name;
            break;
        case 1:
            if (headIndex != -1) {
                if (_ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame == null) {
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.Type = 3;
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setIndex( 0);
                     _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setSprite( 323,
                            false, (byte) -2);
                }
                 _ui.curControl.GetRefFromId( 8).setVisable( true);
                 _ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.setSpriteAction(
                        (byte) (headIndex * 2 + pos), (byte) -2);
            }
            _ui.curControl.GetRefFromId( 12).setVisable( false);
            _ui.curControl.GetRefFromId( 13).GetUiFrontData().Content = name;
            break;
        }
    }

    public void setDialog(int page) {
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( page);
    }

    public void closeDialog() {
        _ui.close("/data/ui/dialog.ui");
    }

    /**
     * Returns true once the portrait animation has reached its end frame, or at once when there is
     * no head. Otherwise it sets flash and returns false. pos must be 0 or 1, or it always returns
     * false.
     */
    public boolean updateDialog(int pos, int headId) {
        if (headId == -1)
            return true;

        switch (pos) {
        case 0:
            if (_ui.curControl.GetRefFromId( 11).GetUiFrontData().UnSelectedIFrame.getSprite()
                    .isEndFrame())
                return true;
            break;
        case 1:
            if (_ui.curControl.GetRefFromId( 8).GetUiFrontData().UnSelectedIFrame.getSprite()
                    .isEndFrame())
                return true;
            break;
        }

        flash = true;
        return false;
    }

    public void initOption(int optionType, int optionNum, String[] optionStr, String answerStr) {
        closeWorldRun();
        _ui_index_1 = 0;

        _ui.show(optionUi[optionType], 257, this);
        ((CWAUIContainer) _ui.curControl.GetRefFromId( 0)).UpDownManager.TotalCount = optionNum;

        switch (optionType) {
        case 0:
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i + 12).GetUiFrontData().Content = optionStr[i];
            break;
        case 1:
            // 答案
            _ui.curControl.GetRefFromId( 5).GetUiFrontData().Content = answerStr;
            // 选项
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i * 4 + 9).GetUiFrontData().Content = optionStr[i];
            break;
        case 2:
            _ui.curControl.GetRefFromId( 10).setVisable( false);
            _ui.curControl.GetRefFromId( 8).GetUiFrontData().Content = "游戏";
            _ui.curControl.GetRefFromId( 9).GetUiFrontData().Content = "确定";
            for (int i = 0; i < optionStr.length; i++)
                _ui.curControl.GetRefFromId( i + 5).GetUiFrontData().Content = optionStr[i];
            break;
        }
    }

    public void closeOption(int optionType) {
        _ui.close(optionUi[optionType]);
        showWorldRun();
    }

    // 确认时返回选中的id，否则返回-1
    public int updateOption(int optionNum, int optionType) {
        int id = -1;
        // 触摸选中时同步索引
        if (optionType != 1 && optionType != 0) {
            // Touch selection is synced only for option types other than 0 and 1; those two report
            // taskIndex, not the list index.
            if (pointPressInfo[1] != -1 && pointPressInfo[3] == -1)
                _ui_index_1 = pointPressInfo[1];
        }
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0); // 键盘下按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1); // 键盘上按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(196640) || pointPress(6)) {
            closeOption(optionType);
            switch (optionType) {
            case 1:
                id = taskIndex;
                break;
            case 0:
                id = taskIndex;
                break;
            default:
                id = _ui_index_1;
                break;
            }
        }

        return id;
    }

    public void initTaskOption(int[] taskType, int[] taskTypeId, String[] taskStr, String[] optionStr) {
        _ui_index_1 = 0;
        _ui.show("/data/ui/taskOption.ui", 257, this);
        for (int i = 0; i < optionStr.length; i++)
            _ui.curControl.GetRefFromId( i + 17).GetUiFrontData().Content = optionStr[i];

        for (int i = 0; i < taskType.length; i++) {
            // Each task row uses two ids: the icon at i*2+13 and the text at i*2+14.
            if (_ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                 _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.Type = 2;
                // Types 3 and 4 use sprite 257, and the index set here is replaced in the switch
                // below.
                if( (taskType[i] >= 3) && (taskType[i] < 5) ) {
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.setIndex(
                            -1);
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                            .setSprite( 257, false, (byte) 0);
                } else {
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame.setIndex(
                            0);
                    _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                            .setSprite( 258, false, (byte) 0);
                }
            }

            switch (taskType[i]) {
            case 0:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[4][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 1:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[3][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 2:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( CWADataManager.DataBase[5][taskTypeId[i]][1]);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 3:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( 84);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            case 4:
                _ui.curControl.GetRefFromId( i * 2 + 13).GetUiFrontData().UnSelectedIFrame
                        .setIndex( 83);
                _ui.curControl.GetRefFromId( i * 2 + 14).GetUiFrontData().Content = taskStr[i];
                break;
            // Type 6 writes into the single label 19 rather than a row, so a later type 6 entry
            // overwrites an earlier one.
            case 6:
                _ui.curControl.GetRefFromId( 19).GetUiFrontData().Content = "#2"
                        + CWACommon.STR(CWADataManager.getDataBase( (byte) 0, (short) taskTypeId[i], (byte) 0))
                        + " #0" + taskStr[i];
                break;
            }
        }
    }

    // 确认时返回taskIndex，返回键时返回1，否则返回-1
    public int updateTaskOption() {
        int id = -1;
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0); // 键盘下按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1); // 键盘上按
            _ui_index_1 = eventInfo[0];
        }
        else if (_game.isKeyDown(196640) || pointPress(6)) {
            _ui.close("/data/ui/taskOption.ui");
            id = taskIndex;
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            _ui.close("/data/ui/taskOption.ui");
            id = 1;
        }
        return id;
    }

    public void initBattleRevive() {
        initSmsInfo();

        setSmsInfo( "是否花费10000金币使背包所有宠物恢复满状态?", "原地复活");
    }

    public void battleLose() {
    	byte maproad = -1;

        // 在场景9的房间内战败时，按mapRoad记录的位置复活
        if( GameWorld.getInstance().sceneId == 9 && GameWorld.getInstance().roomId != 0 )
            maproad = (byte)GameWorld.getInstance().roomId ;

        if( maproad != -1 ) {
        	int i;
        	// This branch is only reached when roomId is not 0, so this block never runs here.
        	if(GameWorld.getInstance().roomId == 0){
				// Rows of three: npcId, x, y.
				short posNpc[] = {//
						15, 276, 433,//
						16, 208, 358,//
						17, 160, 263,//
						18, 254, 225,//
				};
				for (i = 0; i < GameWorld.getInstance().npc.length; i++)

					for (int j = 0; j < posNpc.length / 3; j++) {
						if (GameWorld.getInstance().npc[i].npcId == posNpc[j * 3 + 0])
							GameWorld.getInstance().npc[i].setPosition(posNpc[j * 3 + 1], posNpc[j * 3 + 2]);
					}
        	}

            GameWorld.collNpc = -1;
            // Every pet is brought back with 1 HP before the player is moved.
            for( i=0; i<_gameplayer.pokPetSize; i++ ) {
                _gameplayer.pokPet[i].addHp(1);
                _gameplayer.pokPet[i].setPreHp(1);
                _gameplayer.pokPet[i].start();
            }

            // mapRoad holds four shorts per entry: scene, room, x, y. For example, room 2 reads
            // mapRoad[8] to mapRoad[11].
            GameWorld.getInstance().sceneId = mapRoad[maproad*4];
            GameWorld.getInstance().roomId = mapRoad[maproad*4+1];
            GamePlayer.getInstance().setPosition(mapRoad[maproad*4+2], mapRoad[maproad*4+3]);
            // The shadow actor is moved with the player so the two stay at the same place.
            GamePlayer.getInstance().shadowActor.setPosition(mapRoad[maproad*4+2], mapRoad[maproad*4+3]);
            GamePlayer.getInstance().setActorDir((byte)2);
            GameManager.getInstance().setState((byte)10);
        } else {
            // If the save loads, the world is released and the player is marked not initialised,
            // so state 9 builds both again; if it fails, state 7 is used.
            if (GameWorld.getInstance().loadRms()) {
                GameWorld.getInstance().release();
                _gameplayer.isInit = false;
                GameManager.getInstance().setState((byte) 9);
            } else
                GameManager.getInstance().setState((byte) 7);
        }
    }

    public void updateBattleRevive() {
        if (_game.isKeyDown(196640) || pointPress(6)) {

            // A non-zero _ui_layer means the not-enough-gold warning is showing. Confirming there
            // gives every pet 1 HP and then either opens the SMS check state or takes the defeat
            // path.
            if (_ui_layer != 0) {
                   for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                   _gameplayer.pokPet[i].addHp(1);
                   _gameplayer.pokPet[i].setPreHp(1);
                   _gameplayer.pokPet[i].start();
                   }
                if (CWACommon.isSMSCheck)
                	_game.setState((byte) 102);
                else
                    battleLose();
                closeMsgWarm();
            } else if (_gameplayer.canSubGold(10000)) {
                _gameplayer.addGold(-10000);

                // 所有宠物恢复满状态
                for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                    _gameplayer.pokPet[i].resetPet();
                    // The previous HP is set to the current value of property 1 after the reset,
                    // so the battle starts with the pets at full.
                    _gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp((byte) 1));
                }
                // The battle actor pets are built again from the reset pets before going back to
                // state 0.
                GameBattle.getInstance().initActorPet();
                _game.setState((byte) 0);
                closeSmsInfo();
            } else {
                initMsgWarm();
                setMsgWarm("金币不足", "点击此处继续");
	       		_ui_layer = 1;
            }
        }
        else if (_ui_layer == 0 && (_game.isKeyDown(786432) || pointPress(7)))
        {
            battleLose();
            closeSmsInfo();
        }
    }

    /**
     * The str argument is never used; the text is paged from whatever CWATools last split, as done
     * in initDialog.
     */
    public void setText(String str ) {
        CWATools.PageLine( _ui.curControl.GetRefFromId( 14).GetHeight());
        _ui.curControl.GetRefFromId( 14).GetUiFrontData().Content = CWATools.getPageStr( 1);
    }

    public void initSmsCheck(int feeMode) {
		closeWorldRun();
        _game.setSmsType((byte) 0);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(599);

        setSmsInfo( sms, "正版验证");
    }

    public void initSmsBall() {
        _game.setSmsType( (byte) 1);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(600);

        setSmsInfo( sms, "购买必中球");
    }
    public void initSmsBadge() {
    	// _ui_layer is reset so the shop flow starts with no warning or save tip open.
    	_ui_layer = 0;
    	_game.setSmsType((byte) 4);
    	_game.setSmsState((byte) 0);
    	initSmsInfo();
    	
    	String sms = CWACommon.STR(603);
    	
    	setSmsInfo( sms, "购买徽章");
    }
    public void initSmsGold() {
    	_ui_layer = 0;
        _game.setSmsType( (byte) 2);
        _game.setSmsState((byte) 0);
        initSmsInfo();

        String sms = CWACommon.STR(601);

        setSmsInfo( sms, "购买金币");
    }

    public void initSmsInfo() {
        _ui.show("/data/ui/smsInfo.ui", 257, this);
        // In the world the buttons with ids 6 and 7 are shown; anywhere else, 10 and 11 are shown
        // with confirm and back labels.
        if (_game instanceof GameWorld) {
             _ui.curControl.GetRefFromId( 6).setVisable( true);
             _ui.curControl.GetRefFromId( 7).setVisable( true);
             _ui.curControl.GetRefFromId( 10).setVisable( false);
             _ui.curControl.GetRefFromId( 11).setVisable( false);
        } else {
             _ui.curControl.GetRefFromId( 6).setVisable( false);
             _ui.curControl.GetRefFromId( 7).setVisable( false);
             _ui.curControl.GetRefFromId( 10).setVisable( true);
             _ui.curControl.GetRefFromId( 11).setVisable( true);
             _ui.curControl.GetRefFromId( 10).GetUiFrontData().Content = "确定";
             _ui.curControl.GetRefFromId( 11).GetUiFrontData().Content = "返回";
          }
    }

    public void setSmsInfo(String str, String title) {
         _ui.curControl.GetRefFromId( 8).GetUiFrontData().Content = str;
         _ui.curControl.GetRefFromId( 5).GetUiFrontData().Content = title;
    }
    
}
