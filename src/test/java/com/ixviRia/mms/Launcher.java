package com.ixviRia.mms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The start command's host: runs IxviRiaActivity under Robolectric on a 640x360 landscape screen
 * (not a test; a plain `mvn test` skips it, the profile "start" runs it). It plays the script
 * named by the system property "script", one action a line ('#' starts a comment):
 *   wait MS     let the game run MS milliseconds while the main looper is idled
 *   key NAME [MS]  press an Android key, hold it MS milliseconds (150) and release it: MENU
 *               (left soft), SOFT_RIGHT, DPAD_UP/DOWN/LEFT/RIGHT, DPAD_CENTER (OK), 0..9, POUND, STAR, BACK
 *   tap X Y     touch the game screen at X,Y (640x360)
 *   shot NAME   save the frame on screen as target/NAME.png
 *   pause       pause and stop the activity (as when a call comes in); resume: restart and resume it
 *   keepsave DIR  copy the app's save files to DIR; -Dsave=DIR puts them in place before the start
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity a = launch();
		// Without -Dscript the default script under src/test/resources is played.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "src/test/resources/start.txt")))) {
			// A line whose first word names no command is skipped, so blank lines and '#' lines do
			// nothing.
			String[] t = line.trim().split("\\s+");
			// Once the game has finished the activity there is no live view to send keys or taps
			// to.
			if (a.isFinishing())
				break;
			if (t[0].equals("wait"))
				run(Long.parseLong(t[1]));
			else if (t[0].equals("key"))
				key(a, t[1], t.length > 2 ? Long.parseLong(t[2]) : 150);
			else if (t[0].equals("tap"))
				tap(a, Integer.parseInt(t[1]), Integer.parseInt(t[2]));
			else if (t[0].equals("shot"))
				shot(a, t[1]);
			else if (t[0].equals("pause"))
				controller.pause().stop();
			else if (t[0].equals("resume"))
				controller.restart().resume();
			else if (t[0].equals("keepsave"))
				copySaves(RuntimeEnvironment.getApplication().getFilesDir(), new File(t[1]));
		}
	}

	/**
	 * Kept from launch() so that pause and resume reach the same activity.
	 */
	static ActivityController<IxviRiaActivity> controller;

	static void copySaves(File from, File to) throws Exception {
		to.mkdirs();
		// Only the .rms files are copied; other files in the directory are left out.
		for (File f : from.listFiles((d, n) -> n.endsWith(".rms")))
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Starts IxviRiaActivity (and so the game loop); the sound tracks play as an hour of media. */
	public static IxviRiaActivity launch() throws Exception {
		// Copied before the activity is built, so the game finds these saves at its first start.
		if (System.getProperty("save") != null)
			copySaves(new File(System.getProperty("save")), RuntimeEnvironment.getApplication().getFilesDir());
		// an hour long: a looping track that ends makes ShadowMediaPlayer double its queued events each loop
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(3600000, 0));
		// Robolectric's first activity and dialog are slow to make; made beforehand, they do not
		// hide the game's short boot screen.
		new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get()).show();
		ActivityController<IxviRiaActivity> c = controller = Robolectric.buildActivity(IxviRiaActivity.class);
		// the theme AndroidManifest.xml gives it (Robolectric does not read that manifest here)
		c.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		// setup() drives the activity through create, start and resume, which starts the game.
		return c.setup().get();
	}

	/** Lets the game loop run ms milliseconds, idling the main looper (and its clock) meanwhile. */
	public static void run(long ms) {
		// Wall-clock time, because the game loop runs in real time.
		long end = System.currentTimeMillis() + ms;
		// Do-while: at least one 10 ms step runs even when ms is 0 or negative.
		do {
			// The idle runs the main thread's due messages and moves its clock by the same 10 ms
			// that the sleep lets pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
	}

	static View view(Activity a) {
		// The game's view is the first child of the content frame.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void key(Activity a, String name) throws Exception {
		key(a, name, 150);
	}

	public static void key(Activity a, String name, long hold) throws Exception {
		// The name maps to a KeyEvent constant by reflection; a name with no KEYCODE_ field throws
		// NoSuchFieldException.
		int code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
		view(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(hold);
		view(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// The pause after the release lets the game see the key go up before the next action.
		run(50);
	}

	public static void tap(Activity a, int x, int y) {
		View v = view(a);
		// The 640x360 screen is scaled evenly and centred. For a 1280x800 view: s = min(2, 2.22) =
		// 2 and the bars are (800-720)/2 = 40 high, so tap 100,50 lands at 201,141; the +0.5 aims
		// at the pixel's centre.
		float s = Math.min(v.getWidth() / 640f, v.getHeight() / 360f);
		float vx = (v.getWidth() - 640 * s) / 2 + (x + 0.5f) * s, vy = (v.getHeight() - 360 * s) / 2 + (y + 0.5f) * s;
		long t = SystemClock.uptimeMillis();
		// Both events share down time t; the up's event time t+150 matches the 150 ms hold.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		run(150);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, vx, vy, 0));
		run(50);
	}

	public static void shot(Activity a, String name) throws Exception {
		View v = view(a);
		// The view is drawn at its own size, so the picture is the view's size rather than
		// 640x360.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		File f = new File("target", name + ".png");
		// target may not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + f);
	}
}
