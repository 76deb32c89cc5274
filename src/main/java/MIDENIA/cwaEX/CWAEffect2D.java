package MIDENIA.cwaEX;

import javax.microedition.lcdui.Graphics;

import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWASprite;

/**
 * A scripted effect that redraws sprites. data = {type, x, y, spriteId, action, faceDir, params...}
 * (faceDir 1 mirrors). Types:
 *   0 evolve: blinks data[2] times between sprite data[5] and sprite data[8] at (data[3], data[4]),
 *     every BLINK ticks, ending on the new one;
 *   1 one-shot: plays sprite params[0] (data[6]) action params[1] once at (x+params[2], y+params[3]);
 *   8 scale keys: data[9] keys of {scale/10, dx, dy} from data[11], sharing data[7] ticks, drawing
 *     the pet frame as its solid shape scaled about its foot point;
 *   any other type ends at once.
 * Screen mode draws at the given point; otherwise the map scroll (leftTopX/Y) is applied.
 */
public class CWAEffect2D {
	static final int BLINK = 3;
	short[] data;
	boolean running, screen;
	int tick;
	CWASprite spr, spr2;

	public void init(short[] data) {
		this.data = data;
		tick = 0;
		running = false;
		spr2 = null;
		switch (data[0]) {
		case 0:
			spr = new CWASprite(data[5]);
			spr2 = new CWASprite(data[8]);
			spr2.setAction((byte) 0, (byte) -1);
			break;
		case 1:
			spr = new CWASprite(data[6]);
			spr.setAction((byte) data[7], (byte) 0, true);
			break;
		default:
			spr = new CWASprite(data[3]);
			spr.setAction((byte) data[4], (byte) -1, true);
		}
	}

	public void setScreen(boolean b) {
		screen = b;
	}

	public void start() {
		running = true;
		tick = 0;
	}

	public boolean isAction() {
		return running;
	}

	public boolean isAction(byte type) {
		return running && data[0] == type;
	}

	/** One tick; false once the effect has ended. */
	public boolean update() {
		if (!running) return false;
		tick++;
		spr.updateAction();
		if (spr2 != null) spr2.updateAction();
		switch (data[0]) {
		case 0:
			// Example: data[2] = 4 runs for 12 ticks, switching sprites every BLINK ticks.
			running = tick < data[2] * BLINK;
			break;
		case 1:
			running = !spr.isEndFrame();
			break;
		case 8:
			// Runs for the longer of the shared tick count and the key count, so every key gets at
			// least one tick.
			running = tick < Math.max(data[7], data[9]);
			break;
		default:
			running = false;
		}
		return running;
	}

	public void render(Graphics g, int ox, int oy) {
		// A stopped effect draws nothing, so render can be called on every frame.
		if (!running) return;
		int x = ox, y = oy;
		if (!screen) {
			x -= CWAMap.getInstance().leftTopX;
			y -= CWAMap.getInstance().leftTopY;
		}
		// Type 0 never mirrors. For the other types data[5] is the faceDir.
		boolean flip = data[0] != 0 && data[5] == 1;
		switch (data[0]) {
		case 0:
			(tick / BLINK % 2 == 0 ? spr : spr2).draw(g, x + data[3], y + data[4], false);
			break;
		case 1:
			spr.draw(g, x + data[1] + data[8], y + data[2] + data[9], flip);
			break;
		case 8: {
			// Ticks per key: data[7] = 30 with 3 keys gives 10. Fewer ticks than keys still gives
			// 1.
			int per = Math.max(1, data[7] / data[9]);
			// Keys are 3 shorts apart starting at index 11. Past the end, the last key holds.
			int k = 11 + Math.min(tick / per, data[9] - 1) * 3;
			int f = spr.getCurFrame();
			// Scale is in tenths: 15 makes a 20 px frame 30 px.
			int w = spr.getFrameWidth(f) * data[k] / 10, h = spr.getFrameHeight(f) * data[k] / 10;
			g.setColor(spr.getFrameColor(f));
			// Anchored at bottom centre: the box is centred on x and its bottom edge sits on the
			// foot point.
			g.fillRect(x + data[1] + data[k + 1] - w / 2, y + data[2] + data[k + 2] - h, w, h);
			break;
		}
		}
	}
}
