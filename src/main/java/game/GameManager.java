/*
 * Singleton state machine for the game's top-level screens. update and render each switch on
 * _gameState. setState records the previous state, runs exit actions for the old state and entry
 * actions for the new one, then resets the frame counter. Loading states use a
 * loading()/loadover() pair: a Timer repaints MainCanvas while loadState is 1, and loadCount out
 * of loadMax sets the progress bar. curGame holds the active sub-game (menu, world, battle or
 * console), which gets update and render in states 8, 11, 13 and 20.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAImageARGB;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAImageManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWASpDataManager;

import CWAUI.CWAUIManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏管理器
 */
public class GameManager extends CWACommon implements CWAGlobal {
	private static GameManager _mgr = null;

	private byte _gameState; // 当前游戏状态
	private byte _preState; // 前一个游戏状态

	/**
	 * Set to 1 when loading() starts the timer and 2 when loadover() ends it; setState puts it
	 * back to 0 when leaving a loading state.
	 */
	public static byte loadState;
	private static Timer _timer;
	private static TimerTask _task;
	public static int loadCount = 0;
	/**
	 * Pixels added per loadingRender call; from 0 the bar reaches 520 after 13 calls, and the 14th
	 * gives 560, clamped to 548.
	 */
	public static int loadAdd = 40;
	public static int curCanCount = 0;
	private final static int loadMax = 548;
	/**
	 * Frame counter for logo states 15 and 16; each setState resets it.
	 */
	private int _GMCount;
	private Image _img; // 游戏图片

	private GameCG gameCg = GameCG.getInstance();
	public CWACommon curGame; // 游戏指针

	public long beginTime = 0;
	public long curTime = 0;
	public long endTime = 0;
	public long totalGTime = 0;
	public long curGTime = 0;
	public long startGTime = 0;

	CWAImageARGB imgArgb = null;

	// 提示语
	private String[] tipStr = { "火系克木系",// 1

			"木系克土系",// 2

			"土系克水系",// 3

			"水系克火系",// 4

			"鬼系克风系",// 5

			"风系克电系",// 6

			"电系克鬼系"};// 7

	String tip = "";

	public static GameManager getInstance() {
		if (_mgr == null) {
			_mgr = new GameManager();
		}
		return _mgr;
	}

	public void onListen(boolean flag) {
		if (flag) {
			start();
		} else {
			stop();
		}
	}

	/**
	 * Stamps the game start time, enters state 3 and turns listening on.
	 */
	public void start() {
		startGTime = System.currentTimeMillis();
		setState((byte) 3);
		super.onListen(true);
	}

	public void stop() {
		setState((byte) 1);
		super.onListen(false);
	}

	public void setState(byte state) {
		// States of 24 or more are ignored entirely, leaving the current and previous state
		// unchanged.
		if (state < 24) {
			_preState = _gameState;
			// Exit actions: leaving a loading state zeroes loadState and loadCount, so the next
			// loading() can start a new timer.
			switch (_gameState) {
			case 3:
				CWAScreenChange.getInstance().screenType = -1;
				break;

			case 7:
			case 9:
			case 12:
			case 22:
			case 23:
				loadState = 0;
				loadCount = 0;
				break;
			}
			_gameState = state;
			// Entry actions run after the exit reset, so presetting loadCount to loadMax here
			// holds even when coming from another loading state.
			switch (state) {
			case 2:
				if (GameWorld.getInstance().gameplayer != null) {
					GameWorld.getInstance().gameplayer.gamePause();
				}
				break;

			case 3:
				loadCount = loadMax;
				CWAScreenChange.getInstance().init(0, 19);
				break;

			case 9:
				tip = tipStr[CWATools.getRandom(tipStr.length)];
				break;
			case 11:
				GameWorld.getInstance()._gui.flash = true;
				break;
			case 12:
			case 22:
				loadCount = loadMax;
				break;
			case 21:
				CWAScreenChange.getInstance().init(0, 18);
				CWAScreenChange.getInstance().setMenuCartoon();
				break;
			case 23:
				loadCount = loadMax;
				gameCg.setState((byte) 1);

				break;

			}
			// Restarting the count lets states 15 and 16 each wait 10 frames from entry.
			_GMCount = 0;
		}
	}

	public void setPreState(byte state) {
		_preState = state;
	}

	public byte getPreState() {
		return _preState;
	}

	public byte getState() {
		return _gameState;
	}

	public void pause() {
		// The guard keeps a second pause from overwriting _preState with 2 and losing the state to
		// return to.
		if (_gameState != 2) {
			if (GameWorld.getInstance().cMediaControl != null) {
				GameWorld.getInstance().cMediaControl.soundHideNotify();
			}
			setState((byte) 2);
			clearKey();
		}
	}

	public void resume() {
		if (GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.soundShowNotify();
		}
		// Returns to the saved state; setState then saves 2 as the new previous state.
		setState(_preState);
		clearKey();
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_ui = CWAUIManager.getInstance();
		_gui.setGame(this);

		// 图片管理器
		CWAImageManager.init(50000);
		// 精灵数据管理器
		CWASpDataManager.init(1000);

		CWADataManager.init();
		setBackColor(0);

		getFontSmall();

		gameCg.init();
		// The pixels of img_22 are copied into imgArgb for the strip tiled across the screen in
		// state 21.
		Image img = CWATools.createImage("/data/img/", "img_22");
		int[] argbs = CWATools.getPixels(img);
		imgArgb = new CWAImageARGB();
		imgArgb.init(argbs, img.getWidth(), img.getHeight());
		_img = null;
		_img = CWATools.loadNormalImg("/data/logo/", "qq");

		GameWorld.getInstance().initRms();
		GameWorld.getInstance().loadRms();

		return true;
	}

	public void release() {
		// Releases the old sub-game before another is assigned; states 12 and 19 replace curGame
		// without this.
		if (curGame != null) {
			curGame.release();
			curGame = null;
		}
	}

	public void update() {
		if (!onListen) {
			return;
		}

		getKey();

		switch (_gameState) {
		// 加载Logo
		case 3:
			// loading() returns true only on the call that starts the timer, so init() runs once;
			// loadover() is reached only after the screen transition ends.
			if (loading()) {
				init();
			}
			if (CWAScreenChange.getInstance().isScreenOver) {
				if (loadover()) {
					setState((byte) 6);
				}
			}

			break;
		case 4:

			if (isKeyDown(131072)) {
				stop();
			} else if (isKeyDown(262144)) {
				resume();
			}

			break;
		// 声音选择
		case 6:
			// A key or a tap on the bottom-left 50x50 square sets volume 1 and saves it as the
			// menu's previous volume; the bottom-right square sets volume 0.
			if (isKeyDown(131072) || isPointerDown(0, getHeight() - 50, 50, 50)) {
				setVolume(1);
				GameMenu.preVolume = 1;
				setState((byte) 7);
			} else if (isKeyDown(262144) || isPointerDown(getWidth() - 50, getHeight() - 50, 50, 50)) {
				setVolume(0);
				setState((byte) 7);
			}
			break;
		// 加载菜单
		case 7:
			release();
			curGame = GameMenu.getInstance();
			// If the menu fails to init, stop() drops to state 1 and stops listening.
			if (curGame.init()) {
				setListener(curGame);
				setState((byte) 8);
			} else {
				stop();
			}

			break;
		// 加载游戏世界
		case 9:
		// On entry, loading() starts the timer and inits GameWorld; loadover() then sees loadState
		// 1, stops the timer and moves to state 11 in the same update.
		case 22:
			if (loading()) {
				release();
				curGame = GameWorld.getInstance();
				if (curGame.init()) {
					setListener(curGame);
				} else {
					stop();
				}
			}
			if (loadover()) {
				setState((byte) 11);
				GamePlayer.stepSand = false;
			}
			break;
		// 返回游戏世界
		case 10:
			release();
			curGame = GameWorld.getInstance();
			((GameWorld) curGame).reback();
			setListener(curGame);
			setState((byte) 11);
			break;
		// 加载战斗
		case 12:
			if (loading()) {
				curGame = null;

				curGame = GameBattle.getInstance();
				if (curGame.init()) {
					setListener(curGame);
					// battleType 0, 1 and 2 pick transition effects 6, 7 and 8; any other type
					// sets none.
					if (((GameBattle) curGame).battleType == 0) {
						CWAScreenChange.getInstance().init(0x88000000, 6);
					} else if (((GameBattle) curGame).battleType == 2) {
						CWAScreenChange.getInstance().init(0x88000000, 8);
					} else if (((GameBattle) curGame).battleType == 1) {
						CWAScreenChange.getInstance().init(0x88000000, 7);
					}

				} else {
					stop();
				}
			}
			if (loadover()) {
				CWAScreenChange.getInstance().update();
				GamePlayer.stepSand = false;
			}
			// The battle UI is built only after the transition ends; then state 13 runs the
			// battle.
			if (CWAScreenChange.getInstance().isScreenOver) {
				((GameBattle) curGame).initUI();
				setState((byte) 13);
			}

			break;
		// 加载控制台
		case 19:
			byte bType;
			// Decided before curGame is replaced: the console gets 1 when opened from the world
			// and 2 otherwise.
			if (curGame instanceof GameWorld) {
				bType = 1;
			} else {
				bType = 2;
			}
			curGame = GameConsole.getInstance();
			if (curGame.init()) {
				setListener(curGame);
				curGame.setState(bType);
				setState((byte) 20);
			} else {
				stop();
			}

			break;

		// 暂停
		case 2:
			if (isKeyDown(262144) || isPointerDown(getWidth()-50, getHeight()-50, 50, 50)) {
				resume();
			}
			break;

		case 8:
		case 11:
		case 13:
		case 20:
			if (curGame != null) {
				curGame.update();
			}
			break;

		// 菜单动画，可跳过
		case 21:
			CWAScreenChange.getInstance().update();
			// The intro ends when its animation finishes or, only if a save exists, on a skip key
			// or a tap in the bottom 50-pixel strip; the logo and strip images are then dropped.
			if (CWAScreenChange.getInstance().screenMenu == -1
					|| ((isKeyDown(65568) || isPointerDown(0, getHeight() - 50, getWidth(), 50))
							&& GameMenu.hasSave)) {
				CWAScreenChange.getInstance().screenMenu = -1;
				CWAScreenChange.getInstance().screenOpen = -1;
				CWAScreenChange.getInstance().countOpen = 0;
				_img = null;

				imgArgb.release();
				imgArgb = null;
				setState((byte) 7);
			}

			break;
		// 播放CG
		case 23:
			CWAScreenChange.getInstance().update();
			// CG phases: 1 moves to 2 once the screen is open; in 2, after the CG ends, the world
			// loads and the CG goes to 3; in 3, once the screen opens, it moves to state 11.
			if (gameCg.gamestate == 1
					&& CWAScreenChange.getInstance().isScreenOpen) {

				gameCg.setState((byte) 2);
			} else if (gameCg.gamestate == 2) {
				if (gameCg.cgOver) {
					if (loading()) {
						release();
						curGame = GameWorld.getInstance();
						if (curGame.init()) {
							setListener(curGame);
						} else {
							stop();
						}

					}
					
					if (loadover()) {
						gameCg.setState((byte) 3);
					}
				}
			} else if (gameCg.gamestate == 3
					&& CWAScreenChange.getInstance().isScreenOpen) {
				CWAScreenChange.getInstance().screenOpen = -1;
				gameCg.stop();
				setState((byte) 11);
			}

			break;

		// 标志画面
		case 15:
			_GMCount++;
			// After 10 frames the second logo is loaded and state 16 shows it.
			if (_GMCount >= 10) {
				_GMCount = 0;
				_img = null;
				_img = CWATools.loadNormalImg("/data/logo/", "cwalogo");
				setState((byte) 16);
			}
			break;

		case 16:
			_GMCount++;
			if (_GMCount >= 10) {
				initQQSms();
				setState((byte) 6);
			}
			break;
		}

		// The run time is tracked only in scene 3, room 7, after beginTime is set and before
		// endTime is.
		if (GameWorld.getInstance().sceneId == 3
				&& GameWorld.getInstance().roomId == 7) {
			if (endTime == 0 && beginTime != 0) {
				curTime = System.currentTimeMillis();
			}
		}
		curGTime = System.currentTimeMillis();
	}

	public void render(Graphics g) {
		if (!onListen) {
			return;
		}

		g.setFont(getFontSmall());
		switch (_gameState) {
		case 2:
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawString("游戏暂停", (getWidth() >> 1), getHalfHeight(), Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawString("返回", getWidth() - 2, getHeight() - 2, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		case 3:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			CWAScreenChange.getInstance().render(g);
			break;
			
		case 6:
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(getFontSmall());
			g.setColor(0xffffff);
			g.drawString(STR(8), (getWidth() >> 1), 144, Graphics.HCENTER | Graphics.TOP);
			g.drawString(STR(4), 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(STR(5), getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			g.setColor(0xff6c00);
			g.drawString(STR(9), (getWidth() >> 1), 166, Graphics.HCENTER | Graphics.TOP);
			break;

		case 9:
			loadingRender(g);
			break;

		case 12:
			g.drawImage(GameBattle.getInstance().battleBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);

			if (loadover()) {
				CWAScreenChange.getInstance().render(g);
				GamePlayer.stepSand = false;
			}

			break;

		case 8:
		case 11:
		case 13:
		case 20:
			if (curGame != null) {
				curGame.render(g);
			}
			break;

		case 21:
			g.drawImage(_img, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Draws the strip width/10 times in 10-pixel steps; at width 480 that is 48 copies at
			// x = 0, 10, ..., 470.
			for (int i = 0; i < getWidth() / 10; i++) {
				g.drawRGB(imgArgb.argb, 0, imgArgb.w, 10 * i + 0, 0,
						imgArgb.w, imgArgb.h, true);
			}
			CWAScreenChange.getInstance().render(g);
			if (GameMenu.hasSave)
			{
				g.setColor(0xFFFFFF);
				g.drawString("触摸此处跳过", getWidth()>>1, getHeight()-30, Graphics.HCENTER|Graphics.TOP);
			}
			break;

		case 23:
			// The CG advances here, once per repaint, as well as being drawn.
			gameCg.update();
			gameCg.render(g);
			CWAScreenChange.getInstance().render(g);
			break;
		case 15:
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.setFont(getFontSmall());
			g.drawImage(_img, getHalfWidth(), getHalfHeight(),
					Graphics.VCENTER | Graphics.HCENTER);
			break;

		case 16:
			g.setColor(getBackColor());
			g.fillRect(0, 0, getWidth(), getHeight());
			if (_img != null) {
				g.drawImage(_img, (getWidth() - _img.getWidth()) / 2,
						(getHeight() - _img.getHeight()) / 2, Graphics.TOP
								| Graphics.LEFT);
			}
			break;

		}
	}

	// 进入读屏界面
	public boolean loading() {
		boolean isLoading = false;
		// Starts the timer only if loading has not finished and no timer exists; after a 10 ms
		// delay it repaints every 200 ms, even while the caller's init() is running.
		if (loadState != 2
				&& (_timer == null || _task == null)) {
			_timer = new Timer();
			_task = new LoadingTask();
			_timer.schedule(_task, 10, 200);
			System.gc();// 垃圾回收
			loadState = 1;
			isLoading = true;
		}
		return isLoading;
	}

	public boolean loadover() {
		boolean isOver = true;
		// A running load finishes here: the bar is filled, the timer is cancelled and true is
		// returned. Otherwise the result is true only when loadCount equals loadMax.
		if (loadState == 1) {
			loadCount = loadMax;
			if (_task != null) {
				_task.cancel();
				_task = null;
			}
			if (_timer != null) {
				_timer.cancel();
				_timer = null;
			}
			loadState = 2;
		}

		else if (loadCount != loadMax) {
			isOver = false;
		}
		return isOver;
	}

	public void loadingRender(Graphics g) {
		// The player sprite rises by loadCount pixels; loadCount % 4 sets its direction, and a
		// remainder of 3 is shown with action 1.
		if (GamePlayer.stepSand) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (loadCount % 4 == 3) {
				GamePlayer.getInstance().setAction((byte) 1, (byte) -1, false);
			} else {
				GamePlayer.getInstance().setAction((byte) (loadCount % 4),
						(byte) -1, false);
			}
			GamePlayer.getInstance().setActorDir((byte) (loadCount % 4));
			GamePlayer.getInstance().drawSprite(g, CWAMap.getInstance().leftTopX,
					CWAMap.getInstance().leftTopY - loadCount);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (loadCount < loadMax) {
			loadCount += loadAdd;
		}

		if (loadCount > loadMax) {
			loadCount = loadMax;
		}
		if (!GamePlayer.stepSand) {
			g.setColor(0);
			// The frame is loadMax + 2 wide at x 45, and the fill inside it is loadCount pixels
			// wide.
			g.fillRect(45, getHeight() - 48, loadMax + 2, 5);
			g.setColor(0x783322);
			g.fillRect(45 + 1, getHeight() - 48 + 1, loadMax, 3);

			g.setColor(0xFEEE84);
			g.fillRect(45 + 1, getHeight() - 48 + 1, loadCount, 3);
			g.setColor(0xffffff);
			g.drawString(tip, getWidth() >> 1, getHeight() - 80,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Only requests a repaint; drawing happens in render on the canvas's own thread.
	 */
	public class LoadingTask extends TimerTask {
		public void run() {
			MainCanvas.getInstance().repaint();
		}
	}

	public byte volume = 0;

	public void setVolume(int volume) {
		this.volume = (byte) volume;
	}

	public void addVolume() {
		// Volume stays between 0 and 3; addVolume at 3 stays at 3, and reduceVolume at 0 stays at
		// 0.
		volume++;
		if (volume > 3) {
			volume = 3;
		}
	}

	public void reduceVolume() {
		volume--;
		if (volume < 0) {
			volume = 0;
		}
	}

}
