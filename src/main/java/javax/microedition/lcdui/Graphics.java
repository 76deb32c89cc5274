/*
 * Implements MIDP drawing on an Android Canvas by adding the translation (tx,ty) to every
 * coordinate itself. The clip is stored in absolute coordinates, and each clip change restores the
 * Canvas to saveBase and clips again, so a new clip replaces the old one instead of only narrowing
 * it. One paint serves shapes and is switched to STROKE only for outlines. textPaint is set from
 * the current Font, and bmpPaint is used for bitmaps.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * MIDP Graphics over an android.graphics.Canvas. Translation and clip are kept here (the Android
 * matrix stays identity), colours are opaque 0xRRGGBB, shapes are drawn without anti-aliasing.
 */
public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;
	public static final int SOLID = 0, DOTTED = 1;

	private android.graphics.Canvas cv;
	/**
	 * The save count taken at construction; restoring to it drops every clip set since.
	 */
	private int saveBase;
	private Paint paint = new Paint(), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), bmpPaint = new Paint();
	private int color, tx, ty;
	private int clipX, clipY, clipW, clipH; // absolute (untranslated) clip
	private Font font;

	Graphics(android.graphics.Canvas cv, int w, int h) {
		this.cv = cv;
		saveBase = cv.save();
		paint.setAntiAlias(false);
		// A new Graphics starts with black, the default font and the full bitmap as clip.
		setColor(0);
		setFont(Font.getDefaultFont());
		setClip(0, 0, w, h);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public void setColor(int rgb) {
		// Alpha is dropped, so getColor returns 0xRRGGBB and drawing is always opaque.
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
		textPaint.setColor(0xFF000000 | color);
	}

	public void setColor(int r, int g, int b) {
		// Components are shifted without masking, so they belong in 0..255; setColor(255,128,0)
		// gives 0xFF8000.
		setColor((r << 16) | (g << 8) | b);
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font f) {
		// A null font falls back to the default font.
		font = f == null ? Font.getDefaultFont() : f;
		font.apply(textPaint);
	}

	public Font getFont() {
		return font;
	}

	public void setClip(int x, int y, int w, int h) {
		// The stored clip includes the translation at the time of the call, so translating
		// afterwards changes what getClipX and getClipY report.
		clipX = x + tx;
		clipY = y + ty;
		clipW = w;
		clipH = h;
		// Android clipRect only narrows the clip. Restoring first lets a new clip be larger than
		// the old one.
		cv.restoreToCount(saveBase);
		cv.save();
		cv.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public void clipRect(int x, int y, int w, int h) {
		// Intersects with the current clip. With clip (0,0,640,360), clipRect(600,300,100,100)
		// gives setClip(600,300,40,60). A rectangle that does not overlap gives width or height 0.
		int x1 = Math.max(clipX, x + tx), y1 = Math.max(clipY, y + ty);
		int x2 = Math.min(clipX + clipW, x + tx + w), y2 = Math.min(clipY + clipH, y + ty + h);
		setClip(x1 - tx, y1 - ty, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}

	public int getClipX() {
		return clipX - tx;
	}

	public int getClipY() {
		return clipY - ty;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void fillRect(int x, int y, int w, int h) {
		// Zero or negative sizes draw nothing.
		if (w > 0 && h > 0)
			cv.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, paint);
	}

	/** Outline covering w+1 x h+1 pixels, as in MIDP. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		// Draws four one-pixel strips, so drawRect(0,0,10,5) covers 11x6 pixels.
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel offsets put the stroke on pixel centres. drawPoint makes sure the end
		// pixel is set as well.
		cv.drawLine(x1 + tx + 0.5f, y1 + ty + 0.5f, x2 + tx + 0.5f, y2 + ty + 0.5f, paint);
		cv.drawPoint(x2 + tx + 0.5f, y2 + ty + 0.5f, paint);
		// Going back to FILL matters because the fill methods share this paint.
		paint.setStyle(Paint.Style.FILL);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		// MIDP gives the corner arc's full width and height, while Android takes radii, hence the
		// halving.
		cv.drawRoundRect(new RectF(x + tx, y + ty, x + tx + w, y + ty + h), aw / 2f, ah / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		paint.setStyle(Paint.Style.STROKE);
		cv.drawRoundRect(outline(x, y, w, h), aw / 2f, ah / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		// Negating start and arc flips MIDP's counter-clockwise angles to Android's clockwise
		// ones. useCenter true fills a pie slice, while drawArc passes false to stroke only the
		// curve.
		cv.drawArc(new RectF(x + tx, y + ty, x + tx + w, y + ty + h), -start, -arc, true, paint);
	}

	public void drawArc(int x, int y, int w, int h, int start, int arc) {
		paint.setStyle(Paint.Style.STROKE);
		cv.drawArc(outline(x, y, w, h), -start, -arc, false, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	private RectF outline(int x, int y, int w, int h) {
		return new RectF(x + tx + 0.5f, y + ty + 0.5f, x + tx + w + 0.5f, y + ty + h + 0.5f);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		android.graphics.Path p = new android.graphics.Path();
		p.moveTo(x1 + tx, y1 + ty);
		p.lineTo(x2 + tx, y2 + ty);
		p.lineTo(x3 + tx, y3 + ty);
		p.close();
		cv.drawPath(p, paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		// HCENTER is checked before RIGHT; LEFT or no horizontal flag leaves x unchanged.
		if ((anchor & HCENTER) != 0)
			x -= font.stringWidth(s) / 2;
		else if ((anchor & RIGHT) != 0)
			x -= font.stringWidth(s);
		// drawText takes a baseline y. For a font with height 24 and ascent 19, BOTTOM at y = 100
		// gives a baseline of 100 - 24 + 19 = 95, and TOP gives 119.
		if ((anchor & BASELINE) == 0) {
			if ((anchor & BOTTOM) != 0)
				y -= font.getHeight();
			else if ((anchor & VCENTER) != 0)
				y -= font.getHeight() / 2;
			y += font.getBaselinePosition();
		}
		cv.drawText(s, x + tx, y + ty, textPaint);
	}

	public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
		// substring's end index is exclusive, so this takes exactly len characters.
		drawString(s.substring(offset, offset + len), x, y, anchor);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// Images honour HCENTER/RIGHT and VCENTER/BOTTOM; any other vertical anchor, BASELINE
		// included, places the top edge at y.
		x = anchorX(x, img.getWidth(), anchor);
		y = anchorY(y, img.getHeight(), anchor);
		cv.drawBitmap(img.bitmap, x + tx, y + ty, bmpPaint);
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}

	/**
	 * Draws the region (xs,ys,w,h) of src turned by a transform (the MIDP Sprite.TRANS_* values
	 * 0..7); the anchor places the turned region.
	 */
	public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		boolean turned = transform >= 4; // ROT90, ROT270, MIRROR_ROT90, MIRROR_ROT270 swap w and h
		int dw = turned ? h : w, dh = turned ? w : h;
		// Anchoring uses the turned size, so after a rotation a centred 20x10 region is placed as
		// 10x20.
		xd = anchorX(xd, dw, anchor) + tx;
		yd = anchorY(yd, dh, anchor) + ty;
		// (u,v) in the region -> (a*u + b*v + c, d*u + e*v + f)
		float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
		// For ROT90 a region point (u,v) goes to (h - v, u): (0,0) lands at (h,0), so the top edge
		// becomes the right edge, a clockwise quarter turn.
		switch (transform) {
		case 2: a = -1; c = w; break;                      // MIRROR
		case 1: e = -1; f = h; break;                      // MIRROR_ROT180
		case 3: a = -1; c = w; e = -1; f = h; break;       // ROT180
		case 5: a = 0; b = -1; c = h; d = 1; e = 0; break; // ROT90
		case 6: a = 0; b = 1; d = -1; e = 0; f = w; break; // ROT270
		case 7: a = 0; b = -1; c = h; d = -1; e = 0; f = w; break; // MIRROR_ROT90
		case 4: a = 0; b = 1; d = 1; e = 0; break;         // MIRROR_ROT270
		}
		Matrix m = new Matrix();
		// The values are row-major; the destination offset is folded into the translation column.
		m.setValues(new float[] { a, b, c + xd, d, e, f + yd, 0, 0, 1 });
		// Shifts the source first so that the region's corner (xs,ys) becomes (0,0) before the
		// transform.
		m.preTranslate(-xs, -ys);
		cv.save();
		cv.concat(m);
		// After concat this clip is in source coordinates, so only the w x h region of the bitmap
		// is drawn.
		cv.clipRect(xs, ys, xs + w, ys + h);
		cv.drawBitmap(src.bitmap, 0, 0, bmpPaint);
		// Restoring removes the matrix and the extra clip, so later calls see the clip set by
		// setClip again.
		cv.restore();
	}

	public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
		// Repacks rows read with stride scan into a tight w*h array. When alpha is false, each
		// pixel is made opaque. A new Bitmap is built on every call, and no anchor is applied.
		int[] px = new int[w * h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int c = rgb[offset + j * scan + i];
				px[j * w + i] = alpha ? c : c | 0xFF000000;
			}
		cv.drawBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), x + tx, y + ty, bmpPaint);
	}
}
