package MIDENIA.cwaEX;

public class CWAImageUtil {
	/**
	 * Sets the alpha of every visible pixel to level (0..255), in place. Level 0 keeps alpha 1 so
	 * the pixels can be faded back in.
	 */
	public static CWAImageARGB transparent(CWAImageARGB img, int level) {
		// Clamped: 300 becomes 255, and 0 or below becomes 1.
		int a = Math.max(1, Math.min(255, level)) << 24;
		int[] p = img.argb;
		for (int i = 0; i < p.length; i++) {
			// Fully transparent pixels stay transparent; only alpha changes, RGB is kept.
			if ((p[i] >>> 24) != 0) p[i] = a | (p[i] & 0xFFFFFF);
		}
		return img;
	}
}
