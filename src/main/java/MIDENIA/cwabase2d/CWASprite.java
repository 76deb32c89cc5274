package MIDENIA.cwabase2d;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animation instance of sprite data (see CWASpDataManager for the file format). Loop modes:
 * -1 loops forever; any other value plays once and holds the last frame.
 */
public class CWASprite {
	public short sprIndex;
	public CWASpDataManager.Data data;
	Image img;
	int action, index, tick;
	byte loopMode = -1;

	public CWASprite(int sprId) {
		sprIndex = (short) sprId;
		data = CWASpDataManager.getData(sprId);
	}

	public int getFrameCount() {
		return data.frames.length;
	}

	public int getFrameWidth(int f) {
		return data.frames[f][0];
	}

	public int getFrameHeight(int f) {
		return data.frames[f][1];
	}

	public int getActionCount() {
		return data.actions.length;
	}

	public void setAction(byte action, byte loopMode) {
		setAction(action, loopMode, false);
	}

	/** A new action (or restart) starts at its first frame. */
	public void setAction(byte action, byte loopMode, boolean restart) {
		// Only a new action or restart rewinds, so calling this every frame with the same action
		// keeps the animation running.
		if (restart || action != this.action) {
			index = 0;
			tick = 0;
		}
		this.action = action;
		this.loopMode = loopMode;
	}

	/** One tick: the frame is held for its ticks, then the next one is shown. */
	public void updateAction() {
		short[] seq = data.actions[action];
		// tick counts calls spent on the shown frame; a frame with tick count 0 or 1 advances on
		// every call.
		if (++tick < data.ticks[action][index]) return;
		tick = 0;
		// At the last frame only loop mode -1 wraps to frame 0; any other mode holds the last
		// frame, so isEndFrame stays true.
		if (index < seq.length - 1) index++;
		else if (loopMode == -1) index = 0;
	}

	public boolean isEndFrame() {
		return index == data.actions[action].length - 1;
	}

	public int getAction() {
		return action;
	}

	/** Position of the shown frame within the action. */
	public int getFrameIndex() {
		return index;
	}

	/** The sprite frame shown now. */
	public int getCurFrame() {
		return data.actions[action][index];
	}

	public boolean isCheckFrame(int frameIndexInAction) {
		return index == frameIndexInAction;
	}

	public short[] getAttData() {
		return data.box;
	}

	public void draw(Graphics g, int x, int y, boolean flip) {
		drawFrame(g, getCurFrame(), x, y, flip);
	}

	public void drawFrame(Graphics g, int frame, int x, int y, boolean flip) {
		drawFrame(g, frame, x, y, flip, false);
	}

	/** vflip draws the frame upside down, mirrored about y (a reflection). */
	public void drawFrame(Graphics g, int frame, int x, int y, boolean flip, boolean vflip) {
		// The image is loaded on first draw or after releaseSprite; if it still cannot be had,
		// nothing is drawn.
		if (img == null) reCallImage();
		if (img == null) return;
		short[] f = data.frames[frame];
		// Flipping mirrors the frame about x: with x=100, offset f[2]=-10 and width f[0]=30, dx is
		// 90 unflipped and 80 flipped (spans 90..120 and 80..110).
		int dx = flip ? x - f[2] - f[0] : x + f[2];
		int dy = vflip ? y - f[3] - f[1] : y + f[3];
		// MIDP transforms: 2 mirror, 1 mirror+rot180 (upside down), 3 rot180
		int trans = flip ? (vflip ? 3 : 2) : (vflip ? 1 : 0);
		// f[4], f[5] locate the frame in the image; f[0], f[1] are its size.
		g.drawRegion(img, f[4], f[5], f[0], f[1], trans, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** Colour of a frame's solid shape, for scaled drawing. */
	public int getFrameColor(int frame) {
		return data.colors[frame];
	}

	public void reCallImage() {
		img = CWAImageManager.getImage("/data/spr/" + sprIndex + ".png");
	}

	public void releaseSprite() {
		img = null;
	}
}
