package CWAUI;

import javax.microedition.lcdui.Graphics;

import MIDENIA.cwabase2d.CWASprite;

/** A sprite slot of a control: Type 2 draws one frame, Type 3 plays an action. */
public class CWAUIIFrames {
	public int Type;
	int index;       // frame (Type 2) or action (Type 3); -1 draws nothing
	int sprId = -1;
	byte mode;       // loop mode of the action: -1 loops, others hold the last frame
	boolean flip;
	boolean released;
	CWASprite spr;

	public void setIndex(int i) {
		index = i;
		released = false;
	}

	public void setSprite(int id, boolean b, int mode) {
		sprId = id;
		this.mode = (byte) mode;
		released = false;
		load();
	}

	private void load() {
		spr = new CWASprite(sprId);
		// For Type 3 the action comes from index at load time, so an index set before loading
		// takes effect then.
		if (Type == 3)
			spr.setAction((byte) index, mode);
	}

	public void setSpriteAction(int action, int mode) {
		index = action;
		this.mode = (byte) mode;
		getSprite().setAction((byte) action, (byte) mode, true);
	}

	public void release() {
		if (spr != null)
			spr.releaseSprite();
		spr = null;
		// released stops getSprite from reloading until setIndex or setSprite clears it.
		released = true;
	}

	/** The sprite, loaded again on demand after release() and a later setIndex(). */
	public CWASprite getSprite() {
		// With no sprite id set (-1) this stays null and draw and update do nothing.
		if (spr == null && sprId >= 0 && !released)
			load();
		return spr;
	}

	public void setFaceDir(int dir) {
		flip = dir == 1;
	}

	void update() {
		if (Type == 3 && getSprite() != null)
			spr.updateAction();
	}

	/** Draws the frame shown now with its box centred on (cx, cy). */
	void draw(Graphics g, int cx, int cy) {
		if (getSprite() == null)
			return;
		// Type 2 draws index as the frame. Type 3 draws the action's current frame.
		int f = Type == 3 ? spr.getCurFrame() : index;
		if (f < 0)
			return;
		short[] b = spr.data.frames[f]; // {w, h, ox, oy, ..}
		// The frame's offsets and half its box are taken off so the box centre lands on (cx, cy),
		// and flipping mirrors the horizontal terms. Example: w 40, h 30, offsets 0 gives a
		// top-left of (cx-20, cy-15).
		spr.drawFrame(g, f, flip ? cx + b[2] + b[0] / 2 : cx - b[2] - b[0] / 2, cy - b[3] - b[1] / 2, flip);
	}
}
