package MIDENIA.cwabase2d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.CwaActivity;

/**
 * A save store: one file "<name>.rms" in the app's private storage (Context.getFilesDir(); the temp
 * dir when no activity runs) holding the bytes of record 0.
 */
public class CWARms {
	File file;

	/** Opens the store; existing data is kept. */
	public CWARms(String name, int n) {
		// Outside an activity the store falls back to the temp dir.
		File dir = CwaActivity.getInstance() != null ? CwaActivity.getInstance().getFilesDir()
				: new File(System.getProperty("java.io.tmpdir"));
		file = new File(dir, name + ".rms");
	}

	/** Replaces record 0 with the stream's bytes. */
	public void save(ByteArrayOutputStream bos) throws IOException {
		// FileOutputStream truncates the file, so bytes from a longer earlier save do not remain.
		FileOutputStream out = new FileOutputStream(file);
		out.write(bos.toByteArray());
		out.close();
	}

	/** The record's bytes; empty when nothing was saved. */
	public byte[] getRecords(int index) throws IOException {
		// A store that was never saved reads as empty, not as an error.
		if (!file.exists()) return new byte[0];
		byte[] b = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		int n = 0;
		while (n < b.length) n += in.read(b, n, b.length - n);
		in.close();
		return b;
	}

	public void delete() {
		file.delete();
	}
}
