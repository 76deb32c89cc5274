package javax.microedition.lcdui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Activity that hosts the game. setContentView() starts the MIDlet, whose startApp() hands its
 * Canvas to setCurrent(); the Canvas is then shown in a CanvasView. Full screen and landscape come
 * from the manifest.
 */
public class CwaActivity extends Activity {
	/** The MIDlet class: public no-argument constructor and a startApp() method. */
	static final String MIDLET = "game.GameMIDLet";

	private static CwaActivity instance;
	private static Canvas current;

	public static CwaActivity getInstance() {
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance() and setCurrent() both depend on this; setCurrent() must not run before
		// onCreate().
		instance = this;
	}

	/** Creates the MIDlet, calls its startApp() and shows the Canvas it made current. */
	public void setContentView() {
		try {
			Class c = Class.forName(MIDLET);
			java.lang.reflect.Method m = c.getDeclaredMethod("startApp");
			// Lets startApp() be protected or package-private.
			m.setAccessible(true);
			m.invoke(c.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			// Failures inside startApp() also end up here, wrapped as the cause.
			throw new RuntimeException("cannot start " + MIDLET, e);
		}
	}

	/** Puts the canvas on screen (any thread); the MIDlet calls it from startApp(). */
	public static void setCurrent(final Canvas canvas) {
		// Set at once, so onPause/onResume notify this canvas even before its view is shown.
		current = canvas;
		// Views must be created and attached on the UI thread.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				CanvasView v = new CanvasView(instance, canvas);
				instance.setContentView(v);
				// Without focus, key events would not reach CanvasView.
				v.requestFocus();
			}
		});
	}

	protected void onPause() {
		super.onPause();
		if (current != null)
			current.hideNotify();
	}

	protected void onResume() {
		super.onResume();
		if (current != null)
			current.showNotify();
	}
}
