package MIDENIA.cwabase2d;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Shared image cache keyed by resource path; clear() drops every image. */
public class CWAImageManager {
	static Hashtable images = new Hashtable();

	public static void init(int size) {
		images = new Hashtable();
	}

	public static void clear() {
		images.clear();
	}

	/** The image at path (e.g. "/data/spr/257.png"), loaded once; null if it cannot be read. */
	public static Image getImage(String path) {
		Image img = (Image) images.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
				images.put(path, img);
			} catch (Exception e) {
				System.out.println("no image " + path);
			}
		}
		// Null when the image is missing or unreadable.
		return img;
	}
}
