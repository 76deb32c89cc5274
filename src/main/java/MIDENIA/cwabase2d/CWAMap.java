package MIDENIA.cwabase2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The room's tile map and its screen buffer. Map N is /data/map/N.txt, UTF-8, tiles of 16 px:
 * first line "W H" (size in tiles); then per layer a line "layer" followed by H lines of W digits.
 * Layer 0 is the terrain: 0 ground, 1 wall/rock, 2 water, 3 no encounters (not drawn), 4 sand.
 * Layer 1 is collision: 0 walkable, 1 blocked (no layer 1: all walkable). '#' lines are skipped.
 * mapBuffer is the view: the screen (640x360) or the map if smaller, then centred by offX/offY.
 */
public class CWAMap {
	public static final int TILE = 16, SCREEN_W = 640, SCREEN_H = 360;
	/**
	 * Indexed by terrain value. -1 marks a terrain that is not drawn.
	 */
	static final int[] COLORS = { 0x5FA04E, 0x8C8C8C, 0x3A78D0, -1, 0xE0C878 };

	static CWAMap instance;
	public int leftTopX, leftTopY, offX, offY, mapW, mapH;
	public Image mapBuffer;
	public Graphics mg;
	public int cols, rows;
	byte[][][] layers; // [layer][row][col]

	public static CWAMap getInstance() {
		if (instance == null) instance = new CWAMap();
		return instance;
	}

	public void initMap(int mapId) {
		Vector ls = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					CWAMap.class.getResourceAsStream("/data/map/" + mapId + ".txt"), "UTF-8"));
			String l;
			byte[][] cur = null;
			int r = 0;
			// -1 means the "W H" header has not been read yet.
			cols = -1;
			while ((l = in.readLine()) != null) {
				l = l.trim();
				if (l.length() == 0 || l.startsWith("#")) continue;
				if (cols < 0) {
					String[] t = l.split("\\s+");
					cols = Integer.parseInt(t[0]);
					rows = Integer.parseInt(t[1]);
				} else if (l.equals("layer")) {
					// Each "layer" line starts a new rows x cols grid, filled from row 0.
					cur = new byte[rows][cols];
					ls.addElement(cur);
					r = 0;
				} else {
					// Each character becomes a value 0..9. A line needs at least cols characters.
					for (int c = 0; c < cols; c++) cur[r][c] = (byte) (l.charAt(c) - '0');
					r++;
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println("bad map " + mapId + " " + e);
		}
		layers = new byte[ls.size()][][];
		ls.copyInto(layers);
		mapW = cols * TILE;
		mapH = rows * TILE;
		// Capped at the screen: a 30 x 15 tile map gives a 480 x 240 buffer.
		int w = Math.min(mapW, SCREEN_W), h = Math.min(mapH, SCREEN_H);
		// The buffer is reused when the size matches, so same-size rooms allocate nothing.
		if (mapBuffer == null || mapBuffer.getWidth() != w || mapBuffer.getHeight() != h) {
			mapBuffer = Image.createImage(w, h);
			mg = mapBuffer.getGraphics();
		}
		// Scroll starts at 0; the camera sets it from the next update.
		leftTopX = leftTopY = 0;
	}

	/** (x, y): screen point of the view's corner; a map smaller than the screen is centred. */
	public void setScreen(int x, int y) {
		// Example: a 480 px wide buffer at x 0 gives offX 80.
		offX = x + (SCREEN_W - mapBuffer.getWidth()) / 2;
		offY = y + (SCREEN_H - mapBuffer.getHeight()) / 2;
	}

	public void release() {
		layers = null;
		cols = rows = 0;
		mapBuffer = null;
		mg = null;
	}

	/** Value of layer at map pixel (px, py); -1 outside the map; 0 for a layer the map lacks. */
	public int getMapTile(int layer, int px, int py) {
		if (px < 0 || py < 0 || px >= mapW || py >= mapH) return -1;
		// A missing layer reads as 0, so a map without layer 1 is all walkable.
		if (layer >= layers.length) return 0;
		// Example: pixel (35, 17) is column 2, row 1.
		return layers[layer][py / TILE][px / TILE];
	}

	public int[] getMapLogTile(int px, int py, int cell) {
		return new int[] { px / cell, py / cell };
	}

	/** Draws the tiles in view; terrain 3 stays transparent, blocked tiles get a dark core. */
	public void render(Graphics g) {
		int c0 = leftTopX / TILE, r0 = leftTopY / TILE;
		// Includes the part-visible tile at the right edge when the scroll is not a multiple of
		// 16, clamped to the last column.
		int c1 = Math.min(cols - 1, (leftTopX + mapBuffer.getWidth()) / TILE);
		int r1 = Math.min(rows - 1, (leftTopY + mapBuffer.getHeight()) / TILE);
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				// A part-visible first tile starts at a negative screen x or y.
				int x = c * TILE - leftTopX, y = r * TILE - leftTopY;
				int t = layers[0][r][c];
				// Values outside COLORS, and terrain 3, draw no ground.
				if (t >= 0 && t < COLORS.length && COLORS[t] != -1) {
					g.setColor(COLORS[t]);
					g.fillRect(x, y, TILE, TILE);
				}
				if (layers.length > 1 && layers[1][r][c] != 0) {
					g.setColor(0x5A3A1E);
					g.fillRect(x + 2, y + 2, TILE - 4, TILE - 4);
				}
			}
		}
	}
}
