/*
 * Wraps one non-blocking socket channel that sends a framed request and decodes the framed reply
 * bit by bit. connect picks the target address. prepare sets up or resets the two 32 KB
 * little-endian buffers and must run before writeRequest or readResponse. writeRequest builds a
 * frame of an 8-byte checked head, a masked token and a masked serialized body; readResponse
 * parses that same layout through a state machine whose state stays in readState across calls.
 * Results and errors reach the caller through the AsyncCallback via notifySuccess and
 * notifyFailure. A bracketed IPv6 host without a scope gets a scope id chosen from local interface
 * indexes, and the choice that worked is kept per host in a shared LRU map.
 */
package com.norrolix.common.util.rpc.arpc.a;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SerializeUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.collection.LRUMap;
import com.norrolix.common.util.rpc.Request;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.rpc.arpc.AsyncCallback;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AsyncConnection implements Closeable {

	/**
	 * Each frame starts with this many head bytes: byte 0 holds the XOR of bytes 1 to 7, byte 1
	 * holds the version, and the other bytes are written as zero.
	 */
	private static final int HEAD_LENGTH = 8;

	private static final int HEAD_CRC_INDEX = 0;
	private static final int HEAD_VERSION_INDEX = 1;
	private static final int HEAD_VERSION = 1;
	/**
	 * Parser states of readResponse in frame order: head, token length, token, body length, body.
	 * readState keeps the current state between calls, so a partial read picks up where it
	 * stopped.
	 */
	private static final int STATE_HEAD = 0;
	private static final int STATE_TOKEN_LENGTH = 1;
	private static final int STATE_TOKEN = 2;
	private static final int STATE_DATA_LENGTH = 3;
	private static final int STATE_DATA = 4;

	public String host;
	public int port;
	public int spare;
	public SocketChannel channel;
	public boolean closed = true;
	/**
	 * Idle timestamp in milliseconds; ConnectionPool.release refreshes it, and
	 * ConnectionPool.check closes the connection once it is older than the pool's alive time.
	 */
	public long lastUsed = System.currentTimeMillis();

	public ByteBuffer writeBuffer;
	public ByteBuffer readBuffer;

	public Request request;

	public int readState = STATE_HEAD;
	/**
	 * Set in STATE_TOKEN_LENGTH and used in STATE_TOKEN; it is a field because those two states
	 * may run in different calls.
	 */
	public int tokenLen = 0;

	/**
	 * Holds the part being decoded; in STATE_DATA, payloadOffset counts the body bytes already
	 * copied, so isPayloadComplete turns true once it equals payload.length.
	 */
	public byte[] payload = null;
	public int payloadOffset;

	public AsyncCallback callback;

	public AsyncConnection(String host, int port, AsyncCallback callback) throws IOException {
		this.host = host;
		this.port = port;
		this.callback = callback;
		// The channel is non-blocking, so connect may return before the connection is set up, and
		// reads and writes may move fewer bytes than asked.
		this.channel = SocketChannel.open();
		this.channel.configureBlocking(false);
	}

	/**
	 * A host counts as IPv6 only when it is in brackets and has no '%' scope. For example,
	 * "[fe80::1]" is true and "[fe80::1%2]" is false, so a host that already has a scope is
	 * connected as given.
	 */
	public boolean isIpv6Host() {
		if (this.host.startsWith("[") && this.host.endsWith("]") && !this.host.contains("%")) {
			return true;
		}
		return false;
	}

	/**
	 * A non-empty value of this system property sets the scope for every bracketed IPv6 host, with
	 * no fallback.
	 */
	public static String getNetCardName() {
		return System.getProperty(NET_CARD_NAME);
	}

	public void connect() throws IOException {
		Socket socket = channel.socket();
		// Turns off Nagle so small frames go out at once, and turns on TCP keep-alive.
		socket.setTcpNoDelay(true);
		socket.setKeepAlive(true);

		if (isIpv6Host()) {
			String netCardName = getNetCardName();

			if (StringUtil.isNotEmpty(netCardName) == false) { // 无设置网卡名称，需要自动获取
				loadNetCardIndexes();

				// Candidates list the interface that last worked for this host first, then every
				// other cached index without repeating it. For example, last "3" with indexes
				// [1,2,3] gives [3,1,2].
				candidateNames = new ArrayList<String>(netCardIndexes.size());

				String lastUseNetcardName = lastNetCardByHost.get(this.host);
				if (StringUtil.isNotEmpty(lastUseNetcardName)) { // 先试最后一次连接有效的
					candidateNames.add(lastUseNetcardName);
				}

				for (String netcardName : netCardIndexes) {
					if (StringUtil.equals(netcardName, lastUseNetcardName)) {
						// 已添加
						continue;
					}
					candidateNames.add(netcardName);
				}

				candidateIndex = 0;
				// Any failure left after the candidates are tried comes back as an IOException, so
				// callers see one exception type.
				try {
					tryCandidates();
				} catch (Throwable t) {
					throw new IOException(t.getMessage(), t);
				}
				return;
			} else {
				connectWithNetCard(netCardName);
			}
		} else {
			channel.connect(new InetSocketAddress(host, port));
		}
	}

	/**
	 * Puts the scope inside the brackets. For example, "[fe80::1]" with "3" gives "[fe80::1%3]";
	 * the %% in the format gives a literal percent sign.
	 */
	private String buildScopedHost(String host, String netcardName) {
		return String.format("[%s%%%s]", host.substring(1, host.length() - 1), netcardName);
	}

	// 缓存所有可用的网卡
	public static final List<String> netCardIndexes = new ArrayList<String>(8);

	/**
	 * Shared by all connections: maps each host to the interface index of its last successful
	 * scoped connect, built with size 200.
	 */
	public static final LRUMap<String, String> lastNetCardByHost = new LRUMap<String, String>(200);

	/**
	 * Stores, as a string, the numeric index of each interface that reports a hardware address.
	 * Locking the list and returning when it is not empty means the scan runs once per process,
	 * unless it found nothing and runs again.
	 */
	private static final void loadNetCardIndexes() throws SocketException {
		synchronized (netCardIndexes) {
			if (netCardIndexes.size() != 0) {
				return;
			}
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if (networkInterface.getHardwareAddress() == null) {
					continue;
				}
				netCardIndexes.add(String.valueOf(networkInterface.getIndex()));
			}
		}
	}

	public void connectWithNetCard(String netCardName) throws IOException {
		channel.connect(new InetSocketAddress(buildScopedHost(this.host, netCardName), this.port));
	}

	/**
	 * True only for an unscoped bracketed host with NET_CARD_NAME unset, which is exactly the case
	 * where connect works through candidateNames.
	 */
	public boolean isAutoNetCard() {
		if (isIpv6Host() == false) {
			return false;
		}

		String netCardName = getNetCardName();
		if (StringUtil.isNotEmpty(netCardName)) {
			return false;
		}
		return true;
	}

	/**
	 * Starts at candidateIndex. A null result from MiscUtil.execute counts as success, which
	 * records the interface for this host and stops. Otherwise the index moves on and the last
	 * Throwable is rethrown once the list runs out. With no candidates, nothing is tried and
	 * nothing is thrown.
	 */
	public void tryCandidates() throws IOException {
		Throwable t = null;
		while (candidateIndex < this.candidateNames.size()) {
			t = MiscUtil.execute(() -> {
				connectWithNetCard(candidateNames.get(candidateIndex));
			});
			if (t == null) {
				lastNetCardByHost.put(this.host, candidateNames.get(candidateIndex)); // 记录本次连接使用的网卡
				return;
			}
			candidateIndex++;
		}

		if (t != null) {
			throw new IOException(t.getMessage(), t);
		}
	}

	/**
	 * Candidate list that connect builds for this connection, and the position tryCandidates tries
	 * next.
	 */
	private List<String> candidateNames;
	private int candidateIndex;
	public static final String NET_CARD_NAME = "NetCardName";

	/**
	 * Marks the connection open and readies both buffers: they are allocated on first use and
	 * cleared on reuse. Little-endian order governs every length written by putInt and read by
	 * readInt.
	 */
	public void prepare() {
		this.closed = false;
		if (this.writeBuffer == null) {
			this.writeBuffer = ByteBuffer.allocate(32768);
			this.writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
		} else {
			this.writeBuffer.clear();
		}

		if (this.readBuffer == null) {
			this.readBuffer = ByteBuffer.allocate(32768);
			this.readBuffer.order(ByteOrder.LITTLE_ENDIAN);
		} else {
			this.readBuffer.clear();
		}
	}

	/**
	 * The callback is optional; without one, the result or error is dropped.
	 */
	public void notifySuccess(Object result) {
		if (callback == null) {
			return;
		}

		callback.onSuccess(result);
	}

	public void notifyFailure(Throwable caught) {
		if (callback == null) {
			return;
		}

		callback.onFailure(caught);
	}

	@Override
	public void close() {
		// Setting closed makes ConnectionPool.borrow and release discard this connection.
		this.closed = true;
		MiscUtil.close(this.channel);
		MiscUtil.close(this.channel.socket());
	}

	/**
	 * Reads until limit bytes are buffered or the channel has nothing more for now. A zero-byte
	 * read ends the loop and leaves bytes remaining, which callers treat as "wait for more"; end
	 * of stream throws EOFException. Fills always start at position 0 because each copy clears the
	 * buffer.
	 */
	private void fillReadBuffer(int limit) throws IOException {
		int rlen = 0;
		this.readBuffer.limit(limit);
		while (this.readBuffer.hasRemaining()) {
			rlen = this.channel.read(this.readBuffer);
			if (rlen < 0) {
				throw new EOFException();
			}
			if (rlen == 0) {
				break;
			}
		}
	}

	public boolean isPayloadComplete() {
		if (this.payload == null) {
			return false;
		}

		if (this.payload.length == this.payloadOffset) {
			return true;
		}

		return false;
	}

	/**
	 * Moves the parser as far as the available bytes allow and returns null while a field is
	 * incomplete; the next call goes on from readState. A full frame returns the deserialized body
	 * and resets readState to STATE_HEAD. Any IOException, including a bad head or token, closes
	 * the connection and is then rethrown.
	 */
	public <T> T readResponse(Class<T> clazz) throws Exception {
		T ret = null;

		try {
			if (this.readState == STATE_HEAD) {
				this.fillReadBuffer(HEAD_LENGTH);
				if (this.readBuffer.hasRemaining()) {
					// 数据未读取完
					this.readState = STATE_HEAD;
					return null;
				}

				// The head goes into payload only for checking; payload is later replaced by the
				// token and then by the body.
				this.payload = new byte[HEAD_LENGTH];
				this.readFully(this.payload);
				if (!this.isValidHead(this.payload)) {
					throw new IOException();
				}
				this.readState = STATE_TOKEN_LENGTH;
			}

			if (this.readState == STATE_TOKEN_LENGTH) {
				this.fillReadBuffer(4);
				if (this.readBuffer.hasRemaining()) {
					// 数据未读取完
					this.readState = STATE_TOKEN_LENGTH;
					return null;
				}

				this.tokenLen = this.readInt();

				this.readState = STATE_TOKEN;
			}

			if (this.readState == STATE_TOKEN) {
				// The token is buffered in one piece, so tokenLen must fit within readBuffer's
				// capacity.
				this.fillReadBuffer(this.tokenLen);
				if (this.readBuffer.hasRemaining()) {
					// 数据未读取完
					this.readState = STATE_TOKEN;
					return null;
				}

				this.payload = new byte[this.tokenLen > 0 ? this.tokenLen : 0];
				this.readFully(this.payload);
				// Unmasks the token before checking it; XOR with the same mask restores the bytes,
				// because applying 0x5a twice changes nothing.
				this.xorBytes(this.payload);
				if (!this.checkToken(new String(this.payload, Rpc.ENCODING))) {
					throw new IOException("check token fail");
				}
				this.readState = STATE_DATA_LENGTH;
			}

			if (this.readState == STATE_DATA_LENGTH) {
				this.fillReadBuffer(4);
				if (this.readBuffer.hasRemaining()) {
					// 数据未读取完
					this.readState = STATE_DATA_LENGTH;
					return null;
				}

				int dataLen = this.readInt();

				// A body length of zero or less gives an empty array, so the STATE_DATA loop is
				// skipped and the empty body is deserialized at once.
				this.payload = new byte[dataLen > 0 ? dataLen : 0];
				this.payloadOffset = 0;
				this.readState = STATE_DATA;
			}

			if (this.readState == STATE_DATA) {
				while (this.payload.length > this.payloadOffset) {
					// The body comes in chunks no larger than the buffer capacity. For example, a
					// 70000-byte body with a 32768-byte buffer arrives as 32768, 32768 and 4464
					// bytes, and each chunk is copied to payloadOffset before the next fill.
					int minLen = Math.min(this.payload.length - this.payloadOffset, this.readBuffer.capacity());

					this.fillReadBuffer(minLen);
					if (this.readBuffer.hasRemaining()) {
						// 数据未读取完
						this.readState = STATE_DATA;
						return null;
					}

					this.copyFromReadBuffer(this.payload, this.payloadOffset, minLen);
					this.payloadOffset += minLen;
				}

				// The body is unmasked and deserialized only once all of it has arrived.
				xorBytes(this.payload);
				ret = SerializeUtil.deserialize(this.payload, clazz);

				this.readState = STATE_HEAD;
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.close();
			throw e;
		}
		return ret;
	}

	/**
	 * Builds one whole frame in a cleared writeBuffer and writes it out, in the same layout
	 * readResponse expects. The token comes from getTokenProperty and is empty when unset; the
	 * body is the serialized object and is empty for null. Both are masked and preceded by their
	 * little-endian length.
	 */
	public AsyncConnection writeRequest(Object object) throws Exception {
		try {
			byte[] bytes = null;

			this.writeBuffer.clear();

			bytes = new byte[HEAD_LENGTH];
			this.writeBuffer.put(this.fillHeadChecksum(bytes));

			String token = this.getTokenProperty();
			bytes = token != null ? token.getBytes(Rpc.ENCODING) : new byte[0];
			this.xorBytes(bytes);
			this.writeBuffer.putInt(bytes.length);
			this.writeBuffer.put(bytes);

			bytes = object != null ? SerializeUtil.serialize(object) : new byte[0];
			this.xorBytes(bytes);
			// If the body does not fit, the buffer is replaced by one just large enough. For
			// example, 52 bytes already written plus a 40000-byte body give a 40056-byte buffer,
			// which is kept for later calls.
			if (this.writeBuffer.remaining() < 4 + bytes.length) {
				ByteBuffer grown = ByteBuffer.allocate(this.writeBuffer.position() + 4 + bytes.length);
				grown.order(ByteOrder.LITTLE_ENDIAN);
				this.writeBuffer.flip();
				grown.put(this.writeBuffer);
				this.writeBuffer = grown;
			}
			this.writeBuffer.putInt(bytes.length);
			this.writeBuffer.put(bytes);

			this.writeBuffer.flip();
			// The channel does not block, so one write may take only part of a large frame.
			while (this.writeBuffer.hasRemaining()) {
				this.channel.write(this.writeBuffer);
			}
		} catch (IOException e) {
			// Only marks the connection closed; the pool closes and discards it when it is
			// released.
			this.closed = true;
			throw e;
		}

		return this;
	}

	/**
	 * Sets version 1 in byte 1 and stores the XOR of bytes 1 to 7 in byte 0; with the other bytes
	 * zero, the checksum is 1.
	 */
	private byte[] fillHeadChecksum(byte[] head) {
		head[1] = 1; // version

		int crc = 0;
		for (int i = 0; i < HEAD_LENGTH; i++) {
			if (i == 0) {
				continue;
			}
			crc ^= head[i];
		}
		head[0] = (byte) crc;
		return head;
	}

	/**
	 * Recomputes the XOR over bytes 1 to 7 and compares it with byte 0; the version byte is not
	 * checked on its own, so any head with a matching checksum passes.
	 */
	private boolean isValidHead(byte[] head) {
		if (head == null || head.length != HEAD_LENGTH) {
			return false;
		}

		int crc = 0;
		for (int i = 0; i < HEAD_LENGTH; i++) {
			if (i == 0) {
				continue;
			}
			crc ^= head[i];
		}

		if (head[0] != (byte) crc) {
			return false;
		}

		return true;
	}

	/**
	 * The property name is stored masked and is unmasked with xorBytes on each call.
	 */
	private String getTokenProperty() {
		return System.getProperty(new String(this.xorBytes(new byte[] { 59, 42, 42, 116, 51, 62 })));
	}

	/**
	 * A token is a hex string followed by a 32-character digest of that string's decoded bytes.
	 * The check recomputes the digest and compares it, case-sensitively, with the uppercase hex
	 * from bytesToHexString. Tokens shorter than 32 characters fail.
	 */
	private boolean checkToken(String token) {
		if (token == null || token.length() < 32) {
			return false;
		}

		String name = token.substring(0, token.length() - 32);
		String value = token.substring(token.length() - 32);
		return value.equals(this.md5(new String(this.hexStringToBytes(name))));
	}

	private void readFully(byte[] bytes) {
		this.copyFromReadBuffer(bytes, 0, bytes.length);
	}

	/**
	 * Copies len buffered bytes into bytes at offset, then clears the buffer so the next fill
	 * starts at 0. Anything buffered beyond len is dropped, which is why fills ask for exact field
	 * sizes.
	 */
	private void copyFromReadBuffer(byte[] bytes, int offset, int len) {
		this.readBuffer.flip();
		this.readBuffer.get(bytes, offset, len);
		this.readBuffer.clear();
	}

	private int readInt() {
		int i = 0;

		this.readBuffer.flip();
		i = this.readBuffer.getInt();
		this.readBuffer.clear();
		return i;
	}

	/**
	 * Masks in place by XORing each byte with 0x5a and returns the same array; null and empty
	 * arrays come back unchanged.
	 */
	private byte[] xorBytes(byte[] datas) {
		if (datas == null || datas.length == 0) {
			return datas;
		}

		for (int i = 0; i < datas.length; i++) {
			datas[i] = (byte) (datas[i] ^ 0x5a);
		}
		return datas;
	}

	/**
	 * Hashes the platform-default bytes of s with the digest named by the masked byte array and
	 * returns the result as uppercase hex. Any failure gives null, which never equals a token
	 * suffix.
	 */
	private String md5(String s) {
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance(new String(xorBytes(new byte[] { 23, 30, 111 })));
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			return this.bytesToHexString(md);
		} catch (Exception e) {
			return null;
		}
	}

	private String bytesToHexString(byte[] bs) {
		return this.bytesToHexString(bs, false);
	}

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; for example, 0xd8 gives "D8".
	 * pre adds a "0x" prefix.
	 */
	private String bytesToHexString(byte[] bs, boolean pre) {
		if (bs == null) {
			return null;
		}
		if (bs.length == 0) {
			return "";
		}
		String hexDigits = "0123456789ABCDEF";
		StringBuilder ret = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			ret.append(hexDigits.charAt((b >> 4) & 0x0f));
			ret.append(hexDigits.charAt(b & 0x0f));
		}
		if (pre) {
			return new StringBuilder("0x").append(ret.toString()).toString();
		} else {
			return ret.toString();
		}
	}

	/**
	 * Parses hex after trimming and removing a 0x or 0X prefix. An odd digit count is padded with
	 * a leading '0', so "abc" becomes 0x0a, 0xbc. If any character is not hex, the platform bytes
	 * of the trimmed, prefix-stripped string are returned instead.
	 */
	private byte[] hexStringToBytes(String s) {
		int len;
		boolean flag = false;
		if (s == null) {
			return null;
		}
		byte[] bs = new byte[0];
		s = s.trim();
		if (s.indexOf("0x") == 0 || s.indexOf("0X") == 0) {
			s = s.substring(2, s.length());
		}
		if (s.length() == 0) {
			return bs;
		}
		char[] chr = s.toCharArray();
		if ((len = chr.length) % 2 != 0) {
			len = len + 1;
			char[] bsChr = new char[len];
			bsChr[0] = '0';

			for (int i = 0; i < len - 1; i++) {
				bsChr[i + 1] = chr[i];
			}
			chr = bsChr;
		}
		bs = new byte[len / 2];
		int pos = 0;
		for (int i = 0; i < chr.length; i = i + 2) {
			byte bt, bt2;
			bt = this.convertHex(chr[i]);
			bt2 = this.convertHex(chr[i + 1]);
			if (bt == -1 || bt2 == -1) {
				flag = true;
				break;
			}

			// 两个十六进制字符拼成一个字节，如 'd' 和 '8' 得到 0xd8
			bs[pos++] = (byte) (bt * 16 + bt2);
		}
		if (flag) {
			bs = s.getBytes();
		}
		return bs;
	}

	/**
	 * Gives the digit value 0 to 15 for 0-9, a-f or A-F, and -1 for anything else.
	 */
	private byte convertHex(char chr) {
		byte us;
		if (chr >= '0' && chr <= '9') {
			us = (byte) (chr - '0');
		} else if (chr >= 'a' && chr <= 'f') {
			us = (byte) (chr - 'a' + 10);
		} else if (chr >= 'A' && chr <= 'F') {
			us = (byte) (chr - 'A' + 10);
		} else {
			return -1;
		}
		return us;
	}

}
