package CWAUI;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import MIDENIA.cwabase2d.CWASprite;

/** The stack of open layouts, bottom first; the top one is curControl and takes the input. */
public class CWAUIManager {
	private static CWAUIManager instance;

	public CWAUIContainer curControl;
	public CWAUIFont fonts;
	private Vector paths = new Vector();
	private Vector roots = new Vector();

	private CWAUIManager() {
		fonts = new CWAUIFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	}

	public static synchronized CWAUIManager getInstance() {
		if (instance == null)
			instance = new CWAUIManager();
		return instance;
	}

	/** Loads the layout and puts it on top; an open copy of it is dropped first. */
	public synchronized void show(String path, int sprId, CWAUICommandListener l) {
		// Dropping first keeps one entry per path, and the new copy goes on top.
		drop(path);
		CWAUIContainer root = CWAUILoader.load(path, sprId);
		root.listener = l;
		paths.addElement(path);
		roots.addElement(root);
		curControl = root;
	}

	public synchronized void close(String path) {
		drop(path);
		// Whichever layout closed, the top remaining one takes the input, or null when none is
		// left.
		curControl = roots.isEmpty() ? null : (CWAUIContainer) roots.lastElement();
	}

	private void drop(String path) {
		// paths and roots are parallel: a layout's path and root share one index.
		int i = paths.indexOf(path);
		if (i >= 0) {
			paths.removeElementAt(i);
			roots.removeElementAt(i);
		}
	}

	public synchronized boolean isContain(String path) {
		return paths.contains(path);
	}

	/** True iff the layout is the top one. */
	public synchronized boolean checkUpKey(String path) {
		return !paths.isEmpty() && paths.lastElement().equals(path);
	}

	public synchronized CWAUIContainer getControl(String path) {
		int i = paths.indexOf(path);
		return i < 0 ? null : (CWAUIContainer) roots.elementAt(i);
	}

	private static CWASprite sprite(CWAUIContainer c, int id) {
		// The control must exist and have an unselected frame, or this throws.
		return c.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.getSprite();
	}

	/** True iff control id's sprite shows frame `frame` of its action now. */
	public boolean getSprFrame(CWAUIContainer c, int id, int frame) {
		return sprite(c, id).isCheckFrame(frame);
	}

	/** The frame within its action that control id's sprite shows now. */
	public int getSprFrame(CWAUIContainer c, int id) {
		return sprite(c, id).getFrameIndex();
	}

	public boolean isEndFrame(int id) {
		// Reads the top layout only.
		return sprite(curControl, id).isEndFrame();
	}

	/** Advances sprites and texts of every open layout. */
	public synchronized void update() {
		// Every open layout advances, not only the top one.
		for (int i = 0; i < roots.size(); i++)
			((CWAUIContainer) roots.elementAt(i)).update();
	}

	/** Draws every open layout, bottom to top. */
	public synchronized void draw(Graphics g) {
		for (int i = 0; i < roots.size(); i++)
			((CWAUIContainer) roots.elementAt(i)).draw(g, false);
	}

	/** Closes every layout and frees its sprites. */
	public synchronized void release() {
		for (int i = 0; i < roots.size(); i++)
			((CWAUIContainer) roots.elementAt(i)).Release();
		paths.removeAllElements();
		roots.removeAllElements();
		curControl = null;
	}
}
