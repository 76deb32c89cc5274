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
		out = Paths.get(args[1], "data");
		scripts();
		scenes();
		sounds();
	}

	/** Lines of a source file without blank lines and lines that start with '#'. */
	static List<String> lines(Path p) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(p, StandardCharsets.UTF_8)) {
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
				if (type != null) writeTable(dos, type, rows);
				Files.write(target("script/" + name), bos.toByteArray());
			}
		}
	}

	static int[] ints(String l) {
		if (l.equals("[]")) return new int[0];
		String[] t = l.split("[,\\s]+");
		int[] r = new int[t.length];
		for (int i = 0; i < t.length; i++) r[i] = Integer.parseInt(t[i]);
		return r;
	}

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
	 * the rest of the line).
	 */
	static void scenes() throws IOException {
		Path dir = src.resolve("event");
		if (!Files.isDirectory(dir)) return;
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			for (Path f : ds) {
				List<byte[]> rooms = new ArrayList<>();
				ByteArrayOutputStream room = null;
				DataOutputStream dos = null;
				for (String l : lines(f)) {
					if (l.equals("room")) {
						if (room != null) rooms.add(room.toByteArray());
						room = new ByteArrayOutputStream();
						dos = new DataOutputStream(room);
						continue;
					}
					String kind = l.substring(0, 1);
					String rest = l.length() > 2 ? l.substring(2) : "";
					switch (kind) {
					case "t": dos.writeShort(rest.length()); dos.writeChars(rest); break;
					case "n": dos.writeByte(rest.length()); dos.writeChars(rest); break;
					default:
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
}
