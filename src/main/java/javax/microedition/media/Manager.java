package javax.microedition.media;

import com.android.Util.AndroidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Manager {
	/**
	 * A Player for a resource path such as "/data/sound/3.mid". MediaPlayer sniffs the format, so
	 * the mime type is not needed; the resource is copied to a temp file (the cache dir on Android).
	 */
	public static Player createPlayer(String path, String mime) throws IOException {
		InputStream in = AndroidUtil.getResourceAsStream(path);
		if (in == null)
			throw new IOException("no sound " + path);
		// The path must contain a '.'; the temp file keeps its extension, so "/data/sound/3.mid"
		// gives a name ending in ".mid".
		File f = File.createTempFile("snd", path.substring(path.lastIndexOf('.')));
		FileOutputStream out = new FileOutputStream(f);
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at end of stream, and the loop stops there.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		out.close();
		in.close();
		return new Player(f);
	}
}
