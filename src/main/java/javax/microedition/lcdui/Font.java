/*
 * Turns a MIDP face, style and size into settings on an Android Paint, and reads height and ascent
 * from that Paint's font metrics. Graphics.setFont calls apply on its text paint, so measuring and
 * drawing use the same settings. getFont builds a new Font on every call, while getDefaultFont
 * creates one shared instance on first use.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/** MIDP Font as an Android text size; sizes suit the 640x360 logical screen. */
public class Font {
	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
	public static final int SIZE_MEDIUM = 0, SIZE_SMALL = 8, SIZE_LARGE = 16;

	private static Font defaultFont;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int face, style, size, height, ascent;

	private Font(int face, int style, int size) {
		this.face = face;
		this.style = style;
		this.size = size;
		apply(paint);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Android's ascent is negative (above the baseline), so it is negated. Height spans from
		// the ascent to the descent.
		ascent = -fm.ascent;
		height = fm.descent - fm.ascent;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
		return defaultFont;
	}

	/** Sets this font's size, typeface and underline on a Paint. */
	void apply(Paint p) {
		// SIZE_SMALL gives 16 px and SIZE_LARGE gives 24 px; any other value, including
		// SIZE_MEDIUM, gives 20 px.
		p.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20);
		// style & 3 keeps the bold and italic bits, whose values 1 and 2 match Typeface.BOLD and
		// ITALIC. Any face other than monospace uses the default typeface.
		p.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
		p.setUnderlineText((style & STYLE_UNDERLINED) != 0);
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return ascent;
	}

	public int stringWidth(String s) {
		// Rounds up, so a width of 10.2 becomes 11.
		return (int) Math.ceil(paint.measureText(s));
	}

	public int substringWidth(String s, int offset, int len) {
		// The end index is exclusive, hence offset + len.
		return (int) Math.ceil(paint.measureText(s, offset, offset + len));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}
