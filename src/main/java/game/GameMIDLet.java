package game;

import javax.microedition.lcdui.CwaActivity;

/**
 * The MIDlet. CwaActivity.setContentView() makes it and calls startApp(); MainCanvas.run() calls
 * destroyApp(true) when the game loop ends.
 */
public class GameMIDLet {

	public void startApp() {
		CwaActivity.setCurrent(MainCanvas.getCanvas(this));
	}

	public void destroyApp(boolean unconditional) {
		final CwaActivity a = CwaActivity.getInstance();
		// destroyApp comes from the game loop thread; finish must run on the UI thread.
		a.runOnUiThread(new Runnable() {
			public void run() {
				a.finish();
			}
		});
	}
}
