package CWAUI;

/** Receives every key and touch event of a layout, inside KeyPressed/PointPress. */
public interface CWAUICommandListener {
	/**
	 * activeIndexArray is a fresh two-element copy of eventInfo, so changing it leaves eventInfo
	 * intact.
	 */
	void commandPerformed(int[] activeIndexArray, int[] eventInfo, int[] pointInfo);
}
