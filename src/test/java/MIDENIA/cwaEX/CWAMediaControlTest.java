/*
 * Drives CWAMediaControl the way room music runs: load the tracks, set the volume, play one track.
 * Only the current track plays. A volume change reaches it through its VolumeControl, with levels
 * 1 and 3 giving 30 and 90. Stopping pauses it to PREFETCHED. Playing a different track closes the
 * old Player and clears its slot.
 */
package MIDENIA.cwaEX;

import static org.junit.Assert.*;

import javax.microedition.lcdui.PortTestRunner;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The room music as GameWorld drives it: the room's tracks loaded, the volume set, one track played. */
@RunWith(PortTestRunner.class)
public class CWAMediaControlTest {
	@Test
	public void onlyTheCurrentTrackPlaysAndFollowsTheVolume() {
		// Robolectric's MediaPlayer gets media info of 3,600,000 ms for every data source, so the
		// players can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(3600000, 0));
		CWAMediaControl m = new CWAMediaControl(8, -1, CWAMediaControl.S60, "/data/sound/");
		m.initsndMusic(new byte[] { 7, 2 }); // no 7.mid: the other tracks still load
		assertNotNull(m.sndMusic[2]);
		m.setVolumeLevel((byte) 1);
		m.soundPlay(2, CWAMediaControl.MEDIA_BGM);
		assertEquals(Player.STARTED, m.sndMusic[2].getState());
		// The track's VolumeControl level reads 30.
		assertEquals("volume 1", 30, m.sndMusic[2].getControl("VolumeControl").getLevel());
		m.soundPlay(0, CWAMediaControl.MEDIA_SFX); // no effects here: the music index stays
		assertEquals(2, m.getNowIndex());

		m.initsndMusic(new byte[] { 0 });
		m.mediaSwitch(true);
		assertEquals(60, m.sndMusic[2].getControl("VolumeControl").getLevel());
		m.setVolumeLevel((byte) 3);
		assertNotEquals("a loaded track that is not current stays silent", Player.STARTED, m.sndMusic[0].getState());
		assertEquals(90, m.sndMusic[2].getControl("VolumeControl").getLevel());

		m.soundPlay(CWAMediaControl.MUSIC_STOP, CWAMediaControl.MEDIA_BGM);
		// Stopping pauses the Player, which leaves it PREFETCHED, so a later start goes on from
		// there.
		assertEquals(Player.PREFETCHED, m.sndMusic[2].getState());
		m.soundPlay(2, CWAMediaControl.MEDIA_BGM);
		assertEquals("the stopped track plays again", Player.STARTED, m.sndMusic[2].getState());

		Player old = m.sndMusic[2];
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM);
		assertEquals(Player.STARTED, m.sndMusic[0].getState());
		assertEquals("the previous track is closed", Player.CLOSED, old.getState());
		// Closing the previous track also clears its array slot.
		assertNull(m.sndMusic[2]);
	}
}
