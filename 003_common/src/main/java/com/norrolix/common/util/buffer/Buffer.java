/*
 * Keeps bytes in a doubly linked chain of nodes, backed by byte arrays or ByteBuffers, and offers
 * two ways in. Sequential reads, writes, skips and loads act on the current node and move along
 * the chain. Absolute get and set calls turn a buffer-wide offset into a node and inner offset
 * with locate. Each typed value goes straight to one node when it fits there; otherwise it is
 * converted by ByteUtil and its bytes are copied across node boundaries. In adaptive mode a write
 * or load that runs past the last node appends a new node through extend; otherwise it throws.
 * Reads and writes share the current pointer, so main calls rewind(0) before reading back what it
 * wrote.
 */
package com.norrolix.common.util.buffer;

import com.norrolix.common.util.ByteUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class Buffer {
    
    /**
     * When true, writes, loads and write skips past the last node append a node instead of
     * throwing, and capacity() and available(true) report Integer.MAX_VALUE.
     */
    private boolean            adaptive;
    private int                bufferType; //0:ByteArrayNode(堆), 1:ByteBuffer(堆), 2:ByteBuffer(非堆)
    /**
     * Starts at 1 and is raised only by extend; clear empties nodes but leaves them linked, so it
     * never lowers this.
     */
    private int                count;
    /**
     * first and last are set by both constructors and only ever replaced by a new node, so flush
     * and toString can start from first without a null check.
     */
    private BufferNode<?>      first;
    private BufferNode<?>      last;
    /**
     * Node that sequential reads and writes act on; writes, reads and loads move it forward, skip
     * moves it either way, and clear, rewind and extend set it.
     */
    private BufferNode<?>      current;

    /**
     * The constructors and extend test only for TYPE_ARRAY and TYPE_DIRECT, so any other value,
     * TYPE_HEAP included, gives a heap ByteBufferNode.
     */
    public static final int    TYPE_ARRAY  = 0;
    public static final int    TYPE_HEAP   = 1;
    public static final int    TYPE_DIRECT = 2;

    public static final Buffer allocate(int capacity, boolean adaptive, int bufferType) {
        return new Buffer(capacity, adaptive, bufferType);
    }

    public static final Buffer wrap(byte[] bytes, boolean adaptive, int bufferType) {
        return wrap(bytes, 0, bytes.length, adaptive, bufferType);
    }

    public static final Buffer wrap(byte[] bytes, int offset, int length, boolean adaptive, int bufferType) {
        return new Buffer(bytes, offset, length, adaptive, bufferType);
    }

    /**
     * Starts with a single node of exactly capacity bytes; any later node comes from extend.
     */
    Buffer(int capacity, boolean adaptive, int bufferType) {
        this.adaptive = adaptive;
        this.bufferType = bufferType;
        this.count = 1;
        this.current = bufferType == TYPE_ARRAY ? new ByteArrayNode(capacity) : new ByteBufferNode(capacity, bufferType == TYPE_DIRECT);
        this.first = this.last = this.current;
    }

    /**
     * Wraps the given range in a single node. ByteBufferNode gets no direct flag here, so
     * TYPE_HEAP and TYPE_DIRECT build the same first node, while nodes added later by extend still
     * follow bufferType.
     */
    Buffer(byte[] bytes, int offset, int length, boolean adaptive, int bufferType) {
        this.adaptive = adaptive;
        this.bufferType = bufferType;
        this.count = 1;
        this.current = bufferType == TYPE_ARRAY ? new ByteArrayNode(bytes, offset, length) : new ByteBufferNode(bytes, offset, length);
        this.first = this.last = this.current;
    }
    
    @Override
    public String toString() {
        // Prints the node count, then each node joined by " <-> " with a leading * on the current
        // one, as in "[2]: {A} <-> *{B}" when the second of two nodes is current.
        StringBuilder str = new StringBuilder("[").append(this.count).append("]: ");
        BufferNode<?> node = this.first;
        while (node != null) {
            if (node != this.first) {
                str.append(" <-> ");
            }
            if (node == this.current) {
                str.append("*");
            }
            str.append("{").append(node).append("}");
            node = node.next;
        }
        
        return str.toString();
    }
    
    /**
     * Writing 5 bytes into a 4-byte adaptive buffer runs past the first node, so extend adds a
     * node of max(1, 2 * 4) = 8 bytes. The values are then read back after rewind(0), the buffer
     * is cleared at 5 and at 0, and replace swaps the leading "JUST" for "jut".
     */
    public static void main(String[] args) {
        String oenc = "utf-8";
        Buffer buf = Buffer.allocate(4, true, Buffer.TYPE_DIRECT);
        byte[] bytes = {0, 1, 2, 3, 4};
        
        buf.writeBytes(bytes);
        System.out.println(buf);
        buf.writeInt(123);
        System.out.println(buf);
        buf.writeStringWithNTS("just for test", oenc);
        buf.rewind(0);
        System.out.println(buf);
        System.out.println(Arrays.toString(buf.readBytes(bytes.length)));
        System.out.println(buf.readInt());
        System.out.println(buf.readStringWithNTS(oenc));
        System.out.println(buf);
        System.out.println(buf.length());
        buf.clear(5);
        System.out.println(buf);
        System.out.println(buf.length());
        System.out.println(buf.offset(true));
        System.out.println(buf.offset(false));
        buf.clear(0);
        System.out.println(buf);
        buf.writeStringWithNTS("JUST FOR TEST...", oenc);
        System.out.println(buf);
        buf.rewind(0);
        System.out.println(buf.readStringWithNTS(oenc));
        buf.replace(0, 4, "jut".getBytes());
        System.out.println(buf);
        buf.rewind(0);
        System.out.println(buf.readStringWithNTS(oenc));
    }
    
    public int capacity() {
        // Adaptive buffers report no limit and ignore the sizes of the nodes they already have.
        if(this.adaptive) {
            return Integer.MAX_VALUE;
        }
        int capacity = 0;
        BufferNode<?> node = this.first;
        while (node != null) {
            capacity += node.capacity();
            node = node.next;
        }
        return capacity;
    }
    
    /**
     * Sums length(true) over every node in the chain, whether it comes before or after current.
     */
    public int length() {
        int length = 0;
        BufferNode<?> node = this.first;
        while (node != null) {
            length += node.length(true);
            node = node.next;
        }
        return length;
    }
    
    /**
     * Cuts the content at an absolute offset. The located node is cleared from its inner offset
     * and becomes current, and each later node is cleared to 0 but stays linked, so count and
     * capacity are unchanged. Nodes before the offset keep their content.
     */
    public Buffer clear(int offset) {
        Location loc = locate(offset);
        loc.node.clear(loc.offset);
        this.current = loc.node;
        BufferNode<?> node = loc.node.next;
        while (node != null) {
            node.clear(0);
            node = node.next;
        }
        return this;
    }
    
    /**
     * Moves the sequential position to an absolute offset. Nodes before it are rewound to their
     * write field so they read as used up, the located node goes to its inner offset, and later
     * nodes go to 0 so reading can carry on into them.
     */
    public Buffer rewind(int offset) {
        Location loc = locate(offset);
        loc.node.rewind(loc.offset);
        this.current = loc.node;
        BufferNode<?> node = this.first;
        while(node != this.current) {
            node.rewind(node.write);
            node = node.next;
        }
        node = current.next;
        while(node != null) {
            node.rewind(0);
            node = node.next;
        }
        return this;
    }
    
    /**
     * Adds the full capacity of each node before current to current's own offset, matching the
     * capacity-based numbering of locate. With capacities 4 and 8 and current at offset 3 of the
     * second node, the result is 4 + 3 = 7.
     */
    public int offset(boolean write) {
        int offset = this.current.offset(write);
        BufferNode<?> node = this.first;
        while (node != this.current) {
            offset += node.capacity();
            node = node.next;
        }
        return offset;
    }

    public int available(boolean write) {
        // The read side totals the unread bytes of current and every later node, so readBytes(int)
        // can check a read that spans several nodes before it starts.
        if (!write) {
            int available = 0;
            BufferNode<?> node = this.current;
            while (node != null) {
                available += node.available(false);
                node = node.next;
            }
            return available;
        }
        return this.adaptive ? Integer.MAX_VALUE : this.current.available(true); // NOTE: do not scan following nodes when adaptive mode.
    }
    
    /**
     * Each node skips what it can, and the rest continues in the next or previous node. Only a
     * write skip on an adaptive buffer grows the chain, through extend; any other skip that runs
     * off the chain throws. A length of zero or less returns at once.
     */
    public Buffer skip(int length, boolean forWrite, boolean forward) {
        while (length > 0) {
            length -= this.current.skip(length, forWrite, forward);
            if (length == 0) {
                break;
            }
            this.current = forward ? this.current.next : this.current.prev;
            if (this.current == null) {
                if (forWrite && this.adaptive) {
                    extend(length);
                } else {
                    throw new RuntimeException("index out of range");
                }
            }
        }
        return this;
    }
    
    /**
     * Shifts everything from offset onward right by bytes.length.
     */
    public Buffer insert(int offset, byte[] bytes) {
        return replace(offset, 0, bytes);
    }

    /**
     * Saves the tail after the replaced range, truncates at offset, then writes the new bytes
     * followed by the saved tail. For the 17 bytes "JUST FOR TEST...\0", replace(0, 4, "jut")
     * rewinds to 4, reads 17 - 0 - 4 = 13 tail bytes, clears at 0, and writes 3 + 13 bytes, giving
     * "jut FOR TEST...\0".
     */
    public Buffer replace(int offset, int length, byte[] bytes) {
        // The total must be taken before clear, which drops the tail from length().
        int tlength = length();
        rewind(offset + length);
        byte[] rewriteBytes = readBytes(tlength - offset - length);
        clear(offset);
        writeBytes(bytes);
        writeBytes(rewriteBytes);
        return this;
    }
    
    public int load(Object channel, int len) throws IOException {
        return load(channel, len, false);
    }

    /**
     * Asks current to load up to len bytes from channel. Whatever part of len the node leaves
     * unloaded moves on to the next node, to a new node from extend when adaptive, or else throws.
     * Returns the sum of what the nodes loaded; which channel types work is up to the node
     * classes.
     */
    public int load(Object channel, int len, boolean complete) throws IOException {
        int total = 0;
        while (len > 0) {
            int llen = this.current.load(channel, len, complete);
            total += llen;
            len -= llen;
            if (len == 0) {
                break;
            }
            this.current = this.current.next;
            if (this.current == null) {
                if (this.adaptive) {
                    extend(len);
                } else {
                    throw new RuntimeException("index out of range");
                }
            }
        }
        return total;
    }

    public int flush(Object channel) throws IOException {
        return flush(channel, false);
    }

    /**
     * Flushes every node starting from first, not from current, and sums what the nodes report.
     * For array buffers the channel is then cast to OutputStream and flushed, so it must be one.
     */
    public int flush(Object channel, boolean fully) throws IOException {
        int total = 0;
        BufferNode<?> node = this.first;
        do {
            total += node.flush(channel, fully);
            node = node.next;
        } while(node != null);
        if (this.bufferType == TYPE_ARRAY) {
            OutputStream out = (OutputStream) channel;
            out.flush();
        }
        return total;
    }
    
    /**
     * The new node's size is the larger of the request and twice the last node's capacity: a
     * 4-byte last node with 1 byte still to place gets 8, and with 20 bytes to place it gets 20.
     * The node is linked after last and becomes current.
     */
    private void extend(int capacity) {
        int maybe = 2 * this.last.capacity();
        capacity = (capacity > maybe) ? capacity : maybe;
        this.current = this.bufferType == TYPE_ARRAY ? new ByteArrayNode(capacity) : new ByteBufferNode(capacity, this.bufferType == TYPE_DIRECT);
        this.current.prev = this.last;
        this.last.next = this.current;
        this.last = this.current;
        this.count ++;
    }
    
    /**
     * Subtracts each node's full capacity in turn, so the offset counts unused room in earlier
     * nodes too. With capacities 4 and 8, offset 6 maps to the second node at 2, and offset 12 is
     * past the end and throws.
     */
    private Location locate(int offset) {
        BufferNode<?> node = this.first;
        while(node != null) {
            int skip = node.capacity();
            if(offset < skip) {
                break;
            }
            offset -= skip;
            node = node.next;
        }
        if(node == null) {
            throw new RuntimeException("index out of range");
        }
        return new Location(node, offset);
    }
    
    public int writeByte(byte b) {
        // Typed writes use the current node when it has room for the whole value. Otherwise
        // ByteUtil turns the value into bytes and writeBytes splits them across nodes, extending
        // if adaptive.
        return this.current.available(true) >= 1 ? this.current.writeByte(b) : writeBytes(ByteUtil.fromByte(b));
    }
    
    public int writeShort(short s) {
        return this.current.available(true) >= 2 ? this.current.writeShort(s) : writeBytes(ByteUtil.fromShort(s));
    }

    public int writeInt(int i) {
        return this.current.available(true) >= 4 ? this.current.writeInt(i) : writeBytes(ByteUtil.fromInt(i));
    }
    
    public int writeUB1(int i) {
        return this.current.available(true) >= 1 ? this.current.writeUB1(i) : writeBytes(ByteUtil.fromUB1(i));
    }

    public int writeUB2(int i) {
        return this.current.available(true) >= 2 ? this.current.writeUB2(i) : writeBytes(ByteUtil.fromUB2(i));
    }

    public int writeUB3(int i) {
        // UB3 has no node-level path, so it is always encoded to 3 bytes and written through
        // writeBytes.
        return writeBytes(ByteUtil.fromUB3(i));
    }
    
    public int writeUB4(long l) {
        return this.current.available(true) >= 4 ? this.current.writeUB4(l) : writeBytes(ByteUtil.fromUB4(l));
    }

    public int writeLong(long l) {
        return this.current.available(true) >= 8 ? this.current.writeLong(l) : writeBytes(ByteUtil.fromLong(l));
    }

    public int writeFloat(float f) {
        return this.current.available(true) >= 4 ? this.current.writeFloat(f) : writeBytes(ByteUtil.fromFloat(f));
    }
    
    public int writeDouble(double d) {
        return this.current.available(true) >= 8 ? this.current.writeDouble(d) : writeBytes(ByteUtil.fromDouble(d));
    }
    
    public int writeBytes(byte[] bytes) {
        return writeBytes(bytes, 0, bytes.length);
    }
    
    /**
     * Fills current with as much as it has room for, then moves on. In adaptive mode extend is
     * asked for at least the remaining len, so the rest fits in one new node. On a non-adaptive
     * buffer the exception comes after the bytes that fitted are already written. Returns the
     * requested len, not what the nodes report.
     */
    public int writeBytes(byte[] bytes, int offset, int len) {
        int orgLen = len;
        while (len > 0) {
            int available = this.current.available(true);
            int wlen = this.current.writeBytes(bytes, offset, available < len ? available : len);
            len -= wlen;
            if (len <= 0) {
                break;
            }
            // Nodes already linked after current, such as those emptied by clear, are reused
            // before any new node is added.
            this.current = this.current.next;
            if (this.current == null) {
                if (!this.adaptive) {
                    throw new RuntimeException("index out of range");
                }
                extend(len);
            }
            // The source offset advances only after a move to another node, so the next copy
            // starts where the last one stopped.
            offset += wlen;
        }

        return orgLen;
    }
    
    public int writeBytesWithLength(byte[] bytes) {
        return writeBytesWithLength(bytes, 0, bytes.length);
    }

    /**
     * The prefix is len written as a 4-byte int before the body. The result adds writeInt's return
     * to len. The Length1, Length2 and Length3 forms below do the same with a 1, 2 or 3 byte UB
     * prefix.
     */
    public int writeBytesWithLength(byte[] bytes, int offset, int len) {
        return writeInt(len) + writeBytes(bytes, offset, len);
    }
    
    public int writeBytesWithLength1(byte[] bytes) {
        return writeBytesWithLength1(bytes, 0, bytes.length);
    }
    
    public int writeBytesWithLength1(byte[] bytes, int offset, int len) {
        return writeUB1(len) + writeBytes(bytes, offset, len);
    }
    
    public int writeBytesWithLength2(byte[] bytes) {
        return writeBytesWithLength2(bytes, 0, bytes.length);
    }

    public int writeBytesWithLength2(byte[] bytes, int offset, int len) {
        return writeUB2(len) + writeBytes(bytes, offset, len);
    }
    
    public int writeBytesWithLength3(byte[] bytes) {
        return writeBytesWithLength3(bytes, 0, bytes.length);
    }

    public int writeBytesWithLength3(byte[] bytes, int offset, int len) {
        return writeUB3(len) + writeBytes(bytes, offset, len);
    }
    
    public int writeBytesWithNTS(byte[] bytes, int offset, int len) {
        // Writes the bytes and then one 0x00 byte. Both NTS readers stop at the first zero, so a
        // zero inside the bytes would end the value early when read back.
        return writeBytes(bytes, offset, len) + writeByte((byte) 0x00);
    }
    
    public int writeString(String string, String encoding) {
        // Only the encoded bytes are written, with no length or terminator, so the reader must
        // know the byte count.
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytes(bytes);
    }
    
    public int writeStringWithLength(String string, String encoding) {
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytesWithLength(bytes, 0, bytes.length);    
    }

    public int writeStringWithLength1(String string, String encoding) {
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytesWithLength1(bytes, 0, bytes.length);
    }
    
    public int writeStringWithLength2(String string, String encoding) {
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytesWithLength2(bytes, 0, bytes.length);
    }
    
    public int writeStringWithLength3(String string, String encoding) {
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytesWithLength3(bytes, 0, bytes.length);
    }
    
    public int writeStringWithNTS(String string, String encoding) {
        byte[] bytes = ByteUtil.fromString(string, encoding);
        return writeBytesWithNTS(bytes, 0, bytes.length);
    }

    public byte readByte() {
        // Typed reads mirror the writes: they use the current node when it holds enough unread
        // bytes for the value, else readBytes gathers them across nodes and ByteUtil decodes them.
        return this.current.available(false) >= 1 ? this.current.readByte() : ByteUtil.toByte(readBytes(1));
    }

    public short readShort() {
        return this.current.available(false) >= 2 ? this.current.readShort() : ByteUtil.toShort(readBytes(2));
    }

    public int readInt() {
        return this.current.available(false) >= 4 ? this.current.readInt() : ByteUtil.toInt(readBytes(4));
    }

    public long readLong() {
        return this.current.available(false) >= 8 ? this.current.readLong() : ByteUtil.toLong(readBytes(8));
    }

    public float readFloat() {
        return this.current.available(false) >= 4 ? this.current.readFloat() : ByteUtil.toFloat(readBytes(4));
    }

    public double readDouble() {
        return this.current.available(false) >= 8 ? this.current.readDouble() : ByteUtil.toDouble(readBytes(8));
    }

    public int readUB1() {
        return this.current.available(false) >= 1 ? this.current.readUB1() : ByteUtil.toUB1(readBytes(1));
    }

    public int readUB2() {
        return this.current.available(false) >= 2 ? this.current.readUB2() : ByteUtil.toUB2(readBytes(2));
    }
    
    public int readUB3() {
        // No node-level path exists here, so the 3 bytes are always gathered and then decoded.
        return ByteUtil.toUB3(readBytes(3));
    }

    public long readUB4() {
        return this.current.available(false) >= 4 ? this.current.readUB4() : ByteUtil.toUB4(readBytes(4));
    }
    
    public byte[] readBytes(int len) {
        // The whole length is checked against all unread bytes before anything is read, so a read
        // that is too long throws without moving the position.
        if (len < 0 || len > available(false)) {
            throw new RuntimeException("index out of range");
        }
        return readBytes(new byte[len], 0, len);
    }
    
    /**
     * Copies from current and advances across nodes. Unlike readBytes(int) it has no check up
     * front, so running off the chain throws after earlier bytes were already consumed.
     */
    public byte[] readBytes(byte[] bytes, int offset, int len) {
        while (len > 0) {
            int available = this.current.available(false);
            int rlen = this.current.readBytes(bytes, offset, available < len ? available : len);
            len -= rlen;
            if (len <= 0) {
                break;
            }
            this.current = this.current.next;
            if (this.current == null) {
                throw new RuntimeException("index out of range");
            }
            offset += rlen;
        }

        return bytes;
    }
    
    public byte[] readBytesWithLength() {
        // A negative prefix, or one larger than the unread bytes, makes readBytes throw after the
        // prefix itself has been consumed.
        int len = readInt();
        return readBytes(len);
    }
    
    public byte[] readBytesWithLength1() {
        int len = readUB1();
        return readBytes(len);
    }
    
    public byte[] readBytesWithLength2() {
        int len = readUB2();
        return readBytes(len);
    }
    
    public byte[] readBytesWithLength3() {
        int len = readUB3();
        return readBytes(len);
    }
    
    /**
     * Reads forward until a zero byte, counting that zero in len, then skips back len bytes, reads
     * len - 1 bytes, and consumes the zero. For "ab\0", len is 3: step back 3, read "ab", consume
     * 0, and the position ends after the zero. If no zero comes before the unread data runs out,
     * readByte throws.
     */
    public byte[] readBytesWithNTS() {
        int len = 0;
        do{
            len++;
        }while(readByte() != 0);
        skip(len, false, false);
        byte[] bytes = readBytes(len - 1);
        readByte();
        return bytes;
    }
    
    public String readString(int len, String encoding) {
        return ByteUtil.toString(readBytes(len), encoding);
    }
    
    public String readStringWithLength(String encoding) {
        return ByteUtil.toString(readBytesWithLength(), encoding);
    }
    
    public String readStringWithLength1(String encoding) {
        return ByteUtil.toString(readBytesWithLength1(), encoding);
    }
    
    public String readStringWithLength2(String encoding) {
        return ByteUtil.toString(readBytesWithLength2(), encoding);
    }
    
    public String readStringWithLength3(String encoding) {
        return ByteUtil.toString(readBytesWithLength3(), encoding);
    }
    
    public String readStringWithNTS(String encoding) {
        return ByteUtil.toString(readBytesWithNTS(), encoding);
    }

    public int setByte(int offset, byte b) {
        // Absolute typed sets locate the node that holds offset and write there directly when the
        // value ends within that node's capacity. Otherwise the ByteUtil bytes are spread across
        // nodes through setBytes.
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 1 ? loc.node.setByte(loc.offset, b) : setBytes(loc, ByteUtil.fromByte(b));
    }

    public int setShort(int offset, short s) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 2 ? loc.node.setShort(loc.offset, s) : setBytes(loc, ByteUtil.fromShort(s));
    }

    public int setInt(int offset, int i) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.setInt(loc.offset, i) : setBytes(loc, ByteUtil.fromInt(i));
    }

    public int setLong(int offset, long l) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 8 ? loc.node.setLong(loc.offset, l) : setBytes(loc, ByteUtil.fromLong(l));
    }

    public int setFloat(int offset, float f) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.setFloat(loc.offset, f) : setBytes(loc, ByteUtil.fromFloat(f));
    }

    public int setDouble(int offset, double d) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 8 ? loc.node.setDouble(loc.offset, d) : setBytes(loc, ByteUtil.fromDouble(d));
    }
    
    public int setUB1(int offset, int i) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 1 ? loc.node.setUB1(loc.offset, i) : setBytes(loc, ByteUtil.fromUB1(i));
    }
    
    public int setUB2(int offset, int i) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 2 ? loc.node.setUB2(loc.offset, i) : setBytes(loc, ByteUtil.fromUB2(i));
    }
    
    public int setUB3(int offset, int i) {
        // No node-level path exists for UB3, so it always goes through setBytes.
        Location loc = locate(offset);
        return setBytes(loc, ByteUtil.fromUB3(i));
    }
    
    public int setUB4(int offset, long l) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.setUB4(loc.offset, l) : setBytes(loc, ByteUtil.fromUB4(l));
    }
    
    public int setBytes(int offset, byte[] srcBytes) {
        return setBytes(locate(offset), srcBytes);
    }
    
    public int setBytes(int offset, byte[] srcBytes, int srcPos, int len) {
        return setBytes(locate(offset), srcBytes, srcPos, len);
    }
    
    private int setBytes(Location loc, byte[] srcBytes) {
        return setBytes(loc, srcBytes, 0, srcBytes.length);
    }

    /**
     * Overwrites only within existing capacity and never extends, even in adaptive mode. It goes
     * on at offset 0 of each next node and throws if the chain ends, leaving the bytes already
     * written in place. Returns the requested len.
     */
    private int setBytes(Location loc, byte[] srcBytes, int srcPos, int len) {
        int orgLen = len;
        BufferNode<?> node = loc.node; 
        int offset = loc.offset;
        while (len > 0) {
            // Room runs to the node's capacity, not to its written length.
            int available = node.capacity - offset;
            int slen = node.setBytes(offset, srcBytes, srcPos, available < len ? available : len);
            len -= slen;
            if (len <= 0) {
                break;
            }
            node = node.next;
            if (node == null) {
                throw new RuntimeException("index out of range");
            }
            offset = 0;
            srcPos += slen;
        }

        return orgLen;
    }
    
    public int setBytesWithLength(int offset, byte[] srcBytes) {
        return setBytesWithLength(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setBytesWithLength(int offset, byte[] srcBytes, int srcPos, int len) {
        // The int prefix goes at offset and the body at offset + 4: offset 10 with 3 bytes puts
        // the prefix at 10..13 and the body at 14..16.
        return setInt(offset, len) + setBytes(offset + 4, srcBytes, srcPos, len);
    }
    
    public int setBytesWithLength1(int offset, byte[] srcBytes) {
        return setBytesWithLength1(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setBytesWithLength1(int offset, byte[] srcBytes, int srcPos, int len) {
        return setUB1(offset, len) + setBytes(offset + 1, srcBytes, srcPos, len);
    }
    
    public int setBytesWithLength2(int offset, byte[] srcBytes) {
        return setBytesWithLength2(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setBytesWithLength2(int offset, byte[] srcBytes, int srcPos, int len) {
        return setUB2(offset, len) + setBytes(offset + 2, srcBytes, srcPos, len);
    }
    
    public int setBytesWithLength3(int offset, byte[] srcBytes) {
        return setBytesWithLength3(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setBytesWithLength3(int offset, byte[] srcBytes, int srcPos, int len) {
        return setUB3(offset, len) + setBytes(offset + 3, srcBytes, srcPos, len);
    }
    
    public int setBytesWithNTS(int offset, byte[] srcBytes) {
        // The zero byte goes at offset + srcBytes.length, straight after the body.
        return setBytes(offset, srcBytes, 0, srcBytes.length) + setByte(offset + srcBytes.length, (byte) 0x00);
    }
    
    public int setStringWithLength(int offset, String string, String encoding) {
        byte[] srcBytes = ByteUtil.fromString(string, encoding);
        return setBytesWithLength(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setStringWithLength1(int offset, String string, String encoding) {
        byte[] srcBytes = ByteUtil.fromString(string, encoding);
        return setBytesWithLength1(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setStringWithLength2(int offset, String string, String encoding) {
        byte[] srcBytes = ByteUtil.fromString(string, encoding);
        return setBytesWithLength2(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setStringWithLength3(int offset, String string, String encoding) {
        byte[] srcBytes = ByteUtil.fromString(string, encoding);
        return setBytesWithLength3(offset, srcBytes, 0, srcBytes.length);
    }
    
    public int setStringWithNTS(int offset, String string, String encoding) {
        byte[] srcBytes = ByteUtil.fromString(string, encoding);
        return setBytesWithNTS(offset, srcBytes);
    }

    public byte getByte(int offset) {
        // Absolute typed gets mirror the sets: one node when the value ends within its capacity,
        // otherwise bytes gathered across nodes and decoded by ByteUtil.
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 1 ? loc.node.getByte(loc.offset) : ByteUtil.toByte(getBytes(loc, 1));
    }

    public short getShort(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 2 ? loc.node.getShort(loc.offset) : ByteUtil.toShort(getBytes(loc, 2));
    }

    public int getInt(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.getInt(loc.offset) : ByteUtil.toInt(getBytes(loc, 4));
    }

    public long getLong(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 8 ? loc.node.getLong(loc.offset) : ByteUtil.toLong(getBytes(loc, 8));
    }

    public float getFloat(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.getFloat(loc.offset) : ByteUtil.toFloat(getBytes(loc, 4));
    }

    public double getDouble(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 8 ? loc.node.getDouble(loc.offset) : ByteUtil.toDouble(getBytes(loc, 8));
    }
    
    public int getUB1(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 1 ? loc.node.getUB1(loc.offset) : ByteUtil.toUB1(getBytes(loc, 1));
    }
    
    public int getUB2(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 2 ? loc.node.getUB2(loc.offset) : ByteUtil.toUB2(getBytes(loc, 2));
    }
    
    public int getUB3(int offset) {
        Location loc = locate(offset);
        return ByteUtil.toUB3(getBytes(loc, 3));
    }
    
    public long getUB4(int offset) {
        Location loc = locate(offset);
        return (loc.node.capacity() - loc.offset) >= 4 ? loc.node.getUB4(loc.offset) : ByteUtil.toUB4(getBytes(loc, 4));
    }
    
    public byte[] getBytes(int offset, int len) {
        return getBytes(locate(offset), len);
    }
    
    public byte[] getBytes(int offset, byte[] destBytes) {
        return getBytes(locate(offset), destBytes);
    }
    
    public byte[] getBytes(int offset, byte[] destBytes, int destPos, int len) {
        return getBytes(locate(offset), destBytes, destPos, len);
    }
    
    private byte[] getBytes(Location loc, int len) {
        // The bound is the capacity that remains from loc to the end of the chain, not the written
        // length, so bytes that were never written can be returned.
        if (len < 0 || len > remaining(loc)) {
            throw new RuntimeException("index out of range");
        }
        return getBytes(loc, new byte[len], 0, len);
    }

    /**
     * Counts the located node from its inner offset to its capacity, plus the full capacity of
     * each later node.
     */
    private long remaining(Location loc) {
        long remaining = loc.node.capacity() - loc.offset;
        BufferNode<?> node = loc.node.next;
        while (node != null) {
            remaining += node.capacity();
            node = node.next;
        }
        return remaining;
    }

    private byte[] getBytes(Location loc, byte[] destBytes) {
        return getBytes(loc, destBytes, 0, destBytes.length);
    }

    /**
     * Same walk as the private setBytes, copying out: the rest continues at offset 0 of the next
     * node, and the end of the chain throws.
     */
    private byte[] getBytes(Location loc, byte[] destBytes, int destPos, int len) {
        BufferNode<?> node = loc.node; 
        int offset = loc.offset;
        while (len > 0) {
            int available = node.capacity - offset;
            int glen = node.getBytes(offset, destBytes, destPos, available < len ? available : len);
            len -= glen;
            if (len <= 0) {
                break;
            }
            node = node.next;
            if (node == null) {
                throw new RuntimeException("index out of range");
            }
            offset = 0;
            destPos += glen;
        }

        return destBytes;
    }
    
    public byte[] getBytesWithLength(int offset) {
        // The prefix is read with getInt at offset and the body starts at offset + 4. A negative
        // prefix makes getBytes throw.
        return getBytes(offset + 4, getInt(offset));
    }
    
    public byte[] getBytesWithLength1(int offset) {
        return getBytes(offset + 1, getUB1(offset));
    }
    
    public byte[] getBytesWithLength2(int offset) {
        return getBytes(offset + 2, getUB2(offset));
    }
    
    public byte[] getBytesWithLength3(int offset) {
        return getBytes(offset + 3, getUB3(offset));
    }
    
    /**
     * Scans from offset with getByte until a zero byte. len leaves out the zero, so the returned
     * bytes stop before it, and a zero at offset gives an empty array. Unlike readBytesWithNTS, no
     * position moves. If no zero appears before the end of capacity, locate throws.
     */
    public byte[] getBytesWithNTS(int offset) {
        int len = 0;
        int orgOffset = offset;
        while(getByte(offset ++) != 0x00) {
            len++;
        }
        return getBytes(orgOffset, len);
    }
    
    public String getStringWithLength(int offset, String encoding) {
        // Decodes the prefixed body with ByteUtil in the given encoding; the Length1 to Length3
        // and NTS versions below differ only in how they find the bytes.
        byte[] bytes = getBytesWithLength(offset);
        return ByteUtil.toString(bytes, encoding);
    }
    
    public String getStringWithLength1(int offset, String encoding) {
        byte[] bytes = getBytesWithLength1(offset);
        return ByteUtil.toString(bytes, encoding);
    }
    
    public String getStringWithLength2(int offset, String encoding) {
        byte[] bytes = getBytesWithLength2(offset);
        return ByteUtil.toString(bytes, encoding);
    }
    
    public String getStringWithLength3(int offset, String encoding) {
        byte[] bytes = getBytesWithLength3(offset);
        return ByteUtil.toString(bytes, encoding);
    }
    
    public String getStringWithNTS(int offset, String encoding) {
        byte[] bytes = getBytesWithNTS(offset);
        return ByteUtil.toString(bytes, encoding);
    }

}
