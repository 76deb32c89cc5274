package javax.microedition.lcdui;

import android.graphics.Bitmap;

/**
 * MIDP Canvas on a 640x360 logical screen. paint() draws into an off-screen image that keeps the
 * previous frame; a finished frame is copied to the front image that the View shows.
 * repaint() may be called from any thread: a painter thread paints it, unless serviceRepaints()
 * paints it first on the calling thread. Nothing here waits on the Android UI thread.
 */
public abstract class Canvas {
	public static final int WIDTH = 640, HEIGHT = 360;

	/**
	 * Starts white and is never cleared, so anything paint() does not redraw keeps the previous
	 * frame.
	 */
	private Image back = Image.createImage(WIDTH, HEIGHT);
	private Graphics g = back.getGraphics();
	Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	CanvasView view;
	private final Object lock = new Object(), paintLock = new Object();
	private boolean pending;
	private Thread painter;

	protected Canvas() {
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	public void setFullScreenMode(boolean full) {
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		synchronized (lock) {
			// Several repaint() calls made before the painter runs merge into one paint.
			pending = true;
			if (painter == null) {
				painter = new Thread("painter") {
					public void run() {
						while (true) {
							synchronized (lock) {
								// The loop rechecks the flag, so a wakeup with nothing pending
								// goes back to waiting.
								while (!pending) {
									try {
										lock.wait();
									} catch (InterruptedException e) {
										return;
									}
								}
							}
							// Runs outside lock, so repaint() from other threads never waits for a
							// paint to finish.
							serviceRepaints();
						}
					}
				};
				painter.setDaemon(true);
				painter.start();
			}
			lock.notifyAll();
		}
	}

	/** Paints a pending repaint now; returns when no paint is running or pending. */
	public final void serviceRepaints() {
		// Serialises paints between the painter thread and direct callers. lock is held only to
		// take the flag, so a repaint() during paint() queues another pass.
		synchronized (paintLock) {
			synchronized (lock) {
				if (!pending)
					return;
				pending = false;
			}
			// paint() may leave clip and translation changed; both are reset so every frame starts
			// at the origin with the full screen.
			g.setClip(0, 0, WIDTH, HEIGHT);
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			paint(g);
			// Shared with CanvasView.onDraw, so the view never draws a half-copied frame.
			synchronized (front) {
				new android.graphics.Canvas(front).drawBitmap(back.bitmap, 0, 0, null);
			}
			if (view != null)
				view.postInvalidate();
		}
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	/** Called after the volume keys changed the media volume. */
	public void setMusic() {
	}
}
