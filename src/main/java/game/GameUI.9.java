package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener{

	
	

	private CWACommon _game;

	public int _ui_index_1;
	
	public int _ui_index_3;



	private CWAUIManager _ui = CWAUIManager.getInstance();
	
	private GamePlayer _gameplayer;
	
	
	
	protected int _ui_layer;
	
	protected int curIndex;
	
	protected int startIndex;

	
	
	protected boolean flash;
	
	
	/**
	 * Refreshes the five-row consumable list, the description of the highlighted item and the
	 * scroll marker from the scroll manager's state.
	 */
	public void setChoiceItem(){
		
		// More than five consumables need the scrolling content type, because only five rows are
		// drawn at once.
		if (_gameplayer.pokConsumable.size() > 5) {
			
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)1);
			
		}else{
			
			((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)0);	
		}
		
		((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokConsumable.size();
		
		// Start and current positions are read back after the total count is set, so they reflect
		// the scroll state the manager keeps.
		startIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((CWAUIContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		// Each visible row i uses icon control 54+i, name control 13+5i and count control 14+5i;
		// for example row 2 maps to 56, 23 and 24.
		for (int i = 0; i < 5; i++) {
			
			// Rows past the end of the list are blanked, so stale entries from a longer list don't
			// stay on screen.
			if (startIndex + i < _gameplayer.pokConsumable.size()) {
				
				int[] item = (int[]) _gameplayer.pokConsumable.elementAt(startIndex + i);
				
			
				// The icon frame is created lazily the first time a row shows an item, then only
				// its index changes on later refreshes.
				if (_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame == null) {
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.Type = 2;
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame
					.setSprite(258, false, (byte) -1);	
				}
				
				_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame
				.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				
				_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content
				= CWACommon.STR(CWADataManager.DataBase[4][item[0]][0]);
				
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content
				= item[1]+"";
			
			}else{
				
				
				if (_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame != null) {
					
					_ui.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.release();
				}
				
				
				_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content
				= "";
				
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content
				= "";
			}
			
		}
		// With an empty list curIndex has no element, so the description is only looked up when at
		// least one consumable exists.
		if (_gameplayer.pokConsumable.size() > 0) {
			
			_ui.curControl.GetRefFromId(53).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[4][((int[])
					_gameplayer.pokConsumable.elementAt(curIndex))[0]][2]);
		}else{
			
			_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		}	
		// move the scroll marker to match the current position
		if (_gameplayer.pokConsumable.size() > 0) {
			
			// Marker travels 55 pixels from y=90: e.g. curIndex 3 of 6 items gives 90 + 165/6 =
			// 117. Multiplying before dividing keeps integer division from flattening the offset
			// to zero.
			_ui.curControl.GetRefFromId(51).SetY(90 + curIndex * 55 /
					_gameplayer.pokConsumable.size() , _ui.curControl.GetRoot());
			
		}else{
			
			_ui.curControl.GetRefFromId(51).SetY(90 , _ui.curControl.GetRoot());
		}
	}
	
	
	
    /**
     * Opens the skill screen over the pet screens, showing the pet's name, level, sprite and one
     * line per usable skill.
     */
    public void initSkill(){
		
		
		_ui_layer = 2;
		
		_ui_index_3 = 0;
		
		_ui.show("/data/ui/skill.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		
	
		_ui.curControl.GetRefFromId(12).GetUiFrontData().Content
		= CWACommon.STR(_gameplayer.pokPet[_ui_index_1].getPetData((byte) 0));
		
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content
		= _gameplayer.pokPet[_ui_index_1].getLevel()+"";
		
		// An existing frame is released and reused; otherwise a new one is made before the sprite
		// is set.
		if (_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame != null) {
			
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.release();
		
		}else{
			
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		
		_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame
		.setSprite(_gameplayer.pokPet[_ui_index_1].sprIndex, false, (byte) -1);
		
		int skillnum = _gameplayer.pokPet[_ui_index_1].canUseSkillNum();
		
		// Only the first canUseSkillNum() slots are filled, starting at control 18.
		for (int i = 0; i < skillnum; i++) {
			
			
			_ui.curControl.GetRefFromId(i+18).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[1]
					[_gameplayer.pokPet[_ui_index_1].getSkill(i)][1]);	
		}
		
		setSkillDes();
		
		flash = true;
	
	}
	
	
    /**
     * A skill id of -1 marks an empty slot, so the description is cleared instead of indexing the
     * skill table.
     */
    public void setSkillDes() {

		
		if (_gameplayer.pokPet[_ui_index_1].getSkill(_ui_index_3) != -1) {
			
			String[] args = {"一定", "一定"};
			
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.DataBase[1][_gameplayer.
			                pokPet[_ui_index_1].getSkill(_ui_index_3)][2],args);
			
		}else{
			
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
		}
		
	}

    /**
     * Opens the evolve screen for the selected pet and lists its props 1 to 4 next to those of its
     * evolved form at the same level.
     */
    public void initEvole() {

		
		_ui_layer = 2;
		
		_ui_index_3 = 0;
		
		_ui.show("/data/ui/evolve.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		
		if (_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {
			
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
	
		_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
		.setSprite(_gameplayer.pokPet[_ui_index_1].sprIndex, false, (byte) -1);
			
		// Material id is database column 20 plus 12, shown with how many the player holds against
		// the required count from column 21.
		short mId = (short) (CWADataManager.getDataBase((byte)0,
		(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)20)+12);
	
		int mNum = CWADataManager.getDataBase((byte)0,
				(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)21);
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)0
						,(byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)0));
		
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content
		= _gameplayer.pokPet[_ui_index_1].getLevel()+"";
		
		_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)3, mId, (byte)0));	
		
		_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
		=_gameplayer.getItemNum(mId,(byte)2)+"/"+mNum;
		
		short nextPetId = CWADataManager.getDataBase((byte)0,
	    (byte)_gameplayer.pokPet[_ui_index_1].getPetId(),(byte)19);

		// A temporary pet is built only to compute the evolved props for comparison; it is never
		// stored.
		GamePet evolePet = new GamePet();
		
		evolePet.init(nextPetId,(byte)_gameplayer.pokPet[_ui_index_1].getLevel(),(short)-1,(byte)-1,(short)-1,(byte)-1);		
		
		for (int i = 0; i < 4; i++) {
					
			_ui.curControl.GetRefFromId(i+19).GetUiFrontData().Content
			= (int)_gameplayer.pokPet[_ui_index_1].getProp((byte)(i+1))+"";
			
			_ui.curControl.GetRefFromId(i+31).GetUiFrontData().Content
			= (int)evolePet.getProp((byte)(i+1))+"";
			
		}
		
		flash = true;
	
	}

    // Replaces the pet with its evolved form, keeping level, nature, experience and skills
    public void setEvole() {

		
		short nextPetId = CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId() , (byte) 19);
		
		int nextSprId = CWADataManager.getDataBase((byte)0,
				nextPetId, (byte) 17);
		
		CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
		
		_ui.curControl.GetRefFromId(10).setVisable(true);
		
		_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(nextSprId, false, (byte) -1);
		
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content
		= CWACommon.STR(CWADataManager.getDataBase((byte)0, nextPetId, (byte)0));
		
		GamePet pet = new GamePet();
		
		int nextPetQuLow = CWADataManager.getDataBase((byte)0, nextPetId, (byte)3);
		
		byte petQu = -1;
		
		if (_gameplayer.pokPet[_ui_index_1].getProp((byte)0)
				>= nextPetQuLow) {
			
			petQu = (byte)_gameplayer.pokPet[_ui_index_1].getProp((byte)0);
		}
		
		
		// The new pet keeps the old level, equipped amulet (prop 5) and current prop 6; the old
		// prop 0 is kept only if it reaches the evolved form's minimum in column 3, otherwise -1
		// is passed.
		pet.init(nextPetId, _gameplayer.pokPet[_ui_index_1].getLevel(), 
				 _gameplayer.pokPet[_ui_index_1].getProp((byte)5),
				 (byte)_gameplayer.pokPet[_ui_index_1].getCurProp((byte)6),
				 petQu,(byte)-1);
		
	
		// A second init carries over experience and battle time onto the evolved pet.
		pet.init(pet.getProp((byte)1),
				 _gameplayer.pokPet[_ui_index_1].getExp(),
				 _gameplayer.pokPet[_ui_index_1].battleTime);
		
		pet.setSkill(_gameplayer.pokPet[_ui_index_1].getSkillData());

		_gameplayer.setPokPetMapValue(
				(byte) _gameplayer.pokPet[_ui_index_1].getPetData((byte)1), 
				                nextPetId, (byte)2);
		
		// The slot is overwritten with the evolved pet's base data, so every lookup after this
		// line reads the new pet id.
		_gameplayer.pokPet[_ui_index_1].init(pet.getBaseData());
		
		// Material id is column 20 offset by 12 and the required count is column 21, both read for
		// the now-evolved pet.
		short mId = (short) (CWADataManager.getDataBase((byte)0,
		(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),(byte)20)+12);

		int mNum = CWADataManager.getDataBase((byte)0,
		(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte)21);
		
		// The next evolution target is read again for the evolved form; -1 means it can't evolve
		// further, so the material fields are cleared.
		nextPetId = CWADataManager.getDataBase((byte)0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId() , (byte) 19);
		
		int nmNum = _gameplayer.getItemNum(mId,(byte)2);
		
		if (nextPetId == -1) {
		
			_ui.curControl.GetRefFromId(42).GetUiFrontData().Content
			= "";
			
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
			= "";	
			
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
			= "";
			
		}else{
			
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content
			= CWACommon.STR(CWADataManager.getDataBase((byte)3, mId, (byte)0));	
			
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content
			= nmNum+"/"+mNum;
		}
		
	}

    /**
     * Layer 2 is the list; navigation keys move the cursor and refresh the rows before reading the
     * new position.
     */
    public void updateChoiceEquip() {

		
		if (!CWACommon.canKeyIndex(_ui_index_1, 0)
				&& !msgSwitch() && _ui_layer ==2
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setChoiceEquip();
			
		}else
		if (!CWACommon.canKeyIndex(_ui_index_1, 0)
				&& !msgSwitch() && _ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			
			_ui.curControl.KeyPressed(1);
			
			setChoiceEquip();
		
		}else
		if ((CWACommon.canLeftKey()) && !msgSwitch() 
				&& (_game.isKeyDown(196640) || pointPress(6))
				&& _gameplayer.pokAmulet.size() > 0) {
			
			if (!CWACommon.isTeach() || CWACommon.canKeyIndex(_ui_index_1, 0)) {
				
				if (_ui_layer == 2) {
					
		
					// Selecting the amulet the pet already wears takes it off; any other amulet is
					// equipped instead.
					int []temp = (int[]) _gameplayer.pokAmulet.elementAt(curIndex);
					
					
					if  (_gameplayer.pokPet[_ui_index_1].getProp((byte)5) == temp[0]) {
						
						_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1].getProp((byte)5));
						
						_gameplayer.pokPet[_ui_index_1].setProp((byte)5, (short)-1);
						
						setChoiceEquip();
						
						initMsgWarm();
						setMsgWarm("成功卸下", "点击此处继续");
						
					}else{
						
	
										
						_gameplayer.userAmulet(temp[0],_ui_index_1);
						
						setChoiceEquip();
						
						initMsgWarm();
						setMsgWarm("成功携带", "点击此处继续");
					}
				
					// Layer 3 means the result message is showing; the next confirm closes the
					// message and the choice screen.
					_ui_layer = 3;
					
				}else {
					
					_ui_layer = 2;
					
					_game.keyTeach();
					
					resetCheckPet(_ui_index_1);
					
					closeMsgWarm();
					
					_ui.close("/data/ui/choice.ui");
				}
			}
		}else
		if (GameEvent.canRightKey() && !msgSwitch()
				&& _ui_layer == 2
				&&(_game.isKeyDown(262144) || pointPress(7))) {
			
			resetCheckPet(_ui_index_1);			
			
			_ui.close("/data/ui/choice.ui");
		}
	
	}

    public void updateChoiceItem() {

		
				
		// Up and down only scroll while the list itself is active, not while a message is showing.
		if (_ui_layer == 2
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setChoiceItem();
			
		}else
		if (_ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			
			_ui.curControl.KeyPressed(1);
			
			setChoiceItem();
		
		}else
		if ((_game.isKeyDown(196640) || pointPress(6))) {
			
			// Confirm does nothing on an empty list, since there is no element to read.
			if (_gameplayer.pokConsumable.size() > 0) {
				
				if (_ui_layer == 2) {
					
					_ui_layer = 3;
					
					boolean touse = true;
					
					// The item is picked with _ui_index_3, not the list cursor curIndex.
					int []temp = (int[]) _gameplayer.pokConsumable.elementAt(_ui_index_3);
					
	
					
					switch (temp[0]) {
				
					// Items 13 and 14 can't be used from this screen at all.
					case 13:
					case 14:
									
						touse = false;
					
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此道具不能使用","点击此处继续"); 
					
						break;
					default:
						
						// canUseItem's result codes 0 to 5, 7 and 8 each block use with a message;
						// any other code lets the item be used.
						int item = _gameplayer.pokPet[_ui_index_1].canUseItem(temp[0]);
						
						switch (item) {
						case 0:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此宠物已经死亡,不能使用","点击此处继续");
							
							break;
						case 1:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此宠物没死,不能使用","点击此处继续");
							
							break;
						case 2:
					
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("血满,不能使用","点击此处继续");
							
							break;
						case 3:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("技能值满,不能使用","点击此处继续");
							
							break;
						case 4:
							
							touse = false;
							
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("身上无不利效果","点击此处继续");
							
						    break;
						case 5:
							
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("兴奋中,不能用","点击此处继续");
							
							break;
						case 7:
											
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("血与精气全满,不能使用","点击此处继续");
							
							break;
						case 8:
											
							touse = false;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("宠物已死,不能使用","点击此处继续");
							
							break;
						default:
							break;
						}
						
					if (touse) {
								
							_gameplayer.pokPet[_ui_index_1].useItem(temp[0]);
							
							resetCheckPet(_ui_index_1);
							
							// Layer 4 marks a successful use, so the next confirm resets the layer
							// to 0.
							_ui_layer = 4;
		 
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("成功使用道具","点击此处继续");	
							
							_ui.close("/data/ui/choice.ui");
						}
					}
				}else if (_ui_layer == 3) {
					
					// Layer 3 means a refusal message; confirming it returns to the list.
					_ui_layer = 2;
					
					_ui.close("/data/ui/msgwarm.ui");
									
				}else if (_ui_layer == 4) {
					
					_ui_layer = 0;
					
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
			
		}else
		if (_ui_layer == 2 && _game.isKeyDown(262144) || pointPress(7)) {
			
			resetCheckPet(_ui_index_1);			
			
			_ui.close("/data/ui/choice.ui");
		}
	
	}

    /**
     * Four directions move the skill cursor, and the description is refreshed after every move.
     */
    public void updateSkill() {

		
		if (_game.isKeyDown(4100)) {
			
		
			_ui.curControl.KeyPressed(0);
			
			setSkillDes();
			
		}else
		if (_game.isKeyDown(8448)) {
			
			_ui.curControl.KeyPressed(1);
			
			setSkillDes();
			
		}else
		if ((_game.isKeyDown(16400))) {
			
			_ui.curControl.KeyPressed(2);
			
			setSkillDes();
		
		}else
		if ((_game.isKeyDown(32832)) ) {
			
			_ui.curControl.KeyPressed(3);
			
			setSkillDes();
		}else
		if (_game.isKeyDown(262144) || pointPress(7)) {
			
			resetCheckPet(_ui_index_1);			

			_ui.close("/data/ui/skill.ui");

		}
		
	}

}
