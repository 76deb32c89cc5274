/*
 * Drives the CWAUIManager singleton with the test itself as the command listener, which keeps the
 * call count and the last eventInfo and pointInfo arrays. The tests cover the stack of shown
 * layouts, key moves in list managers, taps on rows and buttons, two-axis lists and paged layouts,
 * sprite frames and text running to its end. The helpers look controls up by id in ui.curControl,
 * so they need a layout already shown.
 */
package CWAUI;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWAUIManagerTest implements CWAUICommandListener {
	/**
	 * The instance is a singleton that outlives each test, so tearDown releases it to give the
	 * next test an empty stack.
	 */
	CWAUIManager ui = CWAUIManager.getInstance();
	int calls;
	int[] e, p;

	/**
	 * Holds only the latest arrays, so each assertion sees the event of the most recent call.
	 */
	public void commandPerformed(int[] a, int[] eventInfo, int[] pointInfo) {
		calls++;
		e = eventInfo;
		p = pointInfo;
	}

	@After
	public void tearDown() {
		ui.release();
	}

	/**
	 * Returns the up-down list manager of container id in the current layout; the cast fails if
	 * that id is not a container.
	 */
	private CWAUIListManager ud(int id) {
		return ((CWAUIContainer) ui.curControl.GetRefFromId(id)).UpDownManager;
	}

	/**
	 * Uses integer halves, so an odd width rounds the centre down.
	 */
	private static void center(CWAUIItem it, int[] xy) {
		xy[0] = it.x + it.w / 2;
		xy[1] = it.y + it.h / 2;
	}

	/**
	 * Presses at the control's centre; the result says whether any control took the press.
	 */
	private boolean tap(int id) {
		int[] xy = new int[2];
		center(ui.curControl.GetRefFromId(id), xy);
		return ui.curControl.PointPress(xy[0], xy[1], 2);
	}

	/**
	 * Shows layouts on top of one another and checks which one is current after each show and
	 * close.
	 */
	@Test
	public void stackShowCloseAndTop() {
		ui.show("/data/ui/world.ui", 257, this);
		ui.show("/data/ui/gamesystem.ui", 257, this);
		CWAUIContainer old = ui.curControl;
		ui.show("/data/ui/world.ui", 257, this); // already open: a fresh copy goes on top
		assertTrue(ui.checkUpKey("/data/ui/world.ui"));
		assertNotSame(old, ui.curControl);
		ui.close("/data/ui/world.ui"); // one close removes the only copy
		assertFalse(ui.isContain("/data/ui/world.ui"));
		// Closing the top copy makes the layout shown before it current again.
		assertSame(old, ui.curControl);

		ui.show("/data/ui/help1.ui", 257, this);
		CWAUIContainer help = ui.curControl;
		ui.close("/data/ui/gamesystem.ui"); // below the top
		ui.close("/data/ui/petsetting.ui"); // not open: silent
		assertSame(help, ui.curControl);
		assertTrue(ui.checkUpKey("/data/ui/help1.ui"));
		assertFalse(ui.checkUpKey("/data/ui/gamesystem.ui"));
		ui.close("/data/ui/help1.ui");
		// Once the last layout is closed, curControl is null.
		assertNull(ui.curControl);
		assertEquals(0, calls); // show and close never call the listener
	}

	@Test
	public void keysMoveWrapAndScrollTheList() {
		ui.show("/data/ui/transmit.ui", 257, this);
		CWAUIListManager m = ud(0);
		assertEquals(5, m.ShowCount);
		// After these two lines the list has 7 entries in a window of 5 rows, and content type 1
		// lets the window scroll.
		m.TotalCount = 7;
		m.SetContentType(1);
		for (int i = 0; i < 5; i++)
			ui.curControl.KeyPressed(1);
		// Five moves down from 0 reach 5, so the window slides to start at 1 and still holds the
		// current row (rows 1 to 5).
		assertEquals(5, m.CurrentPos);
		assertEquals(1, m.StartPos);
		assertEquals(5, calls); // called inside every KeyPressed
		// For a one-axis list, eventInfo is {position, -1} and pointInfo starts with 0 and the
		// position.
		assertArrayEquals(new int[] { 5, -1 }, e);
		assertArrayEquals(new int[] { 0, 5, -1, -1 }, p);
		m.CurrentPos = m.StartPos = 0;
		ui.curControl.KeyPressed(0); // wraps to the end
		// Wrapping to the last entry, 6, moves the window to 2..6 so that entry shows.
		assertEquals(6, m.CurrentPos);
		assertEquals(2, m.StartPos);
		m.SetContentType(0); // no scrolling: the window stays
		ui.curControl.KeyPressed(1);
		assertEquals(0, m.CurrentPos);
		assertEquals(2, m.StartPos);
	}

	/**
	 * With StartPos 2, the container for shown row 2 stands for entry 4. pointInfo holds {0,
	 * entry, tapped id, -1} for a row tap and {-1, entry, id, 6} for the OK button.
	 */
	@Test
	public void tapsSelectRowsAndReportKeyedControls() {
		ui.show("/data/ui/shopbuy.ui", 257, this);
		CWAUIListManager m = ud(0);
		m.TotalCount = 8;
		m.StartPos = 2;
		assertTrue(tap(23)); // row container of row 2
		assertEquals(4, m.CurrentPos);
		assertArrayEquals(new int[] { 4, -1 }, e);
		assertArrayEquals(new int[] { 0, 4, 23, -1 }, p);
		assertTrue(tap(57)); // OK button: key 6 with the list position
		assertArrayEquals(new int[] { 4, -1 }, e);
		assertArrayEquals(new int[] { -1, 4, 57, 6 }, p);
		// Row 2 plus StartPos 2 is entry 4, which is past 3 entries, so the tap returns false and
		// the listener is not called.
		m.TotalCount = 3; // row 2 + StartPos 2 holds no entry now
		int n = calls;
		assertFalse(tap(23));
		assertFalse(ui.curControl.PointPress(630, 5, 2)); // nothing there
		assertEquals(n, calls);
		ui.curControl.GetRefFromId(57).setVisable(false);
		assertFalse(tap(57)); // hidden controls take no taps
	}

	/**
	 * In a layout with both managers, eventInfo holds {up-down position, tab}. In the paged bag
	 * layout, key 5 enters the shown page, and later keys move that page's list only.
	 */
	@Test
	public void bothAxesTabsAndPages() {
		ui.show("/data/ui/task.ui", 257, this);
		CWAUIContainer c = (CWAUIContainer) ui.curControl.GetRefFromId(0);
		c.LeftRightManager.CurrentPos = 1;
		c.UpDownManager.TotalCount = 5;
		ui.curControl.KeyPressed(1);
		// Tab 1 is already set, so one move down gives {1, 1}.
		assertArrayEquals(new int[] { 1, 1 }, e);
		ui.curControl.KeyPressed(3); // two tabs: right wraps to tab 0
		assertArrayEquals(new int[] { 1, 0 }, e);
		assertArrayEquals(new int[] { 0, 0, -1, -1 }, p);
		assertTrue(tap(8)); // tab tap: {-1, tab}
		assertArrayEquals(new int[] { -1, 0 }, e);

		ui.show("/data/ui/bag.ui", 257, this);
		ui.curControl.KeyPressed(5); // into page 0
		assertArrayEquals(new int[] { 0, 0 }, e);
		assertArrayEquals(new int[] { -1, -1, -1, -1 }, p);
		ui.curControl.KeyPressed(7);
		ui.curControl.KeyPressed(3);
		// pointInfo[1] shows that the move has been made.
		assertEquals(1, p[1]);
		ui.curControl.KeyPressed(5);
		ud(47).TotalCount = 4;
		ui.curControl.KeyPressed(1); // moves page 1, not page 0
		assertEquals(1, ud(47).CurrentPos);
		assertEquals(0, ud(8).CurrentPos);
		assertArrayEquals(new int[] { 1, 1 }, e);
		assertTrue(tap(17)); // page 0's row lies under page 1's: the shown page takes the tap
		// pointInfo[2] names 58, the control on the shown page, not the id 17 that was tapped.
		assertEquals(58, p[2]);
	}

	/**
	 * A sprite frame installed on item 1 is updated up to 100 times until it reaches frame 1. The
	 * three-argument getSprFrame is true only for the exact current frame. Text content reports
	 * isEnd only after enough updates, and giving it new text starts it over.
	 */
	@Test
	public void sprFrameIsEqualityAndTextEnds() {
		ui.show("/data/ui/openbox.ui", 257, this);
		CWAUIContainer w = ui.curControl;
		CWAUIIFrames fr = new CWAUIIFrames();
		w.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = fr;
		fr.Type = 3;
		fr.setSprite(257, false, -2);
		fr.setSpriteAction(9, -2);
		for (int i = 0; i < 100 && ui.getSprFrame(w, 1) < 1; i++)
			ui.update();
		int f = ui.getSprFrame(w, 1);
		assertTrue(f >= 1);
		assertTrue(ui.getSprFrame(w, 1, f));
		assertFalse(ui.getSprFrame(w, 1, f - 1));
		assertFalse(ui.getSprFrame(w, 1, f + 1));

		CWAUIFrontData d = ui.curControl.GetRefFromId(2).GetUiFrontData();
		d.Content = "得到药水";
		assertFalse(d.isEnd());
		int n = 0;
		while (!d.isEnd() && n < 500) {
			d.Content = "得到" + "药水"; // the same text assigned again keeps running
			ui.update();
			n++;
		}
		// The loop stops on isEnd, so n counts the updates it took; this must be more than 4 and
		// fewer than the 500 limit.
		assertTrue(n > 4 && n < 500);
		d.Content = "新的";
		// Different text resets the end flag.
		assertFalse(d.isEnd());
	}
}
