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

import java.util.Vector;

public class GameUI implements CWAGlobal,CWAInputGlobal,CWAUICommandListener{
	protected int _ui_layer;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	private CWACommon _game;
	protected int curIndex,startIndex;
	
	/**
	 * Fills the five visible shop rows from table DataBase[type], starting at the list's scroll
	 * start; row i uses controls 51+i (icon), 14+i*5 (name), 15+i*5 (price) and 45+i (currency
	 * icon). It assumes at least five entries from startIndex onward.
	 */
	public void setShopBuy(int type, byte itemType) {
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		for (int i = 0; i < 5; i++) {
			// The icon frame is created lazily on first fill, so later refreshes only change its
			// frame index.
			if (_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setSprite(258,false, (byte)-1);
			}
			_ui.curControl.GetRefFromId(51 + i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[type][startIndex + i][1]);
			_ui.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[type][startIndex + i][0]);
			// Displayed prices follow the same rules shopBuy charges: shops 1 and 3 list the base
			// price, shop 2 marks up column 4 == 0 items by 3/2, and outside GameWorld prices are
			// doubled.
			if (_game instanceof GameWorld) {
				if (shopId == 1 || shopId == 3) {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
				}
				else if (shopId == 2) {
					if (CWADataManager.DataBase[type][startIndex + i][4] == 0) {
						// Integer math rounds down, e.g. a base price of 15 shows as 22.
						_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[type][startIndex + i][3] * 3 / 2;
					}
					else {
						_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
					}
				}
			}
			else {
				// The first entry of table 4, when itemType is 0, keeps its base price outside
				// GameWorld instead of being doubled.
				if (itemType == 0 && type == 4 && (startIndex + i == 0)) {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (int) CWADataManager.DataBase[type][startIndex + i][3];
				}
				else {
					_ui.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[type][startIndex + i][3] * 2;
				}
			}
			
			// Column 4 selects the currency icon: 0 shows frame 84, 1 frame 83, 2 frame 74; column
			// 4 == 0 is also the case charged in gold by shopBuy.
			if (CWADataManager.DataBase[type][startIndex + i][4] == 0) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			}
			else if (CWADataManager.DataBase[type][startIndex + i][4] == 1) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(83);
			}
			else if (CWADataManager.DataBase[type][startIndex + i][4] == 2) {
				_ui.curControl.GetRefFromId(45 + i).GetUiFrontData().UnSelectedIFrame.setIndex(74);
			}
		}

		_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[type][curIndex][2]);
		_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + _gameplayer.getBadge();
		_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + _gameplayer.getGold();
		// Scroll marker position: 110 plus curIndex scaled to a 118-pixel track, e.g. index 10 of
		// 20 entries gives y = 169.
		_ui.curControl.GetRefFromId(38).SetY(110 + (curIndex * 118 / CWADataManager.DataBase[type].length), _ui.curControl.GetRoot());
	}

	/**
	 * Per-frame input handler for the buy screen. _ui_layer tracks the open dialog: 0 is the list,
	 * 1 the quantity dialog, 2 a notice, 3 and 4 a shortfall notice after a failed purchase.
	 */
	public void updateShopBuy(byte dbType, byte itemType) {
		this.dbType = dbType;
		this.pokType = itemType;
		_game.updateTeach();
		// Up and down only move the list when no dialog is open, and the rows are refreshed only
		// while on the list itself.
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1 && ((_game.isKeyDown(4100) || pointPress(0)) && !msgSwitch())) {
			_ui.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				setShopBuy(dbType, itemType);
			}
		}
		else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1 && ((_game.isKeyDown(8448) || pointPress(1)) && !msgSwitch())) {
			_ui.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				setShopBuy(dbType, itemType);
			}
		}
		else if (_ui_layer == 1 && ((_game.isKeyDown(16400) || pointPress(2)) && _ui_index_2 >= 1 && !msgSwitch())) {
			// Decreasing past 1 wraps to the largest quantity that still fits under the 99 cap,
			// minus what the player already holds.
			_ui_index_2--;
			if (_ui_index_2 <= 0) {
				_ui_index_2 = 99 - _gameplayer.getItemNum(curIndex, itemType);
			}

			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
		}
		else if (_ui_layer == 1 && ((_game.isKeyDown(32832) || pointPress(3)) && !msgSwitch())) {
			_ui_index_2++;
			// Increasing past that cap wraps back to 1.
			if (_ui_index_2 > 99 - _gameplayer.getItemNum(curIndex, itemType)) {
				_ui_index_2 = 1;
			}

			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
		}
		else if (CWACommon.canLeftKey() && ((_game.isKeyDown(196608) || pointPress(6)) && !msgSwitch())) {
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
				return;
			}
			
			// Column 4 == 2 entries are not bought in this screen; a second press on them only
			// closes the notice.
			if (CWADataManager.DataBase[dbType][curIndex][4] == 2) {
				if (_ui_layer == 0) {
					if (CWACommon.isSMSCheck) {
						if (!_gameplayer.canAddItem(curIndex, 1, (byte) 0)) {
							_ui_layer = 3;
							initMsgWarm();
							setMsgWarm("道具已满", "点击此处继续");
						}
						else {
							_game.setState((byte) 101);
						}
					}
					else {
						_ui_layer = 3;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("功能还没开启", "点击此处继续");
					}
				}
				else {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
			else {
				// For itemType 2 and the first 12 entries, the quantity is fixed at 1 and the
				// purchase is made without the quantity dialog.
				if (itemType == 2 && curIndex < 12) {
					_ui_index_2 = 1;
					if (_gameplayer.canAddItem(curIndex, _ui_index_2, itemType)) {
						if (_ui_layer == 0) {
							_ui_index_3 = 0;
							shopBuy(dbType, itemType);
						}
						else if (_ui_layer >= 1) {
							// Confirming a shortfall notice (layer 3 or 4) moves to state 102 or
							// 104, but only when isSMSCheck is set.
							if (CWACommon.isSMSCheck) {
								if (_ui_layer == 4) {
									_game.setState((byte) 104);
								}
								else if (_ui_layer == 3) {
									_game.setState((byte) 102);
								}
							}

							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
					else {
						if (_ui_layer == 0) {
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此道具已满", "点击此处继续");
						}
						else {
							_game.keyTeach();
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
							setShopBuy(dbType, itemType);
						}
					}
				}
				else {
					if (_gameplayer.canAddItem(curIndex, _ui_index_2, itemType)) {
						if (_ui_layer == 0) {
							_ui_layer = 1;
							_ui.show("/data/ui/msgyn.ui", 257, this);
							_ui_index_2 = 1;
							_ui_index_3 = 0;
							setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
						}
						else if (_ui_layer == 1) {
							shopBuy(dbType, itemType);
						}
						else if (_ui_layer == 2) {
							GameWorld.getInstance()._event.canAccept();

							_ui_layer = 0;
							_ui_index_2 = 0;
							_ui.close("/data/ui/msgwarm.ui");
							setShopBuy(dbType, itemType);
						}
						else {
							if (CWACommon.isSMSCheck) {
								if (_ui_layer == 4) {
									_ui.close("/data/ui/msgyn.ui");
									_game.setState((byte) 104);
								}
								else if (_ui_layer == 3) {
									_ui.close("/data/ui/msgyn.ui");
									_game.setState((byte) 102);
								}
							}
							_ui_layer = 0;
							_ui_index_2 = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
					else {
						if (_ui_layer == 0) {
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此道具已满", "点击此处继续");
						}
						else {
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					}
				}
			}
		}
		else if (pointPress(7) && !msgSwitch() && CWACommon.canRightKey()) {
			
			// These checks only write log lines; the exit below depends on the outer condition
			// alone.
			if(_game.isKeyDown(262144)) 
				Log.e("","xxxxxxxxxxxxxxxxxxx");
			if(pointPress(7)) 
				Log.e("","yyyyyyyyyyyyyyyyyyyy");
			if(CWACommon.canRightKey()) 
				Log.e("","zzzzzzzzzzz");
			// From the list, leaving returns to a state chosen by shopId in GameWorld, or state 20
			// elsewhere; from the quantity dialog it only closes that dialog.
			if (_ui_layer == 0) {
				if (_game instanceof GameWorld) {
					if (shopId == 1) {
						_game.setState((byte) 1);
					}
					else if (shopId == 2) {
						_game.setState((byte) 14);
					}
					else if (shopId == 3) {
						_game.setState((byte) 27);
					}

					_ui.close("/data/ui/shopbuy.ui");
				}
				else {
					_ui.close("/data/ui/shopbuy.ui");
					_game.setState((byte) 20);
				}

			}
			else if (_ui_layer == 1) {
				_ui_layer = 0;
				_ui_index_2 = 0;
				_ui.close("/data/ui/msgyn.ui");
			}
		}

		updateOpenBox();
	}

	/**
	 * Charges and delivers _ui_index_2 units of entry curIndex. The canBuy amount must match the
	 * amount later deducted: shop 2 gold items cost 3/2, battle purchases cost double, everything
	 * else the base price.
	 */
	public void shopBuy(byte dbType, byte itemType) {
		if (((_game instanceof GameWorld && (shopId == 1 || shopId == 3)) && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], dbType))
				|| ((shopId == 2) && ((CWADataManager.DataBase[dbType][curIndex][4] == 0 && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2, dbType))
						|| (CWADataManager.DataBase[dbType][curIndex][4] != 0 && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], dbType))))) {
			// _ui_index_3 != 0 skips the purchase and just returns to the list.
			if (_ui_index_3 == 0) {
				_gameplayer.addItem(curIndex, _ui_index_2, itemType);
				if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
					if (shopId == 1 || shopId == 3) {
						_gameplayer.addGold(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
					else if (shopId == 2) {
						_gameplayer.addGold(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2));
					}
				}
				else {
					if (shopId == 1 || shopId == 3) {
						// Badge prices are never marked up in shop 2.
						_gameplayer.addBadge(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
					else if (shopId == 2) {
						_gameplayer.addBadge(-_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3]);
					}
				}
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				// Entry 17 of table 3 is shown as five units per purchased quantity.
				if (dbType == 3 && curIndex == 17) {
					setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2 * 5, "点击此处继续");
				}
				else {
					setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}
			else {
				_ui_layer = 0;
			}

			_ui.close("/data/ui/msgyn.ui");
		}
		else {
			// The GameBattle branch is reached only when the GameWorld test above fails.
			if (_game instanceof GameBattle && _gameplayer.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2, dbType)) {
				if (_ui_index_3 == 0) {
					_gameplayer.addItem(curIndex, _ui_index_2, itemType);
					if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
						_gameplayer.addGold(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2));
					}
					else {
						_gameplayer.addBadge(-(_ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2));
					}
					_ui.show("/data/ui/msgwarm.ui", 257, this);

					if (dbType == 3 && curIndex == 17) {
						setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2 * 5, "点击此处继续");
					}
					else {
						setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[dbType][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
					}
					_ui_layer = 2;
					_ui_index_2 = 1;
				}
				else {
					_ui_layer = 0;
				}

				_ui.close("/data/ui/msgyn.ui");
			}
			else {
				if (_ui_index_3 == 0) {
					_ui.show("/data/ui/msgwarm.ui", 257, this);
					if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
						// Layer 3 marks a gold shortfall and layer 4 a badge shortfall;
						// updateShopBuy maps them to states 102 and 104.
						_ui_layer = 3;
						setMsgWarm("金币数量不足", "点击此处继续");
					}
					else {
						_ui_layer = 4;
						setMsgWarm("徽章数量不足", "点击此处继续");
					}

					// The failed order is kept with the same price rules so it can be retried:
					// {dbType, itemType, index, currency, total, quantity}.
					if (_game instanceof GameWorld) {
						if (shopId == 1 || shopId == 3) {
							int gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3];
							addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
						}
						else if (shopId == 2) {
							int gold;
							if (CWADataManager.DataBase[dbType][curIndex][4] == 0) {
								gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 3 / 2;
							}
							else {
								gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3];
							}
							addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
						}
					}
					else if (_game instanceof GameBattle) {
						int gold = _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3] * 2;
						addSaveItem(new int[] { dbType, itemType, curIndex, CWADataManager.DataBase[dbType][curIndex][4], gold, _ui_index_2 });
					}
				}
				else {
					_ui_layer = 0;
				}

				_ui.close("/data/ui/msgyn.ui");
			}
		}
	}

	Vector itemVector;
	
	/**
	 * Keeps only the most recent failed order; any earlier one is discarded.
	 */
	public void addSaveItem(int[] temp) {
		if (itemVector == null) {
			itemVector = new Vector();
		}
		else {
			itemVector.removeAllElements();
		}
		itemVector.addElement(temp);
	}

	/**
	 * g is the base total; the shown price applies the same markup as the list, so callers must
	 * pass the unmarked total.
	 */
	public void setBuySaleMsg(int n, int g, int type, int dbType) {
		if (dbType == 3 && curIndex == 17) {
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + n * 5;
		}
		else {
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + n;
		}
		if (_game instanceof GameWorld) {
			if (shopId == 1 || shopId == 3) {
				_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + g;
			}
			else if (shopId == 2) {
				if (type == 0) {
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (g * 3 / 2);
				}
				else {
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + g;
				}
			}
		}
		else {
			_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (g * 2);
		}

		if (type == 0) {
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		}
		else if (type == 1) {
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		}
	}

	public void initMsgWarm() {
		_ui.show("/data/ui/msgwarm.ui", 257, this);
	}

	public void closeMsgWarm() {
		_ui.close("/data/ui/msgwarm.ui");
	}

	public boolean isCloseMsgWarm() {
		return !_ui.checkUpKey("/data/ui/msgwarm.ui");
	}

	public void setMsgWarm(String warm, String touch) {
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = touch;
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = warm;
	}

	public void initMsgTip() {
		_ui.show("/data/ui/msgtip.ui", 257, this);
	}

	public void closeMsgTip() {
		_ui.close("/data/ui/msgtip.ui");
	}

	public boolean iscloseMsgTip() {
		return !_ui.checkUpKey("/data/ui/msgtip.ui");
	}

	public void setMsgTip(String tip) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = tip;
	}

	public void hideMsgTip() {
		_ui.curControl.GetRefFromId(3).setVisable(false);
		_ui.curControl.GetRefFromId(4).setVisable(false);
	}

	/**
	 * Save dialog in three layers: confirm or cancel, then poll save() each frame until it
	 * succeeds, then close the menus and go to state 0.
	 */
	public void updateSmsSave() {
		if (_ui_layer == 0) {
			if (_game.isKeyDown(196640) || pointPress(6)) {
				_ui_layer = 1;
				setMsgTip("保存中..请勿关电源");
				hideMsgTip();
			}
			else if (_game.isKeyDown(262144) || pointPress(7)) {
				_ui_index_1 = 5;
				_game.setState((byte) 33);
				_ui.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
			}
		}
		else if (_ui_layer == 1) {
			// The layer stays at 1, retrying each frame, until save() returns true.
			if (((GameWorld) _game).save()) {
				setMsgTip("保存成功");
				_ui_layer = 2;
			}
		}
		else if (_ui_layer == 2) {
			_ui.close("/data/ui/msgtip.ui");
			_ui.close("/data/ui/gamemenu.ui");
			_game.setState((byte) 0);
			_ui_layer = 0;
		}
	}

	public void setMsgConfirm(String confirm, String leftKey) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = leftKey;
		_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = confirm;
	}
	
	/**
	 * Reuses the buy layout for selling, relabelling the title and the buttons, and clearing
	 * controls 39 and 40.
	 */
	public void initShopSale() {
		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		_gameplayer.getSaleArr();
		setShopSale(false);
	}
	
	private CWAUIManager _ui = CWAUIManager.getInstance();
	public byte shopId = -1;
	private int dbType;
	private byte pokType;
	private GamePlayer _gameplayer;
}
