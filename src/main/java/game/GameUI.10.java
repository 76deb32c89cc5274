package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

import android.util.Log;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {

	private CWACommon _game;
	public int _ui_index_1;
	public int _ui_index_2;
	protected int _ui_layer;
	protected int curIndex;
	protected boolean flash;
	protected int startIndex;

	private CWAUIManager _ui = CWAUIManager.getInstance();
	private GamePlayer _gameplayer;

	/**
	 * Runs each frame while the evolve screen is open. While an evolution effect exists, nothing
	 * else is handled until it finishes; then the result message is shown once and the effect is
	 * cleared so this branch is not taken again.
	 */
	public void updateEvole() {
		if (GameWorld.effect != null) {
			if (!GameWorld.effect.isAction()) {
				short evolePetId = CWADataManager
						.getDataBase((byte) 0,
								(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
				String name = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
						evolePetId, (byte) 0));
				setEvole();
				if (_gameplayer.pokPet[_ui_index_1].canEvolution() == 2) {
					_ui_layer = 3;
					_ui.show("/data/ui/msgwarm.ui", 0x101, this);
					setMsgWarm("\u5f02\u5316\u6210#2" + name, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					_ui_layer = 3;
					_ui.show("/data/ui/msgwarm.ui", 0x101, this);
					setMsgWarm("\u8fdb\u5316\u6210#2"
							+ name, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				}
				// Clearing the effect is what lets the next frame fall through to key handling;
				// leaving it set would show the result message every frame.
				GameWorld.effect = null;
			}
		} else if (CWACommon.canLeftKey() && !msgSwitch()
				&& (_game.isKeyDown(196640) || pointPress(6))) {
			// Layer 2 is the evolve screen itself, layer 3 the message box on top of it; confirm
			// either starts an evolution or shows why it cannot.
			if (_ui_layer == 2) {
				// material item id and required count for the evolution
				short moneyId = (short) (CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
				short moneyNum = CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
				short evolePetId = CWADataManager.getDataBase((byte) 0,
						(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
				// A target id of -1 means this pet has no further form; no level or material check
				// is made.
				if (evolePetId == -1) {
					_ui_layer = 3;
					initMsgWarm();
					setMsgWarm("\u4e0d\u80fd\u518d\u8fdb\u5316\u6216\u5f02\u5316\u4e86", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					short spriIndex = CWADataManager.getDataBase((byte) 0,
							evolePetId, (byte) 17);
					// The required level is looked up by the target pet's column 2 minus one, so
					// that column is treated as one-based; a value of 0 there would index -1 and
					// throw.
					if (_gameplayer.pokPet[_ui_index_1].getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager
					                          						.getDataBase((byte) 0, evolePetId, (byte) 2) - 1]) {
						if (_gameplayer.getItemNum(moneyId,
								(byte) 2) >= moneyNum) {
							// Control 10 is hidden before the effect starts so it does not draw
							// over the animation.
							_ui.curControl.GetRefFromId(10)
							.setVisable(false);
							GameWorld.effect = new CWAEffect2D();
							short data[] = new short[11];
							data[2] = 10;
							// The effect is placed at screen point (326, 164); subtracting the map
							// offset cancels the map scroll the effect applies, keeping it fixed
							// on screen.
							data[3] = (short) (326 - CWAMap
									.getInstance().offX);
							data[4] = (short) (164 - CWAMap
									.getInstance().offY);
							data[5] = _gameplayer.pokPet[_ui_index_1].sprIndex;
							data[8] = spriIndex;
							GameWorld.effect.init(data);
							GameWorld.effect.setScreen(true);
							GameWorld.effect.start();
							// Materials are removed when the effect starts, not when it ends, so
							// closing the screen mid-effect still costs them.
							_gameplayer.removeItem(
									moneyId,
									moneyNum, (byte) 2);
						} else {
							_ui_layer = 3;
							_ui.show("/data/ui/msgwarm.ui",
									0x101, this);
							if (_gameplayer.pokPet[_ui_index_1]
									.canEvolution() == 2) {
								setMsgWarm("\u6750\u6599\u4e0d\u8db3,\u4e0d\u80fd\u5f02\u5316", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							} else {
								setMsgWarm("\u6750\u6599\u4e0d\u8db3,\u4e0d\u80fd\u8fdb\u5316", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							}
						}
					} else {
						_ui_layer = 3;
						_ui.show("/data/ui/msgwarm.ui", 0x101, this);
						setMsgWarm("\u8fd8\u6ca1\u5230"
								+ (int) GamePet.EVOLE_LEVEL[CWADataManager
								                      .getDataBase((byte) 0, evolePetId,
								            		   (byte) 2) - 1] + "\u7ea7,\u4e0d\u80fd\u8fdb\u5316",
								            		   "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
					}
				}
			} else if (_ui_layer == 3) {
				// Which screen was open before decides how the message closes: states 6 and 0
				// return to the evolve screen and continue the teaching step, state 27 closes both
				// the message and the evolve screen.
				if (_game.prestate == 6
						|| _game.prestate == 0) {
					_ui_layer = 2;
					_ui.close("/data/ui/msgwarm.ui");
					_game.keyTeach();
				} else if (_game.prestate == 27) {
					resetCheckPet(_ui_index_1);
					_ui_layer = 0;
					_ui_index_2 = 0;
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/evolve.ui");
				}
			}
		} else if (_ui_layer < 3
				&& (_game.isKeyDown(262144) || pointPress(7))
				&& !msgSwitch() && CWACommon.canRightKey()) {
			_ui_layer = 0;
			resetCheckPet(_ui_index_1);
			_ui.close("/data/ui/evolve.ui");
		}
	}

	/**
	 * Opens the bag on tab 0 and fills it; the key press moves focus into the list before the
	 * title is set.
	 */
	public void initBag() {
		_ui.show("/data/ui/bag.ui", 0x101, this);
		_ui_index_1 = 0;
		resetBag();
		_ui.curControl.KeyPressed(5);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "\u7269\u54c1";
		_ui_index_1 = 0;
	}

	/**
	 * Resets scroll state of the list container for the current tab; container ids step by 39 per
	 * tab, so tab 0 uses 8, tab 1 uses 47, tab 2 uses 86, matching the ids read in setBagBuy,
	 * setBagEquip and setBagMaterial.
	 */
	public void resetBag() {
		((CWAUIContainer) _ui.curControl.GetRefFromId(_ui_index_1 * 39 + 8)).UpDownManager.StartPos = 0;
		((CWAUIContainer) _ui.curControl.GetRefFromId(_ui_index_1 * 39 + 8)).UpDownManager.CurrentPos = 0;
		setBagItem(1);
	}

	/**
	 * Fills the list for the current tab; the where argument is not read. flash is set after any
	 * refill so the view redraws, except when the special tab has nothing selected, which returns
	 * early without setting it.
	 */
	public void setBagItem(int where) {
		switch (_ui_index_1) {
		case 0:
			// Exceptions while filling the first tab are swallowed, so a bad entry leaves that tab
			// partly filled rather than stopping the bag.
			try {
				setBagBuy();
			} catch (Exception e) {
			}
			break;
		case 1:
			setBagEquip();
			break;
		case 2:
			setBagMaterial();
			break;
		case 3:
			setBagSpecial();
			// Detail controls for the special tab are only updated when an entry is selected and
			// the list is not empty.
			if (curIndex >= 0 && _gameplayer.pokSpecial.size() > 0) {
				int[] temp = (int[]) _gameplayer.pokSpecial
						.elementAt(curIndex);
				_ui.curControl.GetRefFromId(164).setVisable(false);
				_ui.curControl.GetRefFromId(165).setVisable(false);
				switch (temp[0]) {
				case 0:
					if (_gameplayer.isUserPokSpecial(temp[0])) {
						_ui.curControl.GetRefFromId(7).setVisable(true);
						_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u5b75\u5316";
						_ui.curControl.GetRefFromId(164).setVisable(true);
						_ui.curControl.GetRefFromId(165).setVisable(true);
						// Egg progress is out of 10 while no pet is hatching and out of 30
						// otherwise; with eggExp 6 and a goal of 30 the bar shows 20 and the text
						// 6/30.
						if (_gameplayer.hatchPetNum == 0) {
							_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"
									+ (GameWorld.eggExp * 100) / 10;
							_ui.curControl
							.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp
							+ "/" + 10;
						} else {
							_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"
									+ (GameWorld.eggExp * 100) / 30;
							_ui.curControl
							.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp
							+ "/" + 30;
						}
					} else {
						_ui.curControl.GetRefFromId(7).setVisable(false);
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					_ui.curControl.GetRefFromId(7).setVisable(false);
					break;
				case 5:
				case 6:
				case 10:
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u6253\u5f00";
					break;
				case 7:
				case 8:
				case 9:
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u4f7f\u7528";
					break;
				}
			} else {
				return;
			}
			break;
		}
		flash = true;
	}

	/**
	 * The first tab shows balls followed by consumables as one list; an index below the ball count
	 * picks a ball, higher ones pick consumable index minus ball count. With 2 balls, row index 3
	 * is consumable 1.
	 */
	public void setBagBuy() {
		int length = _gameplayer.pokBall.size()
				+ _gameplayer.pokConsumable.size();
		Log.e("bagdebug",
				"_gameplayer.pokBall.size()" + _gameplayer.pokBall.size());
		Log.e("bagdebug",
				"_gameplayer.pokConsumable.size()"
						+ _gameplayer.pokConsumable.size());
		// Only more than three entries, the number of visible rows, switch the container to its
		// scrolling content type.
		if (length > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.TotalCount = length;
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "\u4f7f\u7528";
		// Each of the three visible rows uses five consecutive control ids: icon at 18, name at 19
		// and count at 20, plus 5 per row.
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < length) {
				int[] item;
				if (i + startIndex < _gameplayer.pokBall.size()) {
					item = (int[]) _gameplayer.pokBall.elementAt(i
							+ startIndex);
				} else {
					item = (int[]) _gameplayer.pokConsumable.elementAt(i
							+ startIndex - _gameplayer.pokBall.size());
				}
				// Icon frames are created once on first use and then only have their index changed
				// on later refills.
				if (_ui.curControl.GetRefFromId(i * 5 + 18)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 18)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 18)
					.GetUiFrontData().SelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				_ui.curControl.GetRefFromId(i * 5 + 18)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 18)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 19).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][0]);
				_ui.curControl.GetRefFromId(i * 5 + 20)
				.GetUiFrontData().Content = item[1] + "";
			}
		}
		if (length > 0) {
			if (curIndex < _gameplayer.pokBall.size()) {
				int[] item = (int[]) _gameplayer.pokBall
						.elementAt(curIndex);
				_ui.curControl.GetRefFromId(46)
				.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][2]);
			} else {
				int[] item = (int[]) _gameplayer.pokConsumable
						.elementAt(curIndex - _gameplayer.pokBall.size());
				_ui.curControl.GetRefFromId(46)
				.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][item[0]][2]);
			}
		} else {
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
		}
		if (length > 0) {
			// Scroll thumb y runs from 135 over a 114 pixel track in proportion to the selection;
			// with 10 items and index 5 it sits at 192. The empty case is split out to avoid
			// dividing by zero.
			_ui.curControl.GetRefFromId(43).SetY(
					(curIndex * 114) / length + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(43).SetY(135,
					_ui.curControl.GetRoot());
		}
	}

	/**
	 * Equipment tab: same three-row layout starting at control 59, with the third column showing a
	 * carried mark when the item's second value is 1.
	 */
	public void setBagEquip() {
		if (_gameplayer.pokAmulet.size() > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.TotalCount = _gameplayer.pokAmulet
				.size();
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(47)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < _gameplayer.pokAmulet.size()) {
				int[] item = (int[]) _gameplayer.pokAmulet
						.elementAt(i + startIndex);
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().SelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				_ui.curControl
				.GetRefFromId(i * 5 + 59)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 59)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 60).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
				if (item[1] == 1) {
					_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "\u5df2\u643a\u5e26";
				} else {
					_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "";
				}
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 59)
						.GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl.GetRefFromId(i * 5 + 59)
					.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 60).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 61).GetUiFrontData().Content = "";
			}
		}
		// Description and scroll thumb read curIndex directly, so it must stay below the list size
		// whenever the list is not empty.
		if (_gameplayer.pokAmulet.size() > 0) {
			int[] item = (int[]) _gameplayer.pokAmulet
					.elementAt(curIndex);
			_ui.curControl.GetRefFromId(85).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][2]);
		} else {
			_ui.curControl.GetRefFromId(85).GetUiFrontData().Content = "";
		}
		if (_gameplayer.pokAmulet.size() > 0) {
			_ui.curControl.GetRefFromId(84).SetY(
					(curIndex * 114) / _gameplayer.pokAmulet.size() + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(84).SetY(135,
					_ui.curControl.GetRoot());
		}
	}

	/**
	 * Material tab: same three-row layout starting at control 98, with details in 124 and the
	 * thumb at 123.
	 */
	public void setBagMaterial() {
		if (_gameplayer.pokMatertal.size() > 3) {
			((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
			.SetContentType(1);
		} else {
			((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
			.SetContentType(0);
		}
		((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.TotalCount = _gameplayer.pokMatertal
				.size();
		startIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 0; i < 3; i++) {
			if (i + startIndex < _gameplayer.pokMatertal.size()) {
				int[] item = (int[]) _gameplayer.pokMatertal
						.elementAt(i + startIndex);
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().SelectedIFrame
					.setSprite(258, false,
							(byte) -1);
				}
				_ui.curControl
				.GetRefFromId(i * 5 + 98)
				.GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 98)
				.GetUiFrontData().SelectedIFrame
				.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				// Item 17 shows a fixed name instead of the one from the data table.
				if (item[0] == 17) {
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "\u91d1\u94a5\u5319";
				} else {
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][0]);
				}
				_ui.curControl.GetRefFromId(i * 5 + 100)
				.GetUiFrontData().Content = item[1] + "";
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 98)
						.GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl.GetRefFromId(i * 5 + 98)
					.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 100).GetUiFrontData().Content = "";
			}
		}
		if (_gameplayer.pokMatertal.size() > 0) {
			int[] item = (int[]) _gameplayer.pokMatertal
					.elementAt(curIndex);
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][item[0]][2]);
		} else {
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		}
		if (_gameplayer.pokMatertal.size() > 0) {
			_ui.curControl.GetRefFromId(123).SetY(
					(curIndex * 114) / _gameplayer.pokMatertal.size() + 135,
					_ui.curControl.GetRoot());
		} else {
			_ui.curControl.GetRefFromId(123).SetY(135,
					_ui.curControl.GetRoot());
		}
	}
}
