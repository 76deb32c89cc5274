package javax.microedition.media.control;

public interface VolumeControl {
	/** Level 0..100; returns the level set. */
	int setLevel(int level);

	/**
	 * The last clamped level; 100 before any setLevel.
	 */
	int getLevel();
}
