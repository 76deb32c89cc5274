/*
 * Runs the overworld one room at a time. It reads the room's NPC, encounter, music, ride and
 * background tables by a flat room index, then places the player and camera. A per-frame
 * update/render loop follows, and its branch is the byte gamestate set through setState. Menus,
 * shops, dialogues, the mini map and the tutorials are substates of that loop; GameUI and
 * GameEvent, both handed this singleton, do most drawing and event logic. Static per-room NPC and
 * event data survive room changes and are saved with player data into ten record stores. init
 * expects release to have emptied the previous room's static terrain lists.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAImageManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWARms;

import CWAUI.CWAUIManager;

import android.util.Log;

import com.android.Util.AndroidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance is shared through getInstance; GameEvent and GameUI receive it through setGame
 * in init and reback.
 */
public class GameWorld extends CWACommon implements CWAGlobal{
	public GameEvent _event; 
	
	public GameDialog gameDialog = GameDialog.getInstance();
	
	public static final int AREADATA = 4;
	
	/**
	 * Door NPCs listed here are drawn as green exit marks on the mini map; release empties the
	 * list.
	 */
	public Vector doorNpc = new Vector();
	
	/**
	 * With roomId, selects the current room; getMapId(sceneId, roomId) turns the pair into the
	 * flat index used by petArea, mediaArray, npcObject, npcPos and _event.eventState, and
	 * loadScene overwrites both from the save.
	 */
	public int sceneId = 0;
	public int roomId = 0;
	/**
	 * Position in vectorEvole of the next evolution tip shown by update; reset to 0 once every
	 * entry has been shown.
	 */
	public int evoleTipIndex=0;
	
	public GamePlayer gameplayer;

	/**
	 * Fallback spawn position used when the player is initialized without a door; loadPlayer
	 * replaces it with the saved coordinates before calling player.init.
	 */
	public short playerX = 224;
	
	public short playerY =  240;
	
	/**
	 * Index into npc of the door the player entered through; initPlayer places the player on that
	 * door when it is above -1, otherwise at playerX/playerY.
	 */
	public int doorId =-1;
	/**
	 * Each entry is a string saved as one byte through CWATools.getByte; loadPlayer reads those
	 * bytes back as indices into gameplayer.pokPet.
	 */
	public static Vector VectorIndex;
	
	/**
	 * Saved and restored by saveRms/loadRms; updateWorld switches to state 25 while this is 1 and
	 * isSMSCheck is set.
	 */
	public static byte haveLearn = 0;
	
	public static boolean isLearn = false;
	
	/**
	 * initMap replaces this with the room's name string, STR(384 + flat room index).
	 */
	public String mapName="原木";
	
	/**
	 * Read from the room record in initRoom and handed to map.initMap, so initRoom must run before
	 * initMap.
	 */
	public int mapId;
	
	private static GameWorld _gameworld=null; 

	public CWASprActor followSp=null;
	
	public CWASprActor befollowSp=null;
	
	public CWASprActor bqSprActor=null;
	
	/**
	 * First flat room index of each scene, so getMapId(scene, room) = mapIndex[scene] + room;
	 * scene 3, room 2 gives 17 + 2 = 19, and scene 1, room 0 gives 2, which initMap turns into
	 * string 386, the name miniMapData lists for that room.
	 */
	public static int[] mapIndex = new int[]{0,2,9,17,25,38,45,47,60,67,75,90};
	
	/**
	 * Rebuilt by initRoom with one entry per NPC record in the room file; the array index is the
	 * record order, and it is what collNpc, doorId, npcId and the petArea NPC ids refer to.
	 */
	public GameNpc[] npc;
	
	/**
	 * Filled by initRoom after the NPC records and indexed by GameNpc.speakName when a dialogue
	 * title is shown.
	 */
	public static String[] npcName;
	
	/**
	 * Looked up by an NPC's autoSpeak in setState(23); a negative autoSpeak falls back to entry 0.
	 */
	public static String[] dialog;
	
	public static final byte HEAD_ACTOR = 0x00;
	
	public static final byte HEAD_GIRL = 0x01;
	
	public static final byte HEAD_BOOS = 0x02;
	
	public static final byte BACK_MEDIA = 0;
	
	public static final byte BATTLE_MEDIA = 1;
	
	public static final byte DEFAULT_BATTLE_MEDIA = 4;
	
	/**
	 * headPos and headIndex are passed to _gui.updateDialog on each frame of states 23 and 31.
	 */
	public static byte headIndex;
	
	public static byte headPos;
	
	/**
	 * When a background image is loaded for the room, backRender tiles it instead of filling with
	 * the back color, and initPlayer and addFollow turn reflections off.
	 */
	public static Image backImg = null;
	
	public static Image goldImg = null;
	
	/**
	 * Vertical offsets indexed by gameplayer.rideIndex + 1, so a rideIndex of -1 reads 21; init
	 * and renderWorld subtract the value from the camera actor's Y to place the dark-scene light
	 * circle above the feet.
	 */
	private int[] actorH={21,35,50,0,45};
	
	public static Image[] keyImg;
	
	public static short[][] npcArea;
	
	public static short[][] npcAreaIndex;
	
	public static short[][] tempNpcArea;
	
	/**
	 * Loaded by initBackPic together with goldImg.
	 */
	public static Image doorImg = null;
	
	/**
	 * Where openMiniMap wants the mini map origin so that the current room's 5 by 5 unit box sits
	 * in the middle of the screen; update state 4 scrolls toward it.
	 */
	private int miniMapTargetX;
	
	private int miniMapTargetY;
	
	/**
	 * When set, update advances it and renderWorld draws it over the world each frame.
	 */
	public static CWAEffect2D effect = null;
	/** 储存宠物精灵信息*/ 
	public static CWARms[] petRms = new CWARms[10];
	
	/**
	 * Reset to 0 by initRoom for each room.
	 */
	public static byte npcItemIndex=0;
	/** RMS 保存Npc信息[][][]*/ 
	public static byte[][][] npcObject = null;
	
	/**
	 * npcPos and npcObject above hold per-NPC data for every flat room index, 127 slots allocated
	 * in init: npcObject[room][npc] keeps state, the record's field 5 and facing;
	 * npcPos[room][npc] keeps x and y. Because they outlive room changes, revisiting a room
	 * restores NPCs as they were left, and saveScene writes both.
	 */
	public static short[][][] npcPos = null;
	
	/**
	 * saveFlag[room][0] is set by setNpcObject to the caller's save argument.
	 */
	public static boolean[][] saveFlag = null;
	
	/**
	 * mapGround, mapWall, mapWater and mapSand hold the 4-int encounter groups that initPetArea
	 * sorts by terrain code; setEnemy picks from the one matching the tile under the player, and
	 * only release empties them.
	 */
	public static Vector mapGround = new Vector();
	
	public static Vector mapWall = new Vector();
	
	public static Vector mapWater = new Vector();
	
	public static Vector mapSand = new Vector();
	
	/**
	 * One row per flat room: column 2 is -1 when the room has no wild pets, columns 3 and 4 bound
	 * the enemy level, and from column 5 come 4-int encounter groups whose second value is the
	 * terrain code.
	 */
	public static short[][] petArea;
	
	public static byte npcEnemyId = -1;
	
	/**
	 * Egg experience checked by canHatch and stored by savePlayer.
	 */
	public static int eggExp=0;
	
	/**
	 * 0 until the hatch tip has been shown in updateWorld, then 1 so the tip is not repeated.
	 */
	public static byte eggHatch=0;
	
	/**
	 * Index in npc of the NPC the player is touching, or -1; keyDialog, the shop states and the
	 * dialogue states read npc[collNpc].
	 */
	public static short collNpc = -1;
	
	public static short collBattleNpc = -1;
	
	public static byte faceDir = 0;
	
	/**
	 * When false, init keeps the player out of the world and aims the camera at a fixed point or
	 * an NPC, then sets this to true; loadEvent also sets it.
	 */
	public static boolean isPlayer = false;
	
	/**
	 * With isPlayer false, -1 makes init use a fixed camera at cameraX/cameraY; any other value
	 * makes the camera follow npc[npcId].
	 */
	public static int npcId = -1;
	
	public static int cameraX = 0;
	
	public static int cameraY = 0;
	
	/**
	 * cameraW and cameraH are read from CWACommon once, when the class is initialized.
	 */
	public static int cameraW = CWACommon.getWidth();
	
	public static int cameraH = CWACommon.getHeight();
	
	/**
	 * Four countdown frames loaded only in scene 3, room 7; renderWorld shows frame countDown - 1.
	 */
	public Image[] countDownImg;
	
	/**
	 * Set at the end of init and reback and cleared by release; pointerPressed and most of
	 * pointerReleased do nothing while it is false.
	 */
	boolean loadOver = false;
	
	/**
	 * Progress marker in initRoom: 1 before and 2 after reading the event area count, printed with
	 * any exception so the log shows how far parsing got.
	 */
	int bug = 0;
	
	Image Imgleftbg = null;
	
	Image Imgrightbg = null;
	
	private final int OLD_W = 5;
	
	private final int OLD_H = 5;
	
	/**
	 * Pixel size of one mini map grid unit; every room box in miniMapData spans 5 units, so a room
	 * box is 90 by 45 pixels.
	 */
	public final int RECT_W = 18;
	
	public final int RECT_H = 9;
	
	/**
	 * WHLEN is the number of miniMapWH entries per mini map (width, height) and DATALEN the number
	 * of miniMapData values per room.
	 */
	private final byte WHLEN = 2;
	
	private final byte DATALEN = 7;
	
	/**没有小地图的场景*/
	public static byte[] noMiniMapScenes = new byte[]{9,10,11};
	
	/**
	 * True while the mini map auto-scrolls toward the current room; manual scrolling and closing
	 * are ignored until it clears.
	 */
	private boolean miniMapScrolling = false;
	/**
	 * Four arrow sprites in the order up, down, left, right, created on the first openMiniMap and
	 * started or stopped by setMiniArrow.
	 */
	private CWASprActor[] miniArrow = null;
	/**
	 * Screen position of the mini map grid origin; manual scrolling keeps it at 0 or below and
	 * stops once the far edge has reached the screen edge.
	 */
	private int miniMapX;
	private int miniMapY;
	/**
	 * Pixels moved per frame, both for the auto scroll and for each held direction key or pressed
	 * edge area.
	 */
	private int speed = 8;
	
	/**道馆入口位置（场景 房间 x y）*/
	private byte roadIndex;
	/**
	 * initRidePet stores the matching row in roadIndex, -1 when this room has none; renderMiniMap
	 * scales the x and y room pixels into the current room box and draws a red square there.
	 */
	private int[] roadData = { 2,1,73,158, 
			  			   3,3,216,165, 
			               4,5,161,338, 
			               5,3,111,385, 
			               5,5,112,124,
			               6,1,140,100,
			               7,2,48,58};
	/**码头位置（场景 房间 x y）*/
	private byte boatIndex;
	/**
	 * Matched like roadData into boatIndex and drawn as a blue square on the mini map.
	 */
	private int[] boatData = { 
						  1,5,265,113, 
			              3,6,281,192, 
			              4,0,24,144, 
			              5,2,88,175, 
			              6,0,55,190};
	/**
	 * Two colors per mini map id: entry miniMapId*2 fills room boxes other than the current one,
	 * and entry miniMapId*2+1 colors the room names.
	 */
	private int[] miniColor = { 0xFF5E33,0x571B00,
								0x56E0E3,0x006E71,
								0x76F78E,0x1D5D29,
								0xFFF581,0x766C00,   
							    0x323957,0x9CAFFF,
								0x1F1C2C,0xCB94FF,
								0x43CCFF,0xFFFFFF,
								0x1C6D2F,0xD3E5D7};
	/**小地图数据（格子X 格子Y 场景 房间 名字字符串ID 宽 高）*/
	private int[][] miniMapData = {
	        {0,0,1,0,386,5,5, 5,0,1,1,387,5,5, 0,5,1,2,388,5,5, 0,10,1,3,389,5,5, 5,10,1,4,390,5,5, 10,10,1,5,391,5,5, 10,15,1,6,392,5,5, 10,20,-1,-1,518,5,5},
            {0,0,-1,-1,517,5,5, 0,5,2,0,393,5,5, 0,10,2,1,394,5,5, 0,15,2,2,395,5,5, 5,10,2,3,396,5,5, 5,5,2,4,397,5,5, 5,15,2,5,398,5,5, 5,20,2,6,399,5,5, 5,25,2,7,400,5,5},
            {15,0,-1,-1,518,5,5, 15,5,3,0,401,5,5, 15,10,3,1,402,5,5, 10,10,3,2,403,5,5, 10,15,3,3,404,5,5, 5,15,3,4,405,5,5, 0,15,3,5,406,5,5, 15,15,3,6,407,5,5, 15,20,3,7,408,5,5},
            {0,15,4,0,409,5,5, 5,15,4,1,410,5,5, 10,15,4,5,414,5,5, 10,20,4,6,415,5,5, 15,20,4,7,416,5,5, 20,20,4,8,417,5,5, 15,15,4,9,418,5,5, 20,15,4,10,419,5,5, 15,10,4,11,420,5,5, 15,5,4,12,421,5,5, 0,10,4,2,411,5,5, 5,10,4,3,412,5,5, 10,10,4,4,413,5,5, 15,0,-1,-1,524,5,5},
            {10,5,5,0,422,5,5, 5,5,5,1,423,5,5, 0,5,5,2,424,5,5, 5,0,5,3,425,5,5, 15,5,5,4,426,5,5, 20,5,5,5,427,5,5, 18,0,5,6,428,5,5, 10,10,-1,-1,522,5,5},
            {0,5,6,0,429,5,5, 0,0,6,1,430,5,5},
            {5,15,7,0,431,5,5, 5,10,7,1,432,5,5, 5,5,7,2,433,5,5, 0,5,7,3,434,5,5, 0,0,7,4,435,5,5, 0,10,7,5,436,5,5, 0,15,7,6,437,5,5, 10,5,7,7,438,5,5, 10,0,7,8,439,5,5, 15,0,7,9,440,5,5, 15,5,7,10,441,5,5, 10,10,7,11,442,5,5, 10,15,7,12,443,5,5},
            {5,10,8,0,444,5,5, 5,15,8,1,445,5,5, 0,15,8,2,446,5,5, 0,10,8,3,447,5,5, 0,5,8,4,448,5,5, 5,5,8,5,449,5,5, 5,0,8,6,450,5,5},
    	};
	
	/**小地图格子长宽个数*/
	public int[] miniMapWH={3,5,2,6,4,5,5,5,5,3,1,2,4,4,2,4};
	int[] rect = {66,66,70,70, 
			     66,202,70,70, 
			     0,134,70,70, 
			     130,134,70,70, 
			     549,121,75,75, 
			     471,216,75,75};
	
	int[] keyPos = {5,71, 
					549,121, 
					471,216};
	
	int[] posX = new int[3];
	
	int[] posY = new int[3];
	
	boolean isShow = false;
	
	/**
	 * Rows of four: scene, room, NPC id and a pokBadge row; removeSpBq reports true when the
	 * player is in that room, the id matches and that badge row's first value is 2.
	 */
	private int[] boss = new int[]{
			9,0,20,3,
			9,1,17,1,
			9,2,9,4,
			9,6,86,5,
			9,6,58,6,
			9,5,21,2,
			9,4,3,0
	};
	
	/**
	 * One flag per exchange tier in exchangeNum, set when the tier's reward is claimed and saved
	 * by savePlayer.
	 */
	private boolean[] exchange = new boolean[7];
	
	/**
	 * startTip is the first unclaimed tier and endTip the highest tier reached; both are
	 * recomputed by tipExchange.
	 */
	private byte startTip;
	
	private byte endTip;
	
	/**
	 * Pet-type counts needed for each exchange tier, compared with gameplayer.pokPetTypeNum.
	 */
	private byte[] exchangeNum = new byte[]{10,15,20,30,40,50,100};
	
	/**
	 * Result of canExchange cached by setState(31) so that updateNpcExc grants a reward only when
	 * the dialogue was an offer.
	 */
	private boolean canExchange = false;
	
	/**
	 * Rows of four: scene, room, then two values passed to _gui.initWharf for the dock in that
	 * room; setState(28) finds the row by scene and room.
	 */
	public short[] ports = new short[]{1,5,0,616,
									 3,6,0,617,
									 4,0,0,618,
									 5,2,0,619,
									 6,0,1,620,
									 };
	
	/** 水陆空 */
	public static byte battleArea = -1;
	
	/**
	 * Chooses between _gui.initWorldRun and _gui.showWorldRun when setState(0) runs.
	 */
	public static boolean worldRun = false;
	
	/**
	 * Rebuilt by loadPlayer from the saved pet indices; each listed pet has had setPreLevelProp
	 * called.
	 */
	public static Vector VectorlvUp = null;
	
	/**
	 * Elements are int[] with [0] read as a pet id and [1] as a name string id; update shows one
	 * tip per entry and release clears the list.
	 */
	public static Vector vectorEvole = null;
	
	/**
	 * 0 lets update show evolution tips; set to 1 after the last one.
	 */
	public static byte tipEvole = 0;
	
	/**
	 * Screen-relative tap point of a walk command; renderWorld draws a 16-pixel box at it and
	 * pointerReleased hides it with -1.
	 */
	public int px = -1;
	
	public int py = -1;
	
	public int key = 0;
	
	public int pressX = 0;
	
	public int pressY = 0;
	
	/**
	 * Five sets of touch rectangles {x, y, width, height, code}; touchedKey scans one set by its
	 * index.
	 */
	int[][][] pointerArea;

	/**
	 * Instance field initializers, including map, camera and world declared further down, run in
	 * textual order before this body, so all of them exist once the constructor returns.
	 */
	public GameWorld(){
		pointerArea = new int[5][][];
		pointerArea[0] = new int[][]{ 
									  {120,72,60,40,0},
									  {240,72,60,40,1},
									  {370,72,60,40,2},
									  {465,72,60,40,3},
									  {453,125,40,40,4},
									  {465,225,40,40,5}
		                            };
		pointerArea[1] = new int[][]{
									  {243,230,150,30,2}		
		                            };
		pointerArea[2] = new int[][]{ 
				                      {268,55,137,32,0},
									  {268,98,137,32,1},
				                      {268,148,137,32,2},
				                      {268,197,137,32,3},
				                      {268,243,137,32,5},
				                      {268,285,137,32,4},
		                            };
		pointerArea[3] = new int[][]{ 
				                      {430,80,40,40,1},
									  {430,230,40,40,2},
		                            };  
		pointerArea[4] = new int[][]{ 
				                      {209,58,95,22,1},
									  {367,60,95,22,2},
		                            };  
	}
	
	/**
	 * Lazily creates the one shared instance on the first call.
	 */
	public static GameWorld getInstance()
	{
		if(_gameworld == null)
		{
			_gameworld = new GameWorld();
		}
		return _gameworld;
	}

	/**
	 * map and camera are shared singletons; world belongs to this instance and holds every actor
	 * added in init.
	 */
	public CWAMap map = CWAMap.getInstance();
	public CWACamera camera = CWACamera.getInstance();
	
	public CWAWorld world = new CWAWorld();
	
	/**判断是否有宠物怪*/
	public boolean havePetEnemy(){
		// The flat room index picks the petArea row, so petArea must have been loaded by
		// initPetArea before this is called.
		return petArea[mapIndex[sceneId] + roomId][2] != -1 ; 
	}
	
	/**
	 * Loads the petArea table and, when the room has wild pets, splits its row from column 5 into
	 * 4-int groups sorted into the terrain lists by each group's second value.
	 */
	public void initPetArea()
	{
		
		InputStream is = CWATools.getInputStream("/data/script/petArea.mid"); 
		petArea = CWATools.getShort2DArray(is);
		if(havePetEnemy())
		{
			// A row of length 5 + 4n copies to 4n values, giving n groups in the loop below.
			int[] tempArea = new int[petArea[mapIndex[sceneId] + roomId].length - 5];
			for(int i=0;i<tempArea.length;i++)
			{
				tempArea[i] = petArea[mapIndex[sceneId] + roomId][i + 5];
			}
			//分完块以后
			for(int i=0;i<tempArea.length/4;i++)
			{
		       int[] temp = new int[4];
			   // Codes 0, 1, 2 and 4 go to ground, wall, water and sand; any other code, 3
			   // included, drops the group. Each kept group is copied into its own 4-int array.
			   switch(tempArea[i*4 + 1])
			   {
			   case 0:
					System.arraycopy(tempArea, i * 4, temp, 0, temp.length);
					mapGround.addElement(temp);
					break;
				case 1:
					System.arraycopy(tempArea, i * 4, temp, 0, temp.length);
					mapWall.addElement(temp);
					break;
				case 2:
					System.arraycopy(tempArea, i * 4, temp, 0, temp.length);
					mapWater.addElement(temp);
					break;
				case 4:
					System.arraycopy(tempArea, i * 4, temp, 0, temp.length);
					mapSand.addElement(temp);
					break;
			   }
			}
		}
	}
	
	private byte miniMapId;
	
	private byte miniMapIndex;
	
	/**
	 * Loads per-room ride data, dismounts the player when the current mount is not allowed here,
	 * and finds this room's gym entrance and dock rows for the mini map.
	 */
	public void initRidePet(){
		InputStream is = CWATools.getInputStream("/data/script/petRide.mid");
		byte[][] rideData = CWATools.getByte2DArray(is);
		// The row for the flat room index becomes pokHavePet; its entry 4 is the mini map id used
		// to index miniMapData, miniMapWH and miniColor.
		gameplayer.pokHavePet = rideData[mapIndex[sceneId] + roomId];
		if(gameplayer.rideIndex >= 0){
			if(!gameplayer.canRidePet(gameplayer.rideIndex)) gameplayer.downPet();
		}
		miniMapId = gameplayer.pokHavePet[4];
		// Left at -1 when no roadData row matches, which hides the red marker.
		roadIndex = -1;
		for (int i = 0; i < roadData.length / 4; i++) {
			if (sceneId == roadData[i*4] && roomId == roadData[i*4 + 1]){
				roadIndex = (byte) i;
				break;
			}
		}
		boatIndex = -1;
		for (int i = 0; i < boatData.length / 4; i++) {
			if (sceneId == boatData[i*4] && roomId == boatData[i*4 + 1]){
				boatIndex = (byte) i;
				break;
			}
		}
	}
	
	/**
	 * Sets the room's background: backPic rows are (scene, room, kind, values...), kind 0 naming
	 * an image and kind 1 giving red, green and blue bytes.
	 */
	public void initBackPic()
	{
		/**初始化背景图和背景颜色*/
		backImg = null;
		InputStream is = CWATools.getInputStream("/data/script/backPic.mid"); 
		short[][] data = CWATools.getShort2DArray(is);
		for(int i=0;i<data.length;i++)
		{
			// Every non-matching row sets the default color, so if no row matches the default
			// remains; the loop stops at the first matching row.
			if(data[i][0]!=sceneId || data[i][1]!=roomId)
			{
				CWACommon.setBackColor(0x2DB9C4);
				continue;
			}
			if(data[i][2]==0)
			{
				backImg = CWATools.createImage("/data/img/","img_"+data[i][3]);
			}
			else if(data[i][2]==1)
			{
				// Packs the three channels into one RGB int; 45, 185, 196 gives 0x2DB9C4.
				CWACommon.setBackColor((data[i][3]<<16)|(data[i][4]<<8)|(data[i][5]));
			}
			break;
		}
		goldImg = CWATools.createImage("/data/tex/","gold");
		
		doorImg = CWATools.createImage("/data/img/","img_10023");
	}
	
	public static byte battleMedia = -1;
	
	public static byte backMedia = -1;
	
	private static byte[] eventMedia = null;
	
	private static byte eventNum = -1;
	
	public static byte[][] mediaArray = null;
	
	public static boolean isEventMedia = false;
	
	public CWAMediaControl cMediaControl = null;
	
	/**
	 * Reads the media row for the room: [0] an event id, [1] the background music, [3] the event
	 * count, and from index 4 one triple per event (event id, two media ids). It builds the sound
	 * list for CWAMediaControl and decides whether event music replaces the background track.
	 */
	public void initMusic()
	{
		mediaArray = null;
		InputStream is = CWATools.getInputStream("/data/script/media.mid");
		mediaArray = CWATools.getByte2DArray(is);
		byte tMedia = mediaArray[getMapId(sceneId,roomId)][0];
		// With no event id, or when that event's state is already 3, the room plays its background
		// music; otherwise isEventMedia is set and init does not start the background track.
		if(tMedia==-1)
		{
		    isEventMedia = false;
		}
		else if(_event.eventState[getMapId(sceneId,roomId)][tMedia]==3)
		{
			isEventMedia = false;
		}
		else
		{
			isEventMedia = true;
		}
		backMedia = mediaArray[getMapId(sceneId,roomId)][1];
		byte battleMediaIndex = mediaArray[getMapId(sceneId,roomId)][2];
		eventNum = mediaArray[getMapId(sceneId,roomId)][3];
		// The list holds two entries per event, then the background music, then the default battle
		// music when the room has wild pets; with 2 events and wild pets it has 2*2+2 = 6 entries.
		byte[] media = null;
		if(eventNum==-1)
		{
			if(!havePetEnemy())
			{
				media = new byte[]{backMedia};
			}
			else
			{
				media = new byte[]{backMedia,backMedia};
			}
		}
		else
		{
			if(!havePetEnemy())
			{
				media = new byte[eventNum*2+1];
				for(int i=0;i<eventNum;i++)
				{
					media[i*2] = mediaArray[getMapId(sceneId,roomId)][i*3+4+1];
					media[i*2+1] = mediaArray[getMapId(sceneId,roomId)][i*3+4+2];
				}
				media[eventNum*2] = backMedia;
			}
			else
			{
				media = new byte[eventNum*2+2];
				for(int i=0;i<eventNum;i++)
				{
					media[i*2] = mediaArray[getMapId(sceneId,roomId)][i*3+4+1];
					media[i*2+1] = mediaArray[getMapId(sceneId,roomId)][i*3+4+2];
				}
				media[eventNum*2] = backMedia;
				media[eventNum*2+1] = DEFAULT_BATTLE_MEDIA;
			}
			// Keeps the raw triples so mediaId can look up an event's music later.
			eventMedia = new byte[eventNum*3];
			System.arraycopy(mediaArray[getMapId(sceneId,roomId)], 4, eventMedia, 0, eventNum*3);
		}
		// The control is created once and reused; each room only reloads its list.
		if(cMediaControl==null)
		{
		    cMediaControl = new CWAMediaControl(7,-1,CWAMediaControl.S60,"/data/sound/"); 
		}
		/**读取音乐的列表数据*/
		cMediaControl.initsndMusic(media);
		cMediaControl.setVolumeLevel(GameManager.getInstance().volume);
	}

	/**
	 * Returns the media id stored in the triple whose event id matches: type 0 gives the first,
	 * type 1 the second; -1 for any other type, for no match, or in a room without event music.
	 */
	public byte mediaId(byte eventId,byte type)
	{
		byte result = -1;
		if(eventNum==-1)
		{
			return result;
		}
		for(int i=0;i<eventNum;i++)
		{
			if(eventMedia[i*3]==eventId)
			{
				switch(type)
				{
				case 0:
					return eventMedia[i*3+1];
				case 1:
					return eventMedia[i*3+2];
			    default:
			    	return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Brings up the world for the current room. Order matters: stores open before any load, the
	 * save restores sceneId and roomId before initRoom reads the room file, initRoom comes before
	 * initMap and initNpcLaser because they use its mapId and npc array, and initPetArea comes
	 * before initMusic and showSignEnemy because they read petArea.
	 */
	@Override
	public boolean init()
	{
		initRms();
		_event = GameEvent.getInstance();
		_event.setGame(this);
		gameplayer = GamePlayer.getInstance();
		// Clears the level and pet id the evolution tutorial looks for.
		evoleData[0] = -1;
		evoleData[1] = -1;
		if(GameEvent.isReCall != 0)
		{
			CWAImageManager.clear();
		}
		// Allocated once with 127 flat room slots and kept across rooms; deleteRms nulls them so a
		// new game starts empty.
		if(npcObject==null)
		{
			npcObject = new byte[127][][];
			npcPos = new short[127][][];
			saveFlag = new boolean[127][2];
		}
		// On the first start only, the scene and event saves load before the room is parsed, so
		// the room file is read for the saved room.
		if(!gameplayer.isInit)
		{
			if(hasSave)
			{
				loadScene();
				loadEvent();
			}
			loadSMS();
		}
		initRoom(sceneId, roomId, "/data/event/");
		CWAScreenChange.loadBattleNpc();
		initPetArea();
		initMusic();
		initRidePet();
		initBackPic();
		// A positive passStep shows this room's hidden sign-enemy NPCs at once.
		if(gameplayer.passStep > 0)
		{
			showSignEnemy(true);
		}
		initMap();
		initNpcLaser();
		// isPlayer true is the usual path: the player joins the world and the camera follows it.
		// Otherwise the player gets default data but is not added, and the camera watches a point
		// or an NPC.
		if(isPlayer)
		{
			GameEvent.isfrash = false;
			initPlayer();
			initCamera();
		}
		else
		{
			if(!gameplayer.isInit)
			{
				short[] data = {playerX,playerY,faceDir,4,4,8,40,100,0};
				gameplayer.init(data);
				gameplayer.test();
			}
			if(npcId==-1)
			{
				camera.setCommonCamera(cameraX, cameraY, cameraW, cameraH, true);
			}
			else
			{
				camera.setTargetCamera(npc[npcId], cameraW, cameraH, true);
			}
			world.setCamera(camera);
			world.update();
			gameplayer.setReflection(false);
			isPlayer = true;
		}
		addToWorld();
		// The timed room: avertStep is cleared with the player image restored through alphaImg(0),
		// the four countdown frames are loaded, and the player is put on ride 0 whatever was
		// ridden before.
		if(sceneId==3 && roomId==7)
		{
			if(gameplayer.avertStep > 0)
			{
				gameplayer.avertStep = 0;
				gameplayer.alphaImg(0);
			}
			countDownImg = new Image[4];
			for(int i=0;i<countDownImg.length;i++)
			{
				countDownImg[i] = CWATools.createImage("/data/tex/", "down"+i);
			}
			gameplayer.downPet();
			gameplayer.ridePet(0);
		}
		// 黑暗场景只显示玩家周围的圆形区域
		if((sceneId==5 && roomId==6) || (sceneId==4 && (roomId==3 || roomId==4)))
		{
			// A first badge value of 2 widens the light circle from 50 to 110 pixels.
			if(gameplayer.pokBadge[0][0]==2)
			{
				CWAScreenChange.getInstance().initAlphaArc((byte)0, camera.getActorX(),
						camera.getActorY()-actorH[gameplayer.rideIndex+1], getWidth(), getHeight(), 110, 110);
			}
			else
			{
				CWAScreenChange.getInstance().initAlphaArc((byte)0, camera.getActorX(),
						camera.getActorY()-actorH[gameplayer.rideIndex+1], getWidth(), getHeight(), 50, 50);
			}
		}
		else
		{
			// -1 turns the dark mask off in every other room.
			CWAScreenChange.getInstance().setAlphaType((byte)-1);
		}
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = CWAUIManager.getInstance();
		_event.canAccept();
		_event.update();
		worldRun = true;
		setState((byte)0);
		// A recall value of 2 is consumed here; any nonzero value also cleared the image cache at
		// the start of init.
		if(GameEvent.isReCall==2)
		{
			GameEvent.isReCall = 0;
		}
		MainCanvas.getInstance().repaint();
		loadOver = true;
		// When event music is pending, the background track is left for the event to start.
		if(!isEventMedia)
		{
			cMediaControl.soundPlay(backMedia,CWAMediaControl.MEDIA_BGM);
		}
		return true;
	}
	
	/**
	 * Adds every NPC except those using sprite 324 to the world, each first checking whether it is
	 * on screen.
	 */
	public void addToWorld()
	{
		for(int i=0;i<npc.length;i++)
		{
			if(npc[i].sprite.sprIndex!=324)
			{
				npc[i].checkIsScreen();
				world.addActor(npc[i]);
			}
		}
	}
	
	/**
	 * Creates the emote sprite (sprite 259) only on the first call; later calls just move it and
	 * change the actor it tracks, so the action argument matters only for that first call.
	 */
	public void initBq(byte action,int actorX,int actorY,CWASprActor target)
	{
		if(bqSprActor==null)
		{
			bqSprActor = new CWASprActor();
			bqSprActor.initSprite(259,false);
			bqSprActor.sprite.setAction(action, (byte)-1);
			world.addActor(bqSprActor);
			bqSprActor.reCallImage();
			bqSprActor.layer = 0;
			bqSprActor.start();
		}
		bqSprActor.setPosition(actorX, actorY);
		bqSprActor.setTarget(target);
	}
	
	/**
	 * Removes the emote from the world and drops it, so the next initBq builds a new one with its
	 * own action.
	 */
	public void removeBq(int where)
	{
		if(bqSprActor!=null)
		{
			world.removeActor(bqSprActor);
			bqSprActor = null;
		}
	}
	
	/**
	 * Builds the follower sprite once; addFollow must be called afterwards to attach it and put it
	 * into the world.
	 */
	public void initFollow(int sprId)
	{
		if(followSp==null)
		{
			followSp = new CWASprActor();
			followSp.initSprite(sprId,false);
			followSp.reCallImage();
			followSp.layer = 1;
		}
	}
	
	/**
	 * Attaches the follower to actor, starting from actor's current action; does nothing when
	 * initFollow has not created one.
	 */
	public void addFollow(CWASprActor actor)
	{
		if(followSp!=null)
		{
			befollowSp = actor;
			followSp.setTarget(actor);
			followSp.setFollowOn(actor.getAction());
			followSp.start();
			world.addActor(followSp);
			if(backImg!=null)
			{
				followSp.setReflection(false);
			}
			else
			{
				followSp.setReflection(true);
			}
		}
	}
	
	/**
	 * The follower must be rebuilt with initFollow before it can be added again.
	 */
	public void removeFollow()
	{
		if(followSp!=null)
		{
			world.removeActor(followSp);
			followSp=null;
		}
	}

	/**
	 * Store names in petRms order: 0 player, 1 scene NPC data, 2 events, 3 save flags, 4 SMS
	 * check, 5 SMS counters, 6 gold and badges, 7 pets, 8 consumables, 9 balls. Each save and load
	 * method uses the matching index.
	 */
	public static final String[] RMS_STR = {"PK6_RMS_ACTOR",
											 "PK6_RMS_WORLD",
										     "PK6_RMS_EVENT",
										     "PK6_RMS_RMS",
										     "PK6_RMS_SMS",
										     "PK6_RMS_CNTSMS",
										     "PK6_RMS_GOLD",
										     "PK6_RMS_POKPET",
										     "PK6_RMS_CONITEM",
										     "PK6_RMS_PETBALL"};
	
	/**
	 * Opens a store for every empty slot, recreating the array after deleteRms has set it to null.
	 */
	public void initRms()
	{
		if(petRms==null)
		{
			petRms = new CWARms[10];
		}
		for(int i=0;i<petRms.length;i++)
		{
			if(petRms[i]==null)
			{
			
				petRms[i] = new CWARms(RMS_STR[i],1);
			
			}
		}
		
	}
	
	/**
	 * Writes the player record to store 0; the field order must stay identical to loadPlayer's
	 * reads. Pets, consumables, balls and gold go to their own stores through savePokPet,
	 * saveConItem, savePetBall and saveGold called midway, and a failing one returns false before
	 * store 0 is written. Any exception is printed and gives false.
	 */
	public boolean savePlayer(GamePlayer player)
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// In scene 9 the saved position comes from _gui.mapRoad for the room with facing 2; in
			// scene 3, room 7 it is fixed at (240, 40) facing 0.
			if(sceneId==9)
			{
				dos.writeShort(_gui.mapRoad[roomId*4 + 2]);
				dos.writeShort(_gui.mapRoad[roomId*4 + 3]);
				dos.writeByte(2);
			}
			else if(sceneId==3 && roomId==7)
			{
				dos.writeShort(240);
				dos.writeShort(40);
				dos.writeByte(0);
			}
			else
			{
		        dos.writeShort(player.actorX);
		        dos.writeShort(player.actorY);
		        dos.writeByte(player.faceDir);
			}
			
			for(int i=0;i<player.pokBadge.length;i++)
			{
				for(int j=0;j<player.pokBadge[i].length;j++)
				{
					dos.writeByte(player.pokBadge[i][j]);
				}
			}
			for(int i=0;i<player.pokRidePet.length;i++)
			{
				dos.writeByte(player.pokRidePet[i]);
			}
			for(int i=0;i<player.pokPetMap.length;i++)
			{
				for(int j=0;j<player.pokPetMap[i].length;j++)
				{
					dos.writeByte(player.pokPetMap[i][j]);
				}
			}
			for(int i=0;i<player.pokPetNum.length;i++)
			{
				dos.writeByte(player.pokPetNum[i]);
			}
			for(int i=0;i<player.pokPetType.length;i++)
			{
				for(int j=0;j<player.pokPetType[i].length;j++)
				{
					dos.writeByte(gameplayer.pokPetType[i][j]);
				}
			}
			dos.writeByte(gameplayer.pokPetRare);
			dos.writeByte(gameplayer.pokPetGodz);
			dos.writeByte(gameplayer.pokPetTypeNum);
			dos.writeByte(gameplayer.hatchPetNum);
			for(int i=0;i< gameplayer.hatchPet.length;i++)
			{
				dos.writeByte(gameplayer.hatchPet[i]);
			}
			//消耗道具
			if(!savePokPet()) return false;
			if(!saveConItem()) return false;
			if(!savePetBall()) return false;
			// Each item vector is written as a count, then per element its length and ints, which
			// loadPlayer reads back into fresh arrays.
			dos.writeInt(player.pokAmulet.size());
			for(int i = 0; i < player.pokAmulet.size(); i++){
				int[] temp = (int[])player.pokAmulet.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}
			dos.writeInt(player.pokMaterial.size());
			for(int i = 0; i < player.pokMaterial.size(); i++){
				int[] temp = (int[])player.pokMaterial.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}
			dos.writeInt(player.pokSpecial.size());
			for(int i = 0; i < player.pokSpecial.size(); i++){
				int[] temp = (int[])player.pokSpecial.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}
			for(int i = 0; i < player.taskItem.length; i++){
				
				dos.writeBoolean(player.taskItem[i]);
			}
			//钱还有徽章
			if(!saveGold()) return false;
			if(VectorIndex==null) VectorIndex = new Vector();
			// The count is one byte, and each string is stored as the byte CWATools.getByte gives
			// for it.
			dos.writeByte(VectorIndex.size());
			for(int i=0;i<VectorIndex.size();i++)
			{
				String str = (String)VectorIndex.elementAt(i);
				dos.writeByte(CWATools.getByte(str));
			}
			for(int i=0;i<exchange.length;i++)
			{
				dos.writeBoolean(exchange[i]);
			}
			// The follower is stored as its sprite index, -1 for none, and loadPlayer rebuilds it
			// with initFollow.
			if(followSp==null)
			{
				dos.writeByte(-1);
			}
			else
			{
				dos.writeByte(followSp.sprite.sprIndex);
			}
			// write(int) stores only the low byte, matching the readByte in loadPlayer.
			dos.write(gameplayer.isReloading);
			dos.writeInt(eggExp);
			dos.writeBoolean(isEvoleTip);
			// Stores total play time including the running session: saved total plus current minus
			// start.
			dos.writeLong(GameManager.getInstance().totalGTime+GameManager.getInstance().curGTime-GameManager.getInstance().startGTime);
			dos.writeByte(player.rideIndex);
			petRms[0].save(bos);
			bos.close();
			dos.close();
			return true;
		} catch (Exception ex) {
			System.out.println(" ex = "+ex.toString());
		}
		return false;
	}
	
	/**
	 * Reads store 0 in savePlayer's order, loading the other stores at the same points, then calls
	 * player.init with the saved position and facing. Only IOException is caught; on failure false
	 * is returned with whatever fields were already read.
	 */
	public boolean loadPlayer(GamePlayer player)
	{	
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[0].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
		    playerX = dis.readShort();
		    playerY = dis.readShort();
		    short face = dis.readByte();
		    for(int i=0;i<player.pokBadge.length;i++)
			{
				for(int j=0;j<player.pokBadge[i].length;j++)
				{
					player.pokBadge[i][j] = dis.readByte();
				}
			}
		    for(int i=0;i<player.pokRidePet.length;i++)
			{
		    	player.pokRidePet[i] = dis.readByte();
			}
		    for(int i=0;i<player.pokPetMap.length;i++)
			{
				for(int j=0;j<player.pokPetMap[i].length;j++)
				{
					player.pokPetMap[i][j] = dis.readByte();
				}
			}
			for(int i=0;i<player.pokPetNum.length;i++)
			{
				player.pokPetNum[i] = dis.readByte();
			}
			for(int i=0;i<player.pokPetType.length;i++)
			{
				for(int j=0;j<player.pokPetType[i].length;j++)
				{
					gameplayer.pokPetType[i][j] = dis.readByte();
				}
			}
			gameplayer.pokPetRare = dis.readByte();
			gameplayer.pokPetGodz = dis.readByte();
			gameplayer.pokPetTypeNum = dis.readByte();
			gameplayer.hatchPetNum = dis.readByte();
			for(int i=0;i< gameplayer.hatchPet.length;i++)
			{
				gameplayer.hatchPet[i] = dis.readByte();
			}
			loadPokPet();
			loadConItem();
			loadPetBall();
			int len = dis.readInt();
			player.pokAmulet.removeAllElements();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				player.pokAmulet.addElement(temp);
			}
			len = dis.readInt();
			player.pokMaterial.removeAllElements();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				player.pokMaterial.addElement(temp);
			}
			len = dis.readInt();
			player.pokSpecial.removeAllElements();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				player.pokSpecial.addElement(temp);
			}
			for(int i = 0; i < player.taskItem.length; i++){
				player.taskItem[i] = dis.readBoolean();
			}
			//钱还有徽章
			loadGold();
			if(VectorlvUp==null) VectorlvUp = new Vector();
			VectorlvUp.removeAllElements();
			// Each saved byte is an index into pokPet; empty slots are skipped, others get
			// setPreLevelProp and join VectorlvUp.
			len = dis.readByte();
			int[] temp = new int[len];
			for(int i=0;i<len;i++)
			{
				temp[i] = dis.readByte();
				if(gameplayer.pokPet[temp[i]]==null) continue;
				gameplayer.pokPet[temp[i]].setPreLevelProp();
				VectorlvUp.addElement(gameplayer.pokPet[temp[i]]);
			}
			for(int i=0;i<exchange.length;i++)
			{
				exchange[i] = dis.readBoolean();
			}
			int spId = dis.readByte();
			if(spId!=-1)
			{
				initFollow(spId);
			}
			gameplayer.isReloading = dis.readByte();
			eggExp = dis.readInt();
			isEvoleTip = dis.readBoolean();
			// Saved play time is added to, not assigned over, the running total.
			GameManager.getInstance().totalGTime += dis.readLong();
			player.rideIndex = dis.readByte();
			short[] initData = {playerX,playerY,face,4,4,8,40,100,0};
			player.init(initData);
		    bis.close();
		    dis.close();
		    return true;
		}catch(IOException ex)
		{
			System.out.println(" loadplayer  ex = "+ex);
		}
		return false;
	}
	
	/**
	 * Text shown by setState(23) when the dialogue follows the pet screen (state 7).
	 */
	String evoleStr = "除了进化，宠物还可以异化，异化之后宠物将更具攻击性。另外每个主城的联盟训练师也会提供进化和异化服务的，你可以常去看看。";
	
	/**
	 * Store 1 layout: scene and room ints, then for each npcObject slot a short count (-1 for
	 * null) and per NPC a byte length (-1 for null) and its bytes, then npcPos the same way with
	 * short values. Lengths written as one byte must stay below 128 to read back correctly.
	 */
	public boolean saveScene()
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(sceneId);
			dos.writeInt(roomId);
			for(int i=0;i<npcObject.length;i++)
			{
				if(npcObject[i]==null)
				{
					dos.writeShort(-1);
					continue;
				}
				dos.writeShort(npcObject[i].length);
				for(int j=0;j<npcObject[i].length;j++)
				{
					if(npcObject[i][j]==null)
					{
						dos.writeByte(-1);
						continue;
					}
					dos.writeByte(npcObject[i][j].length);
					for(int k=0;k<npcObject[i][j].length; k++)
					{
						dos.writeByte(npcObject[i][j][k]);
					}
				}
			}
			for(int i=0;i<npcPos.length;i++)
			{
				if(npcPos[i]==null)
				{
					dos.writeShort(-1);
					continue;
				}
				dos.writeShort(npcPos[i].length);
				for(int j=0;j<npcPos[i].length;j++)
				{
					if(npcPos[i][j]==null)
					{
						dos.writeByte(-1);
						continue;
					}
					dos.writeByte(npcPos[i][j].length);
					for(int k=0;k<npcPos[i][j].length; k++)
					{
						dos.writeShort(npcPos[i][j][k]);
					}
			    }
			}
			petRms[1].save(bos);
			bos.close();
			dos.close();
			return true;
		}
		catch(IOException ex)
		{
			return false;
		}
	}
	
	/**
	 * Reverses saveScene; npcObject and npcPos must already be allocated because their lengths
	 * decide how many slots are read, and init allocates them before calling this.
	 */
	public boolean loadScene()
	{
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[1].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			sceneId = dis.readInt();
			roomId = dis.readInt();
			int temp;
			int temp1;
			for(int i=0;i<npcObject.length;i++)
			{
				temp = dis.readShort();
				if(temp==-1)
				{
					npcObject[i] = null;
					continue;
				}
				npcObject[i] = new byte[temp][];
				for(int j=0;j<npcObject[i].length;j++)
				{
					temp1 = dis.readByte();
					if(temp1==-1)
					{
						npcObject[i][j]=null;
						continue;
					}
					npcObject[i][j] = new byte[temp1];
					for(int k=0;k<npcObject[i][j].length; k++)
					{
						npcObject[i][j][k] = dis.readByte();
					}
				}
			}
			for(int i=0;i<npcPos.length;i++)
			{
				temp = dis.readShort();
				if(temp==-1)
				{
					npcPos[i] = null;
					continue;
				}
				npcPos[i] = new short[temp][];
				for(int j=0;j<npcPos[i].length;j++)
				{
					temp1 = dis.readByte();
					if(temp1==-1)
					{
						npcPos[i][j]=null;
						continue;
					}
					npcPos[i][j] = new short[temp1];
					for(int k=0;k<npcPos[i][j].length; k++)
					{
						npcPos[i][j][k] = dis.readShort();
					}
				}
			}
			bis.close();
		    dis.close();
			return true;
		}
		catch(IOException ex)
		{
			System.out.println(" sceneId ex = "+ex);
		}
		return false;
	}
	
	/**
	 * Store 2 layout: per event row a byte length (-1 for null) and its states, the main and
	 * branch quest indices, two shorts per branch quest, then the record date as a byte count and
	 * ints followed by gameTimes, or -1 when no date is set.
	 */
	public boolean saveEvent()
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for(int i=0;i<_event.eventState.length;i++)
			{
				if(_event.eventState[i]==null)
				{
					dos.writeByte(-1);
					continue;
				}
				dos.writeByte(_event.eventState[i].length);
				for(int j=0;j<_event.eventState[i].length;j++)
				{
					dos.writeByte(_event.eventState[i][j]);
				}
			}
			dos.writeByte(GameEvent.mainQuestIndex);
			dos.writeByte(GameEvent.branchQuestIndex);
			for(int i=0; i<GameEvent.branchQuestIndex; i++) {
				dos.writeShort(GameEvent.taskNum[i][0]);
				dos.writeShort(GameEvent.taskNum[i][1]);
			}
			int[] date = _event.getRecordDate();
			if(date != null){
				dos.writeByte(date.length);
				for(int i=0; i<date.length; i++){
					dos.writeInt(date[i]);
				}
				dos.writeByte(_event.gameTimes);
			}else{
				dos.writeByte(-1);
			}
			petRms[2].save(bos);
			bos.close();
			dos.close();
			return true;
		}
		catch(IOException ex)
		{
			return false;
		}
	}
	
	/**
	 * Reverses saveEvent and sets isPlayer; taskNum must already have room for branchQuestIndex
	 * rows.
	 */
	public boolean loadEvent()
	{
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[2].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			for(int i=0;i<_event.eventState.length;i++)
			{
				int temp = dis.readByte();
				if(temp==-1)
				{
					_event.eventState[i] = null;
					continue;
				}
				_event.eventState[i] = new byte[temp];
				for(int j=0;j<_event.eventState[i].length;j++)
				{
					_event.eventState[i][j] = dis.readByte();
				}
			}
			GameEvent.mainQuestIndex = dis.readByte();
			GameEvent.branchQuestIndex = dis.readByte();
			for(int i = 0; i < GameEvent.branchQuestIndex; i++) {
				GameEvent.taskNum[i][0] = dis.readShort();
				GameEvent.taskNum[i][1] = dis.readShort();
			}
			int len = dis.readByte();
			if(len != -1){
				int[] date = new int[len];
				int[] zeroFlags = new int[len];
				int[] tDate = _event.getDate();
				for(int i=0; i<len; i++) {
					date[i] = dis.readInt();
				}
				
				_event.setRecordDate(date);
				boolean zero = false;
				// gameTimes is zeroed when any of the first three current date fields is greater
				// than the saved one or the fourth has moved ahead by 20 or more; saved {a, b, c,
				// 3} and current {a, b, c, 25} resets it.
				if(tDate[0] > date[0] || 
					tDate[1] > date[1] || 
					tDate[2] > date[2]||
					tDate[3] - date[3] >= 20) zero = true;
				// gameTimes is read before the reset so the stream stays in step.
				_event.gameTimes = dis.readByte();
				if(zero)  _event.gameTimes = 0;
			}
			isPlayer = true;
			bis.close();
		    dis.close();
			return true;
		}
		catch(IOException ex)
		{
		}
		return false;
	}
	
	/**
	 * hasSave is set before writing, so it is true in memory even when the write fails.
	 */
	public boolean saveRms()
	{
		boolean flag = true;
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			hasSave = true;
			dos.writeBoolean(hasSave);
			dos.writeBoolean(isPlayer);
			dos.writeBoolean(isLearn);
			dos.writeByte(haveLearn);
			petRms[3].save(bos);
			bos.close();
			dos.close();
		}
		catch(IOException ex)
		{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Opens store 3 if needed; a failed read leaves hasSave false, which makes init and initPlayer
	 * start without loading.
	 */
	public boolean loadRms()
	{
		boolean flag = true;
		if(petRms[3]==null)
		{
			petRms[3] = new CWARms(RMS_STR[3],1);
		}
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[3].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			hasSave = dis.readBoolean();
			isPlayer = dis.readBoolean();
			isLearn = dis.readBoolean();
			haveLearn = dis.readByte();
			bis.close();
			dis.close();
		}
		catch(IOException ex)
		{
			hasSave = false;
			flag=false;
		}
		return flag;
	}
	
	public boolean saveSMS()
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeBoolean(isSMSCheck);
			petRms[4].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	public boolean loadSMS()
	{
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[4].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			isSMSCheck = dis.readBoolean();
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	/**
	 * One byte per cntSms entry; loadCntSms reads the same count, so the array length must not
	 * change between save and load.
	 */
	public boolean saveCntSms()
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for(int i=0; i<cntSms.length;i++)
			{
				dos.writeByte(cntSms[i]);
			}
			petRms[5].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	public boolean loadCntSms()
	{
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[5].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			for(int i=0;i<cntSms.length;i++)
			{
				cntSms[i] = dis.readByte();
			}
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	/**
	 * 保存钱和徽章
	 */
	public boolean saveGold()
	{
		// Store 6 holds gold then badges as two ints.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.getGold());
			dos.writeInt(gameplayer.getBadge());
			petRms[6].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	/**
	 * 读取钱和徽章
	 */
	public boolean loadGold()
	{
		// Zeroes both values and re-adds the saved ones through addGold and addBadge rather than
		// setting them directly.
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[6].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			gameplayer.setGold(0);
			gameplayer.setBadge(0);
			gameplayer.addGold(dis.readInt());
			gameplayer.addBadge(dis.readInt());
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	/**
	 * 保存精灵球
	 */
	public boolean savePetBall(){
		
		// Store 9: ball count, then each ball as its length and ints.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.pokBall.size());
			for(int i = 0; i < gameplayer.pokBall.size(); i++){
				int[] temp = (int[])gameplayer.pokBall.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}				
			petRms[9].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	/**
	 * 读取精灵球
	 */
	public boolean loadPetBall(){
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[9].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			int len = dis.readInt();
			gameplayer.pokBall.removeAllElements();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				gameplayer.pokBall.addElement(temp);
			}
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	
	/**
	 * 保存消耗道具
	 */
	public boolean saveConItem(){
		
		// Store 8 uses the same count, length and ints layout for consumables.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.pokConsumable.size());
			for(int i = 0; i < gameplayer.pokConsumable.size(); i++){
				int[] temp = (int[])gameplayer.pokConsumable.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}				
			petRms[8].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	/**
	 * 读取消耗道具
	 */
	public boolean loadConItem(){
		
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[8].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			int len = dis.readInt();
			gameplayer.pokConsumable.removeAllElements();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				gameplayer.pokConsumable.addElement(temp);
			}
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	/**
	 * 保存玩家拥有精灵
	 */
	public boolean savePokPet(){
		
		// Store 7: party size as a byte and each party pet's base data as length and ints, then
		// the bank vector the same way with an int count.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(gameplayer.pokPetSize);
			for(int i = 0; i < gameplayer.pokPetSize; i++){
				int[] baseData = gameplayer.pokPet[i].getBaseData();
				dos.writeInt(baseData.length);
				for(int j = 0; j < baseData.length; j++){
					dos.writeInt(baseData[j]);
				}
			}
			dos.writeInt(gameplayer.pokPetBank.size());
			for(int i = 0; i < gameplayer.pokPetBank.size(); i++){
				int[] temp = (int[])gameplayer.pokPetBank.elementAt(i);
				dos.writeInt(temp.length);
				for(int j = 0; j < temp.length; j++){
					dos.writeInt(temp[j]);
				}
			}				
			petRms[7].save(bos);
			bos.close();
			dos.close();
			return true;
		}catch(IOException ex){}
		return false;
	}
	/**
	 * 读取玩家拥有精灵
	 */
	public boolean loadPokPet(){
		
		// Clears the party, then rebuilds it through addPokPet so each pet is created from its
		// saved base data.
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(petRms[7].getRecords(0));
			DataInputStream dis = new DataInputStream(bis);
			int len = dis.readByte();
			for(int i = 0; i < gameplayer.pokPetSize; i++) gameplayer.pokPet[i] = null;
			gameplayer.pokPetSize = 0;
			for(int i = 0; i < len; i++){
				int[] baseData = new int[dis.readInt()];
				for(int j = 0; j < baseData.length; j++){
					baseData[j] = dis.readInt();
				}
				// A base value 4 of -1 is filled from column 3 of the pet's database row through
				// CWATools.getRandom before the pet is rebuilt; bank pets get the same treatment
				// below.
				if(baseData[4] == -1){
					baseData[4] = CWATools.getRandom(
							CWADataManager.DataBase[0][baseData[0]][3],
							CWADataManager.DataBase[0][baseData[0]][3]);
				}
				gameplayer.addPokPet(baseData);
			}
			gameplayer.pokPetBank.removeAllElements();
			len = dis.readInt();
			for(int i = 0; i < len; i++){
				int[] temp = new int[dis.readInt()];
				for(int j = 0; j < temp.length; j++){
					temp[j] = dis.readInt();
				}
				if(temp[4] == -1){
					temp[4] = CWATools.getRandom(
							CWADataManager.DataBase[0][temp[0]][3],
							CWADataManager.DataBase[0][temp[0]][3]);
				}
				gameplayer.pokPetBank.addElement(temp);
			}
			bis.close();
			dis.close();
			return true;
		}catch(IOException ex){}
		return false;
	}

	
	/**
	 * Saves in order and stops at the first failure; savePlayer also writes the pet, item, ball
	 * and gold stores.
	 */
	public boolean save()
	{
		if(savePlayer(gameplayer) && saveScene() && saveEvent() && saveRms() && saveSMS())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Refreshes only the SMS flag, gold with badges, and balls.
	 */
	public boolean saveOther()
	{
		if(saveSMS() && saveGold() && savePetBall())
		{
			return true;
		}
		return false;
	}

	
	/**
	 * Deletes every store except the SMS check one (index 4) and drops the NPC arrays; initRms and
	 * init later recreate what they need.
	 */
	public void deleteRms()
	{
		npcObject = null;
		npcPos = null;
		for(int i=0; i<10; i++)
		{
			// 短信验证状态不删除
			if(i != 4)
			{
				if(petRms[i]!=null)
				{
					petRms[i].delete();
					petRms[i]=null;
				}
			}
		}
		petRms = null;
	}
	
	/**
	 * Returns to the world without reloading the room: re-links GameEvent and GameUI, resumes
	 * either the current event's music or the background track, and closes the battle UI.
	 */
	public boolean reback()
	{
	
		_event.setGame(this);
		_gui.setGame(this);
		GameEvent.isfrash = false;
		worldRun = true;
		setState((byte)0);
		if(isEventMedia)
		{
			cMediaControl.soundPlay(mediaId(_event.mediaEventId,(byte)0),CWAMediaControl.MEDIA_BGM);	
		}
		else
		{
			cMediaControl.soundPlay(backMedia,CWAMediaControl.MEDIA_BGM);
		}
		_ui.close("/data/ui/battle.ui");
		loadOver = true;
		return true;
	}
	
	/**
	 * On the first start the save or default data positions the player; on room changes a door
	 * index places the player on that door.
	 */
	public void initPlayer()
	{
		if(!gameplayer.isInit)
		{
			if(hasSave)
			{    
				loadPlayer(gameplayer);
			}
			else{
				short[] data = {playerX,playerY,faceDir,4,4,8,40,100,0};
				gameplayer.init(data);
			}
		}
		else
		{
			if(doorId>-1)
			{
				
				// Snaps the door position down to a multiple of player property 2; with a value of
				// 32, a door at x 100 gives 96.
				int x = npc[doorId].actorX - npc[doorId].actorX%gameplayer.getProp((byte)2);
				int y = npc[doorId].actorY - npc[doorId].actorY%gameplayer.getProp((byte)2);
				gameplayer.setPosition(x, y);
				gameplayer.shadowActor.setPosition(x, y);
				gameplayer.setState((byte)0, npc[doorId].playerDirection);
	
				// The player then walks 24 pixels out of a sprite-222 door and 32 out of any
				// other, facing the door's playerDirection.
				if(npc[doorId].sprite.sprIndex==222)
				{
					gameplayer.moveDistance(24);
				}
				else
				{
					gameplayer.moveDistance(32);
				}
			}
			else
			{
				short[] data = {playerX,playerY,faceDir,4,4,8,40,100,0};
				gameplayer.init(data);
			}
		}
		world.addActor(gameplayer);
		gameplayer.openPassometer();
		gameplayer.start();
		addFollow(gameplayer);
		if(backImg!=null)
		{
			gameplayer.setReflection(false);
		}
		else
		{
			gameplayer.setReflection(true);
		}
	}
	
	/**
	 * Lets each type-0 laser NPC record its area before play; needs the npc array from initRoom.
	 */
	public void initNpcLaser(){
		for(int i = 0; i < npc.length; i++){
			if(npc[i].actorType == 0 && npc[i].npcType == GameNpc.KIND_LASER){
				npc[i].recordCountLaserArea();
			}
		}
	}
	
	/**
	 * Parses this room's part of scene_<scene>.mid: the room count and each room's byte length,
	 * then after skipping earlier rooms the event text fragments, room name, map id, NPC records,
	 * NPC names and event areas for _event.init. Any exception ends parsing and is printed with
	 * the bug marker.
	 */
	public void initRoom(int scene,int room,String pathTxt){
		String fileName = pathTxt + "scene_" + scene + ".mid";
			try {
				InputStream in = AndroidUtil.getResourceAsStream(fileName);
				DataInputStream dis = new DataInputStream(in);
				/*配置房间在大文件里的长度*/
				short s = dis.readShort();
				
				short[] roomLength = new short[s];
				for (int i=0; i<s; i++) {
					roomLength[i] = dis.readShort();
				}
				/*跳到当前房间的位置*/
				int skipCurRoom = 0;
				// For room 2 this skips roomLength[0] + roomLength[1] bytes.
				for (int i=0; i<room; i++) {
					skipCurRoom += roomLength[i];
				}
				dis.skipBytes(skipCurRoom);
				/*当前房间的片段事件*/
				s = dis.readShort();
				String[] roomStr = null;
				if(s>0)
				{
					roomStr = new String[s];
					for(int i = 0; i < s; i++) {
						int len = dis.readShort();
						StringBuffer str = new StringBuffer();
						for (int j = 0; j < len; j++) {
							// Strings are a length followed by two bytes per char, high byte
							// first.
							str.append((char) ((dis.read() << 8) |
									(dis.read() & 0x00FF)));
						}
						roomStr[i] = str.toString();
					}
				}
				/*当前房间的名字 */
				int len = dis.readByte();
				// The room name is read into a local so the stream reaches the map id.
				StringBuffer str = new StringBuffer();
				for (int i = 0; i < len; i++) {
					str.append((char) ((dis.read() << 8) |
							(dis.read() & 0x00FF)));
				}
				/*当前房间地图ID*/
				mapId = dis.readShort();
				npcItemIndex = 0;
				npcName = null;
				// 跳过一个short
				dis.readShort();
				/*当前房间NPC个数*/
				s = dis.readShort();
				// isNull[0] and isNull[1] record that this room had no saved NPC states or
				// positions yet; saved data is then seeded from the file, otherwise it overrides
				// the file values.
				short[] roomActor = null;
				boolean[] isNull = new boolean[2];
				if(npcObject[getMapId(sceneId,roomId)]==null)
				{
					npcObject[getMapId(sceneId,roomId)] = new byte[s][3];
					isNull[0] = true;
				}
				// Scene 9 drops saved positions so NPCs there start from the file every time.
				if(sceneId==9)
				{
					npcPos[getMapId(sceneId,roomId)]=null;
				}
				if(npcPos[getMapId(sceneId,roomId)]==null)
				{
					npcPos[getMapId(sceneId,roomId)] = new short[s][2];
					isNull[1] = true;
				}
				npc = new GameNpc[s];
				if(s>0)
				{   
					for(int i = 0; i < s; i++) {
						try{
							npc[i] = new GameNpc();
							// Each record starts with its field count; fields 0 to 6 are common
							// and the rest depend on the format in field 0.
							roomActor = new short[dis.readShort()];
							/*数据的格式*/
							roomActor[0] = dis.readByte();
							/*npc帧动画Id*/
							roomActor[1] = dis.readShort();
							/*当前事件状态*/
							roomActor[2] = dis.readShort();
							/*坐标X*/
							roomActor[3] = dis.readShort();
							/*坐标y*/
							roomActor[4] = dis.readShort();
							roomActor[5] = dis.readByte();
							roomActor[6] = dis.readByte();
							switch(roomActor[0])
							{
							case 0:
								roomActor[7] = dis.readByte();
								roomActor[8] = dis.readByte();
								roomActor[9] = dis.readByte();
								roomActor[10] = dis.readByte();
								roomActor[11] = dis.readShort();
								roomActor[12] = dis.readShort();
								// Format 0 keeps fields 2 and 5. On revisits field 5 comes from
								// the save, while field 2 stays as in the file when field 6 is 6
								// or 7.
								if(isNull[0])
								{
									npcObject[getMapId(sceneId,roomId)][i][0] = (byte) roomActor[2];
									npcObject[getMapId(sceneId,roomId)][i][1] = (byte) roomActor[5];
								}
								else{
									if(roomActor[6]==7 || roomActor[6]==6)
									{}
									else
									{
										roomActor[2] = npcObject[getMapId(sceneId,roomId)][i][0];
									}
									roomActor[5] = npcObject[getMapId(sceneId,roomId)][i][1];
								}
								// Positions are seeded on a first visit and restored from npcPos
								// afterwards.
								if(isNull[1])
								{
									npcPos[getMapId(sceneId,roomId)][i][0] = roomActor[3];
									npcPos[getMapId(sceneId,roomId)][i][1] = roomActor[4];
								}
								else
								{
									roomActor[3] = npcPos[getMapId(sceneId,roomId)][i][0];
									roomActor[4] = npcPos[getMapId(sceneId,roomId)][i][1];
								}
								// Sprite 324 records are left without init, and addToWorld skips
								// them.
								if(roomActor[1]==324)
								{
									break;
								}
								npc[i].init(roomActor, i);
								// On revisits, NPCs whose field 6 is 1 also regain their saved
								// facing and state; on a first visit the facing chosen by init is
								// stored in slot 2.
								if(!isNull[0])
								{
									if(roomActor[6]==1)
									{
										if(roomActor[6]==7 || roomActor[6]==6)
										{}
										else
										{
											roomActor[2] = npcObject[getMapId(sceneId,roomId)][i][0];
										}
										npc[i].setActorDir(npcObject[getMapId(sceneId,roomId)][i][2]);
										npc[i].setState((byte) roomActor[2]);
									}
								}
								else{
									npcObject[getMapId(sceneId,roomId)][i][2] = npc[i].faceDir; 
								}
								break;
							case 1:
								roomActor[7] = dis.readByte();
								roomActor[8] = dis.readShort();
								roomActor[9] = dis.readShort();
								roomActor[10] = dis.readShort();								
								// Format 1 persists fields 2 and 5 only when field 6 is 3.
								if(isNull[0])
								{
									if(roomActor[6]==3)
									{
										npcObject[getMapId(sceneId,roomId)][i][0] = (byte) roomActor[2];
										npcObject[getMapId(sceneId,roomId)][i][1] = (byte) roomActor[5];
									}
								}
								if(roomActor[6]==3)
								{
									roomActor[2] = npcObject[getMapId(sceneId,roomId)][i][0];
									roomActor[5] = npcObject[getMapId(sceneId,roomId)][i][1];
								}
								npc[i].init(roomActor, i);
								break;
							case 2:
								roomActor[7] = dis.readShort();
								// Format 2 has five more byte fields only when field 7 is 1.
								if(roomActor[7]==1)
								{
									roomActor[8] = dis.readByte();
									roomActor[9] = dis.readByte();
									roomActor[10] = dis.readByte();
									roomActor[11] = dis.readByte();
									roomActor[12] = dis.readByte();
								}
								npc[i].init(roomActor, i);
								break;
							case 3:
								roomActor[7] = dis.readByte();
								roomActor[8] = dis.readByte();
								roomActor[9] = dis.readByte();
								roomActor[10] = dis.readShort();
								roomActor[11] = dis.readShort();
								// Format 3 persists field 2 alone.
								if(isNull[0])
								{
									npcObject[getMapId(sceneId,roomId)][i][0] = (byte) roomActor[2];
								}
								else{
									roomActor[2] = npcObject[getMapId(sceneId,roomId)][i][0];
								}
								npc[i].init(roomActor, i);
								break;
							}
						}
						catch(Exception e)
						{
							// A failing record is printed and parsing goes on with the next
							// record.
							System.out.println(" k = "+i+" e = "+e);
						}
					}
					/*当前地图NPC名字*/
					s = dis.readShort();
					// Names use a byte length and two bytes per char.
					npcName = new String[s];
					for(int i = 0; i < s; i++) {
						StringBuffer sb = new StringBuffer();
						byte nameLength = dis.readByte();
						for(int l = 0; l < nameLength ; l++){
							sb.append( (char)((dis.readByte()<<8)|
									( dis.readByte() & 0x00FF)));
						}
						npcName[i] = sb.toString();
					}
				}
				/*事件区域个数*/
				bug = 1;
				s = dis.readShort();
				bug=2;
				// Event areas are handed to _event with the fragments read earlier; rooms with
				// none skip _event.init.
				if(s>0)
				{
					_event.init(dis,sceneId,roomId,s,roomStr);
				}
				dis.close();
				dis = null;
				in.close();
				in = null;
			} catch (Exception e) {
				System.out.println(" initRoom = "+e+" bug = "+bug);
			}
	}
	
	/**
	 * Flat room index, mapIndex[sceneId] + roomId; scene 4, room 3 gives 25 + 3 = 28.
	 */
	public static int getMapId(int sceneId,int roomId)
	{
		return mapIndex[sceneId]+roomId;
	}
	
	/**
	 * Writes one saved NPC value for the current room and sets the room's save flag; slot 0 is
	 * state, 1 the record's field 5, 2 facing. Does nothing when that NPC has no saved entry.
	 */
	public void setNpcObject(int npcId,int saveType,byte saveValue,boolean save)
	{
		if(npcObject[getMapId(sceneId,roomId)][npcId]!=null)
		{
			saveFlag[getMapId(sceneId,roomId)][0]=save;
		    npcObject[getMapId(sceneId,roomId)][npcId][saveType]=saveValue;
		}
		
	}
	
	/**
	 * Slot 0 is x and 1 is y; the value is cast to short.
	 */
	public void setNpcPos(int npcId,int saveType,int saveValue)
	{  
		if(npcPos[getMapId(sceneId,roomId)][npcId]!=null)
		{
		    npcPos[getMapId(sceneId,roomId)][npcId][saveType]=(short)saveValue;
		}
	}
	
	/**
	 * Needs mapId from initRoom; sets the room name and attaches the map to the world.
	 */
	public void initMap()
	{
		mapName = STR(mapIndex[sceneId]+384+roomId);
		map.initMap(mapId);
		map.setScreen(0, 0);
		world.setMap(map);
	}
	
	/**
	 * The camera follows the player, and world.update applies it at once.
	 */
	public void initCamera()
	{
		camera.setTargetCamera(gameplayer,cameraW,cameraH,true);
		world.setCamera(camera);
		world.update();
	}
	
	/**
	 * Tears down the room before the next init: clears actors, NPCs, images, terrain lists and
	 * evolution tips, releases UI and events, and clears loadOver and collNpc.
	 */
	@Override
	public void release()
	{
		world.clear();
		map.release();
		if(npc!=null)
		{
			for(int i=0;i<npc.length;i++)
			{
				npc[i].release();
				npc[i] = null;
			}
			npc = null;
		}
		backImg = null;
		goldImg = null;
		petArea = null;
		doorNpc.removeAllElements();
		mapGround.removeAllElements();
		mapWater.removeAllElements();
		mapSand.removeAllElements();
		mapWall.removeAllElements();
		if(vectorEvole!=null)
		{
			vectorEvole.removeAllElements();
			vectorEvole = null;
		}
		_ui.release();
		_event.release();
		loadOver = false;
		collNpc = -1;
		CWAScreenChange.clearBattleNpc();
	}
	
	/**
	 * Switches the world substate. prestate keeps the old state, which state 23 reads to show the
	 * evolution text after state 7. Each case opens its UI; afterwards flash forces one full world
	 * redraw and clearKey drops the pending input before the new state reads keys.
	 */
	@Override
	public void setState(byte state)
	{
		prestate = gamestate;
		switch(state)
		{
		case 0:
			clearTeach();
			if(!GameEvent.isfrash)
			{
				if(worldRun)
				{
					_gui.initWorldRun();
				}
				else
				{
					_gui.showWorldRun();
				}
			}
			gameplayer.setState((byte)0, gameplayer.faceDir);
			break;
		case 1:
			_gui.shopId = 1;
			_gui.initShop();
			break;
		case 2:
			// The buy screen depends on the NPC touched: sprite 24 and sprite 20 each open their
			// own shop list.
			if(collNpc!=-1 && npc[collNpc]!=null && npc[collNpc].sprite.sprIndex==24)
			{
				_gui.initShopBuy(4, (byte)0);
			}
			else if(collNpc!=-1 && npc[collNpc]!=null && npc[collNpc].sprite.sprIndex==20)
			{
				_gui.initShopBuy(3, (byte)2);
			}
			break;
		case 3:
			_gui.initShopSale();
			break;
		case 5:
			_gui.initMount();
			break;
		case 6:
			_gui.initGameMenu();
			break;
		case 7:
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		case 8:
			_gui.initBag();
			break;
		case 9:
			_gui.initCourse();
			break;
		case 10:
			_gui.initQuest();
			break;
		case 11:
			_gui.initPetMap();
			break;
		case 12:
			_gui.initBadge();
			break;
		case 13:
			_gui.initGameSystem();
			break;
		case 14:
			_gui.initBodyShop();
			break;
		case 15:
			_gui.initPetBank();
			break;
		case 16:
			_gui.initBankNpc();
			break;
		// State 17 also clears useItem, then falls through to the pet check setup shared with 18
		// and 19.
		case 17:
			_gui.useItem = false;
		case 18:
		case 19:
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		case 20:
			_gui.initWorldHelp();
			break;
		case 21:
			_gui.initWorldSetting();
			break;
		case 22:
			_gui.initMsgTip();
			_gui.setMsgTip("是否保存游戏?");
			break;
		case 23:
			_gui.closeWorldRun();
			// After the pet screen the evolution text is shown; otherwise the touched NPC talks:
			// sprite 68 asks where to sail, and autoSpeak picks the dialog line, entry 0 for
			// negative values.
			if(prestate==7)
			{
				_gui.initDialog("", evoleStr, -1, -1);
			}
			else if(npc!=null)
			{
				if(npc[collNpc].sprite.sprIndex==68)
				{
					_gui.initDialog(npcName[npc[collNpc].speakName], "要乘船去哪?", 1, -1);
				}
				else if(npc[collNpc].autoSpeak<0)
				{
					_gui.initDialog(npcName[npc[collNpc].speakName], ""+dialog[0], 1, -1);
				}
				else
				{
					_gui.initDialog(npcName[npc[collNpc].speakName], ""+dialog[npc[collNpc].autoSpeak], 1, -1);
				}
			}
			break;
		case 24:
			_gui.initTransmit();
			break;
		case 25:
			_gui.initSmsLevel();
			break;
		case 26:
			_gui.shopId = 2;
			_gui.initShopBuy(4, (byte)0);
			break;
		case 27:
			_gui.initExchange();
			break;
		case 28:
		{
			// 查找当前码头在ports中的位置
			byte whereWharf;
			// Stops at the first ports row matching scene and room.
			for(whereWharf=0; whereWharf<ports.length/4 
					&& (ports[whereWharf*4]!=sceneId || ports[whereWharf*4+1]!=roomId); whereWharf++){}
			_gui.initWharf(whereWharf, ports[whereWharf*4+2], ports[whereWharf*4+3]);
			break;
		}
		case 29:
			CWAScreenChange.getInstance().init(0, 2);
			break;
		case 30:
			_gui.initBuyEgg();
			break;
		case 31:
			_gui._ui_layer = 0;
			// Example: tiers 0 and 1 claimed and 25 pet types give startTip 2 and endTip 2, so the
			// offer names 20 and 30; the last two tiers use their own strings. Without an offer
			// the next needed count is shown, or STR(615) once every tier is claimed.
			canExchange = canExchange();
			if(canExchange)
			{
				if(startTip==exchangeNum.length-1)
				{
					_gui.initDialog(npcName[npc[collNpc].speakName], STR(613), 1, -1);
				}
				else if(startTip==exchangeNum.length-2)
				{
					_gui.initDialog(npcName[npc[collNpc].speakName], STR(612), 1, -1);
				}
				else
				{
					int[] args = {exchangeNum[startTip], exchangeNum[startTip+1]};
					_gui.initDialog(npcName[npc[collNpc].speakName], STR(611, args), 1, -1);
				}
			}
			else if(startTip<exchangeNum.length)
			{
				_gui.initDialog(npcName[npc[collNpc].speakName], STR(614, exchangeNum[startTip]), 1, -1);
			}
			else
			{
				_gui.initDialog(npcName[npc[collNpc].speakName], STR(615), 1, -1);
			}
			break;
		case 32:
			_gui.shopId = 3;
			_gui.initShopBuy(3, (byte)2);
			break;
		case 33:
			_gui.initWorldMenu();
			break;
		case 100:
			_gui.initSmsCheck(FeeMode);
			break;
		case 101:
			_gui.initSmsBall();
			break;
		case 102:
			_gui.initSmsGold();
			break;
		case 104:
			_gui.initSmsBadge();
			break;
		}
		_gui.flash = true;
		gamestate = state;
		clearKey();
	}
	
	/**
	 * Runs one frame: reads keys, lets the SMS logic run, dispatches on gamestate, then handles
	 * evolution tips, the UI and the effect. Nothing happens while onListen is false.
	 */
	@Override
	public void update()
	{
		if(!onListen)
		{
			return;
		}
		getKey();
		Sms_run();
		switch(gamestate)
		{
		case 0:
			updateWorld();
			break;
		case 1:
			_gui.updateShop();
			break;
		case 2:
			// Besides the touched NPC's sprite, _event.curState 0 or 1 also selects which shop
			// list is updated.
			if((collNpc!=-1 && npc[collNpc]!=null && npc[collNpc].sprite.sprIndex==24) || _event.curState==0)
			{
				_gui.updateShopBuy((byte)4, (byte)0);
			}
			else if((collNpc!=-1 && npc[collNpc]!=null && npc[collNpc].sprite.sprIndex==20) || _event.curState==1)
			{
				_gui.updateShopBuy((byte)3, (byte)2);
			}
			break;
		case 3:
			_gui.updateShopSale();
			break;
		case 4:
			// 打开小地图时先滚动到当前房间
			if(miniMapScrolling)
			{
				// Reaching the target ends scrolling; the step below still runs this frame and
				// changes nothing.
				if(miniMapX==miniMapTargetX && miniMapY==miniMapTargetY)
				{
					miniMapScrolling = false;
				}
				// Moves speed pixels along the line to the target; with a distance of 100 to an
				// offset of (-80, -60) the step is (-6, -4). Under speed it snaps to the target.
				int len = CWATools.distance(miniMapX, miniMapY, miniMapTargetX, miniMapTargetY);
				if(len<speed)
				{
					miniMapX = miniMapTargetX;
					miniMapY = miniMapTargetY;
				}
				else
				{
					miniMapX += (miniMapTargetX-miniMapX)*speed/len;
					miniMapY += (miniMapTargetY-miniMapY)*speed/len;
				}
			}
			if(!miniMapScrolling)
			{
				// Manual scroll by held keys or 30-pixel touch areas at the screen edges. Right
				// and bottom limits use the map size, miniMapWH units * 18 * 5 pixels wide (3
				// units give 270), and the bottom keeps 30 pixels for the legend bar.
				if(isKeyHold(16400) || isPointerDown(0, 170, 30, 30))
				{
					if(miniMapX<0)
					{
						miniMapX += speed;
					}
				}
				else if(isKeyHold(32832) || isPointerDown(getWidth()-30, 170, 30, 30))
				{
					if(miniMapX + miniMapWH[miniMapId*WHLEN]*RECT_W*5 > getWidth())
					{
						miniMapX -= speed;
					}
				}
				else if(isKeyHold(4100) || isPointerDown(310, 0, 30, 30))
				{
					if(miniMapY<0)
					{
						miniMapY += speed;
					}
				}
				else if(isKeyHold(8448) || isPointerDown(310, getHeight()-50, 30, 30))
				{
					if(miniMapY + miniMapWH[miniMapId*WHLEN+1]*RECT_H*5 > getHeight()-30)
					{
						miniMapY -= speed;
					}
				}
				else if(isKeyDown(262145) || _gui.pointPress(7))
				{
					// Closing drops the battle background snapshot and returns to the world.
					GameBattle.getInstance().battleBackGround = null;
					setState((byte)0);
				}
			}
			// Arrow visibility is refreshed each frame from the current offset.
			for(int i=0;i<miniArrow.length;i++)
			{
				setMiniArrow(i);
				miniArrow[i].updateAction();
			}
			break;
		case 5:
			_gui.updateMount();
			break;
		case 6:
			_gui.updateGameMenu();
			break;
		case 7:
			_gui.updateCheckPet();
			updateTeach();
			break;
		case 8:
			_gui.updateBag();
			break;
		case 9:
			_gui.updateCourse();
			break;
		case 10:
			_gui.updateQuest();
			break;
		case 11:
			_gui.updatePetMap();
			break;
		case 12:
			_gui.updateBadge();
			break;
		case 13:
			_gui.updateGameSystem();
			break;
		case 14:
			_gui.updateBodyShop();
			break;
		case 15:
			_gui.updatePetBank();
			break;
		case 16:
			_gui.updateBankNpc();
			break;
		case 17:
			_gui.updateWorldPetItem();
			break;
		case 18:
			_gui.updateWorldPetEquip();
			break;
		case 19:
			_gui.updateWorldPetStone();
			break;
		case 20:
			_gui.updateWorldHelp();
			break;
		case 21:
			_gui.updateWorldSetting();
			break;
		case 22:
			_gui.updateSmsSave();
			break;
		case 23:
			updateGameDialog();
			break;
		case 24:
			_gui.updateTransmit();
			break;
		case 25:
			_gui.updateSmsLevel();
			break;
		case 26:
			_gui.updateShopBuy((byte)4, (byte)0);
			break;
		case 27:
			_gui.updateExchange();
			break;
		case 28:
			_gui.updateWharf();
			break;
		case 29:
			CWAScreenChange.getInstance().update();
			if(CWAScreenChange.getInstance().isScreenOver)
			{
				CWAScreenChange.getInstance().screenType = -1;
				GameManager.getInstance().setState((byte)23);
			}
			break;
		case 30:
			_gui.updateBuyEgg();
			break;
		case 31:
			updateNpcExc();
			break;
		case 32:
			_gui.updateShopBuy((byte)3, (byte)2);
			break;
		case 33:
			_gui.updateWorldMenu();
			break;
		case 100:
		case 101:
		case 102:
		case 104:
			_gui.updateSms();
			break;
		}
		// 逐个提示可以进化的宠物
		if(gamestate==0 && !_event.isEventRun() && tipEvole==0 && vectorEvole!=null && vectorEvole.size()>0)
		{
			// When every tip has been shown the list is cleared and tipEvole stops further tips.
			if(evoleTipIndex>=vectorEvole.size())
			{
				vectorEvole.removeAllElements();
				evoleTipIndex = 0;
				tipEvole = 1;
			}
			else if(_gui.isCloseItemTips())
			{
				// One tip per frame, each waiting for the previous item tip to close.
				int[] temp = (int[]) vectorEvole.elementAt(evoleTipIndex);
				String str = "进化";
				// A value of 3 in column 2 of the pet's database row switches the tip to the
				// second wording.
				if(CWADataManager.DataBase[0][CWADataManager.getDataBase((byte)0, (short)temp[0], (byte)19)][2]==3)
				{
					str = "异化";
				}
				// Before the evolution tutorial has run, the last tip becomes a clickable warning
				// that updateWorld uses to start it.
				if(!isEvoleTip && evoleData[0]!=-1)
				{
					if(evoleTipIndex==vectorEvole.size()-1)
					{
						_gui.initMsgWarm();
						_gui.setMsgWarm("您的#2"+STR(temp[1])+"#0达到可以"+str+"的条件了", "点击此处继续");
					}
					else
					{
						_gui.boxItemTips("#2"+STR(temp[1])+"#0可以"+str+"了");
					}
				}
				else
				{
					_gui.boxItemTips("#2"+STR(temp[1])+"#0可以"+str+"了");
				}
				evoleTipIndex++;
			}
		}
		_ui.update();
		if(effect!=null)
		{
			effect.update();
		}
	}
	
	/**
	 * Tiles the background image along the top as many whole times as fit in the screen width, or
	 * fills with the room color when there is no image.
	 */
	public void backRender(Graphics g)
	{
		if(backImg!=null)
		{
			int w = backImg.getWidth();
			for(int i=0;i<CWACommon.getWidth()/w;i++)
			{
				g.drawImage(backImg, i*w, 0, Graphics.LEFT|Graphics.TOP);
			}
			return;
		}
		g.setColor(getBackColor());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Each entry is {amount, x, y, rise}; the text and coin are drawn at world position minus the
	 * map scroll, lifted by rise, which updateGetGold increases.
	 */
	public void renderGold(Graphics g)
	{
		for(int i=0;i<gameplayer.goldTexts.size();i++)
		{
			int[] gold = (int[]) gameplayer.goldTexts.elementAt(i);
			CWATools.drawStringBorder(g, "+"+gold[0], 0xFEE4BB, gold[1]+12-map.leftTopX,
					gold[2]-gold[3]-map.leftTopY, Graphics.HCENTER|Graphics.TOP, Graphics.HCENTER|Graphics.TOP, _ui.fonts, 2);
			g.drawImage(goldImg, gold[1]-map.leftTopX-6, gold[2]-gold[3]-map.leftTopY, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	/** 0上 1下 2左 3右，能继续滚动时显示箭头*/
	public void setMiniArrow(int dir)
	{
		// An arrow runs only while the map extends past that edge; the tests use the same limits
		// as the manual scroll in update.
		switch(dir)
		{
		case 0:
			if(miniMapY>=0)
			{
				miniArrow[dir].stop();
			}
			else
			{
				miniArrow[dir].start();
			}
			break;
		case 1:
			if(miniMapY + miniMapWH[miniMapId*WHLEN+1]*RECT_H*5 <= getHeight()-30)
			{
				miniArrow[dir].stop();
			}
			else
			{
				miniArrow[dir].start();
			}
			break;
		case 2:
			if(miniMapX>=0)
			{
				miniArrow[dir].stop();
			}
			else
			{
				miniArrow[dir].start();
			}
			break;
		case 3:
			if(miniMapX + miniMapWH[miniMapId*WHLEN]*RECT_W*5 <= getWidth())
			{
				miniArrow[dir].stop();
			}
			else
			{
				miniArrow[dir].start();
			}
			break;
		}
	}
	
	/**
	 * Refuses scenes in noMiniMapScenes with a tip. Otherwise finds the current room in the mini
	 * map data, sets the scroll target that centres it, builds the arrows on first use and enters
	 * state 4.
	 */
	public boolean openMiniMap()
	{
		boolean open = true;
		for(int i=0;i<noMiniMapScenes.length;i++)
		{
			if(noMiniMapScenes[i]==sceneId)
			{
				open = false;
				break;
			}
		}
		if(!open)
		{
			_gui.boxItemTips("该区域没有地图");
			return false;
		}
		// miniMapData holds 7 values per room; the current room is the one whose scene and room
		// values match.
		for(byte i=0;i<miniMapData[miniMapId].length/DATALEN;i++)
		{
			if(miniMapData[miniMapId][i*DATALEN+2]==sceneId && miniMapData[miniMapId][i*DATALEN+3]==roomId)
			{
				miniMapIndex = i;
				break;
			}
		}
		// 45 and 22 are half of a 5-unit room box (5 * 18 / 2 and 5 * 9 / 2 rounded down), so the
		// room's centre lands on the screen centre; width 640 and cell x 10 give 320 - 180 - 45 =
		// 95.
		miniMapTargetX = (getWidth()>>1) - miniMapData[miniMapId][miniMapIndex*DATALEN]*RECT_W - 45;
		miniMapTargetY = (getHeight()>>1) - miniMapData[miniMapId][miniMapIndex*DATALEN+1]*RECT_H - 22;
		miniMapScrolling = true;
		if(miniArrow==null)
		{
			miniArrow = new CWASprActor[4];
			for(byte i=0;i<miniArrow.length;i++)
			{
				miniArrow[i] = new CWASprActor();
				miniArrow[i].initSprite(223, false);
				if(i<=1)
				{
					// Up and down arrows sit at y 20 and height - 30, left and right at x 10 and
					// width - 10.
					miniArrow[i].setPosition(getWidth()>>1, (getHeight()-50)*i+20);
				}
				else
				{
					miniArrow[i].setPosition(i%2*(getWidth()-20)+10, getHeight()>>1);
				}
				miniArrow[i].setAction(i, (byte)-1, false);
				setMiniArrow(i);
			}
		}
		setState((byte)4);
		return true;
	}
	
	/**
	 * Draws the world's back layer, then each room box (the current room in a fixed highlight
	 * color), exit, gym and dock marks scaled into the current room's box, the arrows and the
	 * legend.
	 */
	public void renderMiniMap(Graphics g)
	{
		world.renderBack(g);
		for(int j=0;j<miniMapData[miniMapId].length/DATALEN;j++)
		{
			if(sceneId==miniMapData[miniMapId][j*DATALEN+2] && roomId==miniMapData[miniMapId][j*DATALEN+3])
			{
				g.setColor(188, 122, 255);
			}
			else
			{
				g.setColor(miniColor[miniMapId*2]);
			}
			int rx = miniMapX + miniMapData[miniMapId][j*DATALEN]*RECT_W;
			int ry = miniMapY + miniMapData[miniMapId][j*DATALEN+1]*RECT_H;
			int rw = miniMapData[miniMapId][j*DATALEN+5]*RECT_W;
			int rh = miniMapData[miniMapId][j*DATALEN+6]*RECT_H;
			g.fillRoundRect(rx, ry, rw, rh, 12, 12);
			g.drawRoundRect(rx, ry, rw, rh, 12, 12);
			CWATools.drawStringBorder(g, STR(miniMapData[miniMapId][j*DATALEN+4]), miniColor[miniMapId*2+1],
					rx + rw/2, ry + rh/2 - _ui.fonts.getFontSize()/2, Graphics.HCENTER|Graphics.TOP, Graphics.HCENTER|Graphics.TOP, _ui.fonts, -1);
		}
		// 出入口
		g.setColor(0x00FF00);
		for(int i=0;i<doorNpc.size();i++)
		{
			GameNpc door = (GameNpc) doorNpc.elementAt(i);
			// Room pixels are scaled into the box: with a 480-pixel-wide map and a 90-pixel box, a
			// door at x 240 lands 45 pixels into it.
			int x = door.getActorX()*miniMapData[miniMapId][miniMapIndex*DATALEN+5]*RECT_W/CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex*DATALEN]*RECT_W + miniMapX;
			int y = door.getActorY()*miniMapData[miniMapId][miniMapIndex*DATALEN+6]*RECT_H/CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex*DATALEN+1]*RECT_H + miniMapY;
			// Doors whose role state is neither 0 nor 1 are drawn as a vertical bar, the rest as a
			// horizontal one.
			if(door.getRoleState()!=0 && door.getRoleState()!=1)
			{
				g.fillRect(x, y-5, 3, 9);
			}
			else
			{
				g.fillRect(x, y-2, 9, 3);
			}
		}
		int x;
		int y;
		if(roadIndex!=-1)
		{
			x = roadData[roadIndex*4+2]*miniMapData[miniMapId][miniMapIndex*DATALEN+5]*RECT_W/CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex*DATALEN]*RECT_W + miniMapX;
			y = roadData[roadIndex*4+3]*miniMapData[miniMapId][miniMapIndex*DATALEN+6]*RECT_H/CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex*DATALEN+1]*RECT_H + miniMapY;
			g.setColor(0xFF0000);
			g.fillRect(x, y, 6, 6);
		}
		if(boatIndex!=-1)
		{
			x = boatData[boatIndex*4+2]*miniMapData[miniMapId][miniMapIndex*DATALEN+5]*RECT_W/CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex*DATALEN]*RECT_W + miniMapX;
			y = boatData[boatIndex*4+3]*miniMapData[miniMapId][miniMapIndex*DATALEN+6]*RECT_H/CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex*DATALEN+1]*RECT_H + miniMapY;
			g.setColor(0x2A15F5);
			g.fillRect(x, y, 6, 6);
		}
		for(int i=0;i<miniArrow.length;i++)
		{
			miniArrow[i].drawSprite(g, 0, 0);
		}
		// 图例
		g.setColor(0x1C6C91);
		// The bottom 30 pixels hold the legend, matching the space the scroll limits leave free.
		g.fillRect(0, getHeight()-30, getWidth(), 30);
		g.setColor(0x00FF00);
		g.fillRect(25, getHeight()-22, 16, 16);
		g.drawString("出入口", 45, getHeight()-24, Graphics.LEFT|Graphics.TOP);
		g.setColor(0x2A15F5);
		g.fillRect(200, getHeight()-22, 16, 16);
		g.drawString("码头", 220, getHeight()-24, Graphics.LEFT|Graphics.TOP);
		g.setColor(0xFF0000);
		g.fillRect(320, getHeight()-22, 16, 16);
		g.drawString("道馆入口", 340, getHeight()-24, Graphics.LEFT|Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("点击此处返回", getWidth(), getHeight(), Graphics.RIGHT|Graphics.BOTTOM);
	}
	
	/**
	 * Renders the world into the map's off-screen graphics, clears the screen and blits that
	 * buffer at the map offset; the mini map, the UI and, when no message or tutorial is showing,
	 * the event layer are drawn over it.
	 */
	@Override
	public void render(Graphics g)
	{
		renderWorld(CWAMap.getInstance().mg);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(CWAMap.getInstance().mapBuffer, CWAMap.getInstance().offX, CWAMap.getInstance().offY, Graphics.LEFT|Graphics.TOP);
		if(gamestate==4)
		{
			renderMiniMap(g);
		}
		else
		{
			pointDir();
		}
		_ui.draw(g);
		if(!_gui.msgSwitch() && !isTeach())
		{
			_event.render(g);
		}
	}
	
	public void renderWorld(Graphics g)
	{
		// The world is redrawn only in the walking, world menu and dialogue states or when flash
		// is set; other UI states reuse the last frame left in the buffer.
		if(gamestate==0 || gamestate==33 || gamestate==23 || _gui.flash)
		{
			backRender(g);
			CWAScreenChange.getInstance().drawStarBack(g);
			world.render(g);
			if(px!=-1 && py!=-1)
			{
				g.setColor(0xFFFF00);
				// Snaps the tap point to a 16-pixel grid; (37, 50) gives a box at (32, 48).
				g.drawRect(px/16*16, py/16*16, 16, 16);
			}
			CWAScreenChange.getInstance().drawStar(g);
			if(_gui.flash)
			{
				_gui.flash = false;
			}
		}
		if(CWAScreenChange.getInstance().alphaType!=-1)
		{
			// The light circle follows the camera actor, lifted by actorH for the player and by 20
			// for other targets.
			if(camera.target instanceof GamePlayer)
			{
				CWAScreenChange.getInstance().setAlphaSrc(camera.getActorX()-CWAMap.getInstance().leftTopX,
						camera.getActorY()-CWAMap.getInstance().leftTopY-actorH[gameplayer.rideIndex+1]);
			}
			else
			{
				CWAScreenChange.getInstance().setAlphaSrc(camera.getActorX()-CWAMap.getInstance().leftTopX,
						camera.getActorY()-CWAMap.getInstance().leftTopY-20);
			}
			CWAScreenChange.getInstance().drawSquare(g, 0, 0);
		}
		_event.drawBq(g);
		if(gamestate==33)
		{
			world.renderBack(g);
		}
		if(effect!=null)
		{
			effect.render(g, 0, 0);
		}
		renderGold(g);
		// In the timed room the countdown frame is shown while countDown is positive, then the
		// elapsed time formatted by getTimeFormat.
		if(sceneId==3 && roomId==7 && gamestate==0)
		{
			if(_event.countDown>0)
			{
				if(countDownImg!=null)
				{
					g.drawImage(countDownImg[_event.countDown-1], getWidth()>>1, getHeight()>>1, Graphics.HCENTER|Graphics.VCENTER);
				}
			}
			else if(GameManager.getInstance().curTime!=0L)
			{
				g.setColor(0x000380);
				g.setFont(getFontLarge());
				g.drawString(getTimeFormat(GameManager.getInstance().curTime-GameManager.getInstance().beginTime)[0],
						10, 40, Graphics.LEFT|Graphics.TOP);
			}
		}
	}
	
	/**
	 * Starts a conversation with npc[collNpc], or a pending event talk instead. NPCs with a sprite
	 * index up to 85 first turn to face the player and remember their old facing for
	 * updateGameDialog to restore. Sprite 17 opens the exchange screen, others the dialogue.
	 */
	public void keyDialog()
	{
		gameplayer.setState((byte)0, gameplayer.faceDir);
		if(GameEvent.eventTalk)
		{
			GameEvent.beginTalk = true;
			GameEvent.eventTalk = false;
		}
		else
		{
			// NPC转向面对玩家
			if(npc[collNpc].sprite.sprIndex<=85)
			{
				npc[collNpc].preFaceDir = npc[collNpc].faceDir;
				// The NPC takes the facing opposite the player's: 0 and 2 swap, as do 1 and 3.
				switch(gameplayer.faceDir)
				{
				case 0:
					npc[collNpc].setActorDir((byte)2);
					break;
				case 1:
					npc[collNpc].setActorDir((byte)3);
					break;
				case 2:
					npc[collNpc].setActorDir((byte)0);
					break;
				case 3:
					npc[collNpc].setActorDir((byte)1);
					break;
				}
				npc[collNpc].setState((byte)0);
			}
			if(npc[collNpc].sprite.sprIndex==17)
			{
				_gui._ui_index_4 = 0;
				setState((byte)27);
			}
			else
			{
				setState((byte)23);
			}
		}
		getInstance().removeBq(0);
	}

	/**
	 * Returns true on the first matching boss row; false when none matches.
	 */
	public boolean removeSpBq(int npcId)
	{
		boolean result = false;
		for(int i = 0;i < boss.length/4;i++)
		{
			if(boss[i*4]==sceneId && boss[i*4+1]==roomId && npcId==boss[i*4+2])
			{
				if(gameplayer.pokBadge[boss[i*4+3]][0] == 2)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public void checkSignEnemy(int npcId)
	{
		// A group's npc id is the value after it (5+4j+4); the last group has one only when the
		// row ends with an extra value.
		for(int j=0;j<(petArea[getMapId(sceneId,roomId)].length-6)/4;j++)
		{
			if(npcId!=petArea[getMapId(sceneId,roomId)][j*4 + 5 + 4]) continue;
			// The matching group's four values become the enemy, and the battle starts at once.
			int[] temp = new int[4];
			for(int k=0;k<temp.length;k++) temp[k] = petArea[getMapId(sceneId,roomId)][j * 4 + 5 + k];
			setEnemy(temp);
			intoBattle();
			break;
		}
	}
	
	/**
	 * Starts or stops every hidden sign-enemy NPC of the room; repeated calls with the same value,
	 * and rooms without wild pets, do nothing.
	 */
	public void showSignEnemy(boolean isShow)
	{
		if(isShow == this.isShow) return;
		if(!havePetEnemy()) return;
		this.isShow = isShow;
		for(int j=0;j<(petArea[getMapId(sceneId,roomId)].length-6)/4;j++)
		{
			int hideNpcId = petArea[getMapId(sceneId,roomId)][j*4 + 5 + 4];
			if(isShow)
			{
				npc[hideNpcId].start();
			}
			else
			{
				npc[hideNpcId].stop();
			}
		}
	}
	
	
	/**
	 * Picks an encounter at random from the terrain list for the tile under the player and records
	 * the tile in battleArea. Tile 3 and empty lists give no battle.
	 */
	public boolean setEnemy()
	{
		boolean result = false;   
		int tile = CWAMap.getInstance().getMapTile(0, GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY);
		int[] temp = null;
		battleArea = (byte) tile;
		switch(tile)
	    {
		   case 0:
				if(mapGround.size()>0)
				{
					temp = (int[])mapGround.elementAt(CWATools.getRandom(mapGround.size()));
				}
				else
				{
					return result;
				}
				break;
			case 1:
				if(mapWall.size()>0)
				{
				    temp = (int[])mapWall.elementAt(CWATools.getRandom(mapWall.size()));
				}
				else
				{
					return result;
				}
				break;
			case 2:
				if(mapWater.size()>0)
				{
				    temp = (int[])mapWater.elementAt(CWATools.getRandom(mapWater.size()));
				}
				else
				{
					return result;
				}
				break;
			case 3:
			   return result;
			case 4:
				if(mapSand.size()>0)
				{
				    temp = (int[])mapSand.elementAt(CWATools.getRandom(mapSand.size()));
				}
				else
				{
					return result;
				}
				break;
	    }
	    return setEnemy(temp);
	}

	/**
	 * temp is {pet id, terrain, min, max}; a min of -1 leaves the random value at -1. The level is
	 * drawn between petArea columns 3 and 4, the pet is marked in the pet map and set as the only
	 * enemy. Returns false in rooms without wild pets.
	 */
	public boolean setEnemy(int[] temp)
	{
		boolean result = false;
		int randomValue = -1;
		if(temp[2]!=-1)
		{
			randomValue = CWATools.getRandom(temp[2],temp[3]);
		}
		if(havePetEnemy())
		{
		    int level = CWATools.getRandom(petArea[getMapId(sceneId,roomId)][3],
				                           petArea[getMapId(sceneId,roomId)][4]); 
		    gameplayer.setPokPetMapValue((byte) CWADataManager.DataBase[0][temp[0]][1], temp[0], (byte) 1);
		    GameBattle.getInstance().setEnemy(new int[][]{{temp[0],level,randomValue}});
		    result = true;
		}
	    return result;
	}
	
	/**
	 * Acts only in the walking state when gameplayer.isBattle() is true. A failed pick resets
	 * passometer; the timed room turns escape off.
	 */
	public void checkEnemy()
	{
		if(gameplayer.isBattle())
		{
			if(gamestate==0)
			{
				if(!setEnemy())
				{
					gameplayer.passometer = gameplayer.getPassometer();
					return ;
				}
				
				if(sceneId==3 && roomId==7)
				{
					GameEvent.eventEscape = false;
				}
				else
				{
					GameEvent.eventEscape = true;
				}
				intoBattle();
			}
		}
	}
	
	/**
	 * Snapshots the current map and back layer into a screen-sized image used as the battle
	 * background.
	 */
	public void initBattleBack()
	{
		GameBattle.getInstance().battleBackGround = Image.createImage(CWACommon.getWidth(),CWACommon.getHeight());
		Graphics g = GameBattle.getInstance().battleBackGround.getGraphics();
        world.renderMap(CWAMap.getInstance().mg);
	    g.drawImage(CWAMap.getInstance().mapBuffer, CWAMap.getInstance().offX, CWAMap.getInstance().offY, Graphics.LEFT|Graphics.TOP);
	    world.renderBack(g);
	}
	
	/**
	 * The snapshot is taken before GameManager switches to state 12, so it shows the world as it
	 * is at this moment.
	 */
	public void intoBattle()
	{
		GameBattle.getInstance().playMode = 0;
		GameBattle.getInstance().battleType = 0;
		initBattleBack();
		gameplayer.setState((byte)0, gameplayer.faceDir);
		gameplayer.passometer = gameplayer.getPassometer(); 
		GameManager.getInstance().setState((byte)12);
		cMediaControl.soundPlay(DEFAULT_BATTLE_MEDIA,CWAMediaControl.MEDIA_BGM);
	}
	
	/**
	 * Per-frame world logic. Input is read only with no event running, role state below 5 and no
	 * message open; player, NPCs, follower and world update every frame regardless, followed by
	 * the encounter check, tips and the event update.
	 */
	public void updateWorld()
	{	
		if(!_event.isEventRun()  && gameplayer.getRoleState()<5 )
		{
			if( !_gui.msgSwitch() && _gui.isCloseMsgWarm())
			{
				if(isKeyHold(4100))
				{
					gameplayer.setState((byte)1,(byte)2);
				}
				else if((isKeyHold(8448)))
				{
					gameplayer.setState((byte)1,(byte)0);
				}
				else if((isKeyHold(16400)))
				{
					gameplayer.setState((byte)1,(byte)3);
				}
				else if((isKeyHold(32832)))
				{
					gameplayer.setState((byte)1,(byte)1);
				}
				// The action key talks to the touched NPC, or otherwise acts on the target:
				// itemTarget for type 3 targets, bombTarget for others.
				if(isKeyDown(65568))
				{
					if(collNpc == -1)
					{
						if((GameNpc)gameplayer.target!=null && ((GameNpc)gameplayer.target).actorType==3)
						{
							gameplayer.itemTarget();
						}
						else
						{
						    gameplayer.bombTarget();
						}
					}
				    else
				    {
				    	keyDialog();
				    }
				}  		
				/*松开方向键时站立*/
				if(isKeyUp(61780))
				{
					gameplayer.setState((byte)0,gameplayer.faceDir);
				}
				if(isKeyDown(2048)) GameManager.getInstance().setState((byte)19); // '#': test console
				if(isKeyDown(131072) || _gui.pointPress(6)) {
					_gui._ui_index_1 = 0; 					
					setState((byte)33);
				}
				else if(isKeyDown(512) || _gui.pointPress(7)) {
					// Mount toggle, blocked in the timed room: dismount when riding and allowed,
					// else open the mount screen; _event.ride gates both.
					if(sceneId == 3 && roomId == 7) return;
					if(gameplayer.rideIndex >= 0 && _event.ride){
						if(gameplayer.canDownPet()) gameplayer.downPet();
					}else{
						if(_event.ride) setState((byte)5);
					}
					
				}
			}
		}
		gameplayer.update();	

		for(int i = 0; i < npc.length; i++) {
			npc[i].update();
		}
		if(followSp!=null)
		{
			if(followSp.isAction())
			{
			     followSp.followTarget(befollowSp.sprite,followSp.sprite);
			}
		}
		gameplayer.afterDir = gameplayer.faceDir;
		world.update();
		checkEnemy();
		if(haveLearn==1 && isSMSCheck)
		{
			setState((byte)25);
		}
		// While the evolution warning is open and the tutorial has not run, the key or touch area
		// 6 starts tutorial 4 on the pet screen.
		if(!_event.isEventRun() && !_gui.isCloseMsgWarm() && !isEvoleTip)
		{
			if(evoleData[0]!=-1)
			{
				if(isKeyDown(32) || _gui.pointPress(6))
				{
					teachId = 4;
					isEvoleTip = true;
					_gui._ui_index_2=0;
					setState((byte)7);
					_gui.closeMsgWarm();
				}
			}
		}
		
		// The hatch tip appears once, while eggHatch is 0 and canHatch holds.
		if(!_gui.msgSwitch())
		{
			if(eggHatch==0 && canHatch())
			{
				_gui.boxItemTips("宠物蛋可以进行生产了");
				eggHatch = 1;
			}
		}
		
		/**表情图标播放*/
		_event.updateBq();
		_gui.updateWorldRun();
		updateGetGold();
		if(!_gui.msgSwitch())
		{
			_event.update();
			updateTeach();
		}
	}
	
	/**
	 * Raises each coin text by 5 pixels per update and removes it past 30; starting at 0 it goes
	 * on the seventh update. i-- keeps the index on the element that shifted into the removed
	 * slot.
	 */
	public void updateGetGold()
	{
		for(int i=0;i<gameplayer.goldTexts.size();i++)
		{
			int[] gold = (int[]) gameplayer.goldTexts.elementAt(i);
			gold[3]+=5;
			if(gold[3]>30)
			{
				gameplayer.goldTexts.removeElementAt(i);
				i--;
			}
		}
	}
	
	/**
	 * Advances the dialogue one page per confirm; after the last page it closes, restores the
	 * NPC's facing and routes on its sprite: 24 or 20 to the shop menu, 25 to the bank, 68 to the
	 * wharf, others back to the world with emote 13 shown 40 pixels above the NPC.
	 */
	public void updateGameDialog()
	{
		if(_gui.updateDialog(headPos,headIndex))
		{
			if(isKeyDown(196640) || _gui.pointPress(19)){			
				if(CWATools.curPage < CWATools.maxPage()){
					CWATools.addPage();
					_gui.setDialog(CWATools.curPage);
				}else{
					_gui.closeDialog();
					// Dialogues opened from the pet screen go straight back to the world.
					if(prestate==7)
					{
						setState((byte)0);				
					}
					else
					{
						if(npc[collNpc].sprite.sprIndex<=85)
						{
							npc[collNpc].setActorDir(npc[collNpc].preFaceDir);
						}
						npc[collNpc].setState((byte)0);
						gameplayer.setState((byte)0, gameplayer.faceDir);
						if(npc[collNpc].sprite.sprIndex == 24 || npc[collNpc].sprite.sprIndex == 20) {
							setState((byte)1);
						}else if(npc[collNpc].sprite.sprIndex == 25){
							setState((byte)16);
						}else if(npc[collNpc].sprite.sprIndex == 68){
							setState((byte)28);
						}else{
							if(collNpc!=-1)
							{
								GameWorld.getInstance().
								initBq((byte)13,
										GameWorld.getInstance().npc[collNpc].actorX,
										GameWorld.getInstance().npc[collNpc].actorY-40,
										GameWorld.getInstance().npc[collNpc]);
							}
							setState((byte)0);
						}
					}
				}
			}
		}
		world.update();
	}
	
	/**
	 * Exchange dialogue: after the last page the NPC's facing is restored and, if the dialogue was
	 * an offer, the first unclaimed tier is marked and rewarded. _ui_layer 1 then waits for the
	 * reward tip to close before returning to the exchange screen.
	 */
	public void updateNpcExc()
	{
		if(_gui.updateDialog(headPos,headIndex) && !_gui.msgSwitch())
		{
			if(isKeyDown(196640) || _gui.pointPress(19)){			
				if(CWATools.curPage < CWATools.maxPage()){
					CWATools.addPage();
					_gui.setDialog(CWATools.curPage);
				}else{
					_gui.closeDialog();
					if(npc[collNpc].sprite.sprIndex<=85)
					{
						npc[collNpc].setActorDir(npc[collNpc].preFaceDir);
					}
					npc[collNpc].setState((byte)0);
					gameplayer.setState((byte)0, gameplayer.faceDir);
					_gui._ui_layer = 1;
					if(canExchange)
					{
						exchange[startTip] = true;
						// Every tier but the last gives one badge; the last gives the gold medal,
						// only while badge row 7 is still 0, and moves the main quest index to
						// half the length of mainQuestStr.
						if(startTip<exchangeNum.length-1)
						{
						    gameplayer.addBadge(1);
						    _gui.boxItemTips("获得1枚徽章");
						}
						else
						{
							if(gameplayer.getPokBadgeValue((byte) 7,(byte)0)==0)
							{
							    _gui.boxItemTips("获得黄金勋章");
							    gameplayer.setPokBadgeValue((byte) 7, (byte)0, (byte)2);
							    GameEvent.mainQuestIndex = (byte) (GameEvent.mainQuestStr.length/2);
							}
						}
					}
				}
			}
		}
		
		_gui.updateOpenBox();
		if(_gui._ui_layer==1 && _gui.isCloseItemTips())
		{
			_gui._ui_index_4 = 0;
			setState((byte)27);
		}
		world.update();
	}
	
	/**
	 * Level and pet id of a pet that can evolve, -1 when none; teach12 searches the party for the
	 * pet matching both.
	 */
	public static byte[] evoleData = new byte[2];
	
	/**
	 * True once the evolution tutorial has been started; saved by savePlayer.
	 */
	protected static boolean isEvoleTip = false;
	
	/**
	 * The first egg needs 10 egg experience, later ones 30; eggExp 25 allows a hatch only while
	 * hatchPetNum is 0.
	 */
	public boolean canHatch(){
		
		return (gameplayer.hatchPetNum==0 && eggExp>=10)
			|| (gameplayer.hatchPetNum>0 && eggExp>=30);
	}
	
	/**
	 * startTip is the first false flag, or 7 when all are claimed; endTip is the highest tier
	 * whose count pokPetTypeNum reaches, or -1. With 45 types endTip is 4, since 40 is at most 45
	 * and 50 is above it.
	 */
	private void tipExchange()
	{
		startTip = (byte) exchange.length;
		for(int i=0;i<exchange.length;i++)
		{
			if(!exchange[i])
			{
				startTip = (byte) i;
				break;
			}
		}
		boolean change = false;
		for(int i=exchangeNum.length-1;i>=0;i--)
		{
			if(gameplayer.pokPetTypeNum>=exchangeNum[i])
			{
				endTip = (byte) i;
				change=true;
				break;
			}
		}
		if(!change)
		{
			endTip = -1;
		}
	}
	
    /**
     * An offer exists when the highest reached tier is at or beyond the first unclaimed one; with
     * every tier claimed startTip is 7, above any endTip.
     */
    private boolean canExchange()
	{
		boolean isCan = false;
		tipExchange();
		if(endTip>=startTip)
    	{
			isCan = true;
    	}
		return isCan;
	}
    
	/**
	 * Runs the frame step of the active tutorial, while keyTeach runs its key step; each tutorial
	 * advances teachStep in both, frame steps showing tips and key steps waiting for the player's
	 * press.
	 */
	@Override
	public void updateTeach() {
		switch(teachId) {
		case 1:
		 teach15();
			break;
		case 3:
		 teach11();
			break;
		case 4:
		 teach12();
			break;
		case 6:
		 teach14();
			break;
		}
	}

	/**
	 * Called for key presses during a tutorial; advances the steps that wait for a press.
	 */
	@Override
	public void keyTeach() {

		switch(teachId) {
		case 1:
		 teach15Key();
			break;
		case 3:
		 teach11Key();
			break;
		case 4:
		 teach12Key();
			break;
		case 6:
		 teach14Key();
			break;
		}
	}
	/**
	 * Shop tutorial: opens the shop on step 0, then shows tips on steps 1, 3, 5 and 7; steps 2 and
	 * 6 advance only through teach11Key.
	 */
	private void teach11()
	{
		if(teachStep==0)
		{
			teachStep++;
			setTeachKey(1, 0);
			setTeachKey(0, 1);
			setState((byte)1);
		}
		else if(teachStep==1)
		{
			if(canKeyIndex(_gui._ui_index_1,0))
			{
				teachStep++;
				_gui.taskTips("请点击#2购买");
			}
		}
		else if(teachStep==3)
		{
			teachStep++;
			_gui.taskTips("让我们先购买一个#2红色海螺#1吧");
		}
		else if(teachStep==4)
		{
			if(_gui.isCloseTaskTips())
			{
				setTeachKey(1, 1);
				teachStep++;
			}
		}
		else if(teachStep==5)
		{
		    if(canKeyIndex(_gui._ui_index_1,0))
		    {
			    teachStep++;
			    _gui.taskTips("点击#2购买#1按键");
		    }
		}
		else if(teachStep==7)
		{
			_gui.taskTips("请点击#2返回#1按键");
			setTeachKey(1,-1);
			setTeachKey(0, 2);
			teachStep++;
		}
		
	}
	private void teach11Key(){
		if(teachStep==2 || teachStep==6)
		{
			teachStep++;
		}
	}
	/**
	 * Evolution tutorial: step 0 marks the party slot of the pet matching evoleData and names it
	 * in a tip; steps 2, 4 and 6 advance in teach12Key.
	 */
	private void teach12()
	{
		if(teachStep==0)
		{
			setTeachKey(0, 1);
		    for(int i=0;i<gameplayer.pokPetSize;i++)
		    {
			    if(gameplayer.pokPet[i].getLevel()==evoleData[0] && gameplayer.pokPet[i].getPetId()==evoleData[1])
			    {
					setTeachKey(1,i);
					break;
				}
		    }
			teachStep++;
			String str = STR(CWADataManager.getDataBase((byte)0, 
					(short)gameplayer.pokPet[getTeachKey(1)].getPetId(), 
					(byte)0));
			_gui.taskTips("请选择#2"+str+"#0进行进化");
		}
		else if(teachStep==1)
		{
			if(canKeyIndex(_gui._ui_index_1, 0) && _gui.isCloseTaskTips())
			{
				teachStep++;
				_gui.taskTips("点击#2确定#0继续");
			}
		}
		else if(teachStep==3)
		{
			
			teachStep++;
			_gui.taskTips("点击#2进化#0进入进化界面");
		}
		else if(teachStep==5)
		{
			teachStep++;
			_gui.taskTips("点击#2确定#0按钮进化吧");
		}
	}
	
	private void teach12Key(){
		if(teachStep==2)
		{
			
			setTeachKey(1, 5);
			teachStep++;
		}
		else if(teachStep==4)
		{		
			teachStep++;
		}
		else if(teachStep==6)
		{
			_gui.taskTips("按#2右软键#0返回");
			setTeachKey(1, -1);
			setTeachKey(0, 2);
			teachStep++;
		}
	}
	/**
	 * Item tutorial: opens the game menu, then guides through the bag, the speed item and egg
	 * hatching; steps 3, 6, 8 and 10 advance in teach14Key.
	 */
	private void teach14()
	{
		if(teachStep==0)
		{
			teachStep++;
			setTeachKey(0, 1);
			setTeachKey(1,1);
			setState((byte)6);
		}
		else if(teachStep==1)
		{
			teachStep++;
			_gui.taskTips("请选择#2背包#0项");
		}
		else if(teachStep==2)
		{
			
			teachStep++;
		}
		else if(teachStep==4)
		{
			teachStep++;
			_gui.taskTips("请使用#2加速药#0道具");
		}
		else if(teachStep==5)
		{
			if(_gui.isCloseTaskTips() && canKeyIndex(_gui.curIndex,0))
			{
				teachStep++;
				_gui.taskTips("点击#2使用#0按钮");
			}
		}
		else if(teachStep==7)
		{
		
			teachStep++;
			setTeachKey(0, 3);
			setTeachKey(2, 1);
			setTeachKey(1, 3);
			_gui.taskTips("请选择#2特殊道具项#0孵化宠物蛋");
		}
		else if(teachStep==9)
		{
			if(_gui.isCloseTaskTips() && canKeyIndex(_gui.curIndex,0))
			{
				setTeachKey(0,1);
				_gui.taskTips("点击#2孵化#0按钮进行孵化");
				teachStep++;
			}
		}
		else if(teachStep==11)
		{
			teachStep++;
			setTeachKey(0, 2);
			setTeachKey(1, -1);
			_gui.taskTips("点击#2返回#0按钮返回");
		}
	}
	private void teach14Key(){
		if(teachStep==3)
		{
			// 在背包中找到加速药（id 14）的位置
			for(int i = 0; i < gameplayer.pokConsumable.size() + gameplayer.pokBall.size();i++)
			{
				// Balls come first in the combined bag list, so index i maps to consumable i -
				// ballCount; with 3 balls and the item at consumable 1, the key is 4.
				if(i>=gameplayer.pokBall.size())
				{
					int[] temp;
					if(gameplayer.pokConsumable.size()>0)
					{
						temp = (int[]) gameplayer.pokConsumable.elementAt(i-gameplayer.pokBall.size());
					}
					else
					{
						break;
					}
					if(temp[0] == 14)
					{
						setTeachKey(1,i);
						break;
					}
				}
			}
			teachStep++;
		}
		else if(teachStep==6 || teachStep==10)
		{
			teachStep++;
		}
		else if(teachStep==8)
		{
			if(canKeyIndex(_gui._ui_index_1,1))
			{
				_gui.taskTips("请选择#2宠物蛋#0进行孵化");
				setTeachKey(2, 0);
				setTeachKey(1, 0);
				teachStep++;
			}
		}
	}
	/**
	 * Pet accessory tutorial: opens the game menu and leads through pet view, pet selection and
	 * equipping; steps 2, 5, 7 and 9 advance in teach15Key.
	 */
	private void teach15() 
	{
		if(teachStep == 0)
		{
			setTeachKey(0, 1);
			setTeachKey(1, 0);
			teachStep++;
			setState((byte)6);
		}
		else if(teachStep == 1)
	    {
			teachStep++;
			_gui.taskTips("请选择#2查看宠物");
	    }
		else if(teachStep == 3)
		{
			setTeachKey(1, 0);
			String name = STR(CWADataManager.DataBase[0][gameplayer.pokPet[getTeachKey(1)].getPetId()][0]);
			teachStep++;
			_gui.taskTips("请选择#2"+name);
		}
		else if(teachStep == 4)
		{
			if(_gui.isCloseTaskTips() && canKeyIndex(_gui._ui_index_1, 0))
			{
				teachStep++;
				_gui.taskTips("请点击#2确定#0按钮");
			}
	    }
		else if(teachStep == 6)
		{
			teachStep++;
			_gui.taskTips("请选择#2饰品");
		}
		else if(teachStep == 8)
		{
			setTeachKey(1, 0);
			teachStep++;
			_gui.taskTips("点击#2携带#1按钮装上饰品");
		}
		else if(teachStep == 10)
		{
			_gui.taskTips("点击#2返回#0按钮返回");
			setTeachKey(1, -1);
			setTeachKey(0, 2);
			teachStep++;
		}
	}
	
	private void teach15Key(){
		if(teachStep==2 || teachStep==7)
		{
			teachStep++;
		}
		else if(teachStep==5)
		{
			setTeachKey(1, 2);
			teachStep++;
		}
		else if(teachStep==9)
		{
			// The last key step marks the current event as state 3 both in the saved states and in
			// the room's live event.
			teachStep++;
			_event.eventState[getMapId(sceneId,roomId)][_event.getCurEventId()] = 3;
			if(_event.roomEvent!=null)
			{
				_event.roomEvent[_event.getCurEventId()].setState((byte)3);
			}
		}
	}
	/**
	 * Entry 0 is total minutes, seconds and milliseconds, entry 1 hours, minutes and seconds. For
	 * 125007 ms: 7 ms, 5 s and 2 min give 2'05"007 and 0'2"05.
	 */
	protected String[] getTimeFormat(long time){

		// [0]为 总分'秒"毫秒，[1]为 时'分"秒
		String[] hmTime = {"0'00\"000", "0'00\"000"};
		long ms = (time) % 1000;  // 毫秒
		time = time / 1000;
		long sec = time % 60;	// 秒
		time = time / 60;
		long smm = time % 60;	// 分
		long hou = time / 60;	// 时
		String sms, ss, sm, sh;
		if(ms < 10) sms = "00" + ms;
		else if( ms < 100) sms = "0" + ms;
		else sms = ms + "";
		if(sec < 10) ss = "0" + sec + "\"";
		else ss = sec + "\"";
		sm = time + "'";
		hmTime[0] = sm + ss + sms ;
		sh = hou + "'";
		sm = smm + "\"";
		if(sec < 10) ss = "0" + sec ;
		else ss = "" + sec ;
		hmTime[1] = sh + sm + ss ;
		return hmTime;
	}
	
	/**
	 * Keeps dir when the player can move that way without hitting an NPC; otherwise turns toward
	 * tile (logX, logY), comparing tile coordinates actorX / tspeed and actorY / tspeed. Blocked
	 * facing 0 at tile x 5 with logX 3 gives 3. Directions are 0 down, 1 right, 2 up, 3 left.
	 */
	public byte move(byte dir, int tspeed, int logX, int logY){
		
		byte tempDir = dir;
		switch(dir){
		case 0:
			if(gameplayer.canMoveState(dir) && gameplayer.checkCollNPC()){
			}else if(gameplayer.actorX / tspeed > logX){
				tempDir = 3;	
			}else if(gameplayer.actorX / tspeed < logX){
				tempDir = 1;
			}else if(gameplayer.actorY / tspeed > logY){
				tempDir = 2;
			}
			break;
		case 1:
			if(gameplayer.canMoveState(dir) && gameplayer.checkCollNPC()){
			}else if(gameplayer.actorX / tspeed > logX){
				tempDir = 3;	
			}else if(gameplayer.actorY / tspeed > logY){
				tempDir = 2;
			}else if(gameplayer.actorY / tspeed < logY){
				tempDir = 0;
			}
			break;
		case 2:
			if(gameplayer.canMoveState(dir) && gameplayer.checkCollNPC()){
			}else if(gameplayer.actorX / tspeed > logX){
				tempDir = 3;	
			}else if(gameplayer.actorX / tspeed < logX){
				tempDir = 1;
			}else if(gameplayer.actorY / tspeed < logY){
				tempDir = 0;
			}
			break;
		case 3:
			if(gameplayer.canMoveState(dir) && gameplayer.checkCollNPC()){
			}else if(gameplayer.actorX / tspeed < logX){
				tempDir = 1;	
			}else if(gameplayer.actorY / tspeed > logY){
				tempDir = 2;
			}else if(gameplayer.actorY / tspeed < logY){
				tempDir = 0;
			}
			break;
		}
		return tempDir;
	}

	/**
	 * True for every state other than walking, mini map, world menu, mount, save prompt, dialogue
	 * and screen change.
	 */
	public boolean pointDir()
	{
		return gamestate != 0 && gamestate != 4 && gamestate != 33 && gamestate != 5 
				&& gamestate != 22 && gamestate != 23 && gamestate != 29;
	}
	public int oldX=0;
	
	public int oldY=0;
	/**
	 * Touch input. In the walking state, taps outside the two 80-pixel bottom corners become world
	 * coordinates and either talk to the touched NPC, act on the target or walk toward the tapped
	 * tile; corner taps and taps during messages go to the UI control. In menu states, touch areas
	 * become key presses.
	 */
	@Override
	public void pointerPressed(int x, int y)
	{
		if(loadOver)
		{
			oldX = x;
			oldY = y;
			
			if(gamestate==0)
			{
				if(!CWATools.isCollides(x, y, 0, getHeight()-80, 80, 80) && 
						!CWATools.isCollides(x, y, getWidth()-80, getHeight()-80, 80, 80))
				{
					if(!_event.isEventRun())
					{
						// Screen to world: subtract the map's screen offset, then add the scroll
						// position.
						int localX = x - CWAMap.getInstance().offX;
						int localY = y - CWAMap.getInstance().offY;
						int tx = localX + CWAMap.getInstance().leftTopX;
						int ty = localY + CWAMap.getInstance().leftTopY;
						if(collNpc!=-1 && gamestate==0 &&
								CWATools.isCollides(
										tx,
										ty,
										npc[collNpc].actorX,
										npc[collNpc].actorY,
										npc[collNpc].sprite.getAttData()
									    )
						  )
						{
							npc[collNpc].isClick = true;
							npc[collNpc].colorImg(1);
							keyDialog();
						}
						else if((GameNpc)gameplayer.target!=null && 
								((GameNpc)gameplayer.target).isColl &&
								CWATools.isCollides(
										tx,
									    ty, 
									    ((GameNpc)gameplayer.target).actorX,
									    ((GameNpc)gameplayer.target).actorY,
									    ((GameNpc)gameplayer.target).sprite.getAttData()
									)
						)
						{
							((GameNpc)gameplayer.target).isClick = true;
							gameplayer.setState((byte)0, gameplayer.faceDir);
							if(((GameNpc)gameplayer.target).actorType==3)
							{
						        gameplayer.itemTarget();
							}
							else
							{
						        gameplayer.bombTarget();
							}
						}
						else if(gameplayer.getRoleState()<5 && !_gui.msgSwitch() && _gui.isCloseMsgWarm())
						{
							px = localX;
							py = localY;
							// The player's current property 0 serves as the tile size here, so
							// tile = pixel / that value.
							int tspeed = gameplayer.getCurProp((byte)0);
							int logX = CWAMap.getInstance().getMapLogTile(CWAMap.getInstance().leftTopX + localX, CWAMap.getInstance().leftTopY + localY, tspeed)[0];
							int logY = CWAMap.getInstance().getMapLogTile(CWAMap.getInstance().leftTopX + localX, CWAMap.getInstance().leftTopY + localY, tspeed)[1];
		                    if(gameplayer.checkCollTile(CWAMap.getInstance().leftTopX + localX, CWAMap.getInstance().leftTopY + localY, logX, logY))
		                    {
		                    	if(logX==gameplayer.actorX / tspeed && logY==gameplayer.actorY / tspeed)
						    	{
						    		gameplayer.setState((byte)0,gameplayer.faceDir);
						    	}
		                    	else
		                    	{
						    		// 0到下，1到右， 2到上 ，3到左
					    			byte dir = 0 ;
					    			// The horizontal difference wins over the vertical one; player
					    			// tile (5, 4) and target (5, 2) give 2, and a target straight
					    			// below keeps 0.
					    			if(gameplayer.actorX / tspeed > logX){
										dir = 3;	
									}else if(gameplayer.actorX / tspeed < logX){
										dir = 1;
									}else if(gameplayer.actorY / tspeed > logY){
										dir = 2;
									}
					    			gameplayer.setActorDir(dir);
						    		gameplayer.setState((byte)1,dir);
						    		gameplayer.setPreActorDir(dir);
						    	}
						    }
		                }
						else if((_gui.msgSwitch() || !_gui.isCloseMsgWarm()) && _ui.curControl!=null)
						{
							this.keyPress = _ui.curControl.PointPress(oldX, oldY, 2);
						}
					}
					else
					{
						if(_ui.curControl!=null)
						{
						    this.keyPress = _ui.curControl.PointPress(oldX, oldY, 2);
						}
				        super.pointerPressed(x, y);
					}
				}
				else
				{
					if(_ui.curControl!=null)
					{
				        this.keyPress = _ui.curControl.PointPress(x, y, 2);
					}
				}
			}
			else
			{
				key = 0;
				pressY = 0;
				if(gamestate==6)
				{
					// In the game menu only forward moves of one or two entries become presses.
					int nowPoint = touchedKey(x,y,1);
					if(nowPoint !=10086){
						if(nowPoint-_gui._ui_index_1==1)
						{
							keyPressed(-2);
						}else if(nowPoint-_gui._ui_index_1==2){
							for(int i=0;i<nowPoint-_gui._ui_index_1;i++){
								keyPressed(-2);
								long begin = System.currentTimeMillis();
								while((System.currentTimeMillis()-begin)<=50){}
							}
						}
					}
					
				}
				else if(gamestate==8)
				{
					
					pressY=y;
					// In the bag, codes 4 and 5 are direct presses; other codes move the cursor by
					// one press per entry of distance, while a three-entry jump is one press.
					int nowPoint = touchedKey(x,y,0);
					if(nowPoint ==4) 
					{
						keyPressed(-1);
					}
					if(nowPoint==5){
						keyPressed(-2);
					}
					
					if(nowPoint !=10086 && nowPoint !=4 && nowPoint !=5)
					{
						Log.e("", "当前的指针是"+_gui._ui_index_1);
						Log.e("", "选中的nowpoint是"+nowPoint);
						
						int moveNum = nowPoint-_gui._ui_index_1;
						if(moveNum>0){
							if(nowPoint-_gui._ui_index_1==3)
							{
								keyPressed(-3);
							}else{
								// A press every two frames, so that no two are read as one.
								for(int i=0;i<moveNum;i++){
									keyPressed(-4);
									long begin = System.currentTimeMillis();
									while((System.currentTimeMillis()-begin)<=2*getFPS()){}
								}
							}
						}else if(moveNum<0){
							if(-nowPoint+_gui._ui_index_1==3)
							{
								keyPressed(-4);
							}else{
								for(int i=0;i<-moveNum;i++){
									keyPressed(-3);
									long begin = System.currentTimeMillis();
									while((System.currentTimeMillis()-begin)<=2*getFPS()){}
								}
							}
						}
					}
					
				}else if(gamestate==10)
				{
					// Any hit in the quest screen's areas sends one press.
					int nowPoint = touchedKey(x,y,4);
					Log.e("", "这个执行了的");
					if(nowPoint !=10086){
						keyPressed(-4);
					}
				}
				Log.e("", "_tui_index_0的值是"+_gui._ui_index_0+"");
				Log.e("", "_tui_index_1的值是"+_gui._ui_index_1+"");
				Log.e("", "_tui_index_2的值是"+_gui._ui_index_2+"");
				Log.e("", "_tui_index_3的值是"+_gui._ui_index_3+"");
				Log.e("", "_tui_index_4的值是"+_gui._ui_index_4+"");
				// key stays 0 here, so states other than the bag hand the touch to the UI control
				// and the bag to the base handler.
				if(key==0)
				{
					if(gamestate!=8)
					{
						if(_ui.curControl!=null)
						{
							this.keyPress = _ui.curControl.PointPress(x, y, 2);
						}
					}
					else
					{
						super.pointerPressed(x, y);
					}
				}
				else
				{
					Log.e("", "bbbbbbbbbbbbbbbbb");
					super.pointerPressed(x, y);
				}
			}
		}
	}
	
	/**
	 * Returns the code of the first rectangle in set z that strictly contains the point, or 10086
	 * for no hit; edges do not count, so (150, 90) hits {120, 72, 60, 40} but (120, 90) does not.
	 */
	private int touchedKey(int x,int y,int z){
		for(int i=0;i<pointerArea[z].length;i++){
			System.out.println(" 这个 点击点的x值是=="+x+"这个y是===" + y);
			if((pointerArea[z][i][0]<x )&&((pointerArea[z][i][0]+pointerArea[z][i][2])>x )){
				if((pointerArea[z][i][1]+pointerArea[z][i][3])>y && pointerArea[z][i][1]<y){
					Log.e("", "按住的键位是"+pointerArea[z][i][4]);
					return pointerArea[z][i][4];
				}		
			}
		}
		return 10086;
		
	}
	
	public int releaseX=0;
	
	public int releaseY=0;
	
	/**
	 * Hides the tap marker even before loading; once loaded, clears the press position and
	 * releases key and the base pointer state.
	 */
	@Override
	public void pointerReleased(int x, int y)
	{
		px = -1;
		py = -1;
		if(loadOver)
		{
			oldX = oldY = -1;
			posX[0]=posY[0]=posX[1]=posY[1]=posX[2]=posY[2]=0;
			keyReleased(key);
			super.pointerReleased(x, y);
			this.keyPress = false;
		}
	}
}
