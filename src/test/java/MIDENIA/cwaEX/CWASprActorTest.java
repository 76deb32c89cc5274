/*
 * Draws sprite actors into small images to check that an actor draws only when started and
 * visible. Also checks that a CWAWorld animates only started actors and keeps them ordered by y,
 * with the layer-0 actor last.
 */
package MIDENIA.cwaEX;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWASprActorTest {
	/**
	 * Draws the actor with no offset on a black 40x40 image and returns the RGB of pixel (20, 12).
	 * For an actor at (20, 20), that pixel lies inside the box drawn above the point.
	 */
	static int centre(CWASprActor a) {
		Image img = Image.createImage(40, 40);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 40, 40);
		a.drawSprite(g, 0, 0);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 20, 12, 1, 1);
		return px[0] & 0xFFFFFF;
	}

	@Test
	public void onlyStartedVisibleActorsDraw() {
		CWASprActor a = new CWASprActor();
		a.initSprite(269, false); // action 0: a 16x16 0xE03030 box above the point
		a.setPosition(20, 20);
		// An actor that has not been started draws nothing, so the pixel stays black.
		assertEquals("not started", 0, centre(a));
		a.start();
		assertEquals(0xE03030, centre(a));
		a.setVisible(false);
		assertEquals(0, centre(a));
		a.setVisible(true);
		a.stop();
		assertEquals("stopped", 0, centre(a));
	}

	@Test
	public void worldAnimatesActiveActorsAndDrawsLayerZeroOnTop() {
		CWAWorld w = new CWAWorld();
		CWASprActor a = new CWASprActor(), b = new CWASprActor(), top = new CWASprActor();
		a.initSprite(269, false);
		b.initSprite(269, false);
		top.initSprite(269, false);
		a.setAction((byte) 1, (byte) -1, true);
		b.setAction((byte) 1, (byte) -1, true);
		a.start();
		top.layer = 0;
		top.setPosition(0, 0);
		a.setPosition(0, 50);
		b.setPosition(0, 10);
		w.addActor(top);
		w.addActor(a);
		w.addActor(b);
		// After two updates the started actor has gone from frame 1 to 2, and b, never started,
		// stays on 1.
		w.update();
		w.update();
		assertEquals(2, a.sprite.getCurFrame());
		assertEquals("stopped actors do not animate", 1, b.sprite.getCurFrame());
		// The list holds b (y 10), then a (y 50), then the layer-0 actor, which comes last
		// whatever its y.
		assertSame(b, w.actors.elementAt(0));
		assertSame(a, w.actors.elementAt(1));
		assertSame(top, w.actors.elementAt(2));
	}
}
