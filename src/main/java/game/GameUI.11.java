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

	private CWACommon _game;
	private GamePlayer _gameplayer;
	private CWAUIManager _ui = CWAUIManager.getInstance();
	protected int startIndex;
	protected int curIndex;
	protected int itemIndex;
	protected int _ui_layer;
	protected boolean flash;
	public int _ui_index_1;
	public int _ui_index_2;
	
	
	public void setBagSpecial() {
		if (_gameplayer.pokSpecial.size() > 3)
			((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.SetContentType(1);
		else
			((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.SetContentType(0);
		((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.TotalCount = _gameplayer.pokSpecial.size();

		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(125)).UpDownManager.CurrentPos;
		
		// Three rows are visible, and the controls for row i start at id 137+5*i: 137 is the icon,
		// 138 the name and 139 the count text. Rows past the end of the list are blanked.
		for (int i = 0; i < 3; i++) {
			if (startIndex + i < _gameplayer.pokSpecial.size()) {
				int[] item = (int[])_gameplayer.pokSpecial.elementAt(startIndex + i);

				// The icon frames are created lazily, because the frame may have been released
				// when the row was empty earlier. Both frames are created before setIndex is
				// called on them below.
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte)-1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setSprite(258, false, (byte)-1);
				}

				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[5][item[0]][1]);

				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][item[0]][0]);

				// Only item 0 (the egg) shows a count or status in the count control. Every other
				// item shows an empty string.
				switch (item[0]) {
					case 0:
						if (_gameplayer.isUserPokSpecial(item[0])) {
							_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][item[0]][2]);
							if (GameWorld.getInstance().canHatch())
								_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "完成";
							else
								_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "1个";
						} else {
							_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(634);
							_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "0个";
						}
						break;
					default:
						_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
						break;
				}
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame != null)
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.release();
				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
			}
		}

		if (_gameplayer.pokSpecial.size() > 0) {
			// curIndex comes from the list scroller and is assumed to be below pokSpecial.size();
			// the size check above only excludes the empty case.
			int curItemId = ((int[])_gameplayer.pokSpecial.elementAt(curIndex))[0];
			if (curItemId != 0) {
				_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[5][curItemId][2]);
				_ui.curControl.GetRefFromId(7).setVisable(true);
			}
			if (curItemId == 0) {
				if (((int[])_gameplayer.pokSpecial.elementAt(curIndex))[1] == 1)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "关闭";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "开启";
			} else if (curItemId < 1 || curItemId > 4) {
				if (curItemId == 10)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "加速";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
			} else {
				if (_gameplayer.rideIndex == curItemId - 1)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召回";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召唤";
			}

		} else {
			_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = "";
			_ui.curControl.GetRefFromId(7).setVisable(false);
		}

		if (_gameplayer.pokSpecial.size() > 0)
			_ui.curControl.GetRefFromId(162).SetY((curIndex * 114) / _gameplayer.pokSpecial.size() + 135, _ui.curControl.GetRoot());
		else
			_ui.curControl.GetRefFromId(162).SetY(135, _ui.curControl.GetRoot());
	}

	public void updateWorldPetItem() {
		// Moving the cursor and cancelling are only handled on layer 0. Confirm is always
		// forwarded to usePetItem, which decides by layer.
		if (_ui_layer == 0 && (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_2);
		}
		else if (_ui_layer == 0 && (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_2);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
			usePetItem();
		else if (_ui_layer == 0 && (_game.isKeyDown(262144) || pointPress(7))) {
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldPetEquip() {
		if (_game.isKeyDown(4100))
		{
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(8448))
		{
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
		{
			// The amulet is applied to the selected pet, and the state changes without closing
			// petstate.ui, unlike cancel below.
			_gameplayer.userAmulet(itemIndex, _ui_index_1);
			_game.setState((byte)8);
		}
		else if (_game.isKeyDown(262144) || pointPress(7))
		{
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldPetStone() {
		if (_game.isKeyDown(4100))
		{
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(8448))
		{
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);
		}
		else if (_game.isKeyDown(196640) || pointPress(6))
		{
			// The stone needs a pet of level 50 or higher. Layer 2 means the warning was shown and
			// the player stays in the pet screen; layer 1 means success and leaves to state 8.
			if (_ui_layer == 0)
			{
				if (_gameplayer.pokPet[_ui_index_1].getLevel() < 50)
				{
					_ui.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("只能给50级宠物使用", "点击此处继续");
					_ui_layer = 2;
				}
				else if (_gameplayer.openPokSpecial(itemIndex, _ui_index_1))
				{
					_ui.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("使用成功", "点击此处继续");
					_ui_layer = 1;
				}
			}
			else if (_ui_layer == 1)
			{
				_ui_layer = 0;
				_game.setState((byte)8);
				_ui.close("/data/ui/msgwarm.ui");
				_ui.close("/data/ui/petstate.ui");
			}
			else if (_ui_layer == 2)
			{
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			}
		}
		else if (_game.isKeyDown(262144) || pointPress(7))
		{
			if (_ui_layer == 0)
			{
				_game.setState((byte)8);
				_ui.close("/data/ui/petstate.ui");
			}
		}
	}
	
	public int reBagPoint(int[] point) {
		// point holds groups of four ints (x, y, w, h). The method returns the index of the first
		// pressed group, or -1 if none is pressed. A trailing partial group is ignored.
		for (int i = 0; i < point.length / 4; i++) {
			if (_game.isPointerDown(point[i * 4], point[i * 4 + 1], point[i * 4 + 2], point[i * 4 + 3]))
				return i;
		}
		return -1;
	}
	
	public void updateBag() {
		// Teach 新手引导
		_game.updateTeach();
		
		// Switching tabs sends three key presses to the control in this order, then rebuilds the
		// bag through resetBag. canKeyIndex blocks the switch while the tutorial restricts tab
		// choice.
		if (_ui_layer == 0 &&
			_game.isKeyDown(16400) &&
			msgSwitch() == false &&
			CWACommon.canKeyIndex(_ui_index_1, 1) == false)
		{
			_ui.curControl.KeyPressed(7);
			_ui.curControl.KeyPressed(2);
			_ui.curControl.KeyPressed(5);
			resetBag();
			_game.keyTeach();
		}
		else if (_ui_layer == 0 &&
			_game.isKeyDown(32832) &&
			msgSwitch() == false &&
			CWACommon.canKeyIndex(_ui_index_1, 1) == false)
		{
			_ui.curControl.KeyPressed(7);
			_ui.curControl.KeyPressed(3);
			_ui.curControl.KeyPressed(5);
			resetBag();
			_game.keyTeach();
		}
		else if (_ui_layer == 0 &&
			_game.isKeyDown(4100) &&
			msgSwitch() == false &&
			CWACommon.canKeyIndex(curIndex, 0) == false)
		{
			_ui.curControl.KeyPressed(0);
		}
		else if (_ui_layer == 0 &&
				_game.isKeyDown(8448) &&
				msgSwitch() == false &&
				CWACommon.canKeyIndex(curIndex, 0) == false)
		{
			_ui.curControl.KeyPressed(1);
		}
		else if ((_game.isKeyDown(196640) ||
			( (_ui_layer == 0 && _game.isPointerDown(2, 320, 66, 34)) ||
			 ((_ui_layer == 1 || _ui_layer == 2) && _game.isPointerDown(270, 188, 108, 20)) ))
			&& msgSwitch() == false &&
			CWACommon.canLeftKey())
		{
			if (_ui_layer == 0)
			{
				if (CWACommon.isTeach() &&
					CWACommon.canKeyIndex(curIndex, 0) == false)
					return;

				switch (_ui_index_1)
				{
					case 0:
						{
							int[] temp;
							// Tab 0 lists pokBall first and then pokConsumable, so an index past
							// the balls is shifted into the consumable list.
							if (curIndex >= _gameplayer.pokBall.size())
							{
								if (_gameplayer.pokConsumable.size() <= 0)
									return;
								temp = (int[])_gameplayer.pokConsumable.elementAt(curIndex - _gameplayer.pokBall.size());
							}
							else
								temp = (int[])_gameplayer.pokBall.elementAt(curIndex);
							
							switch (temp[0])
							{
								case 0:
								case 1:
								case 2:
								case 3:
									
									if (_ui_layer == 0)
									{
										_ui.show("/data/ui/msgwarm.ui", 257, this);
										setMsgWarm("不能使用", "点击此处继续");
										_ui_layer = 1;
									}
									else
									{
										_ui.close("/data/ui/msgwarm.ui");
										_ui_layer = 0;
									}
									break;
								case 13:
									{
										if (_ui_layer == 0)
										{
											if (_gameplayer.avertStep <= 0)
											{
												// The item cannot be used in scene 3, room 7.
												// avertStep must be used up (at most 0) before the
												// item can be used again.
												if (GameWorld.getInstance().sceneId == 3 && GameWorld.getInstance().roomId == 7)
												{
													initMsgWarm();
													setMsgWarm("此处无法使用避怪丸", "点击此处继续");
													_ui_layer = 1;
												}
												else if (_gameplayer.canRemoveItem(temp[0], 1, (byte)0))
												{
													_gameplayer.removeItem(temp[0], 1, (byte)0);
												   
													_gameplayer.avertStep = CWADataManager.DataBase[4][temp[0]][6];
													_gameplayer.passStep = 0;

													// After an item is used the list may shrink. The
													// selection is clamped to the new last entry, and
													// the window start is moved back one row so the view
													// stays filled.
													int size = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
													if (curIndex >= size)
													{
														curIndex = size - 1;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos = curIndex;
													}
													if (startIndex > 0 && curIndex - startIndex < 4)
													{
														startIndex--;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.StartPos = startIndex;
													}
													
													// setBagBuy may throw after the list shrinks; the
													// exception is swallowed so the confirmation message
													// still shows.
													try
													{
														setBagBuy();
													} catch(Exception ex) {}
														

													initMsgWarm();
													_gameplayer.aphaImg(1);
													setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
													_ui_layer = 1;
												}
											}
											else
											{
												initMsgWarm();
												setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
												_ui_layer = 1;
											}
										}
									}
									break;
								case 14:
									{
										if (_ui_layer == 0)
										{
											// The item applies only while an egg is active and
											// below its target: 10 for the first hatch, 30
											// afterwards. Using it sets eggExp straight to that
											// target.
											if (_gameplayer.isUserPokSpecial(0) &&
												(_gameplayer.hatchPetNum == 0 && GameWorld.eggExp < 10 ||
												 _gameplayer.hatchPetNum > 0 && GameWorld.eggExp < 30))
											{
												if (_gameplayer.canRemoveItem(temp[0], 1, (byte)0))
												{
													if (_gameplayer.hatchPetNum == 0)
														GameWorld.eggExp = 10;
													else
														GameWorld.eggExp = 30;
													_gameplayer.removeItem(temp[0], 1, (byte)0);
													
													int size = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
													if (curIndex >= size)
													{
														curIndex = size - 1;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos = curIndex;
													}
													if (startIndex > 0 && curIndex - startIndex < 4)
													{
														startIndex--;
														((CWAUIContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.StartPos = startIndex;
													}
													
													try
													{
														setBagBuy();
													} catch(Exception ex) {}

													_ui.show("/data/ui/msgwarm.ui", 257, this);
													setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!", "点击此处继续");
													_ui_layer = 1;
												}
											}
											else
											{
												_ui.show("/data/ui/msgwarm.ui", 257, this);
												setMsgWarm("没蛋可以孵化", "点击此处继续");
												_ui_layer = 1;
											}
										}
									}
									break;
								default:
									itemIndex = temp[0];
									_game.setState((byte)17);
									_ui.close("/data/ui/bag.ui");
									break;
							}
						}
						break;
					case 3:
						{
							int[] temp = (int[])_gameplayer.pokSpecial.elementAt(curIndex);
							switch (temp[0])
							{
								case 0:
									if (_gameplayer.isUserPokSpecial(temp[0]))
									{
										if (GameWorld.getInstance().canHatch())
										{
											if (_gameplayer.canAddPet() == 2)
											{
												initMsgWarm();
												setMsgWarm("空间不足,请清理空间再孵化", "点击此处继续");
												_ui_layer = 1;
											}
											else
											{
												// Hatching resets egg progress and moves event 15 of
												// map (4,5) to state 4. If the player is in that
												// room now, the live room event is updated as well.
												GameWorld.eggExp = 0;
												if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)] != null)
												{
													GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15] = 4;
													if (GameWorld.getInstance().sceneId == 4 && GameWorld.getInstance().roomId == 5)
														GameWorld.getInstance()._event.roomEvent[15].setState((byte)4);
												}
												_gameplayer.closePokSpecial(temp[0]);
												setBagSpecial();

												initMsgWarm();
												setMsgWarm("孵化成功", "点击此处继续");

												// Layer 2 makes the next confirm press perform the
												// actual hatch. Layer 1 only closes the message.
												_ui_layer = 2;
											}
										}
										else {
											initMsgWarm();
											setMsgWarm("还不能孵化", "点击此处继续");
											_ui_layer = 1;
										}
									}
									break;
								case 5:
									_game.setState((byte)11);
									_ui.close("/data/ui/bag.ui");
									break;
								case 6:
									_game.setState((byte)12);
									_ui.close("/data/ui/bag.ui");
									break;
								case 7:
								case 8:
								case 9:
									itemIndex = temp[0];
									_game.setState((byte)19);
									_ui.close("/data/ui/bag.ui");
									break;
								case 10:
									_game.setState((byte)24);
									_ui.close("/data/ui/bag.ui");
									break;
								default:
									break;
							}
						}

						break;
				}
			}
			else if (_ui_layer == 1 || _ui_layer == 2)
			{
				if (_ui_layer == 2)
				{
					byte temp;
					if (_gameplayer.hatchPetNum != 0)
					{
						// weights for picking the hatched pet
						int[] randId = new int[5];
						randId[0] = 76;
						// Weights are in percent: getRandom(100) picks 0..99 and getRandomIndex
						// maps it into randId, so each pet's share comes from these values. Index
						// 0 has no pet id, so a roll landing there hatches pet id 0.
						randId[1] = 52;
						randId[2] = 28;
						randId[3] = 4;
						int tempIndex = CWATools.getRandomIndex(randId, CWATools.getRandom(100));

						// tPetId is indexed by the same index as randId, so both arrays must keep
						// length 5 and stay aligned. Slot 0 is left at 0.
						short tPetId[] = new short[5];
						tPetId[1] = 56;
						tPetId[2] = 58;
						tPetId[3] = 95;
						tPetId[4] = 72;

						// hatchPet returns 0 when the pet goes to the bag and 1 when it goes to
						// the bank. Any other value means it was released, and the tips below
						// follow that.
						temp = hatchPet(tPetId[tempIndex]);

						int i = 0;
						// A pet id is recorded in hatchPet only once. The loop stops at the first
						// match, and setHatchPet runs only when no earlier entry matched.
						for (; i < _gameplayer.hatchPetNum; i++)
						{
							if (_gameplayer.hatchPet[i] == tPetId[tempIndex])
								break;
						}
						if (i >= _gameplayer.hatchPetNum)
							_gameplayer.setHatchPet(tPetId[tempIndex]);

						if (temp == 0)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][tPetId[tempIndex]][0]) + "#0" + "放入背包");
						else if (temp == 1)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][tPetId[tempIndex]][0]) + "#0" + "放入银行");
						else
							taskTips("没有空间，已放生");
					}
					else
					{
						// With nothing hatched yet (hatchPetNum == 0), the first hatch always
						// yields pet 58 and records it with no duplicate check.
						short petId = 58;
						temp = hatchPet(petId);
						_gameplayer.setHatchPet(petId);
						if (temp == 0)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][petId][0]) + "#0" + "放入背包");
						else if (temp == 1)
							taskTips("孵化得到" + "#2" + CWACommon.STR(CWADataManager.DataBase[0][petId][0]) + "#0" + "放入银行");
						else
							taskTips("没有空间，已放生");
					}

					// Layer 3 is handled after the input chain. Once the tip message has closed
					// (msgSwitch false), the bag list is rebuilt and the layer returns to 0.
					_ui_layer = 3;
				}
				else
				{
					_game.keyTeach();
					_ui_layer = 0;
				}

				closeMsgWarm();

			}
		}
		else if (_ui_layer == 0 &&
			(_game.isKeyDown(262144) ||
			_game.isPointerDown(572, 320, 66, 34))  // close ui
			&& msgSwitch() == false &&
			CWACommon.canRightKey())
		{
			_game.setState((byte)6);
			_ui.close("/data/ui/bag.ui");
		}

		// This is checked after the input chain, so a hatch result that set layer 3 in this same
		// frame is finished once its message has closed.
		if (_ui_layer == 3 && msgSwitch() == false)
		{
			_game.keyTeach();
			setBagItem(2);
			_ui_layer = 0;
		}

		updateOpenBox();

		flash = true;
	}

}
