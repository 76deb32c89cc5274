package CWAUI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One control: a rectangle in screen coordinates with text, sprite slots and colours. */
public class CWAUIItem {
	static final int HIGHLIGHT = 0xff5a3c; // text colour after #2

	public int id;
	int x, y, w, h;
	int key = -1;      // touch code reported in pointInfo[3]
	String flags = "";
	boolean visible = true;
	CWAUIContainer parent;
	char role;         // 'u' row of the parent's up/down list, 'l' item of its left/right list, 'p' page
	int index;         // place among the parent's rows, items or pages
	CWAUIFrontData data = new CWAUIFrontData();

	public CWAUIFrontData GetUiFrontData() {
		return data;
	}

	public void setVisable(boolean v) {
		visible = v;
	}

	public void Release() {
		data.release();
	}

	public void SetX(int x, CWAUIContainer root) {
		this.x = x;
	}

	public void SetY(int y, CWAUIContainer root) {
		this.y = y;
	}

	public int GetWidth() {
		return w;
	}

	public int GetHeight() {
		return h;
	}

	/** The list this control is a row or item of, or null. */
	CWAUIListManager list() {
		if (role == 'u')
			return parent.UpDownManager;
		if (role == 'l')
			return parent.LeftRightManager;
		return null;
	}

	/** A row inside the list's window holding an entry, or a fixed keyed row (e.g. 取消) after them. */
	boolean selectable() {
		CWAUIListManager m = list();
		// Example: ShowCount 4, StartPos 3, TotalCount 5. Rows 0 and 1 map to entries 3 and 4, and
		// rows 2 and 3 are selectable only with a touch code.
		return m != null && index < m.ShowCount && (m.StartPos + index < m.TotalCount || key != -1);
	}

	boolean selected() {
		CWAUIListManager m = list();
		// Compares the window row, so a cursor outside the window selects no row.
		return m != null && m.CurrentPos - m.StartPos == index;
	}

	/** Visible, and for a page: its tab is the current one. */
	boolean shown() {
		// A page needs a parent with a LeftRightManager.
		return visible && (role != 'p' || parent.LeftRightManager.CurrentPos == index);
	}

	/** The topmost control under the point that takes touches (a touch code or a list row). */
	CWAUIItem hit(int px, int py) {
		// Right and bottom edges are exclusive.
		if (shown() && (key != -1 || selectable()) && px >= x && py >= y && px < x + w && py < y + h)
			return this;
		return null;
	}

	void update() {
		data.update();
	}

	void draw(Graphics g, boolean sel) {
		if (!shown())
			return;
		CWAUIFrontData d = data;
		String s = d.Content == null ? "" : d.Content;
		int back = sel ? d.SelectedBackColor : d.UnSelectedBackColor;
		if (s.startsWith("#P")) { // percentage bar (its track is a panel behind it)
			// Text after #P must be an integer or this throws. It is clamped to 0..100, so w 200
			// with 37 fills 74 px.
			int v = Integer.parseInt(s.substring(2).trim());
			v = v < 0 ? 0 : v > 100 ? 100 : v;
			// A fill of 0 means the default bar colour. The mask drops any bits above RGB.
			g.setColor(back != 0 ? back & 0xffffff : 0x40c040);
			g.fillRect(x, y, w * v / 100, h);
			return;
		}
		if (back != 0) {
			g.setColor(back & 0xffffff);
			g.fillRect(x, y, w, h);
		}
		if (role == 'u' || role == 'l' || flags.indexOf('B') >= 0 || flags.indexOf('P') >= 0) {
			g.setColor(sel ? 0xffffff : 0x8aa0c8);
			// One less than the size, because drawRect covers width + 1 pixels.
			g.drawRect(x, y, w - 1, h - 1);
		}
		CWAUIIFrames f = sel && d.SelectedIFrame != null ? d.SelectedIFrame : d.UnSelectedIFrame;
		if (f != null)
			f.draw(g, x + w / 2, y + h / 2);
		if (s.length() > 0)
			drawText(g, s, sel ? d.SelectedContentColor : d.UnSelectedContentColor,
					flags.indexOf('w') >= 0 ? d.shown() : s.length());
	}

	/** Draws the text wrapped to the width, at most limit characters of it. */
	private void drawText(Graphics g, String s, int col, int limit) {
		Font f = CWAUIManager.getInstance().fonts.getFont();
		g.setFont(f);
		char[] ch = new char[s.length()];
		int[] cl = new int[s.length()];
		int n = 0, c = col;
		for (int i = 0; i < s.length(); i++) {
			char k = s.charAt(i);
			// A '#' at the end or before any other character is drawn as is.
			if (k == '#' && i + 1 < s.length()) {
				char m = s.charAt(i + 1);
				if (m == 'n' || m == '0' || m == '1' || m == '2') {
					i++;
					if (m == 'n') {
						ch[n] = '\n';
						cl[n++] = c;
					} else
						c = m == '2' ? HIGHLIGHT : col;
					continue;
				}
			}
			ch[n] = k;
			cl[n++] = c;
		}
		// limit counts characters left after markup is removed, so codes cost no ticks and #n
		// counts as one.
		if (n > limit)
			n = limit;
		// A start per line, with at most one break per character, plus the end: n + 2 slots at
		// most.
		int[] br = new int[n + 2]; // line starts, then the end
		int lines = 1, lw = 0;
		for (int i = 0; i < n; i++) {
			if (ch[i] == '\n') {
				br[lines++] = i + 1;
				lw = 0;
				continue;
			}
			int cw = f.charWidth(ch[i]);
			// lw > 0 keeps at least one character per line even when it is wider than the box, and
			// 4 leaves a 2 px margin on each side.
			if (lw > 0 && lw + cw > w - 4) {
				br[lines++] = i;
				lw = 0;
			}
			lw += cw;
		}
		br[lines] = n;
		boolean center = flags.indexOf('c') >= 0 || flags.indexOf('B') >= 0;
		int fh = f.getHeight();
		int ty = center ? y + (h - lines * fh) / 2 : y + 2;
		for (int l = 0; l < lines; l++, ty += fh) {
			int a = br[l], b = br[l + 1];
			// The newline ends its line but is neither measured nor drawn.
			if (b > a && ch[b - 1] == '\n')
				b--;
			int tx = center ? x + (w - f.stringWidth(new String(ch, a, b - a))) / 2 : x + 2;
			for (int i = a; i < b;) {
				int j = i;
				// Each run of one colour is drawn as a single string.
				while (j < b && cl[j] == cl[i])
					j++;
				String r = new String(ch, i, j - i);
				g.setColor(cl[i]);
				g.drawString(r, tx, ty, Graphics.LEFT | Graphics.TOP);
				tx += f.stringWidth(r);
				i = j;
			}
		}
	}
}
