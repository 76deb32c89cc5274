package CWAUI;

import javax.microedition.lcdui.Font;

/** The font the UI and CWATools draw text with. */
public class CWAUIFont {
	private Font font;

	public CWAUIFont(Font font) {
		this.font = font;
	}

	/**
	 * Returns the line height in pixels, not a point size.
	 */
	public int getFontSize() {
		return font.getHeight();
	}

	public Font getFont() {
		return font;
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}
}
