/*
 * Wraps text that has # markup to a width, without counting the markup toward that width. It
 * splits the lines into pages and reads each page back as a string. The colour code is repeated at
 * the start of a line that carries on coloured text, and lines on a page are joined with #n.
 */
package MIDENIA;

import static org.junit.Assert.*;

import CWAUI.CWAUIFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PortTestRunner.class) // loads the port (javax.microedition) in the sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWAToolsTextTest {
	@Test
	public void wrapsWithoutCountingMarkupAndPages() {
		CWAUIFont f = new CWAUIFont(CWACommon.getFontSmall());
		// The width of four characters, so each wrapped line holds at most four.
		int w = f.stringWidth("一二三四");
		// This gives the lines "#2一二三四", "#2五六七八#0", "九十" (ending at the #n) and "甲乙", which make
		// two pages of two lines.
		CWATools.getText("#2一二三四五六七八#0九十#n甲乙", 10, w, CWACommon.getFontSmall(), true, (byte) -1, f);
		CWATools.PageLine(25); // two lines a page
		assertEquals(1, CWATools.curPage);
		assertEquals(2, CWATools.maxPage());
		assertEquals("#2一二三四#n#2五六七八#0", CWATools.getPageStr(1));
		assertEquals("九十#n甲乙", CWATools.getPageStr(2));
		CWATools.addPage();
		assertEquals(2, CWATools.curPage);

		// A new text starts again at page 1, so the page left at 2 above is not kept.
		CWATools.getText("短句", 10, w, CWACommon.getFontSmall(), true, (byte) -1, f);
		CWATools.PageLine(100);
		assertEquals(1, CWATools.curPage);
		assertEquals(1, CWATools.maxPage());
		assertEquals("短句", CWATools.getPageStr(1));
	}
}
