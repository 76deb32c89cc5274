package CWAUI;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A control holding others, optionally with an up/down and/or left/right list. The root of a
 * layout also keeps its listener and the container that keys go to (the focus).
 */
public class CWAUIContainer extends CWAUIItem {
	Vector items = new Vector();
	public CWAUIListManager UpDownManager;
	public CWAUIListManager LeftRightManager;
	CWAUICommandListener listener; // root only
	CWAUIContainer focus;           // root only

	/**
	 * Depth-first in insertion order, and a child is checked before its own children. This
	 * container's own id is never compared, so the root's -1 is not found.
	 */
	public CWAUIItem GetRefFromId(int id) {
		for (int i = 0; i < items.size(); i++) {
			CWAUIItem c = (CWAUIItem) items.elementAt(i);
			if (c.id == id)
				return c;
			if (c instanceof CWAUIContainer) {
				CWAUIItem r = ((CWAUIContainer) c).GetRefFromId(id);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	public CWAUIContainer GetRoot() {
		CWAUIContainer c = this;
		while (c.parent != null)
			c = c.parent;
		return c;
	}

	/**
	 * Keys 0/1 move the nearest up/down list on the focus path, 2/3 the nearest left/right one;
	 * 5 moves the focus into the current page, 7 back to the enclosing list. Then the listener
	 * gets e = {up/down position, left/right position} and p = {list id, its new position, -1, -1}
	 * (all -1 for 5/7).
	 */
	public void KeyPressed(int key) {
		// Locks the manager singleton, the same monitor its synchronized show, close, update and
		// draw use, so input does not interleave with them.
		synchronized (CWAUIManager.getInstance()) {
			CWAUIContainer root = GetRoot(), f = root.focus;
			if (f == null)
				return;
			int[] p = { -1, -1, -1, -1 };
			if (key == 5) {
				// The last shown page in the focus wins. With none, the focus stays and the event
				// still fires with all -1 in p.
				for (int i = 0; i < f.items.size(); i++) {
					CWAUIItem c = (CWAUIItem) f.items.elementAt(i);
					if (c.role == 'p' && c.shown())
						root.focus = f = (CWAUIContainer) c;
				}
			} else if (key == 7) {
				// Stops at the nearest ancestor holding either list. If no ancestor has one, the
				// focus is kept.
				for (CWAUIContainer c = f.parent; c != null; c = c.parent)
					if (c.UpDownManager != null || c.LeftRightManager != null) {
						root.focus = f = c;
						break;
					}
			} else if (key >= 0 && key <= 3) {
				CWAUIContainer c = f;
				// Searches outward from the focus. When no container on the path has a list on
				// that axis, nothing fires.
				while (c != null && (key < 2 ? c.UpDownManager : c.LeftRightManager) == null)
					c = c.parent;
				if (c == null)
					return;
				CWAUIListManager m = key < 2 ? c.UpDownManager : c.LeftRightManager;
				// Even keys (0, 2) step back and odd keys (1, 3) step on.
				m.move(key % 2 == 0 ? -1 : 1);
				p[0] = c.id;
				p[1] = m.CurrentPos;
			} else
				return;
			// e is read after the move and focus change, so it carries the new positions.
			root.fire(new int[] { pos(f, true), pos(f, false) }, p);
		}
	}

	/**
	 * A tap on a list row selects it and focuses its list: e = {row, left/right position on the
	 * path} (up/down) or {-1, item} (left/right), p = {list id, row, control id, touch code}. A tap on another control with a
	 * touch code gives e of the focus path and p = {-1, focused position, control id, touch code}.
	 * Returns false, calling nothing, when the tap hits nothing.
	 */
	public boolean PointPress(int x, int y, int n) {
		synchronized (CWAUIManager.getInstance()) {
			CWAUIContainer root = GetRoot();
			CWAUIItem h = root.hit(x, y);
			if (h == null)
				return false;
			int[] e, p;
			if (h.selectable()) {
				CWAUIListManager m = h.list();
				// index counts rows of the window, so StartPos is added: row 2 of a window
				// starting at 5 selects entry 7.
				m.CurrentPos = m.StartPos + h.index;
				root.focus = h.parent;
				e = h.role == 'u' ? new int[] { m.CurrentPos, pos(h.parent, false) } : new int[] { -1, m.CurrentPos };
				p = new int[] { h.parent.id, m.CurrentPos, h.id, h.key };
			} else {
				e = new int[] { pos(root.focus, true), pos(root.focus, false) };
				// p[1] takes the up/down position when there is one, else the left/right one.
				p = new int[] { -1, e[0] != -1 ? e[0] : e[1], h.id, h.key };
			}
			root.fire(e, p);
			return true;
		}
	}

	/** CurrentPos of the nearest list of that axis on c's path, or -1. */
	private static int pos(CWAUIContainer c, boolean ud) {
		for (; c != null; c = c.parent) {
			CWAUIListManager m = ud ? c.UpDownManager : c.LeftRightManager;
			if (m != null)
				return m.CurrentPos;
		}
		return -1;
	}

	private void fire(int[] e, int[] p) {
		listener.commandPerformed(new int[] { e[0], e[1] }, e, p);
	}

	CWAUIItem hit(int px, int py) {
		if (!shown())
			return null;
		// Children are tried last-added first, the reverse of draw order, so the control painted
		// on top takes the touch.
		for (int i = items.size() - 1; i >= 0; i--) {
			CWAUIItem r = ((CWAUIItem) items.elementAt(i)).hit(px, py);
			if (r != null)
				return r;
		}
		// The container itself is hit only when no child is, and only if it has a touch code or is
		// a list row.
		return super.hit(px, py);
	}

	public void Release() {
		super.Release();
		for (int i = 0; i < items.size(); i++)
			((CWAUIItem) items.elementAt(i)).Release();
	}

	void update() {
		super.update();
		for (int i = 0; i < items.size(); i++)
			((CWAUIItem) items.elementAt(i)).update();
	}

	void draw(Graphics g, boolean sel) {
		if (!shown())
			return;
		super.draw(g, sel);
		for (int i = 0; i < items.size(); i++) {
			CWAUIItem c = (CWAUIItem) items.elementAt(i);
			// A selected child passes sel on to all of its descendants.
			c.draw(g, sel || c.selected());
		}
	}
}
