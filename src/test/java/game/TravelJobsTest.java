package game;

import static game.GameMenuTest.keys;
import static game.GameMenuTest.gm;
import static game.GameMenuTest.until;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ixviRia.mms.Launcher;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The travel jobs from a new game, by the keys and taps a player gives: the teleport charm (传送符)
 * from the bag to a city, and the boat from the wharf 1/5. The test has a sandbox of its own.
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TravelJobsTest {

	@Test
	@Config(instrumentedPackages = "sandbox.travel")
	public void theTeleportCharmAndTheBoatTakeThePlayerToTheirRooms() throws Exception {
		Activity a = GameMenuTest.toWorld();
		GameWorld w = GameWorld.getInstance();
		GamePlayer p = GamePlayer.getInstance();
		Launcher.key(a, "MENU");
		until("world menu", () -> w.gamestate == 33);
		Launcher.tap(a, 320, 203); // 队伍
		until("team menu", () -> w.gamestate == 6);
		Launcher.key(a, "DPAD_DOWN"); // 背包
		Launcher.key(a, "DPAD_CENTER");
		until("bag", () -> w.gamestate == 8);
		keys(a, "DPAD_RIGHT", 3); // tab 特殊
		keys(a, "DPAD_DOWN", 3); // 传送符, under 宠物蛋, 宠物图鉴, 徽章盒
		Launcher.key(a, "DPAD_CENTER");
		until("transmit list", () -> w.gamestate == 24);
		Launcher.key(a, "DPAD_CENTER"); // the first city, 水木村: scene 1 room 0 at 196,208
		// The position is read only once the room has loaded and walking has resumed.
		until("teleported", () -> gm().getState() == 11 && w.loadOver && w.gamestate == 0);
		assertEquals("the banner names the city of the list", GameUI.cityName[0] + "1", w.mapName);
		// Scene, room and position are compared as one string, so a failure shows all of them.
		assertEquals("1/0 at 196,208", w.sceneId + "/" + w.roomId + " at " + p.actorX + "," + p.actorY);

		GameMenuTest.faceFromBelow(a, 1, 5, 264, 112, 1); // the wharf's boatman (npc 1 at 264,80)
		Launcher.key(a, "DPAD_CENTER");
		until("要乘船去哪?", () -> w.gamestate == 23);
		Launcher.key(a, "DPAD_CENTER");
		until("routes", () -> w.gamestate == 28);
		Launcher.key(a, "DPAD_DOWN"); // route 1, 前往神秘岛: 6/0, opened by the visit to 1/0
		Launcher.key(a, "DPAD_CENTER");
		// Waiting for state 23 first shows that the trip went through the boat scene.
		until("boat cut-scene", () -> gm().getState() == 23);
		until("landed", () -> gm().getState() == 11 && w.loadOver && w.gamestate == 0);
		assertEquals("6/0 at 176,240", w.sceneId + "/" + w.roomId + " at " + p.actorX + "," + p.actorY);
	}

	@After
	public void stopTheLoop() {
		GameMenuTest.stop();
	}
}
