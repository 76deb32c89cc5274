/*
 * Loads the real game data and checks it holds together: each room of scenes 0 to 11 with its map,
 * NPC placements and two-way doors, every sprite, image and sound the data or code names, and
 * wild-pet choice by terrain. setUp reads the tables, builds a World whose battle background is
 * skipped, wires the event handler, player and sound control into it and clears the static NPC and
 * map vectors. load runs initRoom and fails on the error text it prints.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.lcdui.PortTestRunner;

import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWASpDataManager;

/** The world data (src/data/event, script, images.txt; data/map, data/spr) as the game reads it. */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldDataTest {
	static class World extends GameWorld {
		public void initBattleBack() {}
	}

	World w;

	@Before
	public void setUp() {
		CWADataManager.init();
		w = new World();
		w._event = GameEvent.getInstance();
		w._event.setGame(w);
		w.gameplayer = GamePlayer.getInstance();
		w.gameplayer.init(new short[] { 224, 240, 0, 4, 4, 8, 40, 100, 0 });
		w.cMediaControl = new CWAMediaControl(7, -1, (byte) 0, "/data/sound/");
		// Fresh 127-slot arrays before each test.
		GameWorld.npcObject = new byte[127][][];
		GameWorld.npcPos = new short[127][][];
		GameWorld.mapGround.removeAllElements();
		GameWorld.mapWater.removeAllElements();
	}

	/**
	 * The first short of a scene's event file is its room count; a missing file gives 0, so the
	 * loops skip that scene.
	 */
	static int roomCount(int scene) throws Exception {
		InputStream in = WorldDataTest.class.getResourceAsStream("/data/event/scene_" + scene + ".mid");
		return in == null ? 0 : new DataInputStream(in).readShort();
	}

	/** Loads a room; initRoom only prints its errors, so they are caught from System.out. */
	void load(int scene, int room) {
		w.sceneId = scene;
		w.roomId = room;
		// Cleared first so the later w.npc checks cannot pass on the previous room's NPCs.
		w.npc = null;
		// System.out is restored in finally even if initRoom throws, so later output still reaches
		// the console.
		PrintStream old = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			w.initRoom(scene, room, "/data/event/");
		} finally {
			System.setOut(old);
		}
		String s = log.toString();
		assertFalse(scene + "/" + room + ": " + s, s.contains("initRoom =") || s.contains(" k = "));
	}

	@Test
	public void everyRoomAndItsMapLoad() throws Exception {
		int rooms = 0;
		for (int s = 0; s < 12; s++) {
			for (int r = 0; r < roomCount(s); r++, rooms++) {
				load(s, r);
				assertTrue(s + "/" + r, w.npc.length > 0);
				CWAMap map = CWAMap.getInstance();
				map.initMap(w.mapId);
				// No map is smaller than the 640x360 screen.
				assertTrue("map " + w.mapId, map.mapW >= 640 && map.mapH >= 360);
				// Samples one point per 16 px tile at its centre; terrain layer values must lie in
				// 0..4.
				for (int y = 8; y < map.mapH; y += 16)
					for (int x = 8; x < map.mapW; x += 16)
						assertTrue("terrain", map.getMapTile(0, x, y) >= 0 && map.getMapTile(0, x, y) <= 4);
				for (int i = 0; i < w.npc.length; i++) {
					GameNpc n = w.npc[i];
					assertTrue(s + "/" + r + " npc " + i + " stands on the map", n.actorX > 0 && n.actorX < map.mapW && n.actorY > 0 && n.actorY < map.mapH);
					if (n.isDoor()) { // its target room has a door at that index
						assertTrue(n.doorScene + "/" + n.doorRoom, n.doorRoom < roomCount(n.doorScene));
						// load replaces w.npc, so the source room is reloaded before the loop
						// reads w.npc again.
						load(n.doorScene, n.doorRoom);
						assertTrue(w.npc[n.doorTarget].isDoor());
						load(s, r);
					}
				}
			}
		}
		// 45 rooms over all scenes; the array below holds (scene, room) pairs, read two at a time,
		// that must each exist.
		assertEquals(45, rooms);
		// the places the code names: start, teleport, wharf, gym and gym-entrance rooms
		int[] named = { 0, 0, 1, 0, 2, 1, 3, 3, 4, 5, 5, 3, 7, 2, 8, 0, 1, 5, 3, 6, 4, 0, 5, 2, 6, 0, 5, 5, 6, 1, 3, 7, 5, 6, 4, 3, 4, 4 };
		for (int i = 0; i < named.length; i += 2) assertTrue(named[i + 1] < roomCount(named[i]));
		assertEquals(8, roomCount(9));
	}

	static void sprite(int id) {
		CWASpDataManager.Data d = CWASpDataManager.getData(id);
		// Each action's frame index must fall within the sprite's frames.
		assertTrue("sprite " + id, d.frames.length > 0);
		for (int a = 0; a < d.actions.length; a++)
			for (int k = 0; k < d.actions[a].length; k++) assertTrue("sprite " + id, d.actions[a][k] < d.frames.length);
		assertNotNull("png " + id, WorldDataTest.class.getResource("/data/spr/" + id + ".png"));
	}

	@Test
	public void everySpriteImageAndTrackTheDataNamesExists() throws Exception {
		// A TreeSet so each sprite id is checked once.
		TreeSet ids = new TreeSet();
		for (int s = 0; s < 12; s++)
			for (int r = 0; r < roomCount(s); r++) {
				load(s, r);
				for (int i = 0; i < w.npc.length; i++) ids.add(Integer.valueOf(w.npc[i].sprite.sprIndex));
			}
		// Column 17 of each pet row is its sprite id.
		for (int p = 0; p < CWADataManager.DataBase[0].length; p++) ids.add(Integer.valueOf(CWADataManager.DataBase[0][p][17]));
		ids.add(Integer.valueOf(GamePlayer.SPR_PLAYER));
		for (int i = 0; i < 4; i++) ids.add(Integer.valueOf(GamePlayer.SPR_RIDE[i]));
		ids.add(Integer.valueOf(GamePet.EFFECT_SPR));
		for (java.util.Iterator it = ids.iterator(); it.hasNext();) sprite(((Integer) it.next()).intValue());
		assertTrue(CWASpDataManager.getData(GamePet.EFFECT_SPR).actions.length >= 10); // effect.txt uses actions 1..9
		for (int t = 3; t <= 5; t++) // item icons: column 1 of the item tables is a frame of sprite 258
			for (int r = 0; r < CWADataManager.DataBase[t].length; r++)
				assertTrue("icon " + t + "/" + r, CWADataManager.DataBase[t][r][1] < CWASpDataManager.getData(258).frames.length);
		String[] img = { "img/img_22", "img/img_1", "img/img_10023", "tex/gold", "tex/down0", "tex/down1", "tex/down2",
				"tex/down3", "tex/blood_0", "tex/blood_1", "tex/blood_2", "logo/qq", "logo/cwalogo" };
		for (int i = 0; i < img.length; i++) assertNotNull(img[i], getClass().getResource("/data/" + img[i] + ".png"));
		javax.microedition.lcdui.Image b = javax.microedition.lcdui.Image.createImage("/data/tex/blood_1.png");
		assertEquals(12 * 15, b.getWidth()); // "0123456789+-", critical glyphs 15x19
		assertEquals(19, b.getHeight());
		for (int t = 0; t <= 6; t++) assertNotNull(getClass().getResource("/data/sound/" + t + ".mid"));
	}

	@Test
	public void wildPetsOnGroundAndWaterNotOnTerrain3AndTheSignMonsterFights() {
		// Room 0/1 with its pet areas and map: grass at 200,200 gives pet 0 in battle area 0,
		// water at 500,200 pet 33, and terrain 3 at 200,40 no enemy.
		load(0, 1);
		w.initPetArea();
		CWAMap.getInstance().initMap(w.mapId);
		GamePlayer p = GamePlayer.getInstance();
		p.setPosition(200, 200); // grass
		assertTrue(w.setEnemy());
		assertEquals(0, GameBattle.getInstance().getEnemyId(0));
		assertEquals(0, GameWorld.battleArea);
		p.setPosition(500, 200); // water
		assertTrue(w.setEnemy());
		assertEquals(33, GameBattle.getInstance().getEnemyId(0)); // a pet that runs away when hurt
		p.setPosition(200, 40); // terrain 3 by the doors
		assertFalse(w.setEnemy());
		// Clearing the enemy shows the next check is what sets pet 0.
		GameBattle.getInstance().setEnemy(null);
		w.checkSignEnemy(2); // the sign monster, npc 2, is pet 0
		assertEquals(0, GameBattle.getInstance().getEnemyId(0));
		// With the sign monster gone from the room's pet area, the last call only has to run
		// without an exception.
		GameWorld.petArea[GameWorld.getMapId(0, 1)] = new short[] { 0, 1, 1, 2, 5, 33, 2, -1, -1 }; // no sign monster
		w.showSignEnemy(true);
		w.checkSignEnemy(2);
	}
}
