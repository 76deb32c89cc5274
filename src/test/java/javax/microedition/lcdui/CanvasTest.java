/*
 * Checks the Canvas port on Android: key codes and touches reach a MIDP Canvas through the
 * activity's content view, pause and resume call hideNotify and showNotify, and repaint draws into
 * the front bitmap whether called from the test thread or another. Rec logs each callback into a
 * string and fills the whole screen with its colour.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {
	static class Rec extends Canvas {
		String log = "";
		/**
		 * Volatile because another thread paints and the test thread reads them.
		 */
		volatile int paints, color = 0xFF0000;

		protected void paint(Graphics g) {
			g.setColor(color);
			g.fillRect(0, 0, getWidth(), getHeight());
			paints++;
		}

		protected void keyPressed(int k) { log += "p" + k + " "; }
		protected void keyReleased(int k) { log += "r" + k + " "; }
		protected void pointerPressed(int x, int y) { log += "P" + x + "," + y + " "; }
		protected void pointerDragged(int x, int y) { log += "D" + x + "," + y + " "; }
		protected void pointerReleased(int x, int y) { log += "R" + x + "," + y + " "; }
		protected void hideNotify() { log += "hide "; }
		protected void showNotify() { log += "show "; }
	}

	@Test
	public void keysTouchesAndPauseReachTheCanvas() {
		ActivityController<CwaActivity> ac = Robolectric.buildActivity(CwaActivity.class).setup();
		Rec c = new Rec();
		assertEquals(640, c.getWidth());
		assertEquals(360, c.getHeight());
		CwaActivity.setCurrent(c);
		// Idling the main looper lets setCurrent install the canvas view before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View v = ((ViewGroup) ac.get().findViewById(android.R.id.content)).getChildAt(0);
		// Pairs of Android key code and the MIDP code the canvas must receive; DPAD_CENTER and
		// ENTER both give -5, digits, # and * their characters.
		int[][] keys = { { KeyEvent.KEYCODE_DPAD_UP, -1 }, { KeyEvent.KEYCODE_DPAD_DOWN, -2 },
				{ KeyEvent.KEYCODE_DPAD_LEFT, -3 }, { KeyEvent.KEYCODE_DPAD_RIGHT, -4 },
				{ KeyEvent.KEYCODE_DPAD_CENTER, -5 }, { KeyEvent.KEYCODE_ENTER, -5 }, { KeyEvent.KEYCODE_MENU, -6 },
				{ KeyEvent.KEYCODE_SOFT_RIGHT, -7 }, { KeyEvent.KEYCODE_BACK, -8 }, { KeyEvent.KEYCODE_0, 48 },
				{ KeyEvent.KEYCODE_9, 57 }, { KeyEvent.KEYCODE_POUND, 35 }, { KeyEvent.KEYCODE_STAR, 42 } };
		for (int i = 0; i < keys.length; i++) {
			c.log = "";
			assertTrue(v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i][0])));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i][0]));
			assertEquals("p" + keys[i][1] + " r" + keys[i][1] + " ", c.log);
		}
		// a 1280x1000 view shows the 640x360 screen at scale 2, 140 px down
		v.layout(0, 0, 1280, 1000);
		c.log = "";
		// (1000 - 2 * 360) / 2 = 140, so 640,500 maps to 640/2, (500-140)/2 = 320,180, 20,160 to
		// 10,10 and 1278,858 to 639,359.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 160, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1278, 858, 0));
		assertEquals("P320,180 D10,10 R639,359 ", c.log);
		c.log = "";
		ac.pause().resume();
		assertEquals("hide show ", c.log);
	}

	@Test
	public void repaintFromAnyThreadAndServiceRepaintsWaits() throws Exception {
		Rec c = new Rec();
		c.repaint();
		c.serviceRepaints(); // the paint is done on return
		assertEquals(0xFFFF0000, c.front.getPixel(5, 5));
		c.serviceRepaints(); // nothing pending: no paint
		assertEquals(1, c.paints);
		c.color = 0x00FF00;
		// From a second thread, repaint paints on its own; the loop polls up to 200 x 10 ms for
		// green.
		Thread t = new Thread() {
			public void run() {
				c.repaint();
			}
		};
		t.start();
		for (int i = 0; i < 200 && c.front.getPixel(5, 5) != 0xFF00FF00; i++)
			Thread.sleep(10); // painted without serviceRepaints
		assertEquals(0xFF00FF00, c.front.getPixel(5, 5));
	}
}
