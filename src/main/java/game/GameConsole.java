package game;

import javax.microedition.lcdui.Graphics;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

/**
 * The test console (GameManager states 19 and 20), opened with '#' in the world (gamestate 1) or
 * in a battle's command menu (gamestate 2). Left/right pick petIndex (up/down by ten); OK in a
 * battle restarts it with that pet fighting for the player (GameBattle.initData). Back, or OK in
 * the world, leaves.
 */
public class GameConsole extends CWACommon {
	private static GameConsole instance;

	public int petIndex;

	public static GameConsole getInstance() {
		if (instance == null)
			instance = new GameConsole();
		return instance;
	}

	public boolean init() {
		return true;
	}

	public void setState(byte state) {
		// prestate keeps the state the console was opened from.
		prestate = gamestate;
		gamestate = state;
		clearKey();
	}

	public void update() {
		getKey();
		// n is the number of pet rows; stepping wraps around them.
		int n = CWADataManager.DataBase[0].length;
		if (isKeyDown(16400)) {
			// Adding n before subtracting keeps the step back from 0 non-negative, so 0 goes to
			// n-1.
			petIndex = (petIndex + n - 1) % n;
		} else if (isKeyDown(32832)) {
			petIndex = (petIndex + 1) % n;
		} else if (isKeyDown(4100)) {
			petIndex = (petIndex + n - 10) % n;
		} else if (isKeyDown(8448)) {
			petIndex = (petIndex + 10) % n;
		} else if (isKeyDown(196640)) {
			back(true);
		} else if (isKeyDown(262144)) {
			back(false);
		}
	}

	/** Back to the world (through GameManager state 10) or to the battle's command menu. */
	void back(boolean restart) {
		GameManager m = GameManager.getInstance();
		// From the world, restart makes no difference: state 10 returns there.
		if (gamestate == 1) {
			m.setState((byte) 10);
			return;
		}
		GameBattle b = GameBattle.getInstance();
		// Only OK rebuilds the battle with petIndex; Back resumes the battle as it was.
		if (restart) {
			b.initData();
			b.initUI();
		}
		m.curGame = b;
		// The battle takes input again before GameManager switches to state 13.
		setListener(b);
		b.setState((byte) 20);
		m.setState((byte) 13);
	}

	public void render(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setFont(getFontSmall());
		g.setColor(0xFFFFFF);
		g.drawString("控制台", w >> 1, 40, Graphics.HCENTER | Graphics.TOP);
		// petIndex must be a valid row of DataBase[0].
		g.drawString("宠物 " + petIndex + " " + STR(CWADataManager.DataBase[0][petIndex][0]), w >> 1, 150,
				Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFF6C00);
		g.drawString(gamestate == 2 ? "左右选择 确定对战" : "左右选择", w >> 1, 200, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("确定", 2, h - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("返回", w - 2, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void release() {
	}
}
