/*
 * Runs the game's main screen as one shared full-screen canvas that owns the game loop. Building
 * it configures screen size and frame timing, starts the GameManager, registers it for input and
 * launches a thread. The thread calls update, repaints and sleeps for each frame while the
 * manager's state stays above 1, then destroys the MIDlet. Key and pointer events go to the
 * manager. In state 8 some taps first become key codes through the touch-area table.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAInputListener;

import android.content.Intent;
import android.net.Uri;

import com.android.Util.AndroidUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CwaActivity;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable
{
	/**
	 * Built lazily by getCanvas. getInstance returns null until then.
	 */
	private static MainCanvas _canvas=null;
	private static GameMIDLet _midlet;
	private static CWAInputListener _listener;
	private static Thread _thread;

	long startTime = 0;
	long endTime = 0;
	long useTime = 0;
	long twaitTime = 0;
	
	private GameManager _mgr;
	
	/**
	 * Only the first call uses mid. Later calls return the existing canvas and ignore their
	 * argument.
	 */
	public static MainCanvas getCanvas(GameMIDLet mid){
		if(_canvas==null){
			_canvas = new MainCanvas(mid);		
		}
		return _canvas;			
	}
	public static MainCanvas getInstance(){
		return _canvas;
	}
	
	/**
	 * The loop thread starts last, after the manager is started. If the state is still 1 or below
	 * at that point, run exits at once and destroys the app.
	 */
	private MainCanvas(GameMIDLet mid)
	{
		this.setFullScreenMode(true);
		_midlet = mid;

		// run subtracts each frame's elapsed milliseconds from this value, so it acts as a frame
		// period in milliseconds.
		CWACommon.setFPS(66);
		CWACommon.setScreen((short)getWidth(), (short)getHeight());
		_mgr = GameManager.getInstance();
		_mgr.start();
		setListener(_mgr);
		_thread = new Thread(this);
		_thread.start();
	}
	public GameMIDLet getMIDlet(){
		return _midlet;		
	}
	
	/**
	 * The previous listener is switched off with onListen(false) before the new one is switched
	 * on. Passing null only detaches.
	 */
	public static void setListener(CWAInputListener listener) {
		if(_listener != null) {
			_listener.onListen(false);
			_listener = null;
		}
		if(listener != null) {
			listener.onListen(true);
			_listener = listener;
		}
	}
	
	public void conWap(String url) {
		Uri uri = Uri.parse("http://wapgame.189.cn"); 
		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		CwaActivity.getInstance().startActivity(it); 
	}
	
	@Override
	public void hideNotify() {
		System.out.println("hideNotify isSmsSend = " + CWACommon.isSmsSend);
		// Pausing is skipped while an SMS send is flagged, and also when the manager is not yet
		// running (state 1 or below).
		if(!CWACommon.isSmsSend) {
			if(_mgr.getState() > 1) {
				_mgr.pause();
			}
		}
 	}	
	
	@Override
	protected void paint(Graphics g) 
	{
		if(_mgr.getState() > 1) {
			_mgr.render(g);	
		}
	}

	@Override
	public void run() {
		while(_mgr.getState() > 1) {
			startTime = System.currentTimeMillis();
			_mgr.update();
			repaint();
			serviceRepaints();
			endTime = System.currentTimeMillis();
			useTime = endTime - startTime;
			// For example, a 20 ms frame sleeps 66 - 20 = 46 ms. A 64 ms frame would give 2, which
			// is raised to 5.
			long needSleepTime = CWACommon.getFPS() - useTime;
			if(needSleepTime < 5) {
				needSleepTime = 5;
			}
			try{
				Thread.sleep(needSleepTime);
			}
			catch(InterruptedException e){
			}
		}
		// Reached once the manager's state drops to 1 or below.
		_midlet.destroyApp(true);
	}
	// Touch areas per screen: {x, y, width, height, key code sent when touched}
	int[][][] pointerArea=new int[][][]{

			{{0,270,50,50,-6},{190,270,50,50,-7}},
			{{37,194,44,122,-3},
			{163,196,56,115,-4},
			{96,246,56,50,-6},
			{190,270,50,50,-7},
			{0,270,50,50,-6}},
			{{0,270,50,50,-6},{190,270,50,50,-7}},
			{{0,0,240,320,48}},
			{{0,0,240,320,53}},	
			{{2,277,34,40,0},{44,276,34,40,1},{82,277,34,40,2},{122,277,34,40,3},{162,277,34,40,4},{204,277,34,40,5}},
			{{37,212,40,36,-6},		{161,216,43,32,-7},	{175,80,35,34,-1},	{176,157,37,35,-2}},
			{{37,212,40,36,-6},		{161,216,43,32,-7},	{61,57,42,42,-1},		{61,159,40,36,-2}},
			{{37,136,167,54,-6}},
			{{82,102,79,86,-6}},
			{{105,28,37,34,-1},		{104,232,40,34,-2}},
			
			{{264,268,56,78,-3},	{346,283,59,57,-4},	{545,289,95,67,-7}},
			{{219,137,65,73,-3},	{376,150,65,73,-4},	{0,299,92,63,-6}},
			{{99,21,50,47,-1},	{102,234,40,27,-2},	{0,290,30,30,-6},	{210,290,30,30,-7}},
			{{97,7,49,41,-1},{102,266,38,31,-2},{6,136,35,35,-3},{207,130,38,42,-4},{103,123,59,58,53},{0,290,30,30,-6},	{210,290,30,30,-7}},


				};
	/**
	 * Bounds are strict, so a tap exactly on an edge misses. The first matching rectangle in table
	 * order wins. In area 12, a tap at (50,320) gives 0<50<92 and 299<320<362, so it returns -6.
	 */
	private int touchedKey(int x,int y,int area){
		for (int i = 0; i < pointerArea[area].length; i++) {
			if(pointerArea[area][i][0]<x&&pointerArea[area][i][0]+pointerArea[area][i][2]>x&&pointerArea[area][i][1]+pointerArea[area][i][3]>y&&pointerArea[area][i][1]<y)
				return pointerArea[area][i][4];
		}
		// no area was hit
		return 10086;		
	}
	
	@Override
	protected void keyPressed(int keyCode) {
		if(_mgr != null) {
			_mgr.keyPressed(keyCode);
		}
	}
	
	@Override
	protected void keyReleased(int keyCode) {
		if(_mgr != null) {
			_mgr.keyReleased(keyCode);
		}
	}
	
	@Override
	protected void pointerPressed(int x,int y){
		if(_mgr != null) {
			// Only menu gamestates 1, 2 and 3 are mapped: 1 uses area 12, and 2 or 3 use area 11.
			// A miss sends 10086 as a key press. The raw pointer event is forwarded afterwards in
			// every case.
			if(_mgr.getState()==8){
				if(GameMenu.getInstance().gamestate==1)
					keyPressed(touchedKey(x, y, 12));
				else if(GameMenu.getInstance().gamestate==2){
					keyPressed(touchedKey(x, y, 11));
				}
				else if(GameMenu.getInstance().gamestate==3){
					keyPressed(touchedKey(x, y, 11));
				}	
			}
			_mgr.pointerPressed(x, y);
		}
	}
	
	@Override
	protected void pointerReleased(int x, int y)   {
		if(_mgr != null) {
			_mgr.pointerReleased(x, y);
		}
	}
	@Override
	public void setMusic(){
		byte currentMusic = (byte) AndroidUtil.getCurrentMusic(0);
		// Reapplies the manager's own current volume value.
		GameManager.getInstance().setVolume(GameManager.getInstance().volume);	
	}
}
