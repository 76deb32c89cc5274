/*
 * Checks the port's Graphics and Image drawing by rendering into mutable images and reading single
 * pixels back through getRGB. PortTestRunner runs it under Robolectric's native graphics mode, so
 * the pixel values come from real rendering. The tests cover fill and outline extents, anchors,
 * translation, text placement, clip intersection, region transforms and alpha in drawRGB.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Plain ints with the MIDP transform values, passed straight to drawRegion.
	 */
	static final int TRANS_NONE = 0, TRANS_MIRROR = 2, TRANS_ROT90 = 5, TRANS_ROT270 = 6; // MIDP TRANS_*

	/**
	 * Reads one pixel as ARGB by asking getRGB for a 1x1 area into a one-slot array.
	 */
	private static int px(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	/** A 2x2 image: red, green / blue, yellow. */
	private static Image quad() {
		// Row-major, so (0,0) is red, (1,0) green, (0,1) blue and (1,1) yellow, all opaque.
		return Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00 }, 2, 2, true);
	}

	@Test
	public void anchorsAndColours() {
		Image img = Image.createImage(100, 60);
		Graphics g = img.getGraphics();
		assertEquals(0xFFFFFFFF, px(img, 50, 30)); // mutable images start white
		g.setColor(0x123456);
		// Covers x 10..14 and y 10..13, so (15,10) and (10,14) are the first pixels outside.
		g.fillRect(10, 10, 5, 4);
		assertEquals(0xFF123456, px(img, 10, 10));
		assertEquals(0xFF123456, px(img, 14, 13));
		assertEquals(0xFFFFFFFF, px(img, 15, 10));
		assertEquals(0xFFFFFFFF, px(img, 10, 14));
		g.setColor(255, 0, 0);
		// getColor gives RGB without an alpha byte, while getRGB pixels carry 0xFF alpha.
		assertEquals(0xFF0000, g.getColor());
		g.drawRect(20, 20, 4, 4); // outline covers 5x5
		// An outline reaches x+w, y+h, so (24,24) is its far corner and (22,22) inside stays
		// white.
		assertEquals(0xFFFF0000, px(img, 24, 24));
		assertEquals(0xFFFFFFFF, px(img, 22, 22));
		// anchors: the 2x2 image's top-left pixel (red) lands at the anchored corner
		g.drawImage(quad(), 60, 10, Graphics.RIGHT | Graphics.BOTTOM);
		// RIGHT|BOTTOM at (60,10) puts the 2x2 image at x 58..59, y 8..9.
		assertEquals(0xFFFF0000, px(img, 58, 8));
		assertEquals(0xFFFFFF00, px(img, 59, 9));
		g.drawImage(quad(), 60, 30, Graphics.HCENTER | Graphics.VCENTER);
		// Centring subtracts half of 2 on each axis, so the top-left lands at (59,29).
		assertEquals(0xFFFF0000, px(img, 59, 29));
		g.translate(5, 5);
		g.drawImage(quad(), 0, 0, Graphics.TOP | Graphics.LEFT);
		// The translation shifts the origin, so (0,0) draws at (5,5).
		assertEquals(0xFFFF0000, px(img, 5, 5));
		// text: TOP|LEFT puts the glyphs below y, BOTTOM|RIGHT above-left of the point
		g.translate(-5, -5);
		Image t = Image.createImage(200, 100);
		Graphics tg = t.getGraphics();
		tg.setColor(0);
		tg.drawString("国国", 100, 50, Graphics.TOP | Graphics.LEFT);
		tg.drawString("国国", 100, 50, Graphics.BOTTOM | Graphics.RIGHT);
		// One string runs right and down from (100,50), the other left and up, so the ink spans
		// about one string width and one font height on each side.
		int[] bounds = ink(t);
		Font f = tg.getFont();
		assertEquals(100 - f.stringWidth("国国"), bounds[0], 3);
		assertEquals(100 + f.stringWidth("国国"), bounds[2], 3);
		// The wide tolerance allows for glyph ink that does not reach the full line height.
		assertEquals(50 - f.getHeight(), bounds[1], f.getHeight() / 3);
		assertEquals(50 + f.getHeight(), bounds[3], f.getHeight() / 3);
	}

	/** Bounding box {minX, minY, maxX+1, maxY+1} of the non-white pixels. */
	private static int[] ink(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		// The box starts inverted at {w, h, 0, 0}, so an image with no ink returns it unchanged;
		// max values are exclusive.
		int[] p = new int[w * h], b = { w, h, 0, 0 };
		img.getRGB(p, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (p[y * w + x] != 0xFFFFFFFF) {
					b[0] = Math.min(b[0], x);
					b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x + 1);
					b[3] = Math.max(b[3], y + 1);
				}
		return b;
	}

	@Test
	public void clipAndRegion() {
		Image img = Image.createImage(40, 40);
		Graphics g = img.getGraphics();
		g.setClip(10, 10, 10, 10);
		// Intersecting (10,10,10,10) with (0,0,15,40) leaves x 10..14, y 10..19: clipX 10, width
		// 5.
		g.clipRect(0, 0, 15, 40);
		assertEquals(10, g.getClipX());
		assertEquals(5, g.getClipWidth());
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 40, 40);
		assertEquals(0xFF0000FF, px(img, 10, 10));
		assertEquals(0xFF0000FF, px(img, 14, 19));
		assertEquals(0xFFFFFFFF, px(img, 15, 10));
		assertEquals(0xFFFFFFFF, px(img, 9, 10));
		// Restores the full area so the region draws below are not cut.
		g.setClip(0, 0, 40, 40);
		// a 1x2 region (red over blue) of the quad, turned
		g.drawRegion(quad(), 0, 0, 1, 2, TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(0xFFFF0000, px(img, 0, 0));
		assertEquals(0xFF0000FF, px(img, 0, 1));
		assertEquals(0xFFFFFFFF, px(img, 1, 0)); // green is outside the region
		// Turning the red-over-blue column clockwise gives the row blue, red.
		g.drawRegion(quad(), 0, 0, 1, 2, TRANS_ROT90, 30, 30, Graphics.TOP | Graphics.LEFT);
		assertEquals(0xFF0000FF, px(img, 30, 30)); // clockwise: bottom comes left
		assertEquals(0xFFFF0000, px(img, 31, 30));
		assertEquals(0xFFFFFFFF, px(img, 30, 31));
		// Mirroring red, green gives green, red; BOTTOM|RIGHT at (20,20) puts the 2x1 result at x
		// 18..19, y 19.
		g.drawRegion(quad(), 0, 0, 2, 1, TRANS_MIRROR, 20, 20, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(0xFF00FF00, px(img, 18, 19));
		assertEquals(0xFFFF0000, px(img, 19, 19));
		g.drawRegion(quad(), 0, 0, 2, 2, TRANS_ROT270, 4, 30, Graphics.TOP | Graphics.LEFT);
		assertEquals(0xFF00FF00, px(img, 4, 30)); // counter-clockwise: right column goes on top
		assertEquals(0xFFFF0000, px(img, 4, 31));
	}

	@Test
	public void drawRGBAlpha() {
		Image img = Image.createImage(10, 10);
		Graphics g = img.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, 10, 10);
		// Transparent red, half white, opaque green; the last three entries are never read with
		// height 1.
		int[] argb = { 0x00FF0000, 0x80FFFFFF, 0xFF00FF00, 0, 0, 0 };
		g.drawRGB(argb, 0, 3, 2, 2, 3, 1, true);
		assertEquals(0xFF000000, px(img, 2, 2)); // transparent: background stays
		// The low byte is blue; half white over black gives about 0x80, allowing for rounding.
		int half = px(img, 3, 2) & 0xFF;
		assertEquals(0x80, half, 2); // half white over black
		assertEquals(0xFF00FF00, px(img, 4, 2));
		g.drawRGB(argb, 0, 3, 2, 3, 3, 1, false);
		assertEquals(0xFFFF0000, px(img, 2, 3)); // alpha ignored
	}
}
