package CWAUI;

/*
 * Layout file /data/ui/NAME.ui: UTF-8 text, one control per line, lines starting with '#' are comments:
 *   id parent flags x y w h key frame colour text
 * id: the number the game looks the control up by. parent: id of the container it sits in, -1 = the
 * layout itself. flags ('-' = none): G container, U container with an up/down list, L container with
 * a left/right list, u row of the parent's up/down list, l item of the parent's left/right list,
 * p page of the parent's left/right list (shown while that item is current), P panel look,
 * B button look, c centred text, w text typed out, h hidden. x y w h: rectangle on the 640x360
 * screen. key: touch code reported in pointInfo[3], -1 = none. frame: '-', '2:F' (frame F of the
 * layout's sprite) or '3:A:M' (action A, loop mode M). colour: '-' or RRGGBB fill (bar colour for
 * #P text). text: the rest of the line, '-' = none. A list starts with TotalCount = ShowCount = its
 * rows; keys go first to the first list container of the file.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import MIDENIA.cwabase2d.CWAMap;

/**
 * A parent must come before its children in the file. An unknown parent id ends the load with an
 * exception.
 */
class CWAUILoader {
	static CWAUIContainer load(String path, int sprId) {
		CWAUIContainer root = new CWAUIContainer();
		root.id = -1;
		root.w = CWAMap.SCREEN_W;
		root.h = CWAMap.SCREEN_H;
		Hashtable byId = new Hashtable();
		// Registered under the text "-1" because parents are looked up by their token text.
		byId.put("-1", root);
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					CWAUILoader.class.getResourceAsStream(path), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#')
					continue;
				// The limit of 11 keeps spaces inside the text field. A line with fewer than ten
				// fields throws.
				String[] t = line.split("\\s+", 11);
				String fl = t[2];
				boolean ud = fl.indexOf('U') >= 0, lr = fl.indexOf('L') >= 0;
				CWAUIItem it = ud || lr || fl.indexOf('G') >= 0 ? new CWAUIContainer() : new CWAUIItem();
				// Keyed by token text, so "07" and "7" are different parents.
				CWAUIContainer par = (CWAUIContainer) byId.get(t[1]);
				it.id = Integer.parseInt(t[0]);
				it.flags = fl;
				it.parent = par;
				it.x = Integer.parseInt(t[3]);
				it.y = Integer.parseInt(t[4]);
				it.w = Integer.parseInt(t[5]);
				it.h = Integer.parseInt(t[6]);
				it.key = Integer.parseInt(t[7]);
				it.visible = fl.indexOf('h') < 0;
				CWAUIFrontData d = it.data;
				if (!t[8].equals("-")) {
					String[] fr = t[8].split(":");
					CWAUIIFrames f = new CWAUIIFrames();
					f.Type = Integer.parseInt(fr[0]);
					f.index = Integer.parseInt(fr[1]);
					if (fr.length > 2)
						f.mode = (byte) Integer.parseInt(fr[2]);
					// Every frame of a layout uses the one sprite id given to load. The sprite is
					// built on the first getSprite.
					f.sprId = sprId;
					d.UnSelectedIFrame = f;
				}
				if (fl.indexOf('u') >= 0 || fl.indexOf('l') >= 0) {
					// A 'u' or 'l' row needs a parent with that list. Counting it in both
					// TotalCount and ShowCount makes the window start out showing every row.
					CWAUIListManager m = fl.indexOf('u') >= 0 ? par.UpDownManager : par.LeftRightManager;
					it.role = fl.indexOf('u') >= 0 ? 'u' : 'l';
					it.index = m.TotalCount++;
					m.ShowCount++;
					d.UnSelectedBackColor = 0x3a4e74;
					d.SelectedBackColor = 0xf3dc8a;
					d.SelectedContentColor = 0x3a2400;
				} else if (fl.indexOf('p') >= 0) {
					it.role = 'p';
					// A page's index is the number of pages already in its parent, so pages are
					// numbered from 0 in file order.
					for (int i = 0; i < par.items.size(); i++)
						if (((CWAUIItem) par.items.elementAt(i)).role == 'p')
							it.index++;
				} else if (fl.indexOf('B') >= 0) {
					// Default button fill depends on the touch code: 6, 7, 0-3 and the rest each
					// get their own colour.
					d.UnSelectedBackColor = d.SelectedBackColor = it.key == 6 ? 0x2f8f4e
							: it.key == 7 ? 0xb23a3a : it.key >= 0 && it.key <= 3 ? 0x3a66a8 : 0x8a6a20;
				} else if (fl.indexOf('P') >= 0) {
					d.UnSelectedBackColor = d.SelectedBackColor = 0x26344f;
				}
				if (!t[9].equals("-")) {
					d.UnSelectedBackColor = Integer.parseInt(t[9], 16);
					// For list rows the colour field changes only the unselected fill, and the
					// selected fill stays the list default.
					if (it.role != 'u' && it.role != 'l')
						d.SelectedBackColor = d.UnSelectedBackColor;
				}
				if (t.length > 10 && !t[10].equals("-"))
					d.Content = t[10];
				// The managers exist before any later line adds rows to this container.
				if (ud || lr) {
					CWAUIContainer c = (CWAUIContainer) it;
					if (ud)
						c.UpDownManager = new CWAUIListManager();
					if (lr)
						c.LeftRightManager = new CWAUIListManager();
					// The first list container in file order gets the keys.
					if (root.focus == null)
						root.focus = c;
				}
				byId.put(t[0], it);
				par.items.addElement(it);
			}
			r.close();
		} catch (Exception e) {
			// Any read or parse error becomes one RuntimeException carrying the path, and no
			// partial layout is returned.
			throw new RuntimeException(path, e);
		}
		return root;
	}
}
