package CWAUI;

/** Cursor and scroll window of a list (a container's UpDownManager or LeftRightManager). */
public class CWAUIListManager {
	public int TotalCount;
	public int ShowCount;
	public int StartPos;
	public int CurrentPos;
	int contentType; // 1 scrolls the window with the cursor, 0 and -1 keep it

	public void SetContentType(int t) {
		contentType = t;
	}

	/** One step back (-1) or on (1), wrapping at both ends. */
	void move(int d) {
		// An empty list pins the cursor at 0 and leaves the window alone.
		if (TotalCount <= 0) {
			CurrentPos = 0;
			return;
		}
		CurrentPos += d;
		// From 0 a step back goes to TotalCount - 1, and past the end it goes to 0.
		if (CurrentPos < 0)
			CurrentPos = TotalCount - 1;
		else if (CurrentPos >= TotalCount)
			CurrentPos = 0;
		if (contentType == 1) {
			// Example: ShowCount 4 and StartPos 2, with the cursor moving to 6, gives StartPos 3.
			// A wrap to 0 pulls StartPos to 0.
			if (CurrentPos < StartPos)
				StartPos = CurrentPos;
			else if (CurrentPos >= StartPos + ShowCount)
				StartPos = CurrentPos - ShowCount + 1;
		}
	}
}
