package game;

import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWASprite;

/**
 * One NPC of the room, built by GameWorld.initRoom from its record:
 * [0] format, [1] sprite, [2] state, [3] x, [4] y, [5] 1 = hidden (removed), [6] kind, then
 * format 0 person: [7] speakName (npcName index, -1 mute), [8] autoSpeak (dialog index), [9] faceDir,
 *                  [10] bubble type (0 none), [11] laser length in px (kind 14), [12] unused
 * format 1 object: [7] faceDir, [8] speakName, [9] autoSpeak, [10] unused; kind 3 = rock, broken by bombTarget
 * format 2 plain:  [7] 1 = door: [8] scene, [9] room, [10] door index there, [11] player facing on
 *                  arrival, [12] 1 = sand trap; [7] 0 = just an obstacle
 * format 3 chest:  [7] reward type (0 item of table 4, 2 item of table 3, 3 gold), [8] count,
 *                  [9] 1 = needs a key, [10] item id, [11] unused; state 0 closed, 1 opened
 * Kind 5: hidden wild-enemy sign, shown by GameWorld.showSignEnemy.
 */
public class GameNpc extends CWASprActor {
	public static final int KIND_ROCK = 3;
	public static final int KIND_SIGN = 5;
	public static final int KIND_LASER = 14;

	public int actorType;
	public int npcType;
	public int npcId = -1;
	public int speakName = -1;
	public int autoSpeak = -1;
	public byte playerDirection;
	public byte preFaceDir;
	public boolean isClick;
	public boolean isColl;
	public boolean hidden;
	/** door: target scene, room and door index; scene -1 = not a door */
	public int doorScene = -1, doorRoom, doorTarget;
	public boolean isSand;
	/** chest */
	public int itemType, itemNum, itemId;
	public boolean needKey;
	public int colorMode;
	private int bqType;
	private int laserLen;
	/** laser area {x, y, w, h} */
	private int[] laser;
	private byte roleState;

	public GameNpc()
	{
		// records with sprite 324 are never init-ed but still read sprite.sprIndex
		sprite = new CWASprite(324);
	}

	/**
	 * The switch must run before setState, which uses actorType to turn a chest's state into its
	 * action.
	 */
	public void init(short[] data, int index)
	{
		npcId = index;
		actorType = data[0];
		npcType = data[6];
		hidden = data[5] == 1;
		initSprite(data[1], false);
		setPosition(data[3], data[4]);
		switch(actorType)
		{
		case 0:
			speakName = data[7];
			autoSpeak = data[8];
			setActorDir((byte)data[9]);
			bqType = data[10];
			laserLen = data[11];
			break;
		case 1:
			setActorDir((byte)data[7]);
			speakName = data[8];
			autoSpeak = data[9];
			break;
		case 2:
			if(data[7] == 1)
			{
				doorScene = data[8];
				doorRoom = data[9];
				doorTarget = data[10];
				playerDirection = (byte)data[11];
				isSand = data[12] == 1;
				// Only format-2 records with [7] = 1 join doorNpc; a door whose scene is below 0
				// fails isDoor.
				GameWorld.getInstance().doorNpc.addElement(this);
			}
			break;
		case 3:
			itemType = data[7];
			itemNum = data[8];
			needKey = data[9] == 1;
			itemId = data[10];
			break;
		}
		setState((byte)data[2]);
		// Hidden NPCs and kind-5 signs are not started here.
		if(!hidden && npcType != KIND_SIGN)
		{
			start();
		}
	}

	public boolean isDoor()
	{
		return doorScene >= 0;
	}

	/** Stops the player: shown, not a door. */
	public boolean isBlock()
	{
		// Doors never block, so the player can step onto one, and checkDoor sees it after the
		// move.
		return !hidden && isAction() && !isDoor();
	}

	public void setState(byte state)
	{
		roleState = state;
		// chests show closed/open as actions 0/1, everyone else keeps action 0
		setAction((byte)(actorType == 3 ? state : 0), (byte)-1, false);
	}

	public int getRoleState()
	{
		return roleState;
	}

	public int getBqType()
	{
		return bqType;
	}

	public void colorImg(int mode)
	{
		colorMode = mode;
	}

	public void checkIsScreen()
	{
		setVisible(!hidden);
	}

	/** Laser of a kind-14 NPC: a strip laserLen long in its facing direction, cut at walls. */
	public void recordCountLaserArea()
	{
		GamePlayer p = GamePlayer.getInstance();
		int len = 0;
		// The probe runs 8 px past the current length, so the strip grows in 8 px steps and can
		// pass laserLen: a laserLen of 20 gives 24. isWalk depends on the player's mount, so water
		// stops the strip unless mount 2 is ridden when this runs.
		while(len < laserLen && p.isWalk(actorX + GamePlayer.DX[faceDir] * (len + 8), actorY + GamePlayer.DY[faceDir] * (len + 8)))
		{
			len += 8;
		}
		// Strips facing left or up start len before the NPC; strips facing right or down start at
		// it.
		int x = faceDir == 3 ? actorX - len : actorX;
		int y = faceDir == 2 ? actorY - len : actorY;
		int w = GamePlayer.DX[faceDir] != 0 ? len : 1;
		int h = GamePlayer.DY[faceDir] != 0 ? len : 1;
		// Adds an 8 px margin on every side: facing right with len 40 at (100, 50) gives {92, 42,
		// 56, 17}.
		laser = new int[]{x - 8, y - 8, w + 16, h + 16};
	}

	/** A player who walks into the laser stops and this NPC becomes GameWorld.collBattleNpc. */
	public void update()
	{
		if(laser == null || !isAction())
		{
			return;
		}
		GamePlayer p = GamePlayer.getInstance();
		if(p.actorX >= laser[0] && p.actorX < laser[0] + laser[2] && p.actorY >= laser[1] && p.actorY < laser[1] + laser[3])
		{
			// Stops the player once on entry. collBattleNpc is not cleared here when the player
			// leaves.
			if(GameWorld.collBattleNpc != npcId)
			{
				GameWorld.collBattleNpc = (short)npcId;
				p.setState((byte)0, p.faceDir);
			}
		}
	}

	public void release()
	{
		if(sprite != null)
		{
			sprite.releaseSprite();
		}
	}
}
