package MIDENIA.cwabase2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Sprite data cache. Sprite id N is /data/spr/N.txt, UTF-8, one item per line ('#' comments):
 *   f W H OX OY RRGGBB [N]   a frame (N copies): a W x H solid box whose top-left is drawn at
 *                            (x+OX, y+OY) from the actor point; AARRGGBB gives alpha
 *   a F[:T] F[:T] ...        an action: frame indices in order, each held T ticks (default 1)
 *   b X Y W H                hit box relative to the actor point (default: frame 0's box)
 *   d N                      N actions per logical action: actor action A facing D uses A*N+D
 *   m D ...                  facings drawn mirrored (e.g. "m 3": left = right mirrored)
 * The image /data/spr/N.png (tools/DataGen.java sprites()) holds the frames in order, left to
 * right from (0,0); a frame that would pass x = 1024 starts a new row below the tallest of the row.
 */
public class CWASpDataManager {
	public static final int ROW_W = 1024;

	/**
	 * Ids at or above the cache length are loaded again on every getData call.
	 */
	static Object[] cache = new Object[1000];

	/** One sprite's data. */
	public static class Data {
		public short[][] frames; // {w, h, ox, oy, sx, sy} (sx, sy: place in the PNG)
		public int[] colors;
		public short[][] actions; // frame indices
		public short[][] ticks;
		public short[] box;
		public int dirs = 1;
		public boolean[] mirror = new boolean[4];
	}

	public static void init(int size) {
		cache = new Object[size];
	}

	public static Data getData(int id) {
		if (id < cache.length && cache[id] != null) return (Data) cache[id];
		Data d = load(id);
		if (id < cache.length) cache[id] = d;
		return d;
	}

	static Data load(int id) {
		Data d = new Data();
		Vector fr = new Vector(), col = new Vector(), act = new Vector(), tk = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					CWASpDataManager.class.getResourceAsStream("/data/spr/" + id + ".txt"), "UTF-8"));
			String l;
			int x = 0, y = 0, rowH = 0;
			while ((l = in.readLine()) != null) {
				l = l.trim();
				if (l.length() == 0 || l.startsWith("#")) continue;
				String[] t = l.split("\\s+");
				char k = t[0].charAt(0);
				if (k == 'f') {
					int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]);
					// The optional count repeats the same frame, each copy taking its own place in
					// the image.
					int n = t.length > 6 ? Integer.parseInt(t[6]) : 1;
					for (int i = 0; i < n; i++) {
						// Must match the image layout: wrap before passing 1024 px, onto a new row
						// below the tallest frame so far. Example: after a 600 px frame, a 500 px
						// frame starts at (0, 600's height).
						if (x > 0 && x + w > ROW_W) {
							x = 0;
							y += rowH;
							rowH = 0;
						}
						fr.addElement(new short[] { (short) w, (short) h, Short.parseShort(t[3]),
								Short.parseShort(t[4]), (short) x, (short) y });
						// Parsed as long so AARRGGBB values above 7FFFFFFF fit before the int
						// cast: "80FF0000" becomes a negative int with alpha 0x80.
						col.addElement(Integer.valueOf((int) Long.parseLong(t[5], 16)));
						x += w;
						rowH = Math.max(rowH, h);
					}
				} else if (k == 'a') {
					short[] a = new short[t.length - 1], c = new short[t.length - 1];
					for (int i = 1; i < t.length; i++) {
						int p = t[i].indexOf(':');
						a[i - 1] = Short.parseShort(p < 0 ? t[i] : t[i].substring(0, p));
						// "3:4" holds frame 3 for 4 ticks. A bare index holds for 1 tick.
						c[i - 1] = p < 0 ? 1 : Short.parseShort(t[i].substring(p + 1));
					}
					act.addElement(a);
					tk.addElement(c);
				} else if (k == 'b') {
					d.box = new short[] { Short.parseShort(t[1]), Short.parseShort(t[2]),
							Short.parseShort(t[3]), Short.parseShort(t[4]) };
				} else if (k == 'd') {
					d.dirs = Integer.parseInt(t[1]);
				} else if (k == 'm') {
					// Facings index the four-entry mirror table, so they must be 0..3.
					for (int i = 1; i < t.length; i++) d.mirror[Integer.parseInt(t[i])] = true;
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println("bad sprite " + id + " " + e);
		}
		d.frames = new short[fr.size()][];
		fr.copyInto(d.frames);
		d.colors = new int[col.size()];
		for (int i = 0; i < d.colors.length; i++) d.colors[i] = ((Integer) col.elementAt(i)).intValue();
		// Every sprite ends up with at least action 0.
		if (act.size() == 0) { // frame-only sprite: action 0 shows frame 0
			act.addElement(new short[] { 0 });
			tk.addElement(new short[] { 1 });
		}
		d.actions = new short[act.size()][];
		act.copyInto(d.actions);
		d.ticks = new short[tk.size()][];
		tk.copyInto(d.ticks);
		if (d.box == null && d.frames.length > 0) {
			short[] f = d.frames[0];
			// Reordered from {w, h, ox, oy} to the box layout {x, y, w, h}.
			d.box = new short[] { f[2], f[3], f[0], f[1] };
		}
		return d;
	}
}
