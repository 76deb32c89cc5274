package game;

import javax.microedition.lcdui.Graphics;

import MIDENIA.CWACommon;

import CWAUI.CWAUIManager;

/**
 * The title menu (GameManager states 7 and 8). gamestate: 0 before the intro cartoon, 1 the main
 * menu (left/right pick an item, OK chooses), 2 help, 3 settings, 4 about, 5 the exit prompt. The
 * pages of GameUI come back with setState(0), which is the main menu.
 */
public class GameMenu extends CWACommon {
	private static GameMenu instance;

	public static byte preVolume;
	/** The intro cartoon (GameManager state 21) has played. */
	static boolean cartoon;

	static final String[] ITEMS = { "新游戏", "继续游戏", "帮 助", "设 置", "关 于", "退 出" };
	int index;
	int tipCount;

	public static GameMenu getInstance() {
		if (instance == null)
			instance = new GameMenu();
		return instance;
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_ui = CWAUIManager.getInstance();
		_gui.setGame(this);
		// Closing at every init covers the path from a skipped intro.
		_gui.closeMenuCartoon(); // a skipped intro leaves its layout open
		// After the intro has played once, init goes straight to the main menu.
		if (cartoon)
			setState((byte) 1);
		return true;
	}

	public void setState(byte state) {
		// Pages return with setState(0), which lands on the main menu.
		if (state == 0)
			state = 1;
		prestate = gamestate;
		gamestate = state;
		// Closes whatever menu layout is open before the next page opens its own.
		_ui.close("/data/ui/menu.ui"); // a page shows alone
		switch (state) {
		case 1:
			_gui.initMenuStatic();
			break;
		case 2:
			_gui.initMenuHelp();
			break;
		case 3:
			_gui.initMenuSetting();
			break;
		case 4:
			_gui.initMenuAbout();
			break;
		}
		clearKey();
	}

	public void update() {
		getKey();
		// The static flag plays the intro only once per process, on the first update.
		if (!cartoon) {
			cartoon = true;
			GameManager.getInstance().setState((byte) 21);
			return;
		}
		_ui.update();
		if (tipCount > 0)
			tipCount--;
		switch (gamestate) {
		case 1:
			if (isKeyDown(16400)) {
				// Adding the length keeps index non-negative when wrapping left from 0.
				index = (index + ITEMS.length - 1) % ITEMS.length;
			} else if (isKeyDown(32832)) {
				index = (index + 1) % ITEMS.length;
			} else if (isKeyDown(196640)) {
				choose();
			}
			break;
		case 2:
			_gui.updateMenuHelp();
			break;
		case 3:
			_gui.updateMenuSetting();
			break;
		case 4:
			_gui.updateMenuAbout();
			break;
		case 5:
			// The prompt is on screen now; GameManager state 4 keeps it: left soft exits, right soft resumes.
			gamestate = 1;
			// The prompt stays drawn while GameManager state 4 waits for an answer; gamestate 1 is
			// what resuming leaves.
			GameManager.getInstance().setState((byte) 4);
			break;
		}
	}

	void choose() {
		switch (index) {
		case 0:
			newGame();
			break;
		case 1:
			if (hasSave) {
				GamePlayer.getInstance().isInit = false;
				GameManager.getInstance().setState((byte) 9);
			} else {
				// Without a save, Continue shows the no-save tip for 30 updates.
				tipCount = 30;
			}
			break;
		case 2:
		case 3:
		case 4:
			// Menu indexes 2 to 4 equal the page states help, settings and about.
			setState((byte) index);
			break;
		case 5:
			// The prompt is drawn this frame; the next update hands over to GameManager.
			gamestate = 5;
			break;
		}
	}

	/** Wipes the save and starts in scene 0 room 0 through the first-entry path of GameWorld.init. */
	void newGame() {
		GameWorld w = GameWorld.getInstance();
		// The save is deleted first so GameWorld.init cannot load it.
		w.deleteRms();
		hasSave = false;
		w.sceneId = 0;
		w.roomId = 0;
		// The start point and camera both sit at (224, 240).
		w.playerX = 224;
		w.playerY = 240;
		GameWorld.faceDir = 0;
		GameWorld.isPlayer = false;
		GameWorld.npcId = -1;
		GameWorld.cameraX = 224;
		GameWorld.cameraY = 240;
		GamePlayer.getInstance().isInit = false;
		GameManager.getInstance().setState((byte) 9);
	}

	public void render(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setFont(getFontSmall());
		if (gamestate == 5) {
			// stays on screen while GameManager is in state 4
			g.setColor(0xFFFFFF);
			g.drawString("确定退出游戏?", w >> 1, 160, Graphics.HCENTER | Graphics.TOP);
			g.drawString("是", 2, h - 2, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("否", w - 2, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
			return;
		}
		if (gamestate == 0)
			return;
		_ui.draw(g);
		if (gamestate != 1)
			return;
		if (tipCount > 0) {
			g.setColor(0xFF6C00);
			g.drawString("没有存档", w >> 1, 276, Graphics.HCENTER | Graphics.TOP);
		}
		g.setFont(getFontLarge());
		// Continue is greyed while there is no save.
		g.setColor(index == 1 && !hasSave ? 0x808080 : 0xFFE080);
		g.drawString(ITEMS[index], w >> 1, 236, Graphics.HCENTER | Graphics.TOP);
	}

	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// A press on the current control counts as a key press until release.
		if (_ui.curControl != null)
			keyPress = _ui.curControl.PointPress(x, y, 2);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		keyPress = false;
	}

	public void release() {
		_ui.close("/data/ui/menu.ui");
	}
}
