/*
 * Callback that a Player calls with an event name and its data; the Player shown sends only
 * VOLUME_CHANGED.
 */
package javax.microedition.media;

public interface PlayerListener {
	String DEVICE_AVAILABLE = "deviceAvailable";
	String DEVICE_UNAVAILABLE = "deviceUnavailable";
	String VOLUME_CHANGED = "volumeChanged";

	void playerUpdate(Player player, String event, Object eventData);
}
