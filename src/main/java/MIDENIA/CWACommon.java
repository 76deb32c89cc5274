package MIDENIA;

import game.GamePlayer;
import game.GameUI;

import CWAUI.CWAUIManager;

import com.ixviRia.mms.IxviRiaActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every game module (GameManager, GameMenu, GameWorld, GameBattle, GameConsole): life cycle,
 * input, screen, strings, tutorial gates and the SMS purchase flow.
 */
public abstract class CWACommon implements CWAInputListener {
	public byte gamestate;
	/**
	 * Sms_run returns to this state when a failed order closes the purchase dialog.
	 */
	public byte prestate;
	public GameUI _gui;
	public CWAUIManager _ui;
	/**
	 * True while this module is the one receiving forwarded events.
	 */
	public boolean onListen;
	/** A UI control took the last touch (set by the modules' pointerPressed). */
	public boolean keyPress;

	public CWACommon() {
	}

	public abstract boolean init();

	public abstract void update();

	public abstract void render(Graphics g);

	public abstract void release();

	public abstract void setState(byte state);

	public void updateTeach() {
	}

	public void keyTeach() {
	}

	// ------------------------------------------------------------------ input
	// Only the root (GameManager) is fed by MainCanvas; it keeps its own input and forwards every
	// raw event to the module set with setListener. Each module latches its own input in getKey().
	private static CWAInputListener s_listener;

	/**
	 * Written by input callbacks under the lock. getKey copies press and release into down and up
	 * once a frame, while held follows the keys live.
	 */
	private int held, pressAcc, releaseAcc, down, up;
	private boolean ptrAcc, ptrDown;
	private int ptrX, ptrY;

	public static void setListener(CWAInputListener l) {
		// The old listener is told first. Each onListen clears its input, so no press carries over
		// to the new module.
		if (s_listener != null) {
			s_listener.onListen(false);
			s_listener = null;
		}
		if (l != null) {
			l.onListen(true);
			s_listener = l;
		}
	}

	public void onListen(boolean flag) {
		onListen = flag;
		clearKey();
	}

	/** J2ME key code -> bit: '0'..'9' bits 0-9, '*' 10, '#' 11, -1..-8 (up, down, left, right, fire, left soft, right soft, back) bits 12-19. */
	public static int keyBit(int keyCode) {
		// Example: '5' (53) gives bit 5.
		if (keyCode >= 48 && keyCode <= 57)
			return 1 << (keyCode - 48);
		if (keyCode == 42)
			return 1 << 10;
		if (keyCode == 35)
			return 1 << 11;
		// 11 - (-1) = 12 and 11 - (-8) = 19, so -3 (left) gives bit 14.
		if (keyCode <= -1 && keyCode >= -8)
			return 1 << (11 - keyCode);
		return 0;
	}

	private CWACommon forward() {
		// A module never forwards to itself, and a listener that is not a CWACommon gets nothing
		// from here.
		return (s_listener != this && s_listener instanceof CWACommon) ? (CWACommon) s_listener : null;
	}

	public void keyPressed(int keyCode) {
		int b = keyBit(keyCode);
		// Only this object's fields are locked. Forwarding happens outside the lock, so the root
		// never holds its lock while the module takes its own.
		synchronized (this) {
			pressAcc |= b;
			held |= b;
		}
		if (forward() != null)
			forward().keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		int b = keyBit(keyCode);
		synchronized (this) {
			releaseAcc |= b;
			held &= ~b;
		}
		if (forward() != null)
			forward().keyReleased(keyCode);
	}

	/**
	 * Only the last position is kept: two taps in one frame report the second.
	 */
	private synchronized void notePointer(int x, int y) {
		ptrAcc = true;
		ptrX = x;
		ptrY = y;
	}

	public void pointerPressed(int x, int y) {
		notePointer(x, y);
		CWACommon l = forward();
		if (l != null) {
			// recorded first: some overrides (GameWorld mini-map) do not call super
			l.notePointer(x, y);
			l.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (forward() != null)
			forward().pointerReleased(x, y);
	}

	/** Latches the input gathered since the last call; the is* queries read it. */
	public synchronized void getKey() {
		// A press and its release in the same frame both show, so a quick tap is down and up in
		// one frame.
		down = pressAcc;
		up = releaseAcc;
		pressAcc = releaseAcc = 0;
		ptrDown = ptrAcc;
		ptrAcc = false;
	}

	/** Drops latched, pending and held input, a UI control's touch too (of the forwarded module
	 *  too, when called on the root). */
	public void clearKey() {
		synchronized (this) {
			held = pressAcc = releaseAcc = down = up = 0;
			// keyPress is cleared as well, so a UI touch does not outlive the clear.
			ptrAcc = ptrDown = keyPress = false;
		}
		if (forward() != null)
			forward().clearKey();
	}

	/**
	 * Reads the values latched by the last getKey.
	 */
	public boolean isKeyDown(int mask) {
		return (down & mask) != 0;
	}

	public boolean isKeyHold(int mask) {
		return (held & mask) != 0;
	}

	public boolean isKeyUp(int mask) {
		return (up & mask) != 0;
	}

	public boolean isPointerDown(int x, int y, int w, int h) {
		// True only in the frame after the tap was latched.
		return ptrDown && CWATools.isCollides(ptrX, ptrY, x, y, w, h);
	}

	// ------------------------------------------------------------------ screen, timing, fonts
	private static int width, height, fps, backColor;
	private static Font fontSmall, fontLarge;

	public static void setScreen(short w, short h) {
		width = w;
		height = h;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static int getHalfWidth() {
		return width >> 1;
	}

	public static int getHalfHeight() {
		return height >> 1;
	}

	/** The frame period in ms. */
	public static void setFPS(int v) {
		// Stores a period, not a rate.
		fps = v;
	}

	public static int getFPS() {
		return fps;
	}

	public static void setBackColor(int rgb) {
		backColor = rgb;
	}

	public static int getBackColor() {
		return backColor;
	}

	public static Font getFontSmall() {
		if (fontSmall == null)
			fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		return fontSmall;
	}

	public static Font getFontLarge() {
		if (fontLarge == null)
			fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		return fontLarge;
	}

	public static int getFontHeight() {
		return getFontSmall().getHeight();
	}

	// ------------------------------------------------------------------ strings
	private static String[] strs;

	/**
	 * /data/text/str.txt: UTF-8, one entry per line "ID=text" (any order); lines starting with '#'
	 * are comments. "%d" in a text is a number slot for STR(id, n) / STR(id, int[]).
	 */
	private static void loadStr() {
		// Two passes: the first finds the highest id to size the array, the second fills it.
		Vector lines = new Vector();
		int max = -1;
		try {
			InputStream is = CWATools.getInputStream("/data/text/str.txt");
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				int eq = line.indexOf('=');
				// Skips lines without '=' or with nothing before it. A non-numeric id throws, ends
				// reading, and keeps the lines read so far.
				if (line.startsWith("#") || eq <= 0)
					continue;
				lines.addElement(line);
				max = Math.max(max, Integer.parseInt(line.substring(0, eq).trim()));
			}
			r.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the file missing, max stays -1, the array is empty, and every STR returns "".
		strs = new String[max + 1];
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int eq = line.indexOf('=');
			// The text is everything after the first '=', so it may contain '='. A repeated id
			// keeps the later line.
			strs[Integer.parseInt(line.substring(0, eq).trim())] = line.substring(eq + 1);
		}
	}

	public static String STR(int id) {
		if (strs == null)
			loadStr();
		// Ids out of range or not listed yield "".
		if (id < 0 || id >= strs.length || strs[id] == null)
			return "";
		return strs[id];
	}

	public static String STR(int id, int arg) {
		return STR(id, new int[] { arg });
	}

	public static String STR(int id, int[] args) {
		String[] v = new String[args.length];
		for (int i = 0; i < v.length; i++)
			v[i] = String.valueOf(args[i]);
		// Example: "Lv %d to %d" with {3, 4} gives "Lv 3 to 4".
		return fill(STR(id), "%d", v);
	}

	/** Same with words in the "%s" slots (skill texts). */
	public static String STR(int id, String[] args) {
		return fill(STR(id), "%s", args);
	}

	private static String fill(String s, String slot, String[] args) {
		StringBuffer sb = new StringBuffer();
		int from = 0, k = 0, p;
		// Extra args are ignored, and slots beyond them stay as literal text.
		while (k < args.length && (p = s.indexOf(slot, from)) >= 0) {
			sb.append(s.substring(from, p)).append(args[k++]);
			// 2 is the length of both "%d" and "%s".
			from = p + 2;
		}
		return sb.append(s.substring(from)).toString();
	}

	// ------------------------------------------------------------------ tutorial gates
	/** [0]: allowed soft key (0 tutorial off, 1 confirm only, 2 back only, 3 none); [1], [2]: the only index allowed on list 0 / 1. */
	private static byte[] teachKey = { 0, -1, -1 };
	public static int teachId = -1;
	public static int teachStep;

	public static void setTeachKey(int slot, int value) {
		// Stored as a byte.
		teachKey[slot] = (byte) value;
	}

	public static byte getTeachKey(int slot) {
		return teachKey[slot];
	}

	public static void clearTeach() {
		teachKey[0] = 0;
		teachKey[1] = teachKey[2] = -1;
	}

	public static boolean isTeach() {
		return teachKey[0] != 0;
	}

	/** The cursor of list slot stands on the pinned item. */
	public static boolean canKeyIndex(int index, int slot) {
		// Always false with the tutorial off, whatever the index.
		return isTeach() && teachKey[slot + 1] == index;
	}

	public static boolean canLeftKey() {
		// The left soft key is allowed with the tutorial off or in state 1.
		return !isTeach() || teachKey[0] == 1;
	}

	public static boolean canRightKey() {
		return !isTeach() || teachKey[0] == 2;
	}

	// ------------------------------------------------------------------ SMS purchases
	/** Full version unlocked: set only by a paid type 0 order. */
	public static boolean isSMSCheck;
	/** A purchase is in flight (MainCanvas does not pause then). */
	public static boolean isSmsSend;
	/** A save exists. */
	public static boolean hasSave;
	/** Billing answer written by IAPListener: 0 none, 1 paid, 2 not paid. */
	public static int chenggong;
	/** Messages sent per SMS type (saved with GameWorld.saveCntSms). */
	public static byte[] cntSms = new byte[5];
	public static int FeeMode;

	// One purchase at a time, whichever module runs the dialog.
	// smsState: 0 offer, 1 confirm another message, 2 result, 3 notice, 4 waiting for the answer, 5 done.
	private static byte smsType, smsState;
	private static boolean smsPaid;

	public void setSmsType(byte t) {
		smsType = t;
	}

	/** 0 licence check, 1 sure-catch balls, 2 gold, 3 all pets +5 levels, 4 badges. */
	public byte getsmsType() {
		return smsType;
	}

	public void setSmsState(byte s) {
		smsState = s;
	}

	public byte getSmsState() {
		return smsState;
	}

	/** One order per purchase. */
	public int getTotalSmsNum() {
		return 1;
	}

	/** Billing is set up by IxviRiaActivity. */
	public void initQQSms() {
	}

	/** Orders the current type: IxviRiaActivity's handler maps message smsType to its pay code. */
	public void sendSms(int count) {
		isSmsSend = true;
		// The answer is reset before ordering so Sms_run does not take an answer left from an
		// earlier order.
		chenggong = 0;
		smsPaid = false;
		smsState = 4;
		// The message number is the purchase type.
		IxviRiaActivity.chinamobile_mm_Handler.sendEmptyMessage(smsType);
	}

	/** Answer of states 1 and 3: 1 sends (again), 2 goes back to the offer. */
	public void updateSMS(int choice) {
		if (choice == 1)
			sendSms(1);
		else
			smsState = 0;
	}

	public boolean sendSucess() {
		return smsPaid;
	}

	/** Each frame: takes the billing answer once it is there and shows the result (state 2). */
	public void Sms_run() {
		// a failed order (GameUI.updateSms sets 5) closes the dialog of states 100-104 as a cancel does
		if (smsState == 5 && gamestate >= 100 && gamestate <= 104) {
			GameUI.getInstance().closeSmsInfo();
			setState(prestate);
			return;
		}
		// Nothing is taken while no order is pending or no answer has come. Clearing isSmsSend
		// takes each answer once.
		if (!isSmsSend || chenggong == 0)
			return;
		isSmsSend = false;
		smsPaid = chenggong == 1;
		if (smsPaid) {
			// Only a paid type 0 order unlocks the full version.
			if (smsType == 0)
				isSMSCheck = true;
			GamePlayer.getInstance().smsReward(smsType);
		}
		smsState = 2;
	}

	// ------------------------------------------------------------------ drawing
	/** Draws s from a strip of cellW x cellH glyphs "0123456789+-"; anchor 1 (HCENTER) centres on x, else x is the left edge. */
	public void drawNum(Graphics g, Image digits, String s, int x, int y, int cellW, int cellH, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			x -= s.length() * cellW / 2;
		for (int i = 0; i < s.length(); i++) {
			// Characters outside the strip are skipped but still take up a cell.
			int k = "0123456789+-".indexOf(s.charAt(i));
			if (k >= 0)
				g.drawRegion(digits, k * cellW, 0, cellW, cellH, 0, x + i * cellW, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
