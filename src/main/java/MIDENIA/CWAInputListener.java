package MIDENIA;

/**
 * A module that takes input. Only one is active at a time (MainCanvas.setListener for the root,
 * CWACommon.setListener for the module the root forwards raw input to).
 */
public interface CWAInputListener {
	/**
	 * Called with the new state when this module becomes, or stops being, the active listener.
	 */
	void onListen(boolean flag);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);
}
