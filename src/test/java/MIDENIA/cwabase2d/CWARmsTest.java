/*
 * Checks that the TEST_RMS store keeps its record across fresh CWARms instances until it is
 * deleted, and that it reads back as an empty array rather than null.
 */
package MIDENIA.cwabase2d;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;

@RunWith(PortTestRunner.class)
public class CWARmsTest {
	@Test
	public void storeKeepsRecordAcrossReopenUntilDeleted() throws Exception {
		CWARms rms = new CWARms("TEST_RMS", 1);
		// Deleting first means a store left by an earlier run cannot break the empty check below.
		rms.delete();
		rms = new CWARms("TEST_RMS", 1);
		assertEquals("a new store reads empty, not null", 0, rms.getRecords(0).length);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		new DataOutputStream(bos).writeInt(123456);
		rms.save(bos);
		bos = new ByteArrayOutputStream();
		new DataOutputStream(bos).writeShort(7);
		rms.save(bos);
		// A fresh instance reads the record, so this checks what was stored. writeShort(7) gives
		// the big-endian bytes 0, 7, and the int saved earlier is gone.
		assertArrayEquals("save replaces record 0", new byte[] { 0, 7 }, new CWARms("TEST_RMS", 1).getRecords(0));
		new CWARms("TEST_RMS", 1).delete();
		assertEquals(0, new CWARms("TEST_RMS", 1).getRecords(0).length);
	}
}
