/*
 * Tests CWACommon through a minimal Module subclass. They cover the static key-code-to-mask table
 * and the per-instance latch, where getKey turns recorded presses into one-frame down, hold and up
 * states. They also cover forwarding from a root to the module set as listener, clearKey, the
 * static tutorial gates and STR string lookup. The listener and tutorial data are static, so
 * tearDown resets them after each test.
 */
package MIDENIA;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;

public class CWACommonTest {
	/** A module that records how often its own pointerPressed ran. */
	static class Module extends CWACommon {
		/**
		 * Counts the calls to this override, so the forwarding test can check that a forwarded
		 * press reaches the module once.
		 */
		int pointer;
		public boolean init() { return true; }
		public void update() { }
		public void render(Graphics g) { }
		public void release() { }
		public void setState(byte s) { }
		/**
		 * Calls super so that CWACommon's own pointer handling still runs after the count.
		 */
		public void pointerPressed(int x, int y) { pointer++; super.pointerPressed(x, y); }
	}

	@After
	public void tearDown() {
		CWACommon.setListener(null);
		CWACommon.clearTeach();
	}

	@Test
	public void keyCodesGiveTheMasksTheCodeUses() {
		// Each pair joins two codes in one mask, and the four masks on these lines add up to
		// 61780, the value the release test checks. Codes with no mapping, such as 10086, 0 or 5,
		// give 0.
		assertEquals(4100, CWACommon.keyBit(-1) | CWACommon.keyBit(50));
		assertEquals(8448, CWACommon.keyBit(-2) | CWACommon.keyBit(56));
		assertEquals(16400, CWACommon.keyBit(-3) | CWACommon.keyBit(52));
		assertEquals(32832, CWACommon.keyBit(-4) | CWACommon.keyBit(54));
		// -6 on its own is 131072 and also falls inside this combined mask.
		assertEquals(196640, CWACommon.keyBit(-5) | CWACommon.keyBit(-6) | CWACommon.keyBit(53));
		assertEquals(131072, CWACommon.keyBit(-6));
		assertEquals(262144, CWACommon.keyBit(-7));
		assertEquals(786432, CWACommon.keyBit(-7) | CWACommon.keyBit(-8));
		assertEquals(512, CWACommon.keyBit(57));
		assertEquals(1, CWACommon.keyBit(48));
		assertEquals(0, CWACommon.keyBit(10086));
		assertEquals(0, CWACommon.keyBit(0));
		assertEquals(0, CWACommon.keyBit(5));
	}

	/**
	 * keyPressed only records the press. getKey latches it: down lasts one getKey, hold lasts
	 * until keyReleased, and up shows for the one getKey after the release, tested against the
	 * 61780 union of the direction masks.
	 */
	@Test
	public void getKeyLatchesPressHoldAndRelease() {
		Module m = new Module();
		m.keyPressed(-1);
		assertFalse("not before getKey", m.isKeyDown(4100));
		m.getKey();
		assertTrue(m.isKeyDown(4100));
		assertTrue(m.isKeyHold(4100));
		assertFalse(m.isKeyDown(8448));
		m.getKey();
		assertFalse("a press counts for one frame", m.isKeyDown(4100));
		assertTrue("still held", m.isKeyHold(4100));
		m.keyReleased(-1);
		assertFalse(m.isKeyHold(4100));
		m.getKey();
		assertTrue(m.isKeyUp(61780));
		m.getKey();
		assertFalse(m.isKeyUp(61780));
	}

	/**
	 * setListener switches the previous module off and the new one on, while the root stays
	 * active. Root input is latched by the root and by the listening module, each in its own
	 * latch. A module's own presses stay with it. isPointerDown(x, y, w, h) is true for the point
	 * (10, 20) with x 0 and false with x 11.
	 */
	@Test
	public void rootForwardsInputToTheModuleSetByItsOwnListenerSlot() {
		Module root = new Module(), a = new Module(), b = new Module();
		root.onListen(true);
		CWACommon.setListener(a);
		assertTrue(a.onListen);
		assertTrue("root stays active", root.onListen);
		root.keyPressed(-5);
		root.getKey();
		a.getKey();
		assertTrue("root sees its own input", root.isKeyDown(65568));
		assertTrue("and so does the module, in its own latch", a.isKeyDown(65568));
		root.pointerPressed(10, 20);
		assertEquals("override runs once, super does not re-forward", 1, a.pointer);
		a.getKey();
		assertTrue(a.isPointerDown(0, 0, 30, 30));
		assertFalse(a.isPointerDown(11, 0, 30, 30));

		CWACommon.setListener(b);
		assertFalse(a.onListen);
		assertTrue(b.onListen);
		root.keyPressed(-7);
		a.getKey();
		b.getKey();
		assertFalse(a.isKeyDown(262144));
		assertTrue(b.isKeyDown(262144));

		b.keyPressed(-2); // a module's simulated key stays with it
		b.getKey();
		root.getKey();
		assertTrue(b.isKeyDown(8448));
		assertFalse(root.isKeyDown(8448));
	}

	/**
	 * clearKey on the root clears the listening module too, dropping held keys, presses not yet
	 * latched and the module's keyPress flag. clearKey on a module drops a press it has already
	 * latched within the same frame.
	 */
	@Test
	public void clearKeyDropsHeldKeysOfRootAndModule() {
		Module root = new Module(), a = new Module();
		CWACommon.setListener(a);
		root.keyPressed(-3);
		root.getKey();
		a.getKey();
		root.keyPressed(-7);
		a.keyPress = true; // a UI control took a touch (the pause screen's 返回 over the world's button)
		root.clearKey();
		assertFalse("the module's UI touch dropped", a.keyPress);
		root.getKey();
		a.getKey();
		assertFalse(root.isKeyHold(16400));
		assertFalse(a.isKeyHold(16400));
		assertFalse("pending press dropped", a.isKeyDown(262144));
		a.keyPressed(-4);
		a.getKey();
		a.clearKey();
		assertFalse("latched press dropped mid-frame", a.isKeyDown(32832));
	}

	/**
	 * With nothing set, isTeach is false, both side keys are allowed, no list index is gated and
	 * teachId is -1. Slot 0 with value 1 allows only the left key, value 2 allows only the right
	 * key, and slot 1's value 2 gates lists to index 2 on axis 0. Setting slot 0 back to 0 lifts
	 * the index gate even though slot 1 still holds 2, and clearTeach sets every slot to -1.
	 */
	@Test
	public void tutorialGates() {
		assertFalse(CWACommon.isTeach());
		assertTrue(CWACommon.canLeftKey() && CWACommon.canRightKey());
		assertFalse(CWACommon.canKeyIndex(0, 0));
		assertEquals(-1, CWACommon.teachId);
		CWACommon.setTeachKey(1, 2);
		CWACommon.setTeachKey(0, 1);
		assertTrue(CWACommon.isTeach());
		assertTrue(CWACommon.canLeftKey());
		assertFalse(CWACommon.canRightKey());
		assertTrue(CWACommon.canKeyIndex(2, 0));
		assertFalse(CWACommon.canKeyIndex(1, 0));
		assertFalse(CWACommon.canKeyIndex(2, 1));
		CWACommon.setTeachKey(0, 2);
		assertFalse(CWACommon.canLeftKey());
		assertTrue(CWACommon.canRightKey());
		CWACommon.setTeachKey(0, 0); // ended without resetting the index: lists move freely again
		assertFalse(CWACommon.canKeyIndex(2, 0));
		CWACommon.setTeachKey(0, 3);
		CWACommon.clearTeach();
		assertFalse(CWACommon.isTeach());
		assertEquals(-1, CWACommon.getTeachKey(1));
		assertEquals(-1, CWACommon.getTeachKey(2));
	}

	/**
	 * STR fills each %d in order from the numbers given: 10 comes before 15 and no %d is left. Ids
	 * with no text, such as -1 and 100000, give "".
	 */
	@Test
	public void strFillsNumbersAndMissingIdsAreEmpty() {
		String s = CWACommon.STR(611, new int[] { 10, 15 });
		assertTrue(s, s.indexOf("10") >= 0 && s.indexOf("15") > s.indexOf("10"));
		assertEquals(-1, s.indexOf("%d"));
		String t = CWACommon.STR(614, 20);
		assertTrue(t, t.indexOf("20") >= 0 && t.indexOf("%d") < 0);
		for (int id : new int[] { 4, 5, 8, 9, 187, 202, 311, 333, 365, 371, 384, 510, 517, 599, 603, 615, 616, 632, 634 })
			assertNotEquals("id " + id, "", CWACommon.STR(id));
		assertEquals("", CWACommon.STR(-1));
		assertEquals("", CWACommon.STR(100000));
	}
}
