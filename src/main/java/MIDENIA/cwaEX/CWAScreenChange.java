package MIDENIA.cwaEX;

import javax.microedition.lcdui.Graphics;

import CWAUI.CWAUIManager;
import MIDENIA.cwabase2d.CWAMap;
import game.GameUI;
import game.GameWorld;

/**
 * Screen transitions, each ending by itself (isScreenOver): 19 boot bar (advanced by render, as the
 * boot state draws without updating), 1 fade out of the colour (sets isScreenOpen), 2 fade into the
 * colour (then holds it), 6/7/8 battle intros (blinds, curtains, closing box), 18 title cartoon.
 * Also the title-cartoon script (setMenuCartoon), the dark-room mask and the star layers.
 */
public class CWAScreenChange {
	/**
	 * INTRO is ticks per battle intro, BOOT is frames of the boot bar, ACT_TICKS is ticks per
	 * cartoon step.
	 */
	static final int W = CWAMap.SCREEN_W, H = CWAMap.SCREEN_H, INTRO = 16, BOOT = 20, ACT_TICKS = 4;
	/** Title cartoon: {act, frame} steps for GameUI.updateMenuCartoon, one every ACT_TICKS. */
	static final int[][] CARTOON = { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 },
			{ 8, 0 }, { 9, 0 }, { 10, 0 }, { 11, 0 }, { 12, 0 }, { 13, 0 }, { 15, 0 }, { 16, 0 }, { 17, 0 },
			{ 18, 0 }, { 20, 0 }, { 21, 0 }, { 24, 0 }, { 25, 0 }, { 26, 160 }, { 26, 255 }, { 27, 38 },
			{ 27, 39 }, { 27, 40 }, { 28, 43 }, { 28, 44 }, { 28, 45 } };

	static CWAScreenChange instance;
	public int screenType = -1, screenMenu = -1, screenOpen = -1, countOpen, step;
	public boolean isScreenOver = true, isScreenOpen;
	public byte alphaType = -1;
	int color, alpha, count;
	/**
	 * Screen-sized, so any fill rectangle fits: fill reads the first w * h entries with scanline
	 * w.
	 */
	int[] buf = new int[W * H];
	int bufColor;
	int arcX, arcY, arcW, arcH, arcRW, arcRH;
	int[] mask;

	public static CWAScreenChange getInstance() {
		if (instance == null) instance = new CWAScreenChange();
		return instance;
	}

	public void init(int argb, int type) {
		screenType = type;
		color = argb & 0xFFFFFF;
		// Type 1 always starts opaque whatever alpha argb carries. At step 16 it clears after 16
		// updates (255 - 256 < 0).
		alpha = type == 1 ? 255 : argb >>> 24;
		step = 16;
		count = 0;
		isScreenOver = false;
		isScreenOpen = false;
	}

	/** Starts the title cartoon: shows menu1.ui and plays CARTOON through GameUI. */
	public void setMenuCartoon() {
		GameUI.getInstance().initMenuCartoon();
		screenMenu = 0;
		countOpen = 0;
	}

	public void update() {
		// The cartoon advances on its own schedule, even after the transition has ended.
		if (screenMenu >= 0) updateCartoon();
		if (isScreenOver) return;
		switch (screenType) {
		case 1:
			alpha -= step;
			if (alpha <= 0) {
				alpha = 0;
				isScreenOver = true;
				isScreenOpen = true;
			}
			break;
		case 2:
			alpha += step;
			if (alpha >= 255) {
				alpha = 255;
				isScreenOver = true;
			}
			break;
		case 6:
		case 7:
		case 8:
			if (++count >= INTRO) isScreenOver = true;
			break;
		case 18:
			// Type 18 ends only when the cartoon script sets screenMenu back to -1.
			if (screenMenu < 0) isScreenOver = true;
			break;
		}
	}

	void updateCartoon() {
		CWAUIManager.getInstance().update();
		// The UI updates every tick; the script moves one step every ACT_TICKS. 29 steps plus the
		// close take about 120 ticks.
		if (++countOpen < ACT_TICKS) return;
		countOpen = 0;
		if (screenMenu < CARTOON.length) {
			GameUI.getInstance().updateMenuCartoon(CARTOON[screenMenu][0], CARTOON[screenMenu][1]);
			screenMenu++;
		} else {
			GameUI.getInstance().closeMenuCartoon();
			screenMenu = -1;
		}
	}

	public void render(Graphics g) {
		if (screenMenu >= 0) CWAUIManager.getInstance().draw(g);
		switch (screenType) {
		case 19:
			// Counted here, not in update(), because the boot state draws without updating.
			if (!isScreenOver && ++count >= BOOT) isScreenOver = true;
			g.setColor(0x783322);
			// The bar grows rightward from W/4 up to W/2 long. At count 10 it is 320 * 10 / 20 =
			// 160 px.
			g.fillRect(W / 4, H / 2, (W / 2) * Math.min(count, BOOT) / BOOT, 6);
			break;
		case 1:
		case 2:
			// Type 2 keeps covering the screen after it ends; type 1 stops drawing once faded out.
			if (!isScreenOver || screenType == 2) fill(g, (alpha << 24) | color, 0, 0, W, H);
			break;
		case 6: // blinds closing
			if (!isScreenOver)
				for (int y = 0; y < H; y += 36) fill(g, (alpha << 24) | color, 0, y, W, 36 * count / INTRO);
			break;
		case 7: // curtains from both sides
			if (!isScreenOver) {
				// Each side grows to W/2 = 320 px, so the curtains meet at count INTRO.
				int w = W / 2 * count / INTRO;
				fill(g, (alpha << 24) | color, 0, 0, w, H);
				fill(g, (alpha << 24) | color, W - w, 0, w, H);
			}
			break;
		case 8: // box closing to the centre
			if (!isScreenOver) {
				// The bands grow to half the screen on each axis, so the four meet in the centre.
				int dx = W / 2 * count / INTRO, dy = H / 2 * count / INTRO;
				fill(g, (alpha << 24) | color, 0, 0, W, dy);
				fill(g, (alpha << 24) | color, 0, H - dy, W, dy);
				fill(g, (alpha << 24) | color, 0, dy, dx, H - 2 * dy);
				fill(g, (alpha << 24) | color, W - dx, dy, dx, H - 2 * dy);
			}
			break;
		}
	}

	/** Fills a rectangle with an ARGB colour. */
	void fill(Graphics g, int argb, int x, int y, int w, int h) {
		// Empty rectangles and fully transparent colours draw nothing.
		if (w <= 0 || h <= 0 || (argb >>> 24) == 0) return;
		// Opaque colours go straight to fillRect, since setColor ignores the alpha byte.
		if ((argb >>> 24) == 255) {
			g.setColor(argb);
			g.fillRect(x, y, w, h);
			return;
		}
		// The buffer is refilled only when the colour changes, because every entry holds the same
		// value.
		if (bufColor != argb) {
			for (int i = 0; i < buf.length; i++) buf[i] = argb;
			bufColor = argb;
		}
		g.drawRGB(buf, 0, w, x, y, w, h, true);
	}

	/** Dark-room mask: a w x h dark layer with a clear rw x rh ellipse around (cx, cy). */
	public void initAlphaArc(byte type, int cx, int cy, int w, int h, int rw, int rh) {
		alphaType = type;
		arcX = cx;
		arcY = cy;
		arcW = w;
		arcH = h;
		arcRW = rw;
		arcRH = rh;
		// Allocated once per init. setAlphaType(-1) drops it.
		mask = new int[w * h];
	}

	public void setAlphaType(byte t) {
		alphaType = t;
		if (t == -1) mask = null;
	}

	/** Moves the hole's centre (buffer coordinates). */
	public void setAlphaSrc(int x, int y) {
		arcX = x;
		arcY = y;
	}

	public void drawSquare(Graphics g, int x, int y) {
		if (alphaType == -1) return;
		// a and b are the ellipse's semi-axes: half of rw and half of rh.
		int a = arcRW / 2, b = arcRH / 2;
		for (int j = 0; j < arcH; j++) {
			for (int i = 0; i < arcW; i++) {
				// Uses long because a * a * b * b overflows int: a = b = 300 gives 8.1e9.
				long dx = i - arcX, dy = j - arcY;
				// This is dx²/a² + dy²/b² <= 1 multiplied through by a²b². Pixels inside are
				// clear; outside is black at alpha 0xF0.
				mask[j * arcW + i] = dx * dx * b * b + dy * dy * a * a <= (long) a * a * b * b ? 0 : 0xF0000000;
			}
		}
		// Rebuilt on every draw, so a new hole position from setAlphaSrc shows on the next frame.
		g.drawRGB(mask, 0, arcW, x, y, arcW, arcH, true);
	}

	/** Star layers: no event switches them on, so they draw nothing. */
	public void drawStarBack(Graphics g) {
	}

	public void drawStar(Graphics g) {
	}

	/** Resets the room's trainer state (nothing is loaded per room yet). */
	public static void loadBattleNpc() {
		GameWorld.collBattleNpc = -1;
	}

	public static void clearBattleNpc() {
		GameWorld.npcArea = null;
		GameWorld.npcAreaIndex = null;
		GameWorld.tempNpcArea = null;
		GameWorld.collBattleNpc = -1;
	}
}
