/*
 * Builds the binary data files that the game reads from readable sources kept in the repo.
 * Run by the build (generate-resources): java tools/DataGen.java src/data target/classes
 * Only the JDK is used. Each section below reads its own sources under src/data and writes
 * under <out>/data.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class DataGen {
	static Path src, out;

	public static void main(String[] args) throws Exception {
		src = Paths.get(args[0]);
		// All output goes under <out>/data, matching the /data/... resource paths.
		out = Paths.get(args[1], "data");
		scripts();
		scenes();
		sounds();
		sprites();
		images();
	}

	/** Lines of a source file without blank lines and lines that start with '#'. */
	static List<String> lines(Path p) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(p, StandardCharsets.UTF_8)) {
			// Lines are stripped, so indentation and trailing spaces never reach the parsers.
			if (!l.isBlank() && !l.strip().startsWith("#")) r.add(l.strip());
		}
		return r;
	}

	static Path target(String rel) throws IOException {
		Path p = out.resolve(rel);
		Files.createDirectories(p.getParent());
		return p;
	}

	/**
	 * src/data/script/NAME.txt -> /data/script/NAME.mid: one or more tables, each begun by a line
	 * "short" or "byte"; then one row per line, values split by commas or spaces ("[]" = an empty
	 * row). Written big-endian as CWATools reads it: short rows; per row short len, len values.
	 */
	static void scripts() throws IOException {
		Path dir = src.resolve("script");
		if (!Files.isDirectory(dir)) return;
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			for (Path f : ds) {
				String name = f.getFileName().toString().replace(".txt", ".mid");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				// Rows before the first "short" or "byte" line are cleared without being written.
				String type = null;
				List<int[]> rows = new ArrayList<>();
				for (String l : lines(f)) {
					if (l.equals("short") || l.equals("byte")) {
						if (type != null) writeTable(dos, type, rows);
						type = l;
						rows.clear();
					} else {
						rows.add(ints(l));
					}
				}
				// Writes the last table; a file without a header line gives an empty output.
				if (type != null) writeTable(dos, type, rows);
				Files.write(target("script/" + name), bos.toByteArray());
			}
		}
	}

	static int[] ints(String l) {
		if (l.equals("[]")) return new int[0];
		// Commas and spaces may mix: "1, 2 3" gives {1, 2, 3}; a leading comma makes an empty
		// token and parseInt throws.
		String[] t = l.split("[,\\s]+");
		int[] r = new int[t.length];
		for (int i = 0; i < t.length; i++) r[i] = Integer.parseInt(t[i]);
		return r;
	}

	/**
	 * Example: "short" with rows "1 2" and "[]" gives 00 02, 00 02 00 01 00 02, 00 00. writeByte
	 * keeps the low 8 bits and writeShort the low 16, so values out of range wrap.
	 */
	static void writeTable(DataOutputStream dos, String type, List<int[]> rows) throws IOException {
		dos.writeShort(rows.size());
		for (int[] r : rows) {
			dos.writeShort(r.length);
			for (int v : r) {
				if (type.equals("short")) dos.writeShort(v); else dos.writeByte(v);
			}
		}
	}

	/**
	 * src/data/event/scene_N.txt -> /data/event/scene_N.mid. A line "room" starts a room block; the
	 * file gets short roomCount, short byteLength per room, then the blocks. Inside a block each
	 * line writes values big-endian: "b v..." bytes, "s v..." shorts, "i v..." ints, "t text" a
	 * short length and the text's UTF-16BE chars, "n text" the same with a byte length (the text is
	 * the rest of the line), "c v..." a short count and then the values as shorts (one event command).
	 */
	static void scenes() throws IOException {
		Path dir = src.resolve("event");
		if (!Files.isDirectory(dir)) return;
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			for (Path f : ds) {
				List<byte[]> rooms = new ArrayList<>();
				ByteArrayOutputStream room = null;
				// dos stays null until the first "room" line, so a value line before it throws a
				// NullPointerException.
				DataOutputStream dos = null;
				for (String l : lines(f)) {
					if (l.equals("room")) {
						if (room != null) rooms.add(room.toByteArray());
						room = new ByteArrayOutputStream();
						dos = new DataOutputStream(room);
						continue;
					}
					String kind = l.substring(0, 1);
					// Skips the kind letter and one separator; a bare "t" writes an empty text.
					String rest = l.length() > 2 ? l.substring(2) : "";
					switch (kind) {
					// The length counts chars and the bytes are twice that: "t ab" writes 00 02 00
					// 61 00 62.
					case "t": dos.writeShort(rest.length()); dos.writeChars(rest); break;
					case "n": dos.writeByte(rest.length()); dos.writeChars(rest); break;
					case "c":
						int[] cv = ints(rest.strip());
						dos.writeShort(cv.length);
						for (int x : cv) dos.writeShort(x);
						break;
					default:
						// An unknown kind throws only when its line carries at least one value.
						for (int v : ints(rest.strip())) {
							if (kind.equals("b")) dos.writeByte(v);
							else if (kind.equals("s")) dos.writeShort(v);
							else if (kind.equals("i")) dos.writeInt(v);
							else throw new IOException(f + ": bad line " + l);
						}
					}
				}
				if (room != null) rooms.add(room.toByteArray());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream file = new DataOutputStream(bos);
				file.writeShort(rooms.size());
				// All lengths come before all blocks: rooms of 3 and 5 bytes give 00 02 00 03 00
				// 05, then the 8 bytes. A file with no room line writes just 00 00.
				for (byte[] r : rooms) file.writeShort(r.length);
				for (byte[] r : rooms) file.write(r);
				Files.write(target("event/" + f.getFileName().toString().replace(".txt", ".mid")), bos.toByteArray());
			}
		}
	}

	/** /data/sound/0.mid .. 6.mid: silent one-track MIDI files (placeholders for the music). */
	static void sounds() throws IOException {
		byte[] mid = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0};
		for (int i = 0; i <= 6; i++) Files.write(target("sound/" + i + ".mid"), mid);
	}

	/**
	 * src/main/resources/data/spr/N.txt (format: MIDENIA.cwabase2d.CWASpDataManager) -> /data/spr/N.png:
	 * each frame ("f W H OX OY COLOUR [COUNT]") one solid W x H box of its colour (RRGGBB or AARRGGBB),
	 * left to right from (0,0), a new row below the tallest frame when a frame would pass x = 1024.
	 */
	static void sprites() throws IOException {
		// Lets AWT images be built without a display.
		System.setProperty("java.awt.headless", "true");
		// From src/data this is src/main/resources/data/spr.
		Path dir = src.getParent().resolve("main/resources/data/spr");
		if (!Files.isDirectory(dir)) return;
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			for (Path f : ds) {
				List<int[]> boxes = new ArrayList<>(); // x, y, w, h, argb
				// Sizes start at 1 so a file without frames still gives a valid 1x1 transparent
				// image.
				int x = 0, y = 0, rowH = 0, imgW = 1, imgH = 1;
				for (String l : lines(f)) {
					String[] t = l.split("\\s+");
					if (!t[0].equals("f")) continue;
					int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]);
					// Parsed as a long because an 8-digit AARRGGBB exceeds int; the cast keeps the
					// low 32 bits.
					int c = (int) Long.parseLong(t[5], 16);
					// Six digits or fewer get full alpha: FF0000 becomes 0xFFFF0000.
					if (t[5].length() <= 6) c |= 0xFF000000;
					int n = t.length > 6 ? Integer.parseInt(t[6]) : 1;
					for (int i = 0; i < n; i++) {
						// x > 0 lets a frame wider than 1024 sit alone at a row start instead of
						// leaving an empty row. Frames 600x10 and 600x20 go to (0,0) and (0,10),
						// image 600x30.
						if (x > 0 && x + w > 1024) {
							x = 0;
							y += rowH;
							rowH = 0;
						}
						boxes.add(new int[] {x, y, w, h, c});
						x += w;
						rowH = Math.max(rowH, h);
						imgW = Math.max(imgW, x);
						imgH = Math.max(imgH, y + rowH);
					}
				}
				java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(imgW, imgH,
						java.awt.image.BufferedImage.TYPE_INT_ARGB);
				for (int[] b : boxes) {
					for (int j = 0; j < b[3]; j++) for (int i = 0; i < b[2]; i++) img.setRGB(b[0] + i, b[1] + j, b[4]);
				}
				javax.imageio.ImageIO.write(img, "png",
						target("spr/" + f.getFileName().toString().replace(".txt", ".png")).toFile());
			}
		}
	}

	/**
	 * src/data/images.txt -> /data/PATH.png, one image a line "PATH W H AARRGGBB [INK TEXT]": a solid
	 * box; TEXT made only of "0123456789+-" is drawn in colour INK as segment glyphs of equal width
	 * across the image (the digit strips CWACommon.drawNum cuts), any other TEXT as a centred word.
	 */
	static void images() throws IOException {
		System.setProperty("java.awt.headless", "true");
		Path f = src.resolve("images.txt");
		if (!Files.exists(f)) return;
		for (String l : lines(f)) {
			// A limit of 6 keeps the spaces inside TEXT.
			String[] t = l.split("\\s+", 6);
			int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h,
					java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new java.awt.Color((int) Long.parseLong(t[3], 16), true));
			g.fillRect(0, 0, w, h);
			if (t.length > 5) {
				g.setColor(new java.awt.Color((int) Long.parseLong(t[4], 16), true));
				String s = t[5];
				if (s.matches("[0-9+-]+")) {
					// Cell i starts at i*w/len and is w/len wide: w 50 and "123" give cells at 0,
					// 16 and 33, each 16 wide.
					for (int i = 0; i < s.length(); i++) glyph(g, s.charAt(i), i * w / s.length(), 0, w / s.length(), h);
				} else {
					g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, Math.max(8, h / 3)));
					java.awt.FontMetrics fm = g.getFontMetrics();
					// Centres the string; the baseline sits (ascent - descent)/2 below the middle.
					g.drawString(s, (w - fm.stringWidth(s)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
			g.dispose();
			javax.imageio.ImageIO.write(img, "png", target(t[0] + ".png").toFile());
		}
	}

	/** Seven-segment digit (segments a..g as bits 0..6), or '+' / '-', in the cell x, y, w, h. */
	static void glyph(java.awt.Graphics2D g, char c, int x, int y, int w, int h) {
		int[] mask = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		// m is the margin, s the stroke thickness. For w 20, h 30: m 2, s 4, l 2, r 14, top 2, mid
		// 13, bot 24, hw 16, vh 13.
		int m = Math.max(1, w / 8), s = Math.max(1, Math.min(w, h) / 5);
		int l = x + m, r = x + w - m - s, top = y + m, mid = y + (h - s) / 2, bot = y + h - m - s;
		int hw = r - l + s, vh = (h - 2 * m) / 2;
		if (c == '-' || c == '+') {
			g.fillRect(l, mid, hw, s);
			// The vertical bar of '+' is as long as the horizontal one, centred in the cell.
			if (c == '+') g.fillRect(x + (w - s) / 2, y + (h - hw) / 2, s, hw);
			return;
		}
		// c must be a digit here; images only passes characters matching [0-9+-].
		int b = mask[c - '0'];
		if ((b & 1) != 0) g.fillRect(l, top, hw, s);
		if ((b & 2) != 0) g.fillRect(r, top, s, vh);
		if ((b & 4) != 0) g.fillRect(r, mid, s, vh);
		if ((b & 8) != 0) g.fillRect(l, bot, hw, s);
		if ((b & 16) != 0) g.fillRect(l, mid, s, vh);
		if ((b & 32) != 0) g.fillRect(l, top, s, vh);
		if ((b & 64) != 0) g.fillRect(l, mid, hw, s);
	}
}
