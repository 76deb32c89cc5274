/*
 * Keeps a MIDP-style state number next to an android.media.MediaPlayer that reads a file, and
 * moves the MediaPlayer only when the state calls for it. start() calls prefetch(), which calls
 * realize(), so one start() on an UNREALIZED player runs every step up to STARTED. stop() pauses
 * and drops to PREFETCHED, and the completion callback does the same when playback ends.
 * deallocate() stops the MediaPlayer and drops to REALIZED, so the next prefetch() calls prepare()
 * again, as MediaPlayer needs after stop(). close() releases the MediaPlayer and deletes the file.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

/** The MIDP Player states over an android.media.MediaPlayer reading a file. */
public class Player {
	/**
	 * The values rise in the order of the steps, so deallocate() can test with >= PREFETCHED and
	 * catch both PREFETCHED and STARTED.
	 */
	public static final int CLOSED = 0, UNREALIZED = 100, REALIZED = 200, PREFETCHED = 300, STARTED = 400;

	MediaPlayer mp = new MediaPlayer();
	File file;
	/**
	 * level starts at 100 and is only changed by setLevel, so getLevel returns 100 until setLevel
	 * is called; it is never read back from the MediaPlayer.
	 */
	private int state = UNREALIZED, level = 100;
	private Vector listeners = new Vector();

	Player(File file) throws IOException {
		this.file = file;
		mp.setDataSource(file.getPath());
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer m) {
				state = PREFETCHED; // end of media: a start() plays again from the beginning
			}
		});
	}

	public int getState() {
		return state;
	}

	public void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public void prefetch() throws IOException {
		realize();
		if (state == REALIZED) {
			mp.prepare();
			state = PREFETCHED;
		}
	}

	public void start() throws IOException {
		prefetch();
		if (state == PREFETCHED) {
			mp.start();
			state = STARTED;
		}
	}

	/** Pauses; the next start() goes on from here. */
	public void stop() {
		if (state == STARTED) {
			mp.pause();
			state = PREFETCHED;
		}
	}

	/** -1 loops forever; any other count plays once. */
	public void setLoopCount(int count) {
		mp.setLooping(count == -1);
	}

	public long setMediaTime(long micros) {
		// MediaPlayer seeks in milliseconds, so micros is divided by 1000: 2,500,000 becomes 2500.
		// The method returns the value it was given, not a position read back from the
		// MediaPlayer.
		mp.seekTo((int) (micros / 1000));
		return micros;
	}

	public void deallocate() {
		if (state >= PREFETCHED) {
			mp.stop();
			state = REALIZED;
		}
	}

	public void close() {
		mp.release();
		file.delete();
		state = CLOSED;
	}

	public void addPlayerListener(PlayerListener l) {
		listeners.addElement(l);
	}

	public void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}

	/** Only "VolumeControl" is offered. */
	public VolumeControl getControl(String type) {
		return "VolumeControl".equals(type) ? volume : null;
	}

	private VolumeControl volume = new VolumeControl() {
		public int setLevel(int l) {
			// Clamps to 0..100 (150 gives 100, -5 gives 0), then scales to 0..1 for both channels:
			// 30 gives 0.3f.
			level = Math.max(0, Math.min(100, l));
			mp.setVolume(level / 100f, level / 100f);
			// Each registered listener gets VOLUME_CHANGED with this control as the event data.
			for (int i = 0; i < listeners.size(); i++)
				((PlayerListener) listeners.elementAt(i)).playerUpdate(Player.this, PlayerListener.VOLUME_CHANGED, volume);
			return level;
		}

		public int getLevel() {
			return level;
		}
	};
}
