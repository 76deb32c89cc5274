/*
 * Checks how CWASprite steps through an action and that fixed sprite ids have enough frames and
 * actions. The run helper starts action 1 of sprite 269 in a given loop mode and calls
 * updateAction a given number of times. The tests then read the current frame and the end-frame
 * flags.
 */
package MIDENIA.cwabase2d;

import static org.junit.Assert.*;

import org.junit.Test;

public class CWASpriteTest {
	/** Sprite 269 action 1: frames 1,2,3,0, each held 2 ticks. */
	static CWASprite run(byte loop, int ticks) {
		CWASprite s = new CWASprite(269);
		s.setAction((byte) 1, loop, true);
		for (int i = 0; i < ticks; i++) s.updateAction();
		return s;
	}

	@Test
	public void actionPlaysToEndFrameThenLoopsOrHolds() {
		CWASprite s = run((byte) -1, 0);
		assertEquals(1, s.getCurFrame());
		assertFalse(s.isEndFrame());
		s = run((byte) -1, 1);
		assertEquals("a frame is held for its ticks", 1, s.getCurFrame());
		// Six ticks pass three frames of two ticks each and land on the fourth entry (index 3,
		// frame 0), which is the last.
		s = run((byte) -1, 6);
		assertTrue(s.isEndFrame());
		assertTrue(s.isCheckFrame(3));
		assertEquals(0, s.getCurFrame());
		// Two more ticks pass the last entry, so mode -1 wraps to frame 1.
		s = run((byte) -1, 8);
		assertEquals("-1 loops", 1, s.getCurFrame());
		// Twenty ticks is well past the eight that a full pass takes, so these modes must stop on
		// the last entry.
		for (byte mode : new byte[] { 0, -2 }) {
			s = run(mode, 20);
			assertTrue("mode " + mode + " holds the last frame", s.isEndFrame());
			assertEquals(0, s.getCurFrame());
		}
		// s is the mode -2 sprite left by the loop.
		s.setAction((byte) 1, (byte) 0, false);
		assertTrue("same action without restart keeps its place", s.isEndFrame());
		s.setAction((byte) 1, (byte) 0, true);
		assertFalse(s.isEndFrame());
	}

	@Test
	public void fixedIdSpritesHaveWhatTheCodeAsks() {
		// {id, frames needed, actions needed}
		int[][] need = { { 257, 146, 17 }, { 258, 40, 1 }, { 259, 1, 14 }, { 260, 12, 12 }, { 269, 1, 4 },
				{ 294, 1, 3 }, { 296, 9, 1 }, { 323, 1, 32 }, { 325, 32, 1 }, { 336, 16, 1 }, { 223, 1, 4 } };
		for (int i = 0; i < need.length; i++) {
			CWASprite s = new CWASprite(need[i][0]);
			assertTrue(need[i][0] + " frames", s.getFrameCount() >= need[i][1]);
			assertTrue(need[i][0] + " actions", s.getActionCount() >= need[i][2]);
			assertEquals(4, s.getAttData().length);
		}
	}
}
