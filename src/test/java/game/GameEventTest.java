/*
 * Drives GameEvent with event data built in memory and with stub UI and world classes. It checks
 * command execution, per-room state, scripted battles and save/load. The UI stub logs each dialog,
 * close and give call to a string. The World stub answers every key query with a settable flag, so
 * a test decides when a dialog is confirmed. setUp wires a fresh world, UI, player and media
 * control to the GameEvent singleton before each test. load clears a room's state and feeds bytes
 * to init, and state reads one event's stored state byte.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;

import MIDENIA.cwaEX.CWAMediaControl;

@RunWith(PortTestRunner.class)
public class GameEventTest {
	static class UI extends GameUI {
		StringBuffer log = new StringBuffer();
		public void initDialog(String n, String t, int p, int h) { log.append("dialog:" + t + ","); }
		public boolean updateDialog(int p, int h) { return true; }
		public void closeDialog() { log.append("close,"); }
		public void boxItemTips(String s, int n) { log.append("give,"); }
	}

	/**
	 * isKeyDown ignores its mask and returns the key field, so every key check passes once a test
	 * sets it.
	 */
	static class World extends GameWorld {
		boolean key;
		public boolean isKeyDown(int m) { return key; }
		public void initBattleBack() {}
	}

	World world;
	UI ui;
	GameEvent ev;

	@Before
	public void setUp() {
		world = new World();
		ui = new UI();
		world._gui = ui;
		world.gameplayer = GamePlayer.getInstance();
		world.gameplayer.init(new short[] { 224, 240, 0, 4, 4, 8, 40, 100, 0 });
		world.cMediaControl = new CWAMediaControl(7, -1, (byte) 0, "/data/sound/");
		ev = GameEvent.getInstance();
		world._event = ev;
		// The event object is a singleton reused across tests, so its link to the game is set
		// again each time.
		ev.setGame(world);
	}

	/** Writes shorts; a row starting with 'c' is one command (count first). */
	static ByteArrayOutputStream bytes(int[]... rows) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (int[] r : rows) {
			// The 'c' marker switches a row to command mode, where the count of the remaining
			// values is written first. For example, c(11, 3, 0, 50) writes 4, 11, 3, 0, 50.
			int from = r.length > 0 && r[0] == 'c' ? 1 : 0;
			if (from == 1) dos.writeShort(r.length - 1);
			for (int i = from; i < r.length; i++) dos.writeShort(r[i]);
		}
		return bos;
	}

	static int[] c(int... v) {
		int[] r = new int[v.length + 1];
		r[0] = 'c';
		System.arraycopy(v, 0, r, 1, v.length);
		return r;
	}

	/**
	 * Lays out eleven shorts: trigger at 0, npc at 1, need at 6, init at 7 and the command count
	 * at 10. All other fields are zero.
	 */
	static int[] area(int trigger, int npc, int need, int init, int count) {
		return new int[] { trigger, npc, 0, 0, 0, 0, need, init, 0, 0, count };
	}

	void load(int room, int areas, ByteArrayOutputStream b, String... str) throws IOException {
		// With the room's state cleared, init fills it from the areas' init values, as
		// initReadsExactlyOneRoom checks. Otherwise a state kept in the singleton from an earlier
		// test would remain.
		ev.eventState[GameWorld.getMapId(1, room)] = null;
		ev.init(new DataInputStream(new ByteArrayInputStream(b.toByteArray())), 1, room, (short) areas, str);
		ev.canAccept();
	}

	byte state(int room, int event) {
		// States are kept per map id (scene 1 and the room), then per event index.
		return ev.eventState[GameWorld.getMapId(1, room)][event];
	}

	@Test
	public void triggeredEventRunsDialogThenGiveThenFinishes() throws IOException {
		// One area with three commands. The assertions show that 7 opens dialog 0 ("你好"), 11 adds
		// 50 gold and 10 sets the event's state to 3.
		load(0, 1, bytes(area(0, -1, 0, 0, 3), c(7, -1, 0, -1, -1), c(11, 3, 0, 50), c(10, -1, 3)), "你好");
		int gold = world.gameplayer.getGold();
		ev.update();
		assertTrue(ev.isEventRun());
		assertEquals("dialog:你好,", ui.log.toString());
		ev.update();
		assertEquals("no give before the dialog is confirmed", gold, world.gameplayer.getGold());
		// The dialog closes and the event moves on only once a key reads as down. The cap of ten
		// updates keeps a stuck event from hanging the test.
		world.key = true;
		for (int i = 0; i < 10 && ev.isEventRun(); i++) ev.update();
		assertFalse(ev.isEventRun());
		assertEquals("dialog:你好,close,give,", ui.log.toString());
		assertEquals(gold + 50, world.gameplayer.getGold());
		assertEquals(3, state(0, 0));
		ui.log.setLength(0);
		// State 3 marks the event finished, so this update must log nothing.
		ev.update();
		assertEquals("finished event does not run again", "", ui.log.toString());
	}

	@Test
	public void initReadsExactlyOneRoom() throws IOException {
		// Two rooms share one stream. Room 3 has two areas with init states 2 and 1, and the
		// second area has no commands. Room 4's single area follows. The first init must stop
		// exactly at room 3's end.
		ByteArrayOutputStream b = bytes(area(1, -1, 0, 2, 2), c(7, 0, 1, 0, 3), c(15, 4, 1, 0, 7, 5, -1, 9, 6, 2),
				area(2, 3, 1, 1, 0),
				// next room of the same file
				area(2, 5, 0, 1, 1), c(0));
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
		ev.eventState[GameWorld.getMapId(1, 3)] = null;
		ev.eventState[GameWorld.getMapId(1, 4)] = null;
		ev.init(dis, 1, 3, (short) 2, new String[] { "a" });
		assertArrayEquals(new byte[] { 2, 1 }, ev.eventState[GameWorld.getMapId(1, 3)]);
		assertEquals(3, ev.roomEvent[1].npc);
		ev.init(dis, 1, 4, (short) 1, new String[] { "b" });
		// A read of -1 shows the second init consumed the rest of the stream.
		assertEquals(-1, dis.read());
		assertEquals(1, ev.roomEvent.length);
		assertEquals(5, ev.roomEvent[0].npc);
		assertArrayEquals(new byte[] { 1 }, ev.eventState[GameWorld.getMapId(1, 4)]);
		// The strings passed to the latest init replace the static dialog table.
		assertEquals("b", GameWorld.dialog[0]);
	}

	/** battle, ifBattle win -> 4, lose: state 1, end, win: state 3 */
	void battle(int room, int result, int expect) throws IOException {
		load(room, 1, bytes(area(0, -1, 0, 0, 5), c(15, -1, 1, 0, 7, 5, -1), c(3, 0, 4), c(10, -1, 1), c(0), c(10, -1, 3)));
		// Five updates run the commands up to the battle. The event then waits, with GameManager
		// in state 12 and a type-1 battle against one enemy.
		for (int i = 0; i < 5; i++) ev.update();
		assertTrue("waits for the battle", ev.isEventRun());
		assertEquals(12, GameManager.getInstance().getState());
		assertEquals(1, GameBattle.getInstance().battleType);
		assertEquals(1, GameBattle.getInstance().getEnemyNum());
		// The test sets the result itself instead of playing the battle. The next update takes the
		// matching branch.
		ev.eventBattleResult = (byte) result;
		ev.update();
		assertFalse(ev.isEventRun());
		assertEquals(expect, state(room, 0));
	}

	@Test
	public void scriptedBattleBranchesOnResult() throws IOException {
		// Result 0 takes the win path to state 3, and result 1 takes the lose path to state 1.
		// Separate rooms keep the two runs' states apart.
		battle(1, 0, 3);
		battle(2, 1, 1);
	}

	@Test
	public void questProgressAndStatesSurviveSaveLoad() {
		world.initRms();
		GameEvent.taskNum = new short[3][2];
		GameEvent.mainQuestIndex = 2;
		GameEvent.branchQuestIndex = 1;
		GameEvent.taskNum[0][0] = 4;
		GameEvent.taskNum[0][1] = 3;
		ev.eventState[5] = new byte[] { 3, 0, 4 };
		assertTrue(world.saveEvent());
		// Zeroing everything before the load means the asserts below can only pass if the load
		// restored the values.
		GameEvent.mainQuestIndex = GameEvent.branchQuestIndex = 0;
		GameEvent.taskNum[0][0] = GameEvent.taskNum[0][1] = 0;
		ev.eventState[5] = null;
		assertTrue(world.loadEvent());
		assertEquals(2, GameEvent.mainQuestIndex);
		assertEquals(1, GameEvent.branchQuestIndex);
		assertEquals(4, GameEvent.taskNum[0][0]);
		assertEquals(3, GameEvent.taskNum[0][1]);
		assertArrayEquals(new byte[] { 3, 0, 4 }, ev.eventState[5]);
	}

	@Test
	public void dailyCounterResetsWhenDateRollsOver() {
		world.initRms();
		// Stamping today's date means the load sees no day change.
		ev.setRecordDate(ev.getDate());
		ev.gameTimes = 5;
		world.saveEvent();
		world.loadEvent();
		assertEquals("same day keeps the count", 5, ev.gameTimes);
		int[] old = ev.getDate();
		// Moving the stored date back one unit in its first field makes the load see a new day and
		// clear gameTimes.
		old[0]--;
		ev.setRecordDate(old);
		world.saveEvent();
		world.loadEvent();
		assertEquals(0, ev.gameTimes);
	}
}
