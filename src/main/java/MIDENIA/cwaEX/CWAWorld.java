package MIDENIA.cwaEX;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWAMap;

/**
 * The room's map, camera and actors. Draw order: higher layer first (layer 0 on top of the
 * default 1), then by actorY (lower on screen is in front).
 */
public class CWAWorld {
	public CWAMap map;
	public CWACamera camera;
	public Vector actors = new Vector();
	static Image veil;

	public void setMap(CWAMap m) {
		map = m;
	}

	public void setCamera(CWACamera c) {
		camera = c;
	}

	public void addActor(CWASprActor a) {
		// This back-reference makes actor.update() skip its own animation and makes render() apply
		// the map scroll.
		a.world = this;
		actors.addElement(a);
	}

	public void removeActor(CWASprActor a) {
		actors.removeElement(a);
		// removeElement drops only the first occurrence, so world is cleared only when no copy
		// remains.
		if (!actors.contains(a)) a.world = null;
	}

	public void clear() {
		for (int i = 0; i < actors.size(); i++) ((CWASprActor) actors.elementAt(i)).world = null;
		actors.removeAllElements();
	}

	/** Moves the camera (map.leftTopX/Y), animates the active actors and sorts them. */
	public void update() {
		// The camera moves first, so actors draw with this tick's scroll.
		if (camera != null && map != null) camera.update(map);
		int n = actors.size();
		for (int i = 0; i < n; i++) {
			CWASprActor a = (CWASprActor) actors.elementAt(i);
			if (a.isAction()) a.updateAction();
		}
		// Order changes little between ticks, so this sort is cheap. Equal keys keep insertion
		// order.
		for (int i = 1; i < n; i++) { // insertion sort, stable
			CWASprActor a = (CWASprActor) actors.elementAt(i);
			int j = i - 1;
			while (j >= 0 && after((CWASprActor) actors.elementAt(j), a)) {
				actors.setElementAt(actors.elementAt(j), j + 1);
				j--;
			}
			actors.setElementAt(a, j + 1);
		}
	}

	static boolean after(CWASprActor a, CWASprActor b) {
		// Example: layer 1 is drawn before layer 0. Within a layer, y 100 is drawn before y 120.
		return a.layer != b.layer ? a.layer < b.layer : a.actorY > b.actorY;
	}

	public void render(Graphics g) {
		renderMap(g);
		for (int i = 0; i < actors.size(); i++) ((CWASprActor) actors.elementAt(i)).render(g);
	}

	public void renderMap(Graphics g) {
		map.render(g);
	}

	/** A translucent dark veil over the whole screen. */
	public void renderBack(Graphics g) {
		// Built once and shared by all worlds, because the field is static. Alpha 0x99 is about
		// 60% dark.
		if (veil == null) {
			int[] argb = new int[CWAMap.SCREEN_W * CWAMap.SCREEN_H];
			for (int i = 0; i < argb.length; i++) argb[i] = 0x99000000;
			veil = Image.createRGBImage(argb, CWAMap.SCREEN_W, CWAMap.SCREEN_H, true);
		}
		g.drawImage(veil, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
