/*
 * Steps CWAScreenChange, a shared instance, through each transition type until it reports the end.
 * Each run is limited to 100 frames, so a transition that never ends fails the test instead of
 * hanging it. A fade into a colour leaves that colour over whatever was drawn before.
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
public class CWAScreenChangeTest {
	@Test
	public void everyTransitionEndsByItself() {
		CWAScreenChange sc = CWAScreenChange.getInstance();
		Graphics g = Image.createImage(640, 360).getGraphics();
		// Pairs of {colour, transition type}; white for types 1 and 2, and type 1 is the one that
		// sets isScreenOpen.
		int[][] starts = { { 0, 19 }, { 0x88000000, 6 }, { 0x88000000, 7 }, { 0x88000000, 8 }, { 0x00FFFFFF, 2 },
				{ 0x00FFFFFF, 1 } };
		for (int i = 0; i < starts.length; i++) {
			sc.init(starts[i][0], starts[i][1]);
			assertFalse(sc.isScreenOver);
			int n = 0;
			while (!sc.isScreenOver && n++ < 100) {
				if (starts[i][1] != 19) sc.update(); // the boot state only renders
				sc.render(g);
			}
			assertTrue("type " + starts[i][1], sc.isScreenOver);
		}
		assertTrue("an opening fade sets isScreenOpen", sc.isScreenOpen);
		sc.init(0x00FFFFFF, 1);
		// With a step of 255, the full range is covered in one update.
		sc.step = 255;
		sc.update();
		assertTrue("step 255 fades in one frame", sc.isScreenOver);
	}

	@Test
	public void fadeIntoColourHoldsIt() {
		CWAScreenChange sc = CWAScreenChange.getInstance();
		Image img = Image.createImage(640, 360);
		Graphics g = img.getGraphics();
		sc.init(0x00FFFFFF, 2);
		// Three steps of 0x55 already add up to 255, so five updates finish the fade, and the
		// centre pixel reads white over the black fill.
		sc.step = 0x55;
		for (int i = 0; i < 5; i++) sc.update();
		g.setColor(0);
		g.fillRect(0, 0, 640, 360);
		sc.render(g);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 320, 180, 1, 1);
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
	}
}
