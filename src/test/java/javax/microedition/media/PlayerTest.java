/*
 * Drives a Player from Manager.createPlayer through prefetch, start, stop, volume and close,
 * checking both its MIDP state and the Android MediaPlayer it wraps through Robolectric's
 * ShadowMediaPlayer. The test reads p.file and p.mp directly. It also checks that the played file
 * holds the resource's bytes and that a missing resource throws IOException.
 */
package javax.microedition.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(PortTestRunner.class)
public class PlayerTest {
	@Test
	public void playsLoopsAndStopsAResource() throws Exception {
		// the host tells ShadowMediaPlayer what a data source holds
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(1000, 0));
		Player p = Manager.createPlayer("/data/sound/3.mid", "audio/midi");
		// The MediaPlayer's source is p.file's path, so playback reads a file rather than the
		// resource stream.
		assertEquals(DataSource.toDataSource(p.file.getPath()), shadowOf(p.mp).getDataSource());
		assertArrayEquals(bytes(getClass().getResourceAsStream("/data/sound/3.mid")), Files.readAllBytes(p.file.toPath()));
		// In MIDP a loop count of -1 loops without end, which the isLooping check expects.
		p.setLoopCount(-1);
		p.prefetch();
		assertEquals(Player.PREFETCHED, p.getState());
		p.setMediaTime(0);
		p.start();
		assertEquals(Player.STARTED, p.getState());
		assertEquals(State.STARTED, shadowOf(p.mp).getState());
		assertTrue(p.mp.isLooping());
		// Stop returns to PREFETCHED and only pauses the MediaPlayer, so the later start resumes
		// it.
		p.stop();
		assertEquals(Player.PREFETCHED, p.getState());
		assertEquals(State.PAUSED, shadowOf(p.mp).getState());
		p.getControl("VolumeControl").setLevel(30);
		p.start(); // goes on after a stop
		assertEquals(State.STARTED, shadowOf(p.mp).getState());
		p.close();
		assertEquals(Player.CLOSED, p.getState());
		// Reaching the throw fails the test; the empty catch is the passing path.
		try {
			Manager.createPlayer("/data/sound/none.mid", "audio/midi");
			throw new AssertionError("missing resource gave a player");
		} catch (IOException e) {
		}
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[256];
		// Copies in 256-byte chunks until read returns a non-positive count, which is -1 at end of
		// stream.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
