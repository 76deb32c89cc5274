/*
 * Shows the Canvas's front bitmap scaled into the rectangle dst, which onSizeChanged computes, and
 * passes key and touch input to the Canvas callbacks. The constructor links itself as canvas.view,
 * so each frame that serviceRepaints copies ends with a postInvalidate here. onDraw locks the same
 * front bitmap as that copy.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a Canvas's last finished frame scaled to fit (centred, aspect kept) and turns Android keys
 * and touches into J2ME key codes and logical coordinates.
 */
class CanvasView extends View {
	private Canvas canvas;
	private Rect dst = new Rect();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	CanvasView(Context context, Canvas canvas) {
		super(context);
		this.canvas = canvas;
		// Without this link serviceRepaints has no view to invalidate, and new frames would not
		// reach the screen.
		canvas.view = this;
		// Focus is needed for onKeyDown and onKeyUp to receive key events.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// The smaller ratio keeps the aspect ratio. A 1280x800 view gives s = min(2, 2.22) = 2, so
		// dw = 1280, dh = 720 and dst = (0,40,1280,760).
		float s = Math.min(w / (float) Canvas.WIDTH, h / (float) Canvas.HEIGHT);
		int dw = (int) (Canvas.WIDTH * s), dh = (int) (Canvas.HEIGHT * s);
		dst.set((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh);
	}

	protected void onDraw(android.graphics.Canvas c) {
		// The black fill shows as bars outside dst.
		c.drawColor(0xFF000000);
		// Holding the bitmap's monitor keeps a half-copied frame from being drawn.
		synchronized (canvas.front) {
			c.drawBitmap(canvas.front, null, dst, paint);
		}
	}

	/** The J2ME code of an Android key, or 0 for a key the game does not use. */
	static int toJ2me(int key) {
		// Digits become their character codes, e.g. KEYCODE_5 gives '0' + 5 = 53.
		if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9)
			return '0' + key - KeyEvent.KEYCODE_0;
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
		case KeyEvent.KEYCODE_BACK: return -8;
		case KeyEvent.KEYCODE_POUND: return '#';
		case KeyEvent.KEYCODE_STAR: return '*';
		}
		return 0;
	}

	public boolean onKeyDown(int key, KeyEvent e) {
		int code = toJ2me(key);
		if (code == 0) {
			// Volume keys still go to super so the system handles them, and the game's setMusic
			// runs afterwards.
			if (key == KeyEvent.KEYCODE_VOLUME_UP || key == KeyEvent.KEYCODE_VOLUME_DOWN)
				post(new Runnable() { // after the system has changed the volume
					public void run() {
						canvas.setMusic();
					}
				});
			return super.onKeyDown(key, e);
		}
		// Auto-repeats are ignored, so holding a key gives a single keyPressed.
		if (e.getRepeatCount() == 0)
			canvas.keyPressed(code);
		return true;
	}

	public boolean onKeyUp(int key, KeyEvent e) {
		int code = toJ2me(key);
		if (code == 0)
			return super.onKeyUp(key, e);
		canvas.keyReleased(code);
		return true;
	}

	public boolean onTouchEvent(MotionEvent e) {
		// Maps view pixels to logical ones. With dst (0,40,1280,760), a touch at (640,400) gives x
		// = 640*640/1280 = 320 and y = 360*360/720 = 180. Touches in the bars give values outside
		// 0..639 or 0..359.
		int x = (int) ((e.getX() - dst.left) * Canvas.WIDTH / dst.width());
		int y = (int) ((e.getY() - dst.top) * Canvas.HEIGHT / dst.height());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: canvas.pointerPressed(x, y); break;
		case MotionEvent.ACTION_MOVE: canvas.pointerDragged(x, y); break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is reported as a release, so the game still gets an end to the
		// press.
		case MotionEvent.ACTION_CANCEL: canvas.pointerReleased(x, y); break;
		}
		// Returning true keeps later MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
