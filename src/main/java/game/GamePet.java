package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwaEX.CWASprActor;

/**
 * One pet: an owned pet or a battle enemy. Built from DataBase[0][petId] (columns: 0 name, 1 class,
 * 2 form kind, 3/4 min/max quality, 5..8 base HP/attack/defense/speed, 9..12 their growth per 10
 * levels, 17 sprite, 19 next form, 20/21 material and count, 22 catch class).
 * Sprite actions: 0 idle, 1 attack, 2 hurt, 3 faint. Effects use sprite EFFECT_SPR: action 0 is the
 * faint puff, other actions are the effect ids of effect.mid / bufDebuf.mid.
 */
public class GamePet extends CWASprActor {

	/** Level needed for a form of kind 1, 2 (evolve) and 3 (mutate); a new game's level-5 starter
	 *  reaches kind 1 with its first won battles, which starts the evolve tutorial. */
	public static final byte[] EVOLE_LEVEL = { 6, 30, 40 };

	public static final int MAX_LEVEL = 50;

	public static final int EFFECT_SPR = 297;

	/**
	 * Skill column 7 and table 6 number buffs 0..14 and debuffs 0..10 as 15..25 (the help icons'
	 * order). Used here: buffs 0 attack+, 3 shield, 4 defense+, 5 counter, 8 critical+, 9 regenerate,
	 * 12 extra action; debuffs 0 poison, 1 burn, 4 level down, 5 attack-, 7 defense-.
	 */
	public static final int BUF_NUM = 15, DEBUF_NUM = 11;

	// class order 火 木 土 水 鬼 风 电: c beats BANE[c]
	private static final int[] BANE = { 1, 2, 3, 0, 5, 6, 4 };

	public short sprIndex;
	public int addExp, battleHp, battleProp, battleTime, curSkillId;
	public boolean cActor;
	public byte hurtPos;
	public CWASprActor effect, spEffect;
	public Vector vTarget = new Vector(), pTarget = new Vector();

	public byte[] curSkill = new byte[5];
	public int[] skillPro = new int[5];
	/** [0] buff ids, [1] debuff ids in 3 slots, -1 empty. */
	public int[][] bufType = new int[2][3];
	/** [id] = {rounds left, linked slot (debuffs: the percent again, debuff 4 = levels lost), percent}. */
	public int[][] bufArr = new int[BUF_NUM][3];
	public int[][] debufArr = new int[DEBUF_NUM][3];
	public int[] value = new int[BUF_NUM];

	private int petId, level, exp, preExp, preHp, state, enemy, useSlot, unk;
	private boolean battle, effectBack;
	/** 0 quality, 1 max HP, 2 attack, 3 defense, 4 speed, 5 amulet (-1 none). */
	private short[] prop = new short[6];
	/** 0 quality stars, 1 HP, 6 nature. */
	private short[] curProp = new short[7];
	private short[] preProp = new short[4];

	public GamePet() {
	}

	private static short[] row(int petId) {
		return CWADataManager.DataBase[0][petId];
	}

	/** Prop idx (1 HP, 2 attack, 3 defense, 4 speed) of a pet at level and quality 1..5. */
	public static int getPetBasePro(int petId, int level, int quality, int idx) {
		// Column 4+idx is the base and 8+idx the growth; quality scales the result to 95..115 %.
		// Base 40, growth 12, level 21, quality 3 give (40 + 24) * 105 / 100 = 67.
		short[] r = row(petId);
		int v = r[4 + idx] + r[8 + idx] * (level - 1) / 10;
		return v * (90 + quality * 5) / 100;
	}

	public static int getHpProp(int petId, int level, int quality) {
		return getPetBasePro(petId, level, quality, 1);
	}

	/**
	 * Level 5 needs 12*25 + 300 = 600.
	 */
	private static int nextExp(int level) {
		return 12 * level * level + 60 * level;
	}

	public static int getExpPer(short petId, short exp, short level) {
		return exp * 100 / nextExp(level);
	}

	public static String baneStr(int petId) {
		int c = row(petId)[1];
		// BANE is a permutation of 0..6, so exactly one class beats each class. Strings from 365
		// are indexed by class.
		int weak = 0;
		while (BANE[weak] != c) weak++;
		return "\u514b" + CWACommon.STR(365 + BANE[c]) + ",\u6015" + CWACommon.STR(365 + weak);
	}

	public void init(int petId, int level, short stone, byte nature, short quality, byte unk) {
		this.petId = petId;
		this.level = level;
		this.unk = unk;
		sprIndex = row(petId)[17];
		sprite = null;
		// Quality -1 takes the form's lowest quality, column 3.
		prop[0] = quality == -1 ? row(petId)[3] : quality;
		prop[5] = stone;
		// setLevelProp reads prop[0], so quality must be set first. Current HP then starts full.
		setLevelProp();
		curProp[0] = prop[0];
		curProp[1] = prop[1];
		curProp[6] = nature;
		preHp = curProp[1];
		exp = preExp = 0;
		battleTime = 0;
		for (int i = 0; i < 5; i++) {
			curSkill[i] = -1;
			skillPro[i] = 0;
		}
		removeAllBuf();
		removeAllDebuf();
		state = 0;
	}

	/** After evolving: HP, experience and battle time of the old form. */
	public void init(int hp, int exp, int battleTime) {
		curProp[1] = (short) hp;
		preHp = hp;
		this.exp = preExp = exp;
		this.battleTime = battleTime;
	}

	/** Loads the sprite and sets the idle action. */
	public void init() {
		initSprite(sprIndex, false);
		setState((byte) 0, (byte) -1, true);
	}

	/** {petId, level, stone, nature, quality, unk, hp, exp, battleTime, count, ids..., uses...} */
	public void init(int[] d) {
		// The first init resets HP and experience, so the saved values are restored after it. The
		// skill block starts at index 9, as getBaseData writes it.
		init(d[0], d[1], (short) d[2], (byte) d[3], (short) d[4], (byte) d[5]);
		init(d[6], d[7], d[8]);
		int[] s = new int[d.length - 9];
		System.arraycopy(d, 9, s, 0, s.length);
		setSkill(s);
	}

	public int[] getBaseData() {
		int[] s = getSkillData();
		int[] d = new int[9 + s.length];
		d[0] = petId;
		d[1] = level;
		d[2] = prop[5];
		d[3] = curProp[6];
		d[4] = prop[0];
		d[5] = unk;
		d[6] = curProp[1];
		d[7] = exp;
		d[8] = battleTime;
		System.arraycopy(s, 0, d, 9, s.length);
		return d;
	}

	private void setLevelProp() {
		// Current HP is left as it is.
		for (int i = 1; i <= 4; i++) prop[i] = (short) getPetBasePro(petId, level, prop[0], i);
	}

	public void start() {
		// init(petId, ...) clears the sprite, so images load only when the pet starts.
		if (sprite == null) init();
		super.start();
	}

	public int getPetId() {
		return petId;
	}

	public int getLevel() {
		return level;
	}

	public int getPetData(byte col) {
		return row(petId)[col];
	}

	public short getProp(byte idx) {
		return prop[idx];
	}

	public void setProp(byte idx, short v) {
		prop[idx] = v;
		if (idx == 0) {
			curProp[0] = v;
			setLevelProp();
		}
	}

	public short getCurProp(byte idx) {
		return curProp[idx];
	}

	public void setCurProp(byte idx, short v) {
		curProp[idx] = v;
	}

	public int getPreProp(byte idx) {
		return preProp[idx];
	}

	public void setPreLevelProp() {
		for (int i = 0; i < 4; i++) preProp[i] = prop[i + 1];
	}

	/** Attack/defense/speed with the amulet bonus (amulets 0..3 add column 5 percent). */
	public int getShowProp(byte idx) {
		int v = prop[idx];
		// Amulet 0 raises attack (idx 2), 1 defense, 2 speed, and 3 all three, by its column 5
		// percent: attack 80 at 20 % gives 96.
		if (isAdornItem((byte) (idx - 2)) || isAdornItem((byte) 3)) {
			v += v * CWADataManager.DataBase[3][prop[5]][5] / 100;
		}
		return v;
	}

	public int getAttack() {
		return getShowProp((byte) 2);
	}

	public boolean isAdornItem(byte id) {
		// The id >= 0 test keeps "none" (-1) and negative idx-2 values from matching.
		return prop[5] == id && id >= 0;
	}

	/* ---------------- HP ---------------- */

	public boolean canBattle() {
		return curProp[1] > 0;
	}

	public void hurt(int dmg) {
		curProp[1] = (short) Math.max(0, curProp[1] - dmg);
	}

	public void addHp(int hp) {
		curProp[1] = (short) Math.min(prop[1], curProp[1] + hp);
	}

	public void resetPet() {
		curProp[1] = prop[1];
		preHp = prop[1];
		for (int i = 0; i < 5; i++) {
			if (curSkill[i] != -1) skillPro[i] = getSkillPro(curSkill[i], (byte) 5);
		}
		removeAllBuf();
		removeAllDebuf();
	}

	public int getHpPer() {
		return curProp[1] * 100 / prop[1];
	}

	public int getPreHp() {
		return preHp;
	}

	public void setPreHp(int hp) {
		preHp = hp;
	}

	public int getPreHpPer() {
		return preHp * 100 / prop[1];
	}

	/** Badge 5: heals badge column 6 percent of max HP after every action. */
	public void chCurProp() {
		// Heals at least 1 HP: max HP 60 at 5 % heals 3.
		addHp(Math.max(1, prop[1] * CWADataManager.DataBase[2][5][6] / 100));
		preHp = curProp[1];
	}

	/* ---------------- experience ---------------- */

	public int getExp() {
		return exp;
	}

	public int getNextLevelExp() {
		return nextExp(level);
	}

	public int getExpPer() {
		return getExpPer(exp);
	}

	public int getExpPer(int e) {
		return e * 100 / getNextLevelExp();
	}

	public int getPreExp() {
		return preExp;
	}

	public void setPreExp(int e) {
		preExp = e;
	}

	public void addExp(int e) {
		preExp = exp;
		exp += e;
	}

	public boolean isMaxLevel() {
		return level >= MAX_LEVEL;
	}

	/** One level up: the threshold is taken from the experience, props grow with HP lost kept. */
	public void addLevel() {
		if (isMaxLevel()) return;
		// The old level's threshold is taken before level rises: level 5 with 700 exp ends at
		// level 6 with 100. Experience below the threshold, as from smsReward, drops to 0.
		exp = Math.max(0, exp - getNextLevelExp());
		level++;
		// HP lost is kept across the growth: a max of 50 rising to 55 with 10 lost leaves 45. A
		// fainted pet stays at 0.
		int lost = prop[1] - curProp[1];
		setLevelProp();
		curProp[1] = (short) (curProp[1] > 0 ? prop[1] - lost : 0);
		int next = row(petId)[19];
		// The next form's kind (column 2, 1..3) indexes EVOLE_LEVEL. Only the exact level
		// triggers, so it fires once.
		if (next != -1 && level == EVOLE_LEVEL[CWADataManager.DataBase[0][next][2] - 1]) {
			if (GameWorld.vectorEvole == null) GameWorld.vectorEvole = new Vector();
			GameWorld.vectorEvole.addElement(new int[] { petId, row(petId)[0] });
			GameWorld.evoleData[0] = (byte) level;
			GameWorld.evoleData[1] = (byte) petId;
			GameWorld.tipEvole = 0;
		}
	}

	/** 0 no next form, 1 evolve, 2 mutate (level and material are checked by the evolve screen). */
	public int canEvolution() {
		int next = row(petId)[19];
		if (next == -1) return 0;
		return CWADataManager.DataBase[0][next][2] == 3 ? 2 : 1;
	}

	/* ---------------- class advantage ---------------- */

	/** 0 this pet beats the target, 1 the target beats this pet, 2 neither. */
	public int isBane(GamePet target) {
		// BANE has no two-way pair (cycles 0-1-2-3 and 4-5-6), so at most one test holds. Classes
		// in different cycles give 2.
		int a = row(petId)[1], b = target.getPetData((byte) 1);
		if (BANE[a] == b) return 0;
		if (BANE[b] == a) return 1;
		return 2;
	}

	public String baneStr() {
		return baneStr(petId);
	}

	/** {damage, 1 if critical, text id in table 7 or -1}. */
	public int[] calHarm(GamePet target) {
		// Defense is at least 1, so the division below never divides by zero.
		int atk = getAttack(), def = Math.max(1, target.getShowProp((byte) 3));
		if (findBuf(0)) atk += atk * bufArr[0][2] / 100;
		if (findDebuf(5)) atk -= atk * debufArr[5][2] / 100;
		if (target.findBuf(4)) def += def * target.bufArr[4][2] / 100;
		if (target.findDebuf(7)) def = Math.max(1, def - def * target.debufArr[7][2] / 100);
		// Column 3 is the power: power 40, attack 60 and defense 50 give 144000 / 2500 = 57.
		// Advantage makes 171, disadvantage 34.
		int dmg = getSkillPro((byte) curSkillId, (byte) 3) * atk * atk / (def * 50);
		int[] harm = { 0, 0, -1 };
		int bane = isBane(target);
		if (bane == 0) {
			dmg *= 3;
			harm[2] = 0;
		} else if (bane == 1) {
			dmg = dmg * 60 / 100;
			harm[2] = 1;
		}
		// Base chance is 10 %, plus the critical+ buff and amulet 4's column 5. A critical
		// multiplies damage by 1.5.
		int crit = 10 + (findBuf(8) ? bufArr[8][2] : 0) + (isAdornItem((byte) 4) ? CWADataManager.DataBase[3][4][5] : 0);
		if (CWATools.getRandom(100) < crit) {
			dmg = dmg * 3 / 2;
			harm[1] = 1;
		}
		if (target.findBuf(3)) dmg -= dmg * target.bufArr[3][2] / 100;
		// Shield applies after the critical, and damage never drops below 1.
		harm[0] = Math.max(1, dmg);
		// A countering target's percent of the damage goes into this pet's value[5].
		if (target.findBuf(5)) value[5] = harm[0] * target.bufArr[5][2] / 100;
		return harm;
	}

	/* ---------------- skills ---------------- */

	public void setSkill(int[] s) {
		for (int i = 0; i < 5; i++) {
			// Slots from count on become empty with 0 uses.
			curSkill[i] = (byte) (i < s[0] ? s[1 + i] : -1);
			skillPro[i] = i < s[0] ? s[1 + s[0] + i] : 0;
		}
	}

	/** {count, ids..., uses...} */
	public int[] getSkillData() {
		int n = canUseSkillNum();
		int[] s = new int[1 + n * 2];
		s[0] = n;
		for (int i = 0; i < n; i++) {
			s[1 + i] = curSkill[i];
			s[1 + n + i] = skillPro[i];
		}
		return s;
	}

	public int getSkill(int slot) {
		return curSkill[slot];
	}

	public int canUseSkillNum() {
		// Slots fill from 0 without gaps, so counting stops at the first empty one.
		int n = 0;
		while (n < 5 && curSkill[n] != -1) n++;
		return n;
	}

	public boolean canUseSkill(byte slot) {
		return skillPro[slot] > 0;
	}

	/**
	 * Skill columns used: 3 power, 4 rounds, 5 max uses, 7 buff id, 8 percent.
	 */
	public int getSkillPro(byte skillId, byte col) {
		return CWADataManager.DataBase[1][skillId][col];
	}

	public void learnSkill(byte skillId) {
		int n = canUseSkillNum();
		if (n >= 5) return;
		curSkill[n] = skillId;
		skillPro[n] = getSkillPro(skillId, (byte) 5);
	}

	private boolean hasSkill(int id) {
		for (int i = 0; i < 5; i++) if (curSkill[i] == id) return true;
		return false;
	}

	/** Skills of the pet's class not learned yet; skill k of a class opens at level 5k. */
	public int[] canLearnSkill() {
		int c = row(petId)[1];
		int[] t = new int[10];
		int n = 0;
		// Skill ids are class*10 + k, and k opens at level 5k: class 2 at level 12 may learn 20,
		// 21 and 22.
		for (int k = 0; k < 10 && k * 5 <= level; k++) {
			if (!hasSkill(c * 10 + k)) t[n++] = c * 10 + k;
		}
		int[] r = new int[n];
		System.arraycopy(t, 0, r, 0, n);
		return r;
	}

	/** Enemy set-up: one more random skill of its class per 10 levels. */
	public void getRandSkill() {
		// Level 25 makes two tries; each picks among skills not learned yet.
		for (int i = 0; i < level / 10 && canUseSkillNum() < 5; i++) {
			int[] can = canLearnSkill();
			if (can.length > 0) learnSkill((byte) can[CWATools.getRandom(can.length)]);
		}
	}

	public void useSkill(byte skillId, GamePet target) {
		curSkillId = skillId;
		setTarget(target);
		for (int i = 0; i < 5; i++) {
			if (curSkill[i] == skillId) {
				// Only the first slot holding the skill is used, and its uses never go below 0.
				if (skillPro[i] > 0) skillPro[i]--;
				break;
			}
		}
	}

	public void setUseSkillSlot(byte slot) {
		useSlot = slot;
	}

	public byte getUseSkillId() {
		return curSkill[useSlot];
	}

	/* ---------------- buffs ---------------- */

	public boolean findBuf(int id) {
		return find(0, id) != -1;
	}

	public boolean findDebuf(int id) {
		return find(1, id) != -1;
	}

	private int find(int kind, int id) {
		for (int i = 0; i < 3; i++) if (bufType[kind][i] == id) return i;
		return -1;
	}

	public int getBufDebufNum(int kind) {
		int n = 0;
		for (int i = 0; i < 3; i++) if (bufType[kind][i] != -1) n++;
		return n;
	}

	/** Puts id in a slot (the same id is refreshed, a full list replaces slot 0). */
	private void putBuf(int kind, int id, int rounds, int pos, int per) {
		int slot = find(kind, id);
		if (slot == -1) slot = find(kind, -1);
		if (slot == -1) slot = 0;
		bufType[kind][slot] = id;
		int[] a = kind == 0 ? bufArr[id] : debufArr[id];
		a[0] = rounds;
		a[1] = kind == 0 ? pos : per;
		a[2] = per;
	}

	/**
	 * Applies buff bufId (skill column 7; ids from BUF_NUM on are debuffs) for skill column 4
	 * rounds with skill column 8 as its percent. Returns the HP healed at once.
	 */
	public int addBuf(byte bufId, int pos, int skillId) {
		int rounds = getSkillPro((byte) skillId, (byte) 4), per = getSkillPro((byte) skillId, (byte) 8);
		// bufId 19 puts debuff 4.
		if (bufId >= BUF_NUM) {
			putBuf(1, bufId - BUF_NUM, rounds, pos, per);
			return 0;
		}
		putBuf(0, bufId, rounds, pos, per);
		if (bufId == 12) value[12] = 2;
		// Regenerate also heals on the turn it is applied.
		return bufId == 9 ? bufVal(bufId) : 0;
	}

	/** Turn effect of a buff (9 regenerates, 12 gives the extra action again); returns the HP added. */
	public int bufVal(byte id) {
		int hp = 0;
		if (id == 9) {
			hp = Math.max(1, prop[1] * bufArr[id][2] / 100);
			preHp = curProp[1];
			addHp(hp);
		} else if (id == 12) {
			value[12] = 2;
		}
		return hp;
	}

	/** Turn effect of a debuff: poison (0) and burn (1) take a percent of max HP. */
	public int debufVal(byte id) {
		int dmg = 0;
		if (id == 0 || id == 1) {
			dmg = Math.max(1, prop[1] * debufArr[id][2] / 100);
			preHp = curProp[1];
			hurt(dmg);
		}
		return dmg;
	}

	public void bufUpdate(byte id, byte slot) {
		// Rounds are counted down before the check, so a 1-round buff lasts one update.
		if (--bufArr[id][0] <= 0) bufType[0][slot] = -1;
	}

	public void debufUpdate(byte id, byte slot) {
		if (--debufArr[id][0] <= 0) bufType[1][slot] = -1;
	}

	public void removeBuf(int id) {
		int slot = find(0, id);
		if (slot != -1) bufType[0][slot] = -1;
		// Rounds are cleared even when the buff holds no slot.
		bufArr[id][0] = 0;
	}

	public void removeAllBuf() {
		for (int i = 0; i < 3; i++) bufType[0][i] = -1;
		for (int i = 0; i < BUF_NUM; i++) {
			bufArr[i][0] = 0;
			value[i] = 0;
		}
	}

	public void removeAllDebuf() {
		for (int i = 0; i < 3; i++) bufType[1][i] = -1;
		for (int i = 0; i < DEBUF_NUM; i++) debufArr[i][0] = 0;
	}

	/* ---------------- items (table 4, column 5 use type, column 6 value) ---------------- */

	private boolean ppFull() {
		for (int i = 0; i < 5; i++) {
			// Empty slots are skipped, so a pet with no skills counts as full.
			if (curSkill[i] != -1 && skillPro[i] < getSkillPro(curSkill[i], (byte) 5)) return false;
		}
		return true;
	}

	/** 0 dead, 1 not dead, 2 HP full, 3 uses full, 4 no debuff, 5 excited, 7 HP and uses full, 8 dead; 6 usable. */
	public int canUseItem(int itemId) {
		// Use type 4 only works on a fainted pet; other known types only work on a living one.
		boolean dead = !canBattle(), hpFull = curProp[1] >= prop[1];
		switch (CWADataManager.DataBase[4][itemId][5]) {
		case 1:
			return dead ? 0 : hpFull ? 2 : 6;
		case 2:
			return dead ? 0 : ppFull() ? 3 : 6;
		case 3:
			return dead ? 0 : getBufDebufNum(1) == 0 ? 4 : 6;
		case 4:
			return dead ? 6 : 1;
		case 5:
			return dead ? 8 : hpFull && ppFull() ? 7 : 6;
		case 6:
			return dead ? 0 : findBuf(0) ? 5 : 6;
		}
		return 6;
	}

	public void useItem(int itemId) {
		int v = CWADataManager.DataBase[4][itemId][6];
		preHp = curProp[1];
		switch (CWADataManager.DataBase[4][itemId][5]) {
		case 1:
			addHp(v);
			break;
		case 2:
			for (int i = 0; i < 5; i++) if (curSkill[i] != -1) skillPro[i] = getSkillPro(curSkill[i], (byte) 5);
			break;
		case 3:
			removeAllDebuf();
			break;
		case 4:
			// canUseItem allows this only on a fainted pet, so it revives with at least 1 HP.
			addHp(Math.max(1, prop[1] * v / 100));
			break;
		case 5:
			// resetPet sets preHp to max HP, so the HP before the item is put back.
			int hp = preHp;
			resetPet();
			preHp = hp;
			break;
		case 6:
			// Sets attack+ (buff 0) for 3 rounds at the item's percent.
			putBuf(0, 0, 3, -1, v);
			break;
		}
	}

	/* ---------------- battle actor ---------------- */

	public void setActorEnemy(int side) {
		enemy = side;
	}

	public int getActorEnemy() {
		return enemy;
	}

	public void setBattle(boolean b) {
		battle = b;
	}

	public boolean isBattle() {
		return battle;
	}

	public int getState() {
		return state;
	}

	/** State 0 idle, 1 attack, 2 hurt, 3 faint (starts the faint puff spEffect). */
	public void setState(byte state, byte loop, boolean reset) {
		this.state = state;
		setAction(state, loop, reset);
		// Any state change drops the faint puff; only state 3 makes a new one.
		spEffect = null;
		if (state == 3) {
			spEffect = newEffect((byte) 0);
			spEffect.start();
		}
	}

	/**
	 * The effect copies position and facing once and does not follow later moves.
	 */
	private CWASprActor newEffect(byte action) {
		CWASprActor e = new CWASprActor();
		e.initSprite(EFFECT_SPR, false);
		e.setActorDir(faceDir);
		e.setPosition(getActorX(), getActorY());
		e.setAction(action, (byte) 0, true);
		return e;
	}

	/** Effect id = action of the effect sprite; arg 1 draws it behind the pet. */
	public void initEffect(byte effectId, byte arg) {
		effect = newEffect(effectId);
		effectBack = arg == 1;
	}

	public void update() {
		if (sprite != null) updateAction();
		if (effect != null && effect.isAction()) effect.updateAction();
		if (spEffect != null && spEffect.isAction()) {
			spEffect.updateAction();
			if (spEffect.isEndFrame()) spEffect.stop();
		}
	}

	public void render(Graphics g) {
		boolean fx = effect != null && effect.isAction();
		if (fx && effectBack) effect.drawSprite(g, 0, 0);
		drawSprite(g, 0, 0);
		if (fx && !effectBack) effect.drawSprite(g, 0, 0);
		if (spEffect != null && spEffect.isAction()) spEffect.drawSprite(g, 0, 0);
	}
}
