package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixviRia.mms.Launcher;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start through the real chain (IxviRiaActivity -> CwaActivity -> GameMIDLet -> MainCanvas ->
 * GameManager) and the title menu's choices. Each test has a sandbox of its own (the extra
 * instrumented package names nothing), so the game's singletons start fresh.
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameMenuTest {

	/**
	 * Polls in 50 ms game steps and fails after 240 s of wall time, naming the manager's state to
	 * show where it stuck.
	 */
	static void until(String what, BooleanSupplier c) {
		long end = System.currentTimeMillis() + 240000;
		while (!c.getAsBoolean()) {
			assertTrue(what + ", GameManager state " + GameManager.getInstance().getState(), System.currentTimeMillis() < end);
			Launcher.run(50);
		}
	}

	static GameManager gm() {
		return GameManager.getInstance();
	}

	static GameWorld w() {
		return GameWorld.getInstance();
	}

	static GamePlayer p() {
		return GamePlayer.getInstance();
	}

	/** Launch, sound prompt (left soft = sound on), intro cartoon, title menu. */
	static Activity toTitle() throws Exception {
		Activity a = Launcher.launch();
		until("sound prompt", () -> gm().getState() == 6);
		// MENU is the left soft key: sound on, hence preVolume 1.
		Launcher.key(a, "MENU");
		until("title menu", () -> gm().getState() == 8 && GameMenu.getInstance().gamestate == 1);
		assertTrue(GameMenu.cartoon);
		assertEquals(1, GameMenu.preVolume);
		return a;
	}

	/** A new game from the title: OK through the elder's speech and gifts until the player walks. */
	static Activity toWorld() throws Exception {
		Activity a = toTitle();
		// 新游戏 is the choice highlighted first: 继续游戏 lies to its right and 退出 to its left.
		Launcher.key(a, "DPAD_CENTER");
		GameWorld w = w();
		long end = System.currentTimeMillis() + 240000;
		// OK is pressed until all of these hold: the world is shown, the room is loaded, the
		// starter is given, no event runs and no tip is open.
		while (!(gm().getState() == 11 && w.loadOver && p().pokPetSize == 1 && !w._event.isEventRun()
				&& w.gamestate == 0 && w._gui.isCloseItemTips() && w._gui.isCloseTaskTips())) {
			assertTrue("new game, GameManager state " + gm().getState(), System.currentTimeMillis() < end);
			Launcher.key(a, "DPAD_CENTER");
		}
		return a;
	}

	/** Ends the game loop, so that no game of a finished test runs on beside the next one. */
	static void stop() {
		gm().stop();
		// Gives the loop 300 ms to end before the next test starts.
		Launcher.run(300);
	}

	/** Into a room at a spot, as a door (or the event that moves the player) takes him there. */
	static void enter(int scene, int room, int x, int y) {
		GameWorld w = w();
		w.sceneId = scene;
		w.roomId = room;
		w.playerX = (short) x;
		w.playerY = (short) y;
		w.doorId = -1;
		// The room fields are set before this switch, which loads the room they name.
		gm().setState((byte) 9);
		until("room " + scene + "/" + room, () -> gm().getState() == 11 && w.loadOver);
	}

	/** Into a room below NPC npc, then up until the player faces it. */
	static void faceFromBelow(Activity a, int scene, int room, int x, int y, int npc) throws Exception {
		enter(scene, room, x, y);
		// Held a second, long enough to walk up to the NPC.
		Launcher.key(a, "DPAD_UP", 1000);
		until("facing NPC " + npc, () -> GameWorld.collNpc == npc);
	}

	static void keys(Activity a, String key, int times) throws Exception {
		for (int i = 0; i < times; i++)
			Launcher.key(a, key);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.newgame")
	public void newGameReachesTheWorldAndContinueNeedsASave() throws Exception {
		Activity a = toTitle();
		Launcher.key(a, "DPAD_RIGHT"); // 继续游戏
		Launcher.key(a, "DPAD_CENTER");
		// Gives the menu time to show the no-save tip.
		Launcher.run(300);
		assertEquals(8, gm().getState());
		assertEquals(1, GameMenu.getInstance().gamestate);
		assertTrue("no-save tip", GameMenu.getInstance().tipCount > 0);

		Launcher.key(a, "DPAD_LEFT"); // 新游戏
		Launcher.key(a, "DPAD_CENTER");
		until("world", () -> gm().getState() == 11);
		assertTrue(gm().curGame instanceof GameWorld);
		assertEquals(0, GameWorld.getInstance().sceneId);
		assertEquals(0, GameWorld.getInstance().roomId);
		assertTrue(GamePlayer.getInstance().isInit);
		stop();
	}

	@Test
	@Config(instrumentedPackages = "sandbox.exit")
	public void exitAsksThenEndsTheLoopAndFinishesTheActivity() throws Exception {
		Activity a = toTitle();
		Launcher.key(a, "DPAD_LEFT"); // 退出
		Launcher.key(a, "DPAD_CENTER");
		until("exit prompt", () -> gm().getState() == 4);
		Launcher.key(a, "SOFT_RIGHT"); // no: back to the menu
		until("menu again", () -> gm().getState() == 8);
		Launcher.key(a, "DPAD_CENTER");
		until("exit prompt again", () -> gm().getState() == 4);
		Launcher.key(a, "MENU"); // yes
		until("activity finished", () -> a.isFinishing());
		// The manager's state after the exit.
		assertEquals(1, gm().getState());
	}
}
