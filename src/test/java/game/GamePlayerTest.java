/*
 * Exercises GamePlayer against small hand-built data tables: walking and collision, doors, party
 * and bank limits, pet and item bookkeeping, stones, buying, the pedometer and repel, a save/load
 * round trip, and the goods of paid orders. setUp replaces CWADataManager.DataBase with three
 * short tables, sets a 320x320 map and clears GameWorld.collNpc. Walker puts a wall into the
 * collision layer, and walk drives a player one setState/update pair per frame. The GameWorld and
 * CWACommon statics outlive each test, so tests set what they read and the @After hook clears
 * isSMSCheck.
 */
package game;

import static org.junit.Assert.*;
import java.util.HashMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import android.graphics.Color;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import javax.microedition.lcdui.PortTestRunner;

@RunWith(PortTestRunner.class)
public class GamePlayerTest {
	/** Collision layer: wall from x = 120 on. */
	static class Walker extends GamePlayer {
		/**
		 * Tile 1 only on the collision layer at x >= 120; every other layer and column reads 0, so
		 * the one obstacle besides NPCs is a vertical wall.
		 */
		int getMapTile(int layer, int x, int y) {
			return layer == MAP_COLL && x >= 120 ? 1 : 0;
		}
	}

	/**
	 * A CWACommon with empty lifecycle methods, enough to call setSmsType, Sms_run and sendSucess
	 * without a real screen.
	 */
	static class Module extends CWACommon {
		public boolean init() { return true; }
		public void update() { }
		public void render(Graphics g) { }
		public void release() { }
		public void setState(byte s) { }
	}

	GameWorld w;

	/**
	 * Pads the given values into a 23-column row; the rest stay 0, so row() is all zeros.
	 */
	static short[] row(int... v) {
		short[] r = new short[23];
		for (int i = 0; i < v.length; i++) r[i] = (short) v[i];
		return r;
	}

	@Before
	public void setUp() {
		// Only tables 0, 3 and 4 are filled; the other slots stay null.
		CWADataManager.DataBase = new short[8][][];
		// pets 0,1 element 0; pet 2 element 1, rare
		CWADataManager.DataBase[0] = new short[][] { row(0, 0), row(0, 0), row(0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1) };
		// column 4: 0 gold price, 1 badge price
		CWADataManager.DataBase[3] = new short[20][];
		// Six rows so item ids up to 5 can be looked up; rows 0 and 1 differ only in column 4.
		CWADataManager.DataBase[4] = new short[][] { row(0, 0, 0, 10, 0), row(0, 0, 0, 10, 1), row(), row(), row(), row() };
		for (int i = 0; i < 20; i++) CWADataManager.DataBase[3][i] = row();
		CWAMap.getInstance().mapW = CWAMap.getInstance().mapH = 320;
		w = GameWorld.getInstance();
		// -1 is the no-contact value the first test expects back after stepping away from the NPC.
		GameWorld.collNpc = -1;
	}

	Walker player(int x, int y) {
		Walker p = new Walker();
		// Places the walker at x,y; the other entries of the init array are the same for every
		// test.
		p.init(new short[] { (short) x, (short) y, 0, 4, 4, 8, 40, 100, 0 });
		return p;
	}

	GameNpc npc(int x, int y) {
		GameNpc n = new GameNpc();
		n.setPosition(x, y);
		n.start();
		return n;
	}

	/**
	 * setState is repeated before each update, so each pass is one frame of walking in direction
	 * dir.
	 */
	void walk(GamePlayer p, int dir, int frames) {
		for (int i = 0; i < frames; i++) {
			p.setState((byte) 1, (byte) dir);
			p.update();
		}
	}

	@Test
	public void wallAndNpcStopTheStepAndTouchingSetsCollNpc() {
		GameNpc n = npc(100, 120);
		n.speakName = 0;
		w.npc = new GameNpc[] { n };
		Walker p = player(100, 100);
		walk(p, 1, 10);
		// Direction 1 raises x; from 100 the walk halts at 116, short of the wall tile that starts
		// at x 120.
		assertEquals("stopped before the wall tile", 116, p.actorX);
		p.setPosition(100, 100);
		walk(p, 0, 10);
		// Direction 0 raises y; the NPC at y 120 halts the player at 112, 8 px short, and that
		// contact sets collNpc to its index 0, target and isColl.
		assertEquals("stopped before the NPC", 112, p.actorY);
		assertEquals(0, GameWorld.collNpc);
		assertSame(n, p.target);
		assertTrue(n.isColl);
		// One step in direction 2, away from the NPC, ends the contact and resets both collNpc and
		// isColl.
		walk(p, 2, 1);
		assertEquals(-1, GameWorld.collNpc);
		assertFalse(n.isColl);
	}

	@Test
	public void steppingOnADoorSetsSceneRoomAndDoor() {
		GameNpc d = npc(100, 120);
		d.doorScene = 2;
		d.doorRoom = 3;
		d.doorTarget = 1;
		// isSand makes the door also set the static GamePlayer.stepSand, which the test resets at
		// its end.
		d.isSand = true;
		w.npc = new GameNpc[] { d };
		w.doorId = -1;
		Walker p = player(100, 100);
		walk(p, 0, 4); // onto the door at y 116 (each later step counts passStep down)
		assertEquals(2, w.sceneId);
		assertEquals(3, w.roomId);
		assertEquals(1, w.doorId);
		assertTrue(GamePlayer.stepSand);
		assertEquals(9, GameManager.getInstance().getState());
		assertTrue("the next room shows its sign monsters for a while", p.passStep >= 40);
		// With avertStep set, the same four frames through the door leave passStep at 0.
		p.avertStep = 5;
		p.setPosition(100, 100);
		walk(p, 0, 4);
		assertEquals("none while repelled", 0, p.passStep);
		GamePlayer.stepSand = false;
	}

	@Test
	public void partyAndBankLimits() {
		GamePlayer p = new GamePlayer();
		// canAddPet answers 0 while the party has room, 1 when only the bank has room, 2 when both
		// are full.
		assertEquals(0, p.canAddPet());
		p.pokPetSize = GamePlayer.PARTY_MAX;
		assertEquals(1, p.canAddPet());
		for (int i = 0; i < GamePlayer.BANK_MAX; i++) {
			assertTrue(p.canAddBankPet());
			p.addBankPet(new int[] { 0, 5, -1, 2, 1, -1, 10, 0, 0, 0 });
		}
		assertFalse(p.canAddBankPet());
		assertEquals(2, p.canAddPet());
	}

	@Test
	public void aPetReceivedMarksItsSpeciesOwnedAndAMoveCountsNothing() {
		GamePlayer p = new GamePlayer();
		p.addPokPet(2, 5, (short) -1, (byte) 2, (byte) 1, (byte) -1, new int[] { 0 });
		p.addBankPet(new int[] { 0, 5, -1, 2, 1, -1, 10, 0, 0, 0 });
		// The map value is indexed by element (column 1 of table 0) and pet id: pet 2 is element
		// 1, pet 0 element 0, and a bank pet counts like a party pet.
		assertEquals(2, p.getPokPetMapValue((byte) 1, 2));
		assertEquals(2, p.getPokPetMapValue((byte) 0, 0));
		assertEquals(0, p.getPokPetMapValue((byte) 0, 1));
		assertEquals(1, p.pokPetNum[1]);
		assertEquals(1, p.pokPetRare);
		// Moving the same pet from bank to bag and back must not count its species again, so
		// pokPetTypeNum stays 2.
		p.petBanktoBag(0);
		p.addBankPet(p.pokPet[0].getBaseData());
		assertEquals(2, p.pokPetTypeNum);
	}

	@Test
	public void stonesActOnALevel50PetAndAreUsedUp() {
		// Pet 0's row gets the columns the stones read; the level-49 pet in slot 0 is refused and
		// the level-50 one in slot 1 accepted.
		CWADataManager.DataBase[0][0] = row(0, 0, 0, 1, 3, 40);
		GamePlayer p = new GamePlayer();
		p.addPokPet(0, 49, (short) -1, (byte) 2, (byte) 2, (byte) -1, new int[] { 0 });
		p.addPokPet(0, 50, (short) -1, (byte) 2, (byte) 2, (byte) -1, new int[] { 0 });
		GamePet pet = p.pokPet[1];
		// Index -1 adds stones 7, 8 and 9 to pokSpecial instead of using them.
		for (int id = 7; id <= 9; id++) p.openPokSpecial(id, -1);
		assertFalse(p.openPokSpecial(7, 0));
		int hp = pet.getProp((byte) 1);
		assertTrue(p.openPokSpecial(7, 1));
		assertEquals(3, pet.getProp((byte) 0));
		assertTrue(pet.getProp((byte) 1) > hp);
		// A used stone is removed; a second stone 7 is then added and refused because prop 0 is
		// already 3, so it stays held.
		assertFalse(p.isUserPokSpecial(7));
		p.openPokSpecial(7, -1);
		assertFalse("the form's best quality", p.openPokSpecial(7, 1));
		assertTrue(p.isUserPokSpecial(7));
		assertTrue(p.openPokSpecial(8, 1));
		assertNotEquals(2, pet.getCurProp((byte) 6));
		pet.hurt(30);
		assertTrue(p.openPokSpecial(9, 1));
		assertEquals(pet.getProp((byte) 1), pet.getCurProp((byte) 1));
		// Only that refused stone 7 is left.
		assertEquals(1, p.pokSpecial.size());
	}

	@Test
	public void itemStacksStopAt99AndRemoveItemDropsEmptyStacks() {
		GamePlayer p = new GamePlayer();
		// 60 + 39 = 99 fits, 60 + 40 does not; the second add of 60 is clipped at 99.
		p.addItem(5, 60, (byte) 0);
		assertTrue(p.canAddItem(5, 39, (byte) 0));
		assertFalse(p.canAddItem(5, 40, (byte) 0));
		p.addItem(5, 60, (byte) 0);
		assertEquals(99, p.getItemNum(5, (byte) 0));
		p.addItem(1, 3, (byte) 0);
		assertEquals("ids 0..3 are balls", 1, p.pokBall.size());
		// Id 0 added after id 1 still goes to row 0 of pokBall.
		p.addItem(0, 1, (byte) 0);
		assertEquals("the sure-catch ball got later stands in row 0 (the battle lessons pin it)", 0,
				((int[]) p.pokBall.elementAt(0))[0]);
		p.removeItem(5, 9, (byte) 0);
		assertEquals(90, p.getItemNum(5, (byte) 0));
		assertFalse(p.canRemoveItem(5, 91, (byte) 0));
		// Removing the last 90 drops the stack, emptying pokConsumable.
		p.removeItem(5, 90, (byte) 0);
		assertEquals(0, p.pokConsumable.size());
		// Type 2 holds amulets and materials: amulet 3 cannot be added twice and material 12 goes
		// to pokMaterial.
		p.addItem(3, 1, (byte) 2);
		assertFalse("an amulet is held once", p.canAddItem(3, 1, (byte) 2));
		p.addItem(12, 4, (byte) 2);
		assertEquals(1, p.pokMaterial.size());
	}

	@Test
	public void canBuyWithGoldOrBadges() {
		GamePlayer p = new GamePlayer();
		// Item 0 is priced in gold and item 1 in badges by column 4 of table 4, so the same totals
		// are checked against 30 gold and 5 badges.
		p.setGold(30);
		p.setBadge(5);
		assertTrue(p.canBuy(0, 30, 4));
		assertFalse(p.canBuy(0, 31, 4));
		assertTrue(p.canBuy(1, 5, 4));
		assertFalse("badge price", p.canBuy(1, 6, 4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pedometerAndRepel() {
		w.npc = new GameNpc[0];
		// A 2000 px tall map leaves room for up to 100 steps down at 4 px each, 400 px.
		CWAMap.getInstance().mapH = 2000;
		Walker p = player(0, 100);
		assertFalse("not counting before openPassometer", p.isBattle());
		p.openPassometer();
		assertTrue(p.passometer >= 40 && p.passometer <= 100);
		int steps = p.passometer;
		// isBattle stays false for passometer - 1 steps and turns true on the last one.
		walk(p, 0, steps - 1);
		assertFalse(p.isBattle());
		walk(p, 0, 1);
		assertTrue(p.isBattle());
		// The sprite must be set up and started before drawSprite can sample the hero's colour.
		p.initSprite(GamePlayer.SPR_PLAYER, false);
		p.start();
		int solid = pixel(p);
		p.avertStep = 3;
		// alphaImg(1) draws the hero translucent while avertStep is set: on white his red channel
		// rises above the solid value but stays below 0xFF; three steps use up the repel and the
		// plain pixel returns.
		p.alphaImg(1);
		assertFalse("repel", p.isBattle());
		assertTrue(p.passometer > 0);
		int red = Color.red(pixel(p));
		assertTrue("see-through on white: " + red, red > Color.red(solid) && red < 0xFF);
		walk(p, 0, 3);
		assertEquals(0, p.avertStep);
		assertEquals("solid again", solid, pixel(p));
	}

	/** The hero's colour at his middle, drawn on white. */
	static int pixel(GamePlayer p) {
		// The draw offset puts the actor's point at 20,30 of a fresh 40x40 image; the pixel read
		// is at 20,20.
		Image img = Image.createImage(40, 40);
		p.drawSprite(img.getGraphics(), p.actorX - 20, p.actorY - 30);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 20, 20, 1, 1);
		return px[0];
	}

	@Test
	public void savePlayerThenLoadPlayerRestoresThePlayer() {
		GamePlayer p = player(64, 80);
		w.gameplayer = p;
		// initRms must run before savePlayer; the test then loads into a new GamePlayer set as
		// w.gameplayer and checks each saved field.
		w.initRms();
		p.setActorDir((byte) 3);
		p.pokBadge[2][0] = 2;
		p.pokRidePet[1] = 1;
		p.setPokPetMapValue((byte) 1, 2, (byte) 2);
		p.addPokPet(0, 5, (short) -1, (byte) 2, (byte) 1, (byte) -1, new int[] { 0 });
		p.setHatchPet((short) 7);
		p.addItem(3, 1, (byte) 2);
		p.addItem(12, 4, (byte) 2);
		p.addItem(1, 6, (byte) 0);
		p.openPokSpecial(2, -1);
		p.taskItem[4] = true;
		p.setGold(1234);
		p.setBadge(7);
		p.rideIndex = 1;
		assertTrue(w.savePlayer(p));

		GamePlayer q = new GamePlayer();
		w.gameplayer = q;
		assertTrue(w.loadPlayer(q));
		assertEquals(64, q.actorX);
		assertEquals(80, q.actorY);
		assertEquals(3, q.faceDir);
		assertEquals(2, q.pokBadge[2][0]);
		assertEquals(1, q.pokRidePet[1]);
		assertEquals(2, q.getPokPetMapValue((byte) 1, 2));
		assertEquals("the reloaded pet's species counts once", 2, q.pokPetTypeNum);
		assertEquals(1, q.pokPetSize);
		assertEquals(1, q.pokPetRare);
		assertEquals(1, q.hatchPetNum);
		assertEquals(7, q.hatchPet[0]);
		assertEquals(1, q.getItemNum(3, (byte) 2));
		assertEquals(4, q.getItemNum(12, (byte) 2));
		assertEquals(6, q.getItemNum(1, (byte) 0));
		assertTrue(q.isUserPokSpecial(2));
		assertTrue(q.taskItem[4]);
		assertEquals(1234, q.getGold());
		assertEquals(7, q.getBadge());
		assertEquals(1, q.rideIndex);
		assertTrue(q.isInit);
	}

	/**
	 * Fixed-level pet for the paid level-up, with no table lookups in addLevel or setPreLevelProp.
	 */
	static class Pet extends GamePet {
		int lv;
		Pet(int lv) { this.lv = lv; }
		public int getLevel() { return lv; }
		public void addLevel() { lv++; }
		public void setPreLevelProp() { }
	}

	/** One order of this type, made paid on the billing stand-in; its answer is taken by Sms_run. */
	void buy(Module m, int type) {
		// The next order returns ORDER_OK, so the listener sets chenggong to 1 before Sms_run
		// reads it.
		SMSPurchase.setNextOrderPaid(true);
		m.setSmsType((byte) type);
		CWACommon.isSmsSend = true;
		SMSPurchase.getInstance().smsOrder(null, "code" + type, new OnSMSPurchaseListener() {
			public void onBillingFinish(int code, HashMap result) {
				CWACommon.chenggong = code == SMSPurchase.ORDER_OK ? 1 : 2;
			}
			public void onInitFinish(int code) { }
		}, "test");
		m.Sms_run();
		assertTrue(m.sendSucess());
	}

	@After
	public void lockAgain() {
		CWACommon.isSMSCheck = false; // the sandbox and its statics are shared with the other tests
	}

	@Test
	public void aPaidOrderOfEachTypeGivesItsGoods() {
		Module m = new Module();
		GameUI.getInstance().setGame(m);
		GamePlayer p = GamePlayer.getInstance();

		int gold = p.getGold(), badge = p.getBadge();
		// Type 0 also turns on isSMSCheck and gives 2000 gold, 2 badges, 5 seal balls, 5 biscuits
		// and 2 life stones.
		buy(m, 0);
		assertTrue(CWACommon.isSMSCheck);
		assertEquals(gold + 2000, p.getGold());
		assertEquals(badge + 2, p.getBadge());
		assertEquals(5, p.getItemNum(GamePlayer.SMS_SEAL_BALL, (byte) 0));
		assertEquals(5, p.getItemNum(GamePlayer.SMS_BISCUIT, (byte) 0));
		assertEquals(2, p.getItemNum(GamePlayer.SMS_LIFE_STONE, (byte) 0));

		buy(m, 1);
		assertEquals(GamePlayer.SMS_BALL_NUM, p.getItemNum(0, (byte) 0));

		gold = p.getGold();
		buy(m, 2);
		assertEquals(gold + GamePlayer.SMS_GOLD, p.getGold());

		p.pokPet[0] = new Pet(10);
		p.pokPet[1] = new Pet(50);
		p.pokPet[2] = new Pet(48);
		p.pokPetSize = 3;
		// Type 3 adds 5 levels to each party pet up to 50: 10 becomes 15, 50 stays, 48 stops at
		// 50; only the two that rose enter VectorlvUp, the second with party index "2", and
		// haveLearn is 1.
		buy(m, 3);
		assertEquals(15, p.pokPet[0].getLevel());
		assertEquals(50, p.pokPet[1].getLevel());
		assertEquals("capped at 50", 50, p.pokPet[2].getLevel());
		assertEquals(2, GameWorld.VectorlvUp.size());
		assertEquals("2", GameWorld.VectorIndex.elementAt(1));
		assertEquals(1, GameWorld.haveLearn);

		badge = p.getBadge();
		buy(m, 4);
		assertEquals(badge + GamePlayer.SMS_BADGE, p.getBadge());
	}
}
