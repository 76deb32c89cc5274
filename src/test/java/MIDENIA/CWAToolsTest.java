/*
 * Tests CWATools: ragged 2D tables read from a stream, bounded random numbers, threshold index
 * picks, box hit tests and integer distance.
 */
package MIDENIA;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class CWAToolsTest {
	@Test
	public void raggedTablesReadBackToBackFromOneStream() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeShort(2); // short table: rows {1,-2,300}, {}
		out.writeShort(3); out.writeShort(1); out.writeShort(-2); out.writeShort(300);
		out.writeShort(0);
		out.writeShort(3); // byte table: rows {5}, {-1,2}, {7,8,9}
		out.writeShort(1); out.writeByte(5);
		out.writeShort(2); out.writeByte(-1); out.writeByte(2);
		out.writeShort(3); out.writeByte(7); out.writeByte(8); out.writeByte(9);
		out.writeByte(42); // whatever follows must stay in the stream
		ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());

		// Both reads share one stream, so the byte table has to start right where the short table
		// ends.
		short[][] s = CWATools.getShort2DArray(in);
		byte[][] b = CWATools.getByte2DArray(in);
		assertArrayEquals(new short[] { 1, -2, 300 }, s[0]);
		assertEquals(0, s[1].length);
		assertEquals(3, b.length);
		assertArrayEquals(new byte[] { 5 }, b[0]);
		assertArrayEquals(new byte[] { -1, 2 }, b[1]);
		assertArrayEquals(new byte[] { 7, 8, 9 }, b[2]);
		assertEquals(42, in.read());
	}

	@Test
	public void randomAndHitTests() {
		for (int i = 0; i < 200; i++) {
			// Both bounds are inclusive: 3..5 gives 3, 4 or 5, and 7..7 always gives 7.
			int r = CWATools.getRandom(3, 5);
			assertTrue(r >= 3 && r <= 5);
		}
		assertEquals(7, CWATools.getRandom(7, 7));
		int[] t = { 76, 52, 28, 4, 0 };
		// The thresholds fall in order, and the result is the first index whose threshold is at
		// most the value: 99 and 76 give 0, 75 gives 1 (52), and 0 gives 4.
		assertEquals(0, CWATools.getRandomIndex(t, 99));
		assertEquals(0, CWATools.getRandomIndex(t, 76));
		assertEquals(1, CWATools.getRandomIndex(t, 75));
		assertEquals(4, CWATools.getRandomIndex(t, 0));
		assertTrue(CWATools.isCollides(10, 10, 10, 10, 5, 5));
		assertFalse(CWATools.isCollides(15, 10, 10, 10, 5, 5));
		// The box offsets span x 90..110 and y 70..100 around (100, 100), so y 75 hits and y 65
		// misses.
		assertTrue(CWATools.isCollides(95, 75, 100, 100, new short[] { -10, -30, 20, 30 }));
		assertFalse(CWATools.isCollides(95, 65, 100, 100, new short[] { -10, -30, 20, 30 }));
		// A 30-40-50 triangle gives an exact 50.
		assertEquals(50, CWATools.distance(0, 0, 30, 40));
	}
}
