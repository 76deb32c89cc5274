package MIDENIA.cwaEX;

/** An image as ARGB pixels (w is also the scanline length). */
public class CWAImageARGB {
	/**
	 * Must hold at least w * h pixels. release() sets it to null.
	 */
	public int[] argb;
	public int w, h;

	public void init(int[] argb, int w, int h) {
		this.argb = argb;
		this.w = w;
		this.h = h;
	}

	public void release() {
		argb = null;
	}
}
