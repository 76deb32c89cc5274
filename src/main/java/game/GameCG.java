package game;

import javax.microedition.lcdui.Graphics;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;

/**
 * The boat trip (GameManager state 23): 1 fades in from black, 2 sails the boat across the sea
 * in the direction set by setDir (0 down, 1 right, 2 up, 3 left) until cgOver, 3 fades in on the
 * new room. update() is called from GameManager.render.
 */
public class GameCG {
	private static GameCG instance;

	public byte gamestate;
	public boolean cgOver;
	private byte dir;
	private int count;

	static final int FRAMES = 40;

	public static GameCG getInstance() {
		if (instance == null)
			instance = new GameCG();
		return instance;
	}

	public void init() {
		gamestate = 0;
		cgOver = false;
	}

	public void setDir(byte dir) {
		this.dir = dir;
	}

	public void setState(byte state) {
		gamestate = state;
		count = 0;
		if (state == 1) {
			cgOver = false;
			// 0xFF000000 is opaque black.
			CWAScreenChange.getInstance().init(0xFF000000, 1);
		} else if (state == 3) {
			CWAScreenChange.getInstance().init(0xFF000000, 1);
		}
	}

	public void update() {
		// count advances only while sailing; cgOver is set after 40 updates.
		if (gamestate == 2 && ++count >= FRAMES)
			cgOver = true;
	}

	public void render(Graphics g) {
		int w = CWACommon.getWidth(), h = CWACommon.getHeight();
		if (gamestate == 3) {
			GameWorld.getInstance().render(g);
			return;
		}
		g.setColor(0x1E6FB8);
		g.fillRect(0, 0, w, h);
		g.setColor(0x9CD3F5);
		// Eight wave strokes scroll 3 pixels a frame and wrap at the screen width.
		for (int i = 0; i < 8; i++)
			g.fillRect((i * 97 + count * 3) % w, 40 + i * 40, 40, 3);
		// the boat moves from one side to the other
		int t = Math.min(count, FRAMES);
		int x = w / 2, y = h / 2;
		if (dir == 1 || dir == 3) {
			// t is clamped to FRAMES, so the boat rests past the edge after cgOver; with w=240 x
			// runs -60, 120, 300 at t=0, 20, 40, off screen at both ends since the hull spans
			// x±56.
			x = -60 + (w + 120) * t / FRAMES;
			// Left sailing mirrors the same path.
			if (dir == 3)
				x = w - x;
		} else {
			y = -60 + (h + 120) * t / FRAMES;
			// Up sailing mirrors the downward path.
			if (dir == 2)
				y = h - y;
		}
		g.setColor(0x8B4513);
		g.fillRect(x - 40, y, 80, 20);
		g.fillTriangle(x - 40, y, x - 56, y, x - 40, y + 20);
		g.fillTriangle(x + 40, y, x + 56, y, x + 40, y + 20);
		g.setColor(0xFFFFFF);
		g.fillTriangle(x - 4, y - 50, x - 4, y - 4, x + 30, y - 4);
	}

	public void stop() {
		gamestate = 0;
		count = 0;
	}
}
