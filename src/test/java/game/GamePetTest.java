/*
 * Checks GamePet built straight from the CWADataManager tables. It covers stats by level and
 * quality, experience and levelling, HP bounds, buffs and debuffs, the evolution kind, item-use
 * result codes, the getBaseData round trip, and the speed order GameBattle gives four pets. The
 * tables are loaded once for the class. The pet helper passes -1, 2 and -1 for the remaining init
 * arguments, and those values show up as props 5 and 6 in the first test.
 */
package game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import MIDENIA.cwabase2d.CWADataManager;

public class GamePetTest {

	@BeforeClass
	public static void load() {
		CWADataManager.init();
	}

	/**
	 * Arguments go to init in this order: id, level, -1, 2, quality, -1. baseDataRoundTrip shows
	 * the same order coming back from getBaseData.
	 */
	private static GamePet pet(int id, int level, int quality) {
		GamePet p = new GamePet();
		p.init(id, level, (short) -1, (byte) 2, (short) quality, (byte) -1);
		return p;
	}

	@Test
	public void buildsFromTableAtLevelAndQuality() {
		GamePet p = pet(3, 10, 3);
		// The sprite index comes from column 17 of the pet's row in table 0.
		assertEquals(CWADataManager.DataBase[0][3][17], p.sprIndex);
		// Prop 0 holds the quality passed in; a quality of -1 takes column 3 of the row instead.
		assertEquals(3, p.getProp((byte) 0));
		assertEquals(GamePet.getHpProp(3, 10, 3), p.getProp((byte) 1));
		assertEquals(p.getProp((byte) 1), p.getCurProp((byte) 1));
		// Prop 2 must grow with level and with quality: level 1 and quality 1 both give less than
		// level 10, quality 3.
		assertTrue(p.getProp((byte) 2) > pet(3, 1, 3).getProp((byte) 2));
		assertTrue(p.getProp((byte) 2) > pet(3, 10, 1).getProp((byte) 2));
		// The fourth init argument (2) reads back as current prop 6, and the last one (-1) reads
		// back as prop 5.
		assertEquals(2, p.getCurProp((byte) 6));
		assertEquals(-1, p.getProp((byte) 5));
		// quality -1 takes the table's minimum quality
		assertEquals(CWADataManager.DataBase[0][3][3], pet(3, 10, -1).getProp((byte) 0));
	}

	@Test
	public void experienceCarriesOverTheLevelAndEvolutionLevelIsAnnounced() {
		GamePet p = pet(0, 5, 2);
		int next = p.getNextLevelExp(), hp = p.getProp((byte) 1);
		// addExp only accumulates: reaching next + 7 points still leaves the pet at level 5.
		p.addExp(next + 7);
		assertEquals(next + 7, p.getExp());
		assertEquals(5, p.getLevel());
		// Cleared so that the evolution entry addLevel records is element 0 of a new vector.
		GameWorld.vectorEvole = null;
		// addLevel spends next points and carries the extra 7 over. It also raises max HP and
		// refills current HP to it.
		p.addLevel();
		assertEquals(6, p.getLevel());
		assertEquals(7, p.getExp());
		assertTrue(p.getProp((byte) 1) > hp);
		assertEquals(p.getProp((byte) 1), p.getCurProp((byte) 1));
		// pet 0 evolves into a kind-1 form at EVOLE_LEVEL[0] = 6
		assertArrayEquals(new int[] { 0, CWADataManager.DataBase[0][0][0] }, (int[]) GameWorld.vectorEvole.elementAt(0));
		assertArrayEquals(new byte[] { 6, 0 }, GameWorld.evoleData);
		GamePet max = pet(0, GamePet.MAX_LEVEL, 2);
		assertTrue(max.isMaxLevel());
		// At MAX_LEVEL, addLevel leaves the level unchanged.
		max.addLevel();
		assertEquals(GamePet.MAX_LEVEL, max.getLevel());
	}

	@Test
	public void hpFloorReviveAndCanBattle() {
		GamePet p = pet(1, 5, 2);
		// hurt lowers HP and stops at 0, while addHp stops at max HP. A pet can battle only while
		// HP is above 0.
		p.hurt(10);
		assertEquals(p.getProp((byte) 1) - 10, p.getCurProp((byte) 1));
		p.hurt(99999);
		assertEquals(0, p.getCurProp((byte) 1));
		assertFalse(p.canBattle());
		p.addHp(1);
		assertTrue(p.canBattle());
		assertEquals(1, p.getCurProp((byte) 1));
		p.addHp(99999);
		assertEquals(p.getProp((byte) 1), p.getCurProp((byte) 1));
	}

	@Test
	public void buffAndDebuffAppliedCountedDownAndRemoved() {
		GamePet p = pet(0, 10, 2);
		// skill 6: attack+ (buff 0) for 3 rounds; skill 15: poison (debuff 0)
		p.addBuf((byte) CWADataManager.DataBase[1][6][7], -1, 6);
		p.addBuf((byte) CWADataManager.DataBase[1][15][7], -1, 15);
		assertTrue(p.findBuf(0));
		assertTrue(p.findDebuf(0));
		assertEquals(1, p.getBufDebufNum(0));
		assertEquals(1, p.getBufDebufNum(1));
		// bufArr[0][0] holds the buff's remaining rounds, here 3.
		assertEquals(3, p.bufArr[0][0]);
		// debufVal deals one tick of the poison to HP and returns the damage.
		int hp = p.getCurProp((byte) 1), dmg = p.debufVal((byte) 0);
		assertTrue(dmg > 0);
		assertEquals(hp - dmg, p.getCurProp((byte) 1));
		// A three-round buff survives two countdowns and is gone after the third.
		for (int i = 0; i < 2; i++) p.bufUpdate((byte) 0, (byte) 0);
		assertTrue(p.findBuf(0));
		p.bufUpdate((byte) 0, (byte) 0);
		assertFalse(p.findBuf(0));
		// One debuff update leaves the poison in place; removeAllDebuf clears it.
		p.debufUpdate((byte) 0, (byte) 0);
		assertTrue(p.findDebuf(0));
		p.removeAllDebuf();
		assertEquals(0, p.getBufDebufNum(1));
		// regeneration (buff 9) heals at once and each turn
		p.hurt(50);
		hp = p.getCurProp((byte) 1);
		// For buff 9, addBuf returns the HP healed at once.
		int healed = p.addBuf((byte) 9, -1, 16);
		assertTrue(healed > 0);
		assertEquals(hp + healed, p.getCurProp((byte) 1));
	}

	@Test
	public void canEvolutionFollowsTheNextFormNotLevelOrMaterial() {
		// level and material are checked by the evolve screen (GameUI), which needs the kind first
		assertEquals(1, pet(0, 1, 1).canEvolution());
		assertEquals(1, pet(0, 40, 1).canEvolution());
		assertEquals(2, pet(7, 1, 2).canEvolution());
		assertEquals(2, pet(7, 45, 2).canEvolution());
		assertEquals(0, pet(2, 45, 2).canEvolution());
		// Pet 0's next form is at column 19, and that form's kind (column 2) indexes EVOLE_LEVEL,
		// giving 6.
		int next = CWADataManager.DataBase[0][0][19];
		assertEquals(6, GamePet.EVOLE_LEVEL[CWADataManager.DataBase[0][next][2] - 1]);
		assertTrue(CWADataManager.DataBase[0][0][20] + 12 < CWADataManager.DataBase[3].length);
	}

	@Test
	public void canUseItemResultCodes() {
		GamePet p = pet(0, 10, 2);
		p.learnSkill((byte) 0);
		// Code 6 marks a usable item for this pet. Item 4 gives 2 at full HP but 6 after damage.
		// Item 7 turns from 3 to 6 after a skill use. Item 11 turns from 6 to 5 once used. At 0
		// HP, item 4 gives 0, item 10 changes from 7 to 8, and item 9 changes from 1 to 6.
		assertEquals(2, p.canUseItem(4));
		assertEquals(3, p.canUseItem(7));
		assertEquals(4, p.canUseItem(8));
		assertEquals(1, p.canUseItem(9));
		assertEquals(7, p.canUseItem(10));
		assertEquals(6, p.canUseItem(11));
		p.useItem(11);
		assertEquals(5, p.canUseItem(11));
		p.hurt(60);
		int hp = p.getCurProp((byte) 1);
		assertEquals(6, p.canUseItem(4));
		p.useItem(4);
		// Item 4 heals by column 6 of its row in table 4.
		assertEquals(hp + CWADataManager.DataBase[4][4][6], p.getCurProp((byte) 1));
		p.useSkill((byte) 0, p);
		assertEquals(6, p.canUseItem(7));
		p.hurt(99999);
		assertEquals(0, p.canUseItem(4));
		assertEquals(8, p.canUseItem(10));
		assertEquals(6, p.canUseItem(9));
		p.useItem(9);
		// Item 9 brings a fainted pet back at half its max HP.
		assertEquals(p.getProp((byte) 1) / 2, p.getCurProp((byte) 1));
	}

	@Test
	public void baseDataRoundTrip() {
		GamePet p = new GamePet();
		p.init(5, 12, (short) 4, (byte) 2, (short) 4, (byte) -1);
		p.setSkill(new int[] { 1, 50, 20 });
		p.learnSkill((byte) 51);
		// Using skill 51 spends one of its uses. The check below expects column 5 of its row minus
		// 1.
		p.useSkill((byte) 51, p);
		p.hurt(30);
		p.addExp(123);
		p.battleTime = 9;
		// getBaseData must carry everything init needs, including current HP, skills and remaining
		// uses.
		int[] d = p.getBaseData();
		GamePet q = new GamePet();
		q.init(d);
		assertArrayEquals(d, q.getBaseData());
		// The first six values are the init arguments in order.
		assertEquals(Arrays.toString(new int[] { 5, 12, 4, 2, 4, -1 }), Arrays.toString(Arrays.copyOf(d, 6)));
		assertEquals(p.getCurProp((byte) 1), q.getCurProp((byte) 1));
		assertEquals(2, q.canUseSkillNum());
		assertEquals(CWADataManager.DataBase[1][51][5] - 1, q.skillPro[1]);
	}

	/** In double mode the faster pet acts first, and a pet with item 7 before all. */
	@Test
	public void fasterPetsActFirstInDoubleMode() {
		GameBattle b = new GameBattle();
		b.gamePet = new GamePet[4];
		int[] speed = { 20, 10, 40, 30 };
		for (int i = 0; i < 4; i++) {
			b.gamePet[i] = pet(0, 10, 2);
			b.gamePet[i].setProp((byte) 4, (short) speed[i]);
		}
		b.initRank(4);
		// petAgileSort orders by speed (prop 4), fastest first: 40, 30, 20, 10 gives indexes 2, 3,
		// 0, 1.
		b.petAgileSort();
		assertArrayEquals(new byte[] { 2, 3, 0, 1 }, b.petPos);
		// Setting prop 5 to 7 moves pet 3 ahead of the faster pet 2.
		b.gamePet[3].setProp((byte) 5, (short) 7);
		b.petAgileSort();
		assertArrayEquals(new byte[] { 3, 2, 0, 1 }, b.petPos);
	}
}
