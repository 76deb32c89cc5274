package CWAUI;

/** What a control shows: text (markup #n #0 #1 #2, or #P<n> for a bar), sprite slots and colours. */
public class CWAUIFrontData {
	static final int HOLD = 20; // ticks a fully typed text stays before isEnd()

	public String Content = "";
	public CWAUIIFrames UnSelectedIFrame;
	public CWAUIIFrames SelectedIFrame;
	public int UnSelectedBackColor; // 0 = no fill
	public int SelectedBackColor;
	public int UnSelectedContentColor = 0xffffff;
	public int SelectedContentColor = 0xffffff;
	private String last = "";
	private int tick; // ticks since Content last changed

	/**
	 * Restarts the typing clock when the text changes. equals compares text, so assigning equal
	 * text does not restart it, and null counts as empty.
	 */
	private void sync() {
		String s = Content == null ? "" : Content;
		if (!s.equals(last)) {
			last = s;
			tick = 0;
		}
	}

	/** True once the text is typed out (one character a tick) and has been held a while. */
	public boolean isEnd() {
		sync();
		// Example: a 5-character text ends at tick 25.
		return tick >= last.length() + HOLD;
	}

	int shown() {
		sync();
		return tick;
	}

	void update() {
		sync();
		tick++;
		if (UnSelectedIFrame != null)
			UnSelectedIFrame.update();
		// A frame object used for both slots is advanced once per tick, not twice.
		if (SelectedIFrame != null && SelectedIFrame != UnSelectedIFrame)
			SelectedIFrame.update();
	}

	void release() {
		if (UnSelectedIFrame != null)
			UnSelectedIFrame.release();
		if (SelectedIFrame != null)
			SelectedIFrame.release();
	}
}
