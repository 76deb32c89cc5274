/*
 * Wraps an Android Bitmap in the package-visible field bitmap, which Graphics and Canvas draw from
 * directly. Images are created blank and white, loaded from a PNG class resource, or built from
 * ARGB ints. getGraphics builds a new Graphics over the same bitmap on every call.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** MIDP Image over an Android Bitmap; createImage(w,h) gives a mutable white image. */
public class Image {
	Bitmap bitmap;

	private Image(Bitmap b) {
		bitmap = b;
	}

	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Mutable images start opaque white, not transparent.
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	/** Loads a PNG resource such as "/data/img/img_22.png". */
	public static Image createImage(String name) throws IOException {
		InputStream in = Image.class.getResourceAsStream(name);
		// A missing resource and a PNG that cannot be decoded both raise IOException.
		if (in == null)
			throw new IOException("no image " + name);
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		if (b == null)
			throw new IOException("bad image " + name);
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int w, int h, boolean alpha) {
		int[] px = rgb;
		// With alpha, the caller's array is passed on as is; without it, a copy is made with each
		// pixel forced opaque.
		if (!alpha) {
			px = new int[w * h];
			for (int i = 0; i < px.length; i++)
				px[i] = rgb[i] | 0xFF000000;
		}
		return new Image(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
	}

	public Graphics getGraphics() {
		// Each call starts with no translation, black, the default font and the full image as
		// clip.
		return new Graphics(new android.graphics.Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** ARGB pixels, row-major. */
	public void getRGB(int[] data, int offset, int scan, int x, int y, int w, int h) {
		// Pixel (x+i, y+j) goes to data[offset + j*scan + i].
		bitmap.getPixels(data, offset, scan, x, y, w, h);
	}
}
