package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWASprite;

/**
 * Room events. Event script format (/data/event/scene_N.mid, after `short areaCount` of a room;
 * all values big-endian shorts, one area = one event, event id = area index):
 *   per area: trigger npc x y w h need init cond arg cmdCount
 *     trigger 0 once on entering the room, 1 when the player steps into rect x,y,w,h (pixels),
 *             2 when the player talks to npc (index in the room);
 *     the event runs only while its state == need (init = state written when the row is made);
 *     cond 0 none, 1 mainQuestIndex == arg, 2 holds item arg (DataBase 4), 3 party size >= arg;
 *   then cmdCount commands, each `short n` + n shorts: opcode, operands (s = roomStr index,
 *   t = command index in this event, e = event id or -1 for this one):
 *     0 end                     1 goto t                  2 ifChoice v t            3 ifBattle v t (0 win 1 lose -1 capture)
 *     4 ifState e v t           5 ifQuest s st t (-1 not taken)                    6 ifTimes max t (gameTimes >= max)
 *     7 dialog name s pos head  (name: npcName index or -1; pos 0 left 1 right -1 none; head -1 none)
 *     8 option type s count ans (count strings from s; ans s or -1; choice = chosen id)
 *     9 taskOption b0 b1 {type id s}... (reward rows; b0 b1 button strings; choice = result)
 *    10 state e v              11 give type id num (0 item, 1 amulet/material, 2 special, 3 gold,
 *                                                    4 badge coins, 6 pet id at level num; num<0 takes)
 *    12 badgeGet id            13 mainQuest index         14 branchQuest s st (0 accept, 3 done)
 *    15 battle npc type mode {petId level quality}...  (type 1/2; mode 0 single 1 double; npc -1 = no intro)
 *    16 npc i field v (0 state, 1 flag, 2 dir; saved)   17 npcMove i x y speed   18 player x y speed dir
 *    19 camera i (-1 player)   20 bubble i action ticks (action -1 removes)      21 wait ticks
 *    22 room scene room x y dir door mode boatDir (mode 0 tip load, 1 plain load, 2 boat cut-scene)
 *    23 service worldState arg (2: arg 0 potions / 1 items; choice = eventBuyEgg after 30)
 *    24 race phase (0 countdown then start clock, 1 stop clock, 2 clear)    25 teach id
 *    26 flag which v (0 eventSms, 1 ride, 2 eventEscape, 3 isfrash)          27 times n (gameTimes += n)
 *    28 music eventId
 * Quest texts come from the string table: main quest i title 2000+i, text 2100+i; side quest i
 * title 2200+i, text 2300+i (lists end at the first empty title).
 */
public class GameEvent {
	private static GameEvent instance;

	public static byte mainQuestIndex, branchQuestIndex, isReCall, eventBuyEgg;
	public static String[] mainQuestStr, branchQuestStr;
	public static short[][] taskNum;
	public static boolean isfrash, isUiClose, eventTalk, beginTalk, eventEscape, battleKey;

	public byte[][] eventState;
	public GameEvent[] roomEvent;
	public int countDown;
	public int curState = -1;
	public byte eventBattleResult;
	public boolean eventSms;
	public byte gameTimes;
	public byte mediaEventId = -1;
	public boolean ride = true;

	static final byte NO_RESULT = 2;

	// one area (roomEvent element)
	int id, trigger, npc, x, y, w, h, need, cond, arg;
	short[][] cmd;
	boolean accept, inside;

	// the running script (singleton)
	private GameWorld world;
	private byte[] row;
	private GameEvent cur;
	private int curId = -1, pc, step, timer, choice;
	private boolean autoDone;
	private int[] recordDate;
	private Vector bubbles = new Vector();

	public static GameEvent getInstance() {
		if (instance == null) {
			instance = new GameEvent();
			// One row per map id from getMapId, made on the first visit and kept across room
			// changes, so event states survive leaving a room.
			instance.eventState = new byte[127][];
			mainQuestStr = questStr(2000);
			branchQuestStr = questStr(2200);
			// branchQuestStr holds titles then texts, so half its length is the number of side
			// quests; each row is {quest string index, state}.
			taskNum = new short[branchQuestStr.length / 2][2];
		}
		return instance;
	}

	private static String[] questStr(int base) {
		// Counts titles up to 100, stopping at the first empty one.
		int n = 0;
		while (n < 100 && CWACommon.STR(base + n).length() > 0) n++;
		String[] s = new String[n * 2];
		for (int i = 0; i < n; i++) {
			s[i] = CWACommon.STR(base + i);
			// With 3 titles the array is {t0, t1, t2, x0, x1, x2}: title i at i, its text at n+i.
			s[n + i] = CWACommon.STR(base + 100 + i);
		}
		return s;
	}

	public static boolean canRightKey() {
		return CWACommon.canRightKey();
	}

	public void setGame(GameWorld w) {
		world = w;
	}

	/** Reads the event areas of the room (the rest of its block) and makes its state row. */
	public void init(DataInputStream dis, int sceneId, int roomId, short areaCount, String[] roomStr) throws IOException {
		GameWorld.dialog = roomStr;
		roomEvent = new GameEvent[areaCount];
		int map = GameWorld.getMapId(sceneId, roomId);
		// Only a first visit writes the init states; later visits keep the saved row, but every
		// area is still read to keep the stream position.
		boolean first = eventState[map] == null;
		if (first) eventState[map] = new byte[areaCount];
		row = eventState[map];
		for (int i = 0; i < areaCount; i++) {
			GameEvent e = new GameEvent();
			e.id = i;
			e.trigger = dis.readShort();
			e.npc = dis.readShort();
			e.x = dis.readShort();
			e.y = dis.readShort();
			e.w = dis.readShort();
			e.h = dis.readShort();
			e.need = dis.readShort();
			short init = dis.readShort();
			e.cond = dis.readShort();
			e.arg = dis.readShort();
			e.cmd = new short[dis.readShort()][];
			for (int c = 0; c < e.cmd.length; c++) {
				e.cmd[c] = new short[dis.readShort()];
				for (int k = 0; k < e.cmd[c].length; k++) e.cmd[c][k] = dis.readShort();
			}
			if (first) row[i] = (byte) init;
			roomEvent[i] = e;
		}
		cur = null;
		autoDone = false;
	}

	/** Mirrors a state change made by the caller into eventState. */
	public void setState(byte state) {
		// Called on a roomEvent element: its id indexes the running row of the singleton.
		instance.row[id] = state;
		instance.canAccept();
	}

	public int getCurEventId() {
		return curId;
	}

	/** Re-evaluates which events may start now. */
	public boolean canAccept() {
		boolean any = false;
		if (roomEvent == null) return false;
		GamePlayer p = GamePlayer.getInstance();
		for (int i = 0; i < roomEvent.length; i++) {
			GameEvent e = roomEvent[i];
			// cond 0 or any unknown cond adds no check.
			boolean ok = row[i] == e.need;
			switch (e.cond) {
			case 1: ok &= mainQuestIndex == e.arg; break;
			case 2: ok &= p.getItemNum(e.arg, (byte) 0) > 0; break;
			case 3: ok &= p.pokPetSize >= e.arg; break;
			}
			e.accept = ok;
			any |= ok;
		}
		return any;
	}

	public boolean isEventRun() {
		return cur != null;
	}

	public void update() {
		if (roomEvent == null) return;
		if (cur == null) {
			GameEvent talk = null;
			GamePlayer p = world.gameplayer;
			for (int i = 0; i < roomEvent.length && cur == null; i++) {
				GameEvent e = roomEvent[i];
				// The rectangle is half-open: x+w and y+h are outside.
				boolean in = e.trigger == 1 && p.actorX >= e.x && p.actorX < e.x + e.w && p.actorY >= e.y && p.actorY < e.y + e.h;
				if (e.accept) {
					// Trigger 0 fires only on the first update after init; trigger 1 only on the
					// step from outside to inside; for trigger 2 the last accepted match wins.
					if (e.trigger == 0 && !autoDone) start(e);
					else if (in && !e.inside) start(e);
					else if (e.trigger == 2 && e.npc == GameWorld.collNpc) talk = e;
				}
				// inside tracks even events that may not start, so an event enabled while the
				// player stands in its rect fires only after leaving and re-entering.
				e.inside = in;
			}
			// Set after the first pass even if no trigger-0 event started.
			autoDone = true;
			if (cur == null) {
				eventTalk = talk != null;
				// beginTalk is a one-frame request, cleared whether or not a talk starts.
				if (beginTalk && talk != null) start(talk);
				beginTalk = false;
			}
			if (cur == null) return;
			// The player is stopped when an event starts.
			world.gameplayer.setState((byte) 0, world.gameplayer.faceDir);
		}
		// Several commands run in one frame until one has to wait.
		while (cur != null) {
			if (pc >= cur.cmd.length) {
				finish();
				break;
			}
			// a tip (item got, quest) runs to its end before the next command: the two tips share one state
			if (step == 0 && !(world._gui.isCloseItemTips() && world._gui.isCloseTaskTips())) break;
			if (!exec(cur.cmd[pc])) break;
			pc++;
			// step is each command's own phase counter and restarts at 0.
			step = 0;
		}
	}

	private void start(GameEvent e) {
		cur = e;
		curId = e.id;
		pc = step = 0;
		eventTalk = beginTalk = false;
	}

	private void finish() {
		cur = null;
		canAccept();
	}

	private String str(int i) {
		return i < 0 ? "" : GameWorld.dialog[i];
	}

	private boolean confirm() {
		return world.isKeyDown(196640) || world._gui.pointPress(19);
	}

	/** Runs one command; false while it waits (it is called again next frame). */
	private boolean exec(short[] c) {
		GameUI ui = world._gui;
		GamePlayer p = world.gameplayer;
		switch (c[0]) {
		case 0:
			// pc becomes the last index; the pc++ after it makes it the length, so the next pass
			// finishes.
			pc = cur.cmd.length - 1;
			return true;
		case 1:
			return jump(true, c[1]);
		case 2:
			return jump(choice == c[1], c[2]);
		case 3:
			return jump(eventBattleResult == c[1], c[2]);
		case 4:
			// A negative event id means this event.
			return jump(row[c[1] < 0 ? curId : c[1]] == c[2], c[3]);
		case 5:
			return jump(questState(c[1]) == c[2], c[3]);
		case 6:
			return jump(gameTimes >= c[1], c[2]);
		case 7:
			if (step == 0) {
				ui.initDialog(c[1] < 0 ? "" : GameWorld.npcName[c[1]], str(c[2]), c[3], c[4]);
				step = 1;
				return false;
			}
			// Confirm counts only once updateDialog reports the page shown; each extra page needs
			// its own confirm.
			if (ui.updateDialog(GameWorld.headPos, GameWorld.headIndex) && confirm()) {
				if (CWATools.curPage < CWATools.maxPage()) {
					CWATools.addPage();
					ui.setDialog(CWATools.curPage);
					return false;
				}
				ui.closeDialog();
				return true;
			}
			return false;
		case 8:
			if (step == 0) {
				String[] s = new String[c[3]];
				for (int i = 0; i < s.length; i++) s[i] = str(c[2] + i);
				ui.initOption(c[1], c[3], s, str(c[4]));
				step = 1;
				return false;
			}
			// updateOption gives -1 until something is chosen.
			choice = ui.updateOption(c[3], c[1]);
			return choice != -1;
		case 9:
			if (step == 0) {
				// After opcode and two buttons come triples: a command of length 9 holds 2 rows.
				int n = (c.length - 3) / 3;
				int[] type = new int[n], ids = new int[n];
				String[] text = new String[n];
				for (int i = 0; i < n; i++) {
					type[i] = c[3 + i * 3];
					ids[i] = c[4 + i * 3];
					text[i] = str(c[5 + i * 3]);
				}
				ui.initTaskOption(type, ids, text, new String[] { str(c[1]), str(c[2]) });
				step = 1;
				return false;
			}
			choice = ui.updateTaskOption();
			return choice != -1;
		case 10:
			// canAccept runs again only at finish, so other events see this state after this one
			// ends.
			row[c[1] < 0 ? curId : c[1]] = (byte) c[2];
			return true;
		case 11:
			give(c[1], c[2], c[3]);
			return true;
		case 12:
			if (step == 0) {
				p.setPokBadgeValue((byte) c[1], (byte) 0, (byte) 2);
				ui.initGetBadge(c[1]);
				step = 1;
				return false;
			}
			if (!confirm()) return false;
			ui.closeGetBadge();
			return true;
		case 13:
			mainQuestIndex = (byte) c[1];
			// An index with no title still updates mainQuestIndex, with no tip.
			if (c[1] < mainQuestStr.length / 2) ui.taskTips("任务更新:#2" + mainQuestStr[c[1]]);
			return true;
		case 14:
			if (c[2] == 0) {
				taskNum[branchQuestIndex][0] = c[1];
				// Accepting appends a row {quest, 0}; branchQuestIndex counts the rows in use.
				taskNum[branchQuestIndex++][1] = 0;
				ui.taskTips("接受任务:#2" + branchQuestStr[c[1]]);
			} else {
				// Every row holding the quest gets the new state.
				for (int i = 0; i < branchQuestIndex; i++)
					if (taskNum[i][0] == c[1]) taskNum[i][1] = c[2];
				if (c[2] == 3) ui.taskTips("完成任务:#2" + branchQuestStr[c[1]]);
			}
			return true;
		case 15:
			return battle(c);
		case 16:
			if (c[2] == 0) world.npc[c[1]].setState((byte) c[3]);
			else if (c[2] == 2) world.npc[c[1]].setActorDir((byte) c[3]);
			// The last argument makes the change saved.
			world.setNpcObject(c[1], c[2], (byte) c[3], true);
			return true;
		case 17: {
			GameNpc n = world.npc[c[1]];
			// NPCs walk x first, then y, speed pixels a frame; on arrival the position is set
			// through setNpcPos.
			byte d = walk(n.actorX, n.actorY, c[2], c[3]);
			if (d < 0) {
				world.setNpcPos(c[1], 0, c[2]);
				world.setNpcPos(c[1], 1, c[3]);
				return true;
			}
			n.setActorDir(d);
			// stepTo never overshoots: from 10 toward 15 at speed 4 gives 14, then 15.
			n.setPosition(stepTo(n.actorX, c[2], c[4]), stepTo(n.actorY, c[3], c[4]));
			return false;
		}
		case 18: {
			byte d = walk(p.actorX, p.actorY, c[1], c[2]);
			// Speed 0 places the player at once, as does arriving; dir is applied only then.
			if (d < 0 || c[3] == 0) {
				p.setPosition(c[1], c[2]);
				// The shadow follows every player move.
				p.shadowActor.setPosition(c[1], c[2]);
				p.setState((byte) 0, (byte) c[4]);
				return true;
			}
			p.setActorDir(d);
			int nx = stepTo(p.actorX, c[1], c[3]), ny = stepTo(p.actorY, c[2], c[3]);
			p.setPosition(nx, ny);
			p.shadowActor.setPosition(nx, ny);
			return false;
		}
		case 19:
			if (c[1] < 0) world.camera.setTargetCamera(p, GameWorld.cameraW, GameWorld.cameraH, true);
			else world.camera.setTargetCamera(world.npc[c[1]], GameWorld.cameraW, GameWorld.cameraH, true);
			return true;
		case 20:
			// One bubble per NPC: old ones for the NPC go first, so action -1 only removes.
			for (int i = bubbles.size() - 1; i >= 0; i--)
				if (((int[]) ((Object[]) bubbles.elementAt(i))[1])[0] == c[1]) bubbles.removeElementAt(i);
			if (c[2] >= 0) {
				CWASprite s = new CWASprite(259);
				s.setAction((byte) c[2], (byte) -1);
				bubbles.addElement(new Object[] { s, new int[] { c[1], c[3] } });
			}
			return true;
		case 21:
			// step counts calls: wait 3 completes on the 4th call, wait 0 at once.
			return ++step > c[1];
		case 22:
			world.sceneId = c[1];
			world.roomId = c[2];
			world.playerX = c[3];
			world.playerY = c[4];
			GameWorld.faceDir = (byte) c[5];
			world.doorId = c[6];
			// The event ends here; its later commands never run.
			cur = null;
			if (c[7] == 2) {
				// Mode 2 hands over to the boat cut-scene with the given direction.
				GameCG.getInstance().setDir((byte) c[8]);
				world.setState((byte) 29);
			} else {
				isReCall = 2;
				GameManager.getInstance().setState((byte) (c[7] == 0 ? 9 : 22));
			}
			return false;
		case 23:
			return service(c[1], c[2]);
		case 24:
			GameManager m = GameManager.getInstance();
			if (c[1] == 1) {
				m.endTime = System.currentTimeMillis();
				return true;
			}
			if (c[1] == 2) {
				m.beginTime = m.endTime = m.curTime = 0;
				return true;
			}
			// The countdown starts at 3 and drops every 15 calls, so the clock starts on the 45th
			// call.
			if (step == 0) countDown = 3;
			if (++step % 15 == 0) countDown--;
			if (countDown > 0) return false;
			m.beginTime = System.currentTimeMillis();
			m.endTime = 0;
			return true;
		case 25:
			CWACommon.teachId = c[1];
			CWACommon.teachStep = 0;
			return true;
		case 26:
			boolean v = c[2] != 0;
			if (c[1] == 0) eventSms = v;
			else if (c[1] == 1) ride = v;
			else if (c[1] == 2) eventEscape = v;
			else isfrash = v;
			return true;
		case 27:
			gameTimes += c[1];
			// The time of each change to gameTimes is recorded.
			recordDate = getDate();
			return true;
		case 28:
			mediaEventId = (byte) c[1];
			GameWorld.isEventMedia = true;
			world.cMediaControl.soundPlay(world.mediaId(mediaEventId, (byte) 0), 1);
			return true;
		}
		// Unknown opcodes complete at once.
		return true;
	}

	private boolean jump(boolean yes, int target) {
		if (yes) pc = target - 1;
		// Always done, taken or not: pc = target-1 plus the loop's pc++ lands on target, so goto 5
		// sets 4 then 5.
		return true;
	}

	private int questState(int s) {
		for (int i = 0; i < branchQuestIndex; i++)
			if (taskNum[i][0] == s) return taskNum[i][1];
		return -1;
	}

	/** Direction of the next step toward (tx,ty), x first; -1 when there. */
	private static byte walk(int x, int y, int tx, int ty) {
		// Directions match the rest of the game: 0 down, 1 right, 2 up, 3 left; y grows downward.
		if (x != tx) return (byte) (tx > x ? 1 : 3);
		if (y != ty) return (byte) (ty > y ? 0 : 2);
		return -1;
	}

	private static int stepTo(int v, int t, int speed) {
		return v < t ? Math.min(t, v + speed) : Math.max(t, v - speed);
	}

	private void give(int type, int id, int num) {
		GamePlayer p = world.gameplayer;
		GameUI ui = world._gui;
		switch (type) {
		case 0:
		case 1:
			// Type 0 uses item table 0 and names from DataBase 4; type 1 uses table 2 and names
			// from DataBase 3.
			byte t = (byte) (type == 0 ? 0 : 2);
			if (num < 0) {
				// Taking shows no tip.
				p.removeItem(id, -num, t);
			} else if (p.canAddItem(id, num, t)) {
				p.addItem(id, num, t);
				ui.boxItemTips(CWACommon.STR(CWADataManager.DataBase[type == 0 ? 4 : 3][id][0]), num);
			} else {
				// Without room the item is not added.
				ui.boxTips();
			}
			break;
		case 2:
			p.openPokSpecial(id, -1);
			ui.boxItemTips(CWACommon.STR(CWADataManager.DataBase[5][id][0]));
			break;
		case 3:
			p.addGold(num);
			if (num > 0) ui.boxItemTips("金币", num);
			break;
		case 4:
			p.addBadge(num);
			if (num > 0) ui.boxItemTips("徽章", num);
			break;
		case 6:
			// The first skill row is the pet's value times ten: value 3 gives row 30.
			int skill = CWADataManager.DataBase[0][id][1] * 10;
			int[] skills = { 1, skill, CWADataManager.DataBase[1][skill][5] };
			// canAddPet 0 puts the pet in the party, 1 in the bank.
			byte room = p.canAddPet();
			if (room == 0) {
				p.addPokPet(id, num, (short) -1, (byte) 2, (byte) -1, (byte) -1, skills);
			} else if (room == 1) {
				int q = CWADataManager.DataBase[0][id][3];
				p.addBankPet(id, num, (short) -1, (byte) 2, (byte) q, (byte) -1, GamePet.getHpProp(id, num, q), 0, -1, skills);
			}
			ui.boxItemTips("获得#2" + CWACommon.STR(CWADataManager.DataBase[0][id][0]));
			break;
		}
	}

	// steps of the NPC-enemy intro: {act, frame}, 3 frames each
	private static final byte[][] INTRO = { { 0, 0 }, { 0, 1 }, { 1, 2 }, { 2, 2 }, { 3, 3 }, { 4, 4 }, { 4, 5 },
			{ 4, 6 }, { 4, 7 }, { 4, 8 }, { 5, 9 }, { 6, 3 }, { 7, 3 }, { 8, 3 }, { 9, 3 }, { 10, 4 }, { 11, 0 } };

	private boolean battle(short[] c) {
		switch (step) {
		case 0:
			GameBattle b = GameBattle.getInstance();
			int[][] enemy = new int[(c.length - 4) / 3][];
			for (int i = 0; i < enemy.length; i++)
				enemy[i] = new int[] { c[4 + i * 3], c[5 + i * 3], c[6 + i * 3] };
			b.setEnemy(enemy);
			b.battleType = (byte) c[2];
			b.playMode = c[3];
			GameWorld.collBattleNpc = c[1];
			eventEscape = false;
			// NO_RESULT lies outside 0, 1 and -1, so step 3 waits until the battle writes a
			// result.
			eventBattleResult = NO_RESULT;
			timer = 0;
			if (c[1] >= 0) world._gui.initNpcEnemy(0);
			// NPC -1 skips the intro.
			step = c[1] >= 0 ? 1 : 2;
			return false;
		case 1:
			// Each INTRO step is held 3 frames: 17 steps take 51 frames before the layout closes.
			if (timer % 3 == 0) {
				int k = timer / 3;
				if (k >= INTRO.length) {
					world._ui.close("/data/ui/npcEnemy.ui");
					step = 2;
					return false;
				}
				world._gui.updateNpcEnemy(INTRO[k][0], INTRO[k][1]);
			}
			timer++;
			return false;
		case 2:
			world.initBattleBack();
			world.gameplayer.setState((byte) 0, world.gameplayer.faceDir);
			GameManager.getInstance().setState((byte) 12);
			world.cMediaControl.soundPlay(4, 1);
			step = 3;
			return false;
		}
		if (eventBattleResult == NO_RESULT) return false;
		GameWorld.collBattleNpc = -1;
		return true;
	}

	private boolean service(int state, int arg) {
		if (step == 0) {
			isUiClose = false;
			eventBuyEgg = -1;
			curState = arg;
			world.setState((byte) state);
			GameNpc n = GameWorld.collNpc == -1 ? null : world.npc[GameWorld.collNpc];
			// A shop opens here from arg when no NPC is in contact or its sprite is neither 24 nor
			// 20.
			if (state == 2 && (n == null || (n.sprite.sprIndex != 24 && n.sprite.sprIndex != 20))) {
				if (arg == 0) world._gui.initShopBuy(4, (byte) 0);
				else world._gui.initShopBuy(3, (byte) 2);
			}
			step = 1;
			return false;
		}
		// Waits for the world to return to state 0; choice then holds eventBuyEgg, -1 unless set.
		if (world.gamestate != 0) return false;
		choice = eventBuyEgg;
		curState = -1;
		isUiClose = false;
		canAccept();
		return true;
	}

	public void render(Graphics g) {
		// event panels are CWAUI screens drawn with the world UI; nothing else to draw
	}

	public void updateBq() {
		for (int i = bubbles.size() - 1; i >= 0; i--) {
			Object[] b = (Object[]) bubbles.elementAt(i);
			((CWASprite) b[0]).updateAction();
			int[] t = (int[]) b[1];
			// A bubble with 0 ticks stays until bubble removes it; others count down and vanish at
			// 0.
			if (t[1] > 0 && --t[1] == 0) bubbles.removeElementAt(i);
		}
	}

	public void drawBq(Graphics g) {
		CWAMap map = CWAMap.getInstance();
		for (int i = 0; i < bubbles.size(); i++) {
			Object[] b = (Object[]) bubbles.elementAt(i);
			GameNpc n = world.npc[((int[]) b[1])[0]];
			((CWASprite) b[0]).draw(g, n.actorX - map.leftTopX, n.actorY - 40 - map.leftTopY, false);
		}
	}

	/** Today as {year, month, day, hour}. */
	public int[] getDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence +1.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY) };
	}

	public int[] getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(int[] date) {
		recordDate = date;
	}

	public void release() {
		roomEvent = null;
		cur = null;
		// eventState is kept, so the states outlive the room.
		bubbles.removeAllElements();
		eventTalk = beginTalk = false;
		countDown = 0;
	}
}
