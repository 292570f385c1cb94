/*
 * Checks FileHandle reads, writes, refused opens, directory listing and InflaterWrapper, each
 * against a fresh temporary directory.
 */
package EvroRa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHandleTest {
	@TempDir
	Path dir;

	/**
	 * Points the handle at a file of that name inside the temp directory.
	 */
	FileHandle handle(String name, boolean recursive) {
		FileHandle h = new FileHandle(name, recursive);
		h.setFullPath(dir.resolve(name).toString());
		return h;
	}

	@Test
	void readWrite() throws Exception {
		FileHandle h = handle("a", false);
		assertEquals(0, h.open(0, 1 | 2 | 8, null, 0));
		h.writeAt("abc".getBytes(), 0);
		h.writeAt("xy".getBytes(), 5);
		byte[] b = new byte[4];
		// The file now holds a b c, two zero bytes, then x y, so reading 4 bytes from offset 1
		// gives "bc" and two zeros.
		assertEquals(4, h.readAt(b, 1));
		assertArrayEquals("bc\0\0".getBytes(), b);
		// Offset 7 is the end of the 7-byte file, so nothing is read.
		assertEquals(0, h.readAt(b, 7));
		h.close();
		h = handle("a", false);
		assertEquals(0, h.open(0, 2 | 4, null, 0));
		h.writeAt("z".getBytes(), 0);
		h.close();
		// With these reopen flags the "z" written at offset 0 is expected after the existing
		// bytes, not over "a".
		assertEquals("abc\0\0xyz", Files.readString(dir.resolve("a")));
	}

	@Test
	void refusals() throws Exception {
		Files.writeString(dir.resolve("e"), "keep");
		// Here the open must fail with this code and leave the existing content untouched.
		assertEquals(11, handle("e", false).open(0, 2 | 8 | 0x10 | 0x20, null, 0));
		assertEquals("keep", Files.readString(dir.resolve("e")));
		assertEquals(2, handle("m", false).open(0, 3, null, 0));
		assertThrows(FileException.class, () -> handle("e", false).open(0, 1, null, 5));
	}

	@Test
	void listing() throws Exception {
		for (String n : new String[] { "a", "b", ".h" }) {
			Files.createFile(dir.resolve(n));
		}
		FileHandle h = new FileHandle("d", true);
		h.setFullPath(dir.toString());
		assertEquals(0, h.open(0, 1, null, 0));
		String[] n = new String[1];
		List<String> got = new ArrayList<>();
		// The handler refuses "b", and the hidden ".h" is expected not to be listed either.
		while (h.findNextEntry(n, (f, d) -> !f.getName().equals("b"), true)) {
			got.add(n[0]);
		}
		assertEquals(List.of("a"), got);
		assertEquals(19, handle("a", true).open(0, 1, null, 0));
		h = handle("x", true);
		h.markDeleted();
		assertEquals(0, h.open(0, 1, null, 0));
		h.setEntries(new String[] { "gone" });
		// Even a handler that accepts nothing still yields the set entry for a handle marked
		// deleted.
		assertTrue(h.findNextEntry(n, (f, d) -> false, true));
		assertEquals("gone", n[0]);
	}

	@Test
	void inflater() {
		byte[] data = "hello hello hello".getBytes(), z = new byte[64], out = new byte[64];
		// The true flag makes raw deflate output without a zlib header, which the wrapper must
		// inflate.
		Deflater d = new Deflater(9, true);
		d.setInput(data);
		d.finish();
		InflaterWrapper w = new InflaterWrapper();
		w.setInput(z, 0, d.deflate(z));
		assertEquals(data.length, w.inflate(out, 0, 64));
		assertArrayEquals(data, Arrays.copyOf(out, data.length));
		w = new InflaterWrapper();
		w.setInput(new byte[] { -1, -1, -1 }, 0, 3);
		// Bytes that are not valid deflate data give -1 rather than an exception.
		assertEquals(-1, w.inflate(out, 0, 64));
	}
}
