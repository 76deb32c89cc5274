/*
 * Loads test maps into the CWAMap singleton and checks tile lookup, the camera following an actor
 * and centring a map smaller than the screen.
 */
package MIDENIA.cwabase2d;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;
import org.robolectric.annotation.GraphicsMode;

import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;

@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWAMapTest {
	@Test
	public void tilesByPixelAndLogicalCell() {
		CWAMap map = CWAMap.getInstance();
		map.initMap(900); // 48x27 tiles: terrain (1,0)=2, (2,1)=4; collision (3,0)=1
		// 48 tiles by 16 pixels gives 768, and 27 by 16 gives 432.
		assertEquals(768, map.mapW);
		assertEquals(432, map.mapH);
		// Pixel (16, 15) is tile (1, 0) and (47, 31) is tile (2, 1); (48, 31) is tile (3, 1),
		// which is empty. On layer 1, x 63 is still tile 3, while x 64 is tile 4.
		assertEquals(2, map.getMapTile(0, 16, 15));
		assertEquals(4, map.getMapTile(0, 47, 31));
		assertEquals(0, map.getMapTile(0, 48, 31));
		assertEquals(1, map.getMapTile(1, 63, 0));
		assertEquals(0, map.getMapTile(1, 64, 0));
		// x 768 is past the last tile, so the lookup gives -1.
		assertEquals(-1, map.getMapTile(0, 768, 0));
		// Cell size 32: 100/32 is 3 and 70/32 is 2.
		assertArrayEquals(new int[] { 3, 2 }, map.getMapLogTile(100, 70, 32));
	}

	@Test
	public void cameraFollowsAndClampsAtMapEdges() {
		CWAMap map = CWAMap.getInstance();
		map.initMap(900);
		map.setScreen(0, 0);
		assertEquals(0, map.offX);
		CWAWorld world = new CWAWorld();
		world.setMap(map);
		CWACamera cam = CWACamera.getInstance();
		CWASprActor a = new CWASprActor();
		a.initSprite(269, false);
		cam.setTargetCamera(a, 640, 360, true);
		world.setCamera(cam);
		a.setPosition(400, 250);
		world.update();
		// Centres a 640x360 screen on the actor: 400-320 gives 80 and 250-180 gives 70.
		assertEquals(80, map.leftTopX);
		assertEquals(70, map.leftTopY);
		a.setPosition(10, 10);
		world.update();
		assertEquals(0, map.leftTopX);
		assertEquals(0, map.leftTopY);
		a.setPosition(760, 430);
		world.update();
		// The centre would pass the edge, so the view is clamped to the map size less the screen:
		// 768-640 gives 128 and 432-360 gives 72.
		assertEquals(128, map.leftTopX);
		assertEquals(72, map.leftTopY);
		cam.setCommonCamera(330, 190, 640, 360, true);
		world.update();
		// The fixed point (330, 190) centred on the screen gives 330-320 and 190-180.
		assertEquals(10, map.leftTopX);
		assertEquals(10, map.leftTopY);
		assertEquals(330, cam.getActorX());
	}

	@Test
	public void smallMapIsCentred() {
		CWAMap map = CWAMap.getInstance();
		map.initMap(901); // 4x2 tiles
		map.setScreen(0, 0);
		// 4 tiles by 16 gives 64 pixels. It is centred on the 640x360 screen, so (640-64)/2 gives
		// 288 and (360-32)/2 gives 164.
		assertEquals(64, map.mapBuffer.getWidth());
		assertEquals(288, map.offX);
		assertEquals(164, map.offY);
	}
}
