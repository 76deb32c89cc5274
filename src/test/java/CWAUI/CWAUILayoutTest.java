/*
 * Checks that each listed .ui layout loads through the CWAUIManager singleton and that every
 * listed id resolves in the container it shows. Each IDS entry reads "name:" followed by tokens. A
 * token is an id or an a-b range, with optional letter flags. U and L require an up-down or
 * left-right list manager, and F requires an unselected frame. Each layout is closed after it is
 * checked, so the next one is shown on its own.
 */
package CWAUI;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Every layout the game shows loads and holds the ids the game looks up there. */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWAUILayoutTest {
	// layout: ids (a-b = range); suffix U/L = list container with that manager, F = predefined frame
	static final String[] IDS = {
		"world:1F 2F 6 7 8", "worldMenu:", "gamemenu:0U 5-7 18 19", "gamesystem:0U", "option:0U 12 13",
		"answer:0U 5 9 13 17 21", "wharf1:0U 5-10", "wharf2:0U 5-10 12", "help1:5-39", "help:5-14",
		"menu:", "menu1:1-50", "npcEnemy:1-36",
		"petstate:0U 2 14 16 17 21-23 27-29 33-35 39-41 45-48 51 52 60-68 70-74F 75-77", "petsetting:0U 9",
		"choice:0U 5 6 8 9 13 14 18 19 23 24 28 29 33 34 51 53-60", "skill:9 12 14 16 18-22",
		"evolve:10 19-22 31-34 38 40 42 45 46", "msgwarm:6 7", "msgconfirm:2 4", "msgtip:2-4",
		"msgyn:9 11 12F", "msgRecover:4-6 8", "shop:0U 5-7 9",
		"shopbuy:0U 5 14 15 19 20 24 25 29 30 34 35 38-41 43 44 45-49F 51-58", "smsInfo:5-8 10 11",
		"smsTip:5-8", "openbox:1 2", "taskTip:1 2",
		"task:0UL 8 9 12-14 17-19 22-24 27-29 32-34 36-38 40", "record:14 17 20 26 29 31",
		"petmap:0UL 20 21 23 27 31 35 39 43-48", "badge:13 14 16 25-32F 33",
		"bag:7 8U 14 18-20 23-25 28-30 43 46 47U 59-61 64-66 69-71 84 85 86U 98-100 103-105 108-110"
				+ " 123 124 125U 137-139 142-144 147-149 162-165",
		"ride:4-11 16-19", "battle:9 11-16 17-19F 26-56 58-61",
		"battleSkill:0U 4 5 8 9 12 13 16 17 20 21 23", "levelUp:10 19-22 31-34 38 40 51",
		"choiceskill:0U 5 6 13 14 18 19 23 24 51 53", "bodyShop:11", "dialog:8 11-14", "taskOption:13-19",
		"transmit:0U 5-9 13" };

	@Test
	public void everyLayoutHoldsItsIds() {
		CWAUIManager ui = CWAUIManager.getInstance();
		for (int i = 0; i < IDS.length; i++) {
			// The layout name is everything before the colon, e.g. "msgtip" from "msgtip:2-4",
			// giving the path /data/ui/msgtip.ui.
			String name = IDS[i].substring(0, IDS[i].indexOf(':'));
			String path = "/data/ui/" + name + ".ui";
			// A null listener is passed because this test only looks up ids and sends no input.
			ui.show(path, 257, null);
			// An entry with nothing after the colon, such as "menu:", splits to one empty token,
			// and the length test in the loop stops at once.
			String[] t = IDS[i].substring(name.length() + 1).trim().split(" ");
			for (int k = 0; k < t.length && t[k].length() > 0; k++) {
				// Stripping capitals leaves the range and the tail is the flags: "70-74F" gives r
				// "70-74" and flags "F", and "0UL" gives r "0" and flags "UL".
				String r = t[k].replaceAll("[A-Z]", ""), flags = t[k].substring(r.length());
				// a comes from before the first dash and b from after the last one, so a single id
				// gives a == b and the loop below runs once.
				int a = Integer.parseInt(r.split("-")[0]), b = Integer.parseInt(r.substring(r.lastIndexOf('-') + 1));
				for (int id = a; id <= b; id++) {
					CWAUIItem it = ui.curControl.GetRefFromId(id);
					assertNotNull(path + " id " + id, it);
					// The casts mean any id flagged U or L has to be a CWAUIContainer.
					if (flags.indexOf('U') >= 0)
						assertNotNull(path + " list " + id, ((CWAUIContainer) it).UpDownManager);
					if (flags.indexOf('L') >= 0)
						assertNotNull(path + " list " + id, ((CWAUIContainer) it).LeftRightManager);
					if (flags.indexOf('F') >= 0)
						assertNotNull(path + " frame " + id, it.GetUiFrontData().UnSelectedIFrame);
				}
			}
			ui.close(path);
		}
		// Pins the table at 43 entries, so a dropped entry fails the test instead of being skipped
		// silently.
		assertEquals(43, IDS.length);
	}
}
