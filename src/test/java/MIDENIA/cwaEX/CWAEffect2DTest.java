/*
 * Runs effects from short-array settings and counts their updates until they end.
 */
package MIDENIA.cwaEX;

import static org.junit.Assert.*;

import org.junit.Test;

public class CWAEffect2DTest {
	/**
	 * Counts the updates that return true, so the last update, which returns false, is not
	 * counted.
	 */
	static int ticksToEnd(CWAEffect2D e) {
		int n = 0;
		while (e.update()) n++;
		return n;
	}

	@Test
	public void effectsEndAndSaySo() {
		CWAEffect2D e = new CWAEffect2D();
		e.init(new short[] { 8, 100, 100, 269, 0, 0, 0, 9, 1, 3, 0, 10, 0, 0, 7, 0, -10, 4, 0, -20 });
		e.setScreen(true);
		// update() returns false before start() has been called.
		assertFalse("not started", e.update());
		e.start();
		assertTrue(e.isAction((byte) 8));
		assertFalse(e.isAction((byte) 0));
		assertEquals(8, ticksToEnd(e));
		// Once finished, the effect is not running any action.
		assertFalse(e.isAction());
		short[] evolve = new short[11];
		evolve[2] = 10;
		evolve[5] = 269;
		evolve[8] = 294;
		e.init(evolve);
		e.start();
		assertEquals(29, ticksToEnd(e));
		assertFalse(e.isAction());
		e.init(new short[] { 1, 0, 0, 269, 0, 0, 269, 1, 0, 0 }); // ball throw, 4 frames x 2 ticks
		e.start();
		assertEquals(5, ticksToEnd(e));
	}
}
