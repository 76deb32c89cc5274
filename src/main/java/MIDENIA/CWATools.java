package MIDENIA;

import CWAUI.CWAUIFont;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Static helpers: random numbers, resources and tables, images, hit tests, text and paging. */
public class CWATools {
	private static Random random = new Random();

	/** 0 .. n-1 */
	public static int getRandom(int n) {
		// n must be positive. Random.nextInt throws IllegalArgumentException for 0 or a negative
		// n.
		return random.nextInt(n);
	}

	/** min .. max, both included */
	public static int getRandom(int min, int max) {
		// max must not be below min. For example, (3, 5) is 3 + nextInt(3), which gives 3, 4 or 5.
		return min + random.nextInt(max - min + 1);
	}

	/** First i with roll >= thresholds[i] (descending thresholds ending in 0). */
	public static int getRandomIndex(int[] thresholds, int roll) {
		// Example: with thresholds {80, 50, 0}, a roll of 90 gives 0, 60 gives 1 and 10 gives 2.
		for (int i = 0; i < thresholds.length; i++)
			if (roll >= thresholds[i])
				return i;
		// A roll below every threshold falls to the last index. An empty table returns -1.
		return thresholds.length - 1;
	}

	/** A bundled resource, e.g. "/data/script/pos.mid". */
	public static InputStream getInputStream(String path) {
		return CWATools.class.getResourceAsStream(path);
	}

	/**
	 * One ragged table, big-endian: short rows; per row short len, len x short. The stream is neither
	 * closed nor read past the table, so several tables can follow each other.
	 */
	public static short[][] getShort2DArray(InputStream is) {
		try {
			DataInputStream in = new DataInputStream(is);
			// The row count comes first. Each row is sized by its own length short, so rows can
			// differ in length.
			short[][] t = new short[in.readShort()][];
			for (int i = 0; i < t.length; i++) {
				t[i] = new short[in.readShort()];
				for (int j = 0; j < t[i].length; j++)
					t[i][j] = in.readShort();
			}
			return t;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** As getShort2DArray with byte cells: short rows; per row short len, len x byte. */
	public static byte[][] getByte2DArray(InputStream is) {
		try {
			DataInputStream in = new DataInputStream(is);
			byte[][] t = new byte[in.readShort()][];
			for (int i = 0; i < t.length; i++) {
				t[i] = new byte[in.readShort()];
				// readFully fills the whole row or throws EOFException, which turns the result
				// into null.
				in.readFully(t[i]);
			}
			return t;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** dir + name + ".png" */
	public static Image createImage(String dir, String name) {
		return loadNormalImg(dir, name);
	}

	/** dir + name + ".png" */
	public static Image loadNormalImg(String dir, String name) {
		try {
			// The path is a resource path. A missing file gives null, not an exception.
			return Image.createImage(dir + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** ARGB pixels, row by row. */
	public static int[] getPixels(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] argb = new int[w * h];
		img.getRGB(argb, 0, w, 0, 0, w, h);
		return argb;
	}

	public static byte getByte(String s) {
		return Byte.parseByte(s.trim());
	}

	/** Distance between two points. */
	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1, dy = y2 - y1;
		// The result is truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/** Point (px, py) in the rectangle. */
	public static boolean isCollides(int px, int py, int x, int y, int w, int h) {
		// Left and top edges are inside, right and bottom edges are outside, so px == x + w
		// misses.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** Point in an actor's box {x, y, w, h} given relative to the actor at (ax, ay). */
	public static boolean isCollides(int px, int py, int ax, int ay, short[] box) {
		return isCollides(px, py, ax + box[0], ay + box[1], box[2], box[3]);
	}

	/** Text in color with a dark outline border pixels wide (1 when border < 1). */
	public static void drawStringBorder(Graphics g, String s, int color, int x, int y, int anchor, int anchor2,
			CWAUIFont font, int border) {
		int b = border < 1 ? 1 : border;
		g.setFont(font.getFont());
		// The outline is always black, whatever the text colour.
		g.setColor(0);
		// Draws eight copies offset by -b, 0 or b on each axis, skipping the centre. The coloured
		// text then goes on top.
		for (int dx = -b; dx <= b; dx += b)
			for (int dy = -b; dy <= b; dy += b)
				if (dx != 0 || dy != 0)
					g.drawString(s, x + dx, y + dy, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	// ------------------------------------------------------------------ wrapping and paging
	private static Vector lines = new Vector();
	private static int lineH = 1, pageLines = 1;
	public static int curPage = 1;

	/**
	 * Wraps text into lines no wider than maxW in font f. "#n" breaks a line; "#0", "#1", "#2" (colour
	 * codes) take no width, and a line that starts inside a colour repeats its code. The lcdui font,
	 * flag and type are not needed here.
	 */
	public static void getText(String text, int lineHeight, int maxW, Font font, boolean flag, byte type,
			CWAUIFont f) {
		// lines is shared static state, so each call discards the previous text's lines.
		lines.removeAllElements();
		lineH = lineHeight;
		StringBuffer line = new StringBuffer();
		String shown = "", colour = "";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A '#' at the end of the text, or before any other character, is kept as ordinary
			// text.
			if (c == '#' && i + 1 < text.length()) {
				char k = text.charAt(i + 1);
				if (k == 'n') {
					lines.addElement(line.toString());
					// The new line starts with the current colour code, so the colour carries over
					// the break.
					line = new StringBuffer(colour);
					// shown holds only the visible characters, so colour codes never count toward
					// the width.
					shown = "";
					i++;
					continue;
				}
				if (k == '0' || k == '1' || k == '2') {
					// "#0" clears the carried colour, but the code itself is still written into
					// the line.
					colour = k == '0' ? "" : "#" + k;
					line.append(c).append(k);
					i++;
					continue;
				}
			}
			// Wrapping is per character, not per word. A line never breaks before its first
			// character, so one glyph wider than maxW still gets a line to itself.
			if (shown.length() > 0 && f.stringWidth(shown + c) > maxW) {
				lines.addElement(line.toString());
				line = new StringBuffer(colour);
				shown = "";
			}
			line.append(c);
			shown += c;
		}
		// The last line is always added, so empty text gives one empty line and one page.
		lines.addElement(line.toString());
	}

	/** Pages of boxHeight / lineHeight lines; back to page 1. */
	public static void PageLine(int boxHeight) {
		// Example: a 100 px box with 24 px lines holds 4 lines per page. A box shorter than one
		// line still holds 1.
		pageLines = Math.max(1, boxHeight / lineH);
		curPage = 1;
	}

	public static int maxPage() {
		// Rounds up: 9 lines at 4 per page give 3 pages. No lines still gives 1 page.
		return Math.max(1, (lines.size() + pageLines - 1) / pageLines);
	}

	/** The lines of a page (1-based) joined with "#n". */
	public static String getPageStr(int page) {
		StringBuffer sb = new StringBuffer();
		for (int i = (page - 1) * pageLines; i < page * pageLines && i < lines.size(); i++) {
			if (sb.length() > 0)
				sb.append("#n");
			sb.append((String) lines.elementAt(i));
		}
		return sb.toString();
	}

	public static void addPage() {
		// No upper bound is applied; callers compare curPage with maxPage().
		curPage++;
	}
}
