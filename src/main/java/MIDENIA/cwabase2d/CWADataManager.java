package MIDENIA.cwabase2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The game tables DataBase[table][row][col]. Source /data/table/tables.txt, UTF-8: a line "[N]"
 * starts table N (0..7), then one row per line of comma-separated shorts; rows may differ in
 * length; blank lines and lines starting with '#' are skipped. A table with no rows is empty.
 */
public class CWADataManager {
	public static short[][][] DataBase;

	public static void init() {
		// Exactly 8 tables. A "[N]" outside 0..7 ends the read at that line.
		Vector[] rows = new Vector[8];
		for (int i = 0; i < rows.length; i++) rows[i] = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					CWADataManager.class.getResourceAsStream("/data/table/tables.txt"), "UTF-8"));
			// Rows before any "[N]" line go to table 0.
			int t = 0;
			String l;
			while ((l = in.readLine()) != null) {
				l = l.trim();
				if (l.length() == 0 || l.startsWith("#")) continue;
				if (l.startsWith("[")) {
					t = Integer.parseInt(l.substring(1, l.indexOf(']')).trim());
					continue;
				}
				String[] v = l.split(",");
				short[] r = new short[v.length];
				// Parsed as int, then cast to short: 40000 becomes -25536.
				for (int i = 0; i < v.length; i++) r[i] = (short) Integer.parseInt(v[i].trim());
				rows[t].addElement(r);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataBase = new short[8][][];
		for (int t = 0; t < 8; t++) {
			// copyInto needs the array to be exactly the row count.
			DataBase[t] = new short[rows[t].size()][];
			rows[t].copyInto(DataBase[t]);
		}
	}

	public static short getDataBase(int table, int row, int col) {
		return DataBase[table][row][col];
	}
}
