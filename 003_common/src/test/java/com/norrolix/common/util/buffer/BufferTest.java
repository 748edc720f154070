/*
 * Writes a fixed mix of bytes, numbers and strings into a Buffer made of small nodes, for each of
 * the three storage types. It reads the data back, flushes it to a stream or channel, loads that
 * into a new buffer, and reads again. A second test checks that StreamUtil writes little-endian
 * and that its reads build a value from one-byte reads.
 */
package com.norrolix.common.util.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.channels.Channels;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.StreamUtil;

class BufferTest {

	private static void write(Buffer b) {
		b.writeBytes(new byte[] { 9, 8, 7 });
		b.writeInt(0x01020304);
		b.writeLong(-5L);
		b.writeUB3(0xABCDEF);
		b.writeDouble(2.5);
		// One string ends with a terminator and the other is prefixed with a two-byte length. The
		// Chinese text takes several bytes per character in UTF-8.
		b.writeStringWithNTS("just for test", "utf-8");
		b.writeStringWithLength2("中文", "utf-8");
	}

	private static void read(Buffer b) {
		// rewind(0) puts the read position back at the start, so the same buffer can be read after
		// writing or flushing.
		b.rewind(0);
		assertArrayEquals(new byte[] { 9, 8, 7 }, b.readBytes(3));
		assertEquals(0x01020304, b.readInt());
		assertEquals(-5L, b.readLong());
		assertEquals(0xABCDEF, b.readUB3());
		assertEquals(2.5, b.readDouble());
		assertEquals("just for test", b.readStringWithNTS("utf-8"));
		assertEquals("中文", b.readStringWithLength2("utf-8"));
	}

	@Test
	void writeFlushLoadAndReadAcrossNodes() throws Exception {
		for (int type : new int[] { Buffer.TYPE_ARRAY, Buffer.TYPE_HEAP, Buffer.TYPE_DIRECT }) {
			// A node size of 4 pushes most values across node edges. true lets the buffer grow;
			// the false case below makes an 8-byte write into 4 bytes throw.
			Buffer b = Buffer.allocate(4, true, type);
			write(b);
			int len = b.length();
			// The int is stored low byte first, so byte 3, its first byte, is 0x04. getInt(3)
			// reads the value back across the node edge.
			assertEquals(0x04, b.getByte(3)); // the int starts in the first node and ends in the second
			assertEquals(0x01020304, b.getInt(3));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The array type is flushed to the stream and the others through a channel. Each flush
			// must return the full written length and leave the content readable.
			assertEquals(len, type == Buffer.TYPE_ARRAY ? b.flush(out) : b.flush(Channels.newChannel(out)));
			read(b);

			Buffer c = Buffer.allocate(4, true, type);
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			// load is told the exact length. Once everything has been read, one more readByte must
			// throw.
			assertEquals(len, c.load(type == Buffer.TYPE_ARRAY ? in : Channels.newChannel(in), len));
			read(c);
			assertThrows(RuntimeException.class, c::readByte);
		}
		assertThrows(RuntimeException.class, () -> Buffer.allocate(4, false, Buffer.TYPE_ARRAY).writeLong(1L));
	}

	@Test
	void streamUtilLittleEndianOverShortReads() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtil.writeShort(out, (short) 0x1234);
		StreamUtil.writeInt(out, 0x01020304);
		StreamUtil.writeLong(out, -2L);
		// Only the first six bytes are compared, enough to show the short and the int written low
		// byte first.
		assertArrayEquals(new byte[] { 0x34, 0x12, 4, 3, 2, 1 }, java.util.Arrays.copyOf(out.toByteArray(), 6));
		// a stream that hands out one byte per read, as a socket may
		InputStream in = new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// Each value must be assembled over several one-byte reads. After the long the stream is
		// empty, so readByte throws EOFException.
		assertEquals(0x1234, StreamUtil.readUB2(in));
		assertEquals(0x01020304, StreamUtil.readInt(in));
		assertEquals(-2L, StreamUtil.readLong(in));
		assertThrows(java.io.EOFException.class, () -> StreamUtil.readByte(in));
	}
}
