package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAImageManager;
import MIDENIA.cwabase2d.CWAMap;

/**
 * 主角: walks on the map and holds the save-game inventory.
 * Walls come from CWAMap layer 1 (MAP_COLL): 0 free, 1 wall, 2 water (free only on mount 2);
 * outside the map blocks. Sprite 0 is the hero (actions 0 stand, 1 walk), SPR_RIDE the mounts.
 */
public class GamePlayer extends CWASprActor {
	private static GamePlayer _player = null;

	public static boolean stepSand = false;

	public static final int SPR_PLAYER = 0;
	public static final int[] SPR_RIDE = {90, 91, 92, 93};
	public static final int MAP_COLL = 1;
	/** down, right, up, left */
	public static final int[] DX = {0, 1, 0, -1};
	public static final int[] DY = {1, 0, -1, 0};
	/** half size of an NPC's foot box */
	public static final int NPC_W = 12, NPC_H = 8;
	public static final int PARTY_MAX = 6, BANK_MAX = 100, ITEM_MAX = 99, ELEMENT_NUM = 7;
	/** natures 0..4 (GamePet current prop 6); new pets get 2 */
	public static final int NATURE_NUM = 5;
	/** table 3 row of the chest key (sold in packs of 5) */
	public static final int KEY_ID = 17;
	/** goods of the SMS orders: licence rewards (table 4 ids), balls, gold, badges */
	public static final int SMS_SEAL_BALL = 1, SMS_BISCUIT = 4, SMS_LIFE_STONE = 8;
	public static final int SMS_BALL_NUM = 5, SMS_GOLD = 10000, SMS_BADGE = 10;

	public boolean isInit = false;
	public CWASprActor shadowActor = new CWASprActor();
	public byte afterDir;
	public byte preDir;
	public int avertStep;
	public int passStep;
	public int passometer;
	private boolean passOn;
	/** floating "+gold" texts {amount, x, y, rise} */
	public Vector goldTexts = new Vector();

	private short[] prop;
	private short[] curProp;
	private byte roleState;
	private boolean tapWalk;
	private int tapX, tapY;
	private int alpha;

	public GamePet[] pokPet = new GamePet[PARTY_MAX];
	public int pokPetSize = 0;
	public Vector pokPetBank = new Vector();
	public Vector pokBall = new Vector();
	public Vector pokConsumable = new Vector();
	public Vector pokAmulet = new Vector();
	public Vector pokMaterial = new Vector();
	public Vector pokSpecial = new Vector();
	public Vector saleItem = new Vector();
	private int gold;
	private int badge;

	public byte[][] pokBadge = new byte[8][2];
	public byte[] pokRidePet = new byte[4];
	public byte[] pokHavePet;
	public byte rideIndex = -1;
	public byte[][] pokPetMap = new byte[ELEMENT_NUM][];
	public int[] pokPetMapArray = new int[ELEMENT_NUM];
	public int[] pokPetMapMaxNum = new int[ELEMENT_NUM];
	public byte[] pokPetNum = new byte[ELEMENT_NUM];
	/** kept only in the save (GameWorld.savePlayer/loadPlayer) */
	public byte[][] pokPetType = new byte[ELEMENT_NUM][0];
	public byte pokPetTypeNum;
	public byte pokPetRare;
	public byte pokPetGodz;
	public byte[] hatchPet = new byte[30];
	public byte hatchPetNum;
	public boolean[] taskItem = new boolean[20];
	public byte isReloading;

	GamePlayer()
	{
		// dex groups: pets are ordered by element (table 0 column 1); GameUI makes the player
		// before GameManager.init loads the tables
		if(CWADataManager.DataBase == null) CWADataManager.init();
		short[][] pets = CWADataManager.DataBase[0];
		for(int e = ELEMENT_NUM - 1; e >= 0; e--)
		{
			// An element with no pets keeps a first id past the table.
			pokPetMapArray[e] = pets.length;
		}
		// Walking ids downward leaves pokPetMapArray[e] at element e's lowest id. A pet's map slot
		// is its id minus that first id, so each element's ids must be consecutive: with ids
		// 14..20, pet 17 takes slot 3.
		for(int i = pets.length - 1; i >= 0; i--)
		{
			pokPetMapArray[pets[i][1]] = i;
			pokPetMapMaxNum[pets[i][1]]++;
		}
		for(int e = 0; e < ELEMENT_NUM; e++)
		{
			pokPetMap[e] = new byte[pokPetMapMaxNum[e]];
		}
	}

	public static GamePlayer getInstance()
	{
		if(_player == null)
		{
			_player = new GamePlayer();
		}
		return _player;
	}

	/** {x, y, faceDir, speed, -, grid, passometer min, passometer max, -} */
	public void init(short[] data)
	{
		// prop[0] is the speed, also the step and tap-cell size; prop[3] and prop[4] are the
		// pedometer range.
		prop = new short[data.length - 3];
		System.arraycopy(data, 3, prop, 0, prop.length);
		curProp = prop.clone();
		// Uses the current mount's sprite, so riding survives a room reload.
		initSprite(rideIndex >= 0 ? SPR_RIDE[rideIndex] : SPR_PLAYER, false);
		setPosition(data[0], data[1]);
		shadowActor.setPosition(data[0], data[1]);
		setState((byte)0, (byte)data[2]);
		isInit = true;
	}

	public void test()
	{
	}

	public int getProp(byte idx)
	{
		return prop[idx];
	}

	public int getCurProp(byte idx)
	{
		return curProp[idx];
	}

	/** 0 stand, 1 walk in dir; 5 and up: busy (no input) */
	public void setState(byte state, byte dir)
	{
		roleState = state;
		tapWalk = false;
		setActorDir(dir);
		setAction(state == 1 ? (byte)1 : (byte)0, (byte)-1, false);
	}

	public int getRoleState()
	{
		return roleState;
	}

	public void setPreActorDir(byte dir)
	{
		preDir = dir;
		tapWalk = true;
	}

	public void gamePause()
	{
		setState((byte)0, faceDir);
	}

	public void update()
	{
		GameWorld w = GameWorld.getInstance();
		int sp = curProp[0];
		if(roleState == 1 && tapWalk)
		{
			// Tap targets are cells of speed pixels; matching both axes ends the walk.
			if(actorX / sp == tapX && actorY / sp == tapY)
			{
				setState((byte)0, faceDir);
			}
			else
			{
				byte dir = 0;
				// x is closed first, then y. The direction only goes to GameWorld.move, and its
				// result is used.
				if(actorX / sp > tapX) dir = 3;
				else if(actorX / sp < tapX) dir = 1;
				else if(actorY / sp > tapY) dir = 2;
				setActorDir(w.move(dir, sp, tapX, tapY));
			}
		}
		// && skips checkCollNPC when a wall is ahead, so the else runs it; target and collNpc are
		// refreshed every frame.
		if(roleState == 1 && canMoveState(faceDir) && checkCollNPC())
		{
			setPosition(actorX + DX[faceDir] * sp, actorY + DY[faceDir] * sp);
			shadowActor.setPosition(actorX, actorY);
			// Step counters and doors are checked only after a real move.
			step();
			checkDoor();
		}
		else
		{
			checkCollNPC();
		}
	}

	/** Walkable pixel for the hero's feet. */
	public boolean isWalk(int x, int y)
	{
		CWAMap map = CWAMap.getInstance();
		if(x < 0 || y < 0 || x >= map.mapW || y >= map.mapH)
		{
			return false;
		}
		int t = getMapTile(MAP_COLL, x, y);
		return t == 0 || (t == 2 && rideIndex == 2);
	}

	int getMapTile(int layer, int x, int y)
	{
		return CWAMap.getInstance().getMapTile(layer, x, y);
	}

	public boolean canMoveState(byte dir)
	{
		return isWalk(actorX + DX[dir] * curProp[0], actorY + DY[dir] * curProp[0]);
	}

	/**
	 * True when no NPC stands one step ahead. The NPC there becomes target (isColl), and
	 * GameWorld.collNpc when it can talk; a wild-enemy sign starts its battle.
	 */
	public boolean checkCollNPC()
	{
		GameWorld w = GameWorld.getInstance();
		// The old target loses isColl first, so an NPC left behind is unmarked.
		if(target != null)
		{
			((GameNpc)target).isColl = false;
			target = null;
		}
		GameWorld.collNpc = -1;
		int x = actorX + DX[faceDir] * curProp[0];
		int y = actorY + DY[faceDir] * curProp[0];
		for(int i = 0; i < w.npc.length; i++)
		{
			GameNpc n = w.npc[i];
			// Hidden NPCs and doors never stop the player; the first match in npc order wins.
			if(n.isBlock() && Math.abs(n.actorX - x) < NPC_W && Math.abs(n.actorY - y) < NPC_H)
			{
				if(n.npcType == GameNpc.KIND_SIGN)
				{
					n.stop();
					w.checkSignEnemy(i);
					return false;
				}
				n.isColl = true;
				target = n;
				// An NPC without a name blocks but gives nothing to talk to.
				if(n.speakName >= 0)
				{
					GameWorld.collNpc = (short)i;
				}
				return false;
			}
		}
		return true;
	}

	/** Standing on a door: go to the room it names. */
	private void checkDoor()
	{
		GameWorld w = GameWorld.getInstance();
		for(int i = 0; i < w.npc.length; i++)
		{
			GameNpc n = w.npc[i];
			// Uses the position after the move, with the same box as blocking.
			if(n.isDoor() && Math.abs(n.actorX - actorX) < NPC_W && Math.abs(n.actorY - actorY) < NPC_H)
			{
				// the next room shows its wild-enemy signs for a pedometer's count of steps
				// (GameWorld.init), none while repelled; this room's signs go
				w.showSignEnemy(false);
				passStep = avertStep > 0 ? 0 : getPassometer();
				w.sceneId = n.doorScene;
				w.roomId = n.doorRoom;
				w.doorId = n.doorTarget;
				stepSand = n.isSand;
				setState((byte)0, faceDir);
				GameManager.getInstance().setState((byte)9);
				return;
			}
		}
	}

	/** A tapped map pixel the hero can walk to; its cell becomes the walk target. */
	public boolean checkCollTile(int mapX, int mapY, int logX, int logY)
	{
		// The cell is kept even when the pixel is not walkable.
		tapX = logX;
		tapY = logY;
		return isWalk(mapX, mapY);
	}

	public void moveDistance(int px)
	{
		// Skips the wall and NPC checks.
		setPosition(actorX + DX[faceDir] * px, actorY + DY[faceDir] * px);
		shadowActor.setPosition(actorX, actorY);
	}

	private void step()
	{
		// Counts only after openPassometer, and stops at 0.
		if(passOn && passometer > 0)
		{
			passometer--;
		}
		if(avertStep > 0 && --avertStep == 0)
		{
			alphaImg(0);
		}
		if(passStep > 0 && --passStep == 0)
		{
			GameWorld.getInstance().showSignEnemy(false);
		}
	}

	public void openPassometer()
	{
		passOn = true;
		passometer = getPassometer();
	}

	public int getPassometer()
	{
		return CWATools.getRandom(prop[3], prop[4]);
	}

	/** The pedometer ran out and no repel is on. */
	public boolean isBattle()
	{
		if(!passOn || passometer > 0)
		{
			return false;
		}
		if(avertStep > 0)
		{
			// While repelled, an empty pedometer is rolled again, so a battle needs a fresh count
			// of steps.
			passometer = getPassometer();
			return false;
		}
		return true;
	}

	/** 1 translucent (repel on), 0 normal */
	public void alphaImg(int mode)
	{
		alpha = mode;
	}

	/** With alpha 1 the frame (and its reflection) is drawn at half its alpha. */
	public void drawSprite(Graphics g, int camX, int camY)
	{
		if(alpha == 0 || !active || !visible || sprite == null)
		{
			super.drawSprite(g, camX, camY);
			return;
		}
		// Frame: [0] width, [1] height, [2] x offset, [3] y offset, [4]/[5] source position in the
		// sprite image.
		short[] f = sprite.data.frames[sprite.getCurFrame()];
		int[] px = new int[f[0] * f[1]];
		CWAImageManager.getImage("/data/spr/" + sprite.sprIndex + ".png").getRGB(px, 0, f[0], f[4], f[5], f[0], f[1]);
		for(int i = 0; i < px.length; i++)
		{
			// 0xFF123456 becomes 0x7F123456.
			px[i] = (px[i] >>> 25) << 24 | px[i] & 0xFFFFFF;
		}
		Image img = Image.createRGBImage(px, f[0], f[1], true);
		boolean flip = sprite.data.mirror[faceDir & 3];
		int x = (flip ? actorX - f[2] - f[0] : actorX + f[2]) - camX, y = actorY - camY;
		// MIDP transforms: 1 upside down, 2 mirrored, 3 both.
		if(reflection) g.drawRegion(img, 0, 0, f[0], f[1], flip ? 3 : 1, x, y - f[3] - f[1], Graphics.TOP | Graphics.LEFT);
		g.drawRegion(img, 0, 0, f[0], f[1], flip ? 2 : 0, x, y + f[3], Graphics.TOP | Graphics.LEFT);
	}

	/** Open the chest in front. */
	public void itemTarget()
	{
		GameNpc n = (GameNpc)target;
		if(n == null || n.getRoleState() != 0)
		{
			return;
		}
		GameUI ui = GameUI.getInstance();
		if(n.needKey)
		{
			// The key is checked now but taken only once the reward fits, so a full bag keeps it.
			if(!canRemoveItem(KEY_ID, 1, (byte)2))
			{
				ui.boxKeyTips();
				return;
			}
		}
		if(n.itemType == 3)
		{
			addGold(n.itemNum);
			goldTexts.addElement(new int[]{n.itemNum, n.actorX, n.actorY, 0});
		}
		else
		{
			if(!canAddItem(n.itemId, n.itemNum, (byte)n.itemType))
			{
				ui.boxTips();
				return;
			}
			addItem(n.itemId, n.itemNum, (byte)n.itemType);
			// Item type 0 names come from table 4, others from table 3.
			ui.boxItemTips(CWACommon.STR(CWADataManager.DataBase[n.itemType == 0 ? 4 : 3][n.itemId][0]), n.itemNum);
		}
		if(n.needKey)
		{
			removeItem(KEY_ID, 1, (byte)2);
		}
		n.setState((byte)1);
		GameWorld.getInstance().setNpcObject(n.npcId, 0, (byte)1, true);
	}

	/** A rock in front breaks under mount 3. */
	public void bombTarget()
	{
		GameNpc n = (GameNpc)target;
		if(n == null || n.actorType != 1 || n.npcType != GameNpc.KIND_ROCK || rideIndex != 3)
		{
			return;
		}
		n.hidden = true;
		n.stop();
		n.isColl = false;
		// Clearing target lets the next checkCollNPC find the way open.
		target = null;
		GameWorld.getInstance().setNpcObject(n.npcId, 1, (byte)1, true);
	}

	// ---------------------------------------------------------------- mounts
	public boolean haveRidePet(int i)
	{
		return pokRidePet[i] == 1;
	}

	public boolean canRidePet(int i)
	{
		// pokHavePet may still be null.
		return pokHavePet != null && pokHavePet[i] == 1;
	}

	public void ridePet(int i)
	{
		rideIndex = (byte)i;
		changeSprite(SPR_RIDE[i]);
	}

	public void downPet()
	{
		rideIndex = -1;
		changeSprite(SPR_PLAYER);
	}

	/** Not over water. */
	public boolean canDownPet()
	{
		return getMapTile(MAP_COLL, actorX, actorY) != 2;
	}

	private void changeSprite(int id)
	{
		initSprite(id, false);
		setAction(roleState == 1 ? (byte)1 : (byte)0, (byte)-1, true);
		setActorDir(faceDir);
	}

	// ---------------------------------------------------------------- party and bank
	/** 0 party has room, 1 only the bank, 2 both full */
	public byte canAddPet()
	{
		if(pokPetSize < PARTY_MAX) return 0;
		if(pokPetBank.size() < BANK_MAX) return 1;
		return 2;
	}

	public void addPokPet(int[] baseData)
	{
		GamePet pet = new GamePet();
		pet.init(baseData);
		// Callers check canAddPet first; a seventh pet has no slot.
		pokPet[pokPetSize++] = pet;
		ownPet(baseData[0]);
	}

	public void addPokPet(int petId, int level, short stone, byte nature, byte quality, byte unk, int[] skills)
	{
		GamePet pet = new GamePet();
		pet.init(petId, level, stone, nature, (short)quality, unk);
		pet.setSkill(skills);
		pokPet[pokPetSize++] = pet;
		ownPet(petId);
	}

	/** A pet received marks its species owned; a reloaded or moved pet's is marked already. */
	private void ownPet(int petId)
	{
		setPokPetMapValue((byte)CWADataManager.DataBase[0][petId][1], petId, (byte)2);
	}

	public void removePokPet(int i)
	{
		// Later pets move up, so the party stays packed from 0.
		System.arraycopy(pokPet, i + 1, pokPet, i, pokPetSize - i - 1);
		pokPet[--pokPetSize] = null;
	}

	/** Another pet that can fight stays in the party. */
	public boolean canRemovePok(int i)
	{
		for(int j = 0; j < pokPetSize; j++)
		{
			if(j != i && pokPet[j].canBattle()) return true;
		}
		return false;
	}

	/** Pet i leads the party. */
	public void changeSite(int i)
	{
		GamePet t = pokPet[0];
		pokPet[0] = pokPet[i];
		pokPet[i] = t;
	}

	public boolean canAddBankPet()
	{
		return pokPetBank.size() < BANK_MAX;
	}

	public void addBankPet(int[] baseData)
	{
		pokPetBank.addElement(baseData);
		ownPet(baseData[0]);
	}

	/** Record as GamePet.getBaseData: 9 values then the skill block. */
	public void addBankPet(int petId, int level, short stone, byte nature, byte quality, byte unk, int hp, int exp, int battleTime, int[] skills)
	{
		int[] data = new int[9 + skills.length];
		int[] head = {petId, level, stone, nature, quality, unk, hp, exp, battleTime};
		System.arraycopy(head, 0, data, 0, 9);
		System.arraycopy(skills, 0, data, 9, skills.length);
		addBankPet(data);
	}

	public void petBanktoBag(int i)
	{
		addPokPet((int[])pokPetBank.elementAt(i));
		pokPetBank.removeElementAt(i);
	}

	public void removeBankPet(int i)
	{
		pokPetBank.removeElementAt(i);
	}

	/** Gold to heal the party: 1 per missing HP; -1 when nobody needs it. */
	public int getPetRecoverCost()
	{
		int cost = 0;
		for(int i = 0; i < pokPetSize; i++)
		{
			cost += pokPet[i].getProp((byte)1) - pokPet[i].getCurProp((byte)1);
		}
		// Max 50 at 20 plus max 40 at 40 costs 30.
		return cost > 0 ? cost : -1;
	}

	// ---------------------------------------------------------------- items
	/** type 0: table 4 (ids 0..3 balls), type 2: table 3 (ids < 12 amulets {id, worn}) */
	private Vector itemList(int id, byte type)
	{
		if(type == 0) return id < 4 ? pokBall : pokConsumable;
		return id < 12 ? pokAmulet : pokMaterial;
	}

	private static int[] findItem(Vector v, int id)
	{
		for(int i = 0; i < v.size(); i++)
		{
			int[] e = (int[])v.elementAt(i);
			if(e[0] == id) return e;
		}
		return null;
	}

	private static boolean isAmulet(int id, byte type)
	{
		return type == 2 && id < 12;
	}

	public int getItemNum(int id, byte type)
	{
		int[] e = findItem(itemList(id, type), id);
		if(e == null) return 0;
		// An amulet counts as 1 whatever its worn flag [1].
		return isAmulet(id, type) ? 1 : e[1];
	}

	/** Stacks hold 99; an amulet is held once. */
	public boolean canAddItem(int id, int num, byte type)
	{
		if(isAmulet(id, type)) return getItemNum(id, type) == 0;
		return getItemNum(id, type) + num <= ITEM_MAX;
	}

	public void addItem(int id, int num, byte type)
	{
		Vector v = itemList(id, type);
		int[] e = findItem(v, id);
		if(isAmulet(id, type))
		{
			if(e == null) v.addElement(new int[]{id, 0});
			return;
		}
		// Keys come in packs of 5: adding 2 stores 10.
		if(type == 2 && id == KEY_ID)
		{
			num *= 5;
		}
		if(e == null)
		{
			e = new int[]{id, 0};
			// balls keep id order: the battle lessons pin row 0 (sure-catch) and row 1 (ordinary)
			int at = v.size();
			while(v == pokBall && at > 0 && ((int[])v.elementAt(at - 1))[0] > id) at--;
			v.insertElementAt(e, at);
		}
		// Stacks stop at 99 without error.
		e[1] = Math.min(ITEM_MAX, e[1] + num);
	}

	public boolean canRemoveItem(int id, int num, byte type)
	{
		return getItemNum(id, type) >= num;
	}

	public void removeItem(int id, int num, byte type)
	{
		Vector v = itemList(id, type);
		int[] e = findItem(v, id);
		if(e == null) return;
		e[1] -= num;
		// An amulet is removed whole whatever num is.
		if(isAmulet(id, type) || e[1] <= 0)
		{
			v.removeElement(e);
		}
	}

	/** Gold price when table column 4 is 0, badges otherwise. */
	public boolean canBuy(int id, int price, int dbType)
	{
		if(CWADataManager.DataBase[dbType][id][4] == 0) return gold >= price;
		return badge >= price;
	}

	/** Sellable: balls and consumables. */
	public void getSaleArr()
	{
		saleItem.removeAllElements();
		// These are the same arrays as in the bags, not copies.
		for(int i = 0; i < pokBall.size(); i++) saleItem.addElement(pokBall.elementAt(i));
		for(int i = 0; i < pokConsumable.size(); i++) saleItem.addElement(pokConsumable.elementAt(i));
	}

	public void useAmulet(int amuletId, int petIndex)
	{
		GamePet pet = pokPet[petIndex];
		// The pet's old amulet is marked unworn, and any party pet wearing the new one loses it.
		downPokAmulet(pet.getProp((byte)5));
		for(int i = 0; i < pokPetSize; i++)
		{
			if(pokPet[i].getProp((byte)5) == amuletId) pokPet[i].setProp((byte)5, (short)-1);
		}
		int[] e = findItem(pokAmulet, amuletId);
		if(e != null) e[1] = 1;
		pet.setProp((byte)5, (short)amuletId);
	}

	public void downPokAmulet(int amuletId)
	{
		int[] e = findItem(pokAmulet, amuletId);
		if(e != null) e[1] = 0;
	}

	/** Specials {id, 1}: 0 egg, 1..4 mount whistles. */
	public boolean isUserPokSpecial(int id)
	{
		int[] e = findItem(pokSpecial, id);
		return e != null && e[1] == 1;
	}

	/** petIndex -1: obtain; otherwise a stone used up on a level-50 pet: 7 quality +1 (up to the
	 *  form's best, column 4), 8 another nature, 9 full HP and skill uses. */
	public boolean openPokSpecial(int id, int petIndex)
	{
		if(petIndex < 0)
		{
			int[] e = findItem(pokSpecial, id);
			if(e == null) pokSpecial.addElement(new int[]{id, 1});
			else e[1] = 1;
			// Specials 1..4 unlock mounts 0..3.
			if(id >= 1 && id <= 4) pokRidePet[id - 1] = 1;
			return true;
		}
		GamePet pet = pokPet[petIndex];
		// A refused stone is kept.
		if(pet.getLevel() < GamePet.MAX_LEVEL) return false;
		switch(id)
		{
		case 7:
			if(pet.getProp((byte)0) >= pet.getPetData((byte)4)) return false;
			pet.setProp((byte)0, (short)(pet.getProp((byte)0) + 1));
			break;
		case 8:
			// Nature 3 with an offset of 4 gives 7 % 5 = 2.
			pet.setCurProp((byte)6, (short)((pet.getCurProp((byte)6) + CWATools.getRandom(1, NATURE_NUM - 1)) % NATURE_NUM));
			break;
		case 9:
			pet.resetPet();
			break;
		}
		closePokSpecial(id);
		return true;
	}

	public void closePokSpecial(int id)
	{
		int[] e = findItem(pokSpecial, id);
		if(e != null) pokSpecial.removeElement(e);
	}

	public void setHatchPet(short petId)
	{
		hatchPet[hatchPetNum++] = (byte)petId;
	}

	// ---------------------------------------------------------------- money and progress
	public int getGold() { return gold; }
	public void setGold(int v) { gold = v; }
	public void addGold(int d) { gold += d; }
	public boolean canSubGold(int cost) { return gold >= cost; }
	public int getBadge() { return badge; }
	public void setBadge(int v) { badge = v; }
	public void addBadge(int d) { badge += d; }

	public byte getPokBadgeValue(byte b, byte field)
	{
		return pokBadge[b][field];
	}

	public void setPokBadgeValue(byte b, byte field, byte v)
	{
		pokBadge[b][field] = v;
	}

	/** 1 seen, 2 owned; a first owner counts the species (rare: column 22 = 1, god: 2). */
	public byte getPokPetMapValue(byte element, int petId)
	{
		return pokPetMap[element][petId - pokPetMapArray[element]];
	}

	public void setPokPetMapValue(byte element, int petId, byte v)
	{
		int i = petId - pokPetMapArray[element];
		// Values only rise, so a species is counted once, whether reached through 1 or straight
		// from 0.
		if(v <= pokPetMap[element][i]) return;
		if(v == 2)
		{
			pokPetNum[element]++;
			pokPetTypeNum++;
			int c = CWADataManager.DataBase[0][petId][22];
			if(c == 1) pokPetRare++;
			if(c == 2) pokPetGodz++;
		}
		pokPetMap[element][i] = v;
	}

	// ---------------------------------------------------------------- paid SMS orders
	/** Goods of a paid order of this SMS type (CWACommon.Sms_run; it sets isSMSCheck for type 0). */
	public void smsReward(int type)
	{
		switch(type)
		{
		case 0:
			addGold(2000);
			addItem(SMS_SEAL_BALL, 5, (byte)0);
			addItem(SMS_BISCUIT, 5, (byte)0);
			addItem(SMS_LIFE_STONE, 2, (byte)0);
			addBadge(2);
			break;
		case 1:
			addItem(0, SMS_BALL_NUM, (byte)0);
			break;
		case 2:
			addGold(SMS_GOLD);
			GameUI.getInstance().buyGold();
			break;
		case 3:
			if(GameWorld.VectorlvUp == null) GameWorld.VectorlvUp = new Vector();
			if(GameWorld.VectorIndex == null) GameWorld.VectorIndex = new Vector();
			GameWorld.VectorlvUp.removeAllElements();
			GameWorld.VectorIndex.removeAllElements();
			for(int i = 0; i < pokPetSize; i++)
			{
				GamePet pet = pokPet[i];
				// Pets at level 50 are skipped; preProp keeps each raised pet's old props.
				// VectorIndex holds each raised pet's party index as a string.
				if(pet.getLevel() >= 50) continue;
				pet.setPreLevelProp();
				for(int k = 0; k < 5 && pet.getLevel() < 50; k++) pet.addLevel();
				GameWorld.VectorlvUp.addElement(pet);
				GameWorld.VectorIndex.addElement("" + i);
			}
			GameWorld.haveLearn = 1;
			break;
		case 4:
			addBadge(SMS_BADGE);
			break;
		}
	}
}
