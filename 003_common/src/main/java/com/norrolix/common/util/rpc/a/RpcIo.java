/*
 * Base for a connected socket whose send and receive come from subclasses. A host given as a
 * bracketed IPv6 literal without a % zone is tried once per local network interface index, putting
 * the index that last worked for that host first, and the winning index is remembered; other hosts
 * connect directly. The broken flag tells the pool whether the socket may be reused.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.collection.LRUMap;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * @Description: 一个socket的读写体
 * 			请注意：setSocketTimeout是用来处理无响应时的等待时间
 */
public abstract class RpcIo implements Closeable{
	
	// 本机网卡序号列表（只记有硬件地址的网卡）
	// linux为：%1 %2 %3
	public static final List<String> NETCARD_INDEXES = new ArrayList<>(8);

	// 记录最后使用的网卡
	public static final LRUMap<String, String> LAST_NETCARDS = new LRUMap<>(200);

	public Socket socket;
	/**
	 * Starts true and is cleared only after a socket has been connected or handed in; close and
	 * ByteRpcIo's I/O errors set it again.
	 */
	public boolean broken = true;	// 是否已经坏了（当网络IO到达异常后为true，用于关闭后不使用
	public long lastUsed = System.currentTimeMillis();				// socket上次使用时间

	public RpcIo(Socket socket) throws IOException {
		this.socket = socket;
		this.socket.setTcpNoDelay(true);
		this.broken = false;
	}

	public RpcIo(String host, int port, int connectTimeout) throws IOException {
		// ipv6地址有[]且不存在网卡名的情况下用网卡连接
		if(host.startsWith("[") && host.endsWith("]") && !host.contains("%")){
			connectByNetcard(host, port, connectTimeout);
		}else{
			connect(host, port, connectTimeout);
		}
	}

	private void connect(String host, int port, int connectTimeout) throws IOException {
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.connect(new InetSocketAddress(host, port), connectTimeout);
		this.broken = false;
	}

	private void connectByNetcard(String host, int port, int connectTimeout) throws IOException {
		// 如果NETCARD_INDEXES没有数据则进行加载
		loadNetcards();
		// 网卡列表（复制一个列表，地址重排序
		List<String> allNetcardNameList = new ArrayList<>(NETCARD_INDEXES.size());
		// The list holds the last working index first, then every other loaded index once.
		String lastUseNetcardName = LAST_NETCARDS.get(host);
		if(StringUtil.isNotEmpty(lastUseNetcardName)){
			allNetcardNameList.add(lastUseNetcardName);
		}
		for (String netcardName : NETCARD_INDEXES) {
			if(StringUtil.equals(netcardName, lastUseNetcardName)){
				continue;
			}
			allNetcardNameList.add(netcardName);
		}
		Throwable error = null;
		// 用各个地址尝试连接
		for (String netcardName : allNetcardNameList) {
			// A null result from MiscUtil.execute counts as a successful connect; otherwise only
			// the latest error is kept.
			error = MiscUtil.execute(() -> connect(buildHostWithNetcard(host, netcardName), port, connectTimeout));
			if(error == null){	// 连接过就记下来
				LAST_NETCARDS.put(host, netcardName);
				return;
			}
		}
		// With no interfaces loaded the loop never runs, error stays null, and a plain connect to
		// the bracketed host is made.
		if(error != null){
			throw new IOException(error.getMessage(), error);
		}
		connect(host, port, connectTimeout);
	}

	private String buildHostWithNetcard(String host, String netcardName){
		// E.g. host "[fe80::1]" with index "3" gives "[fe80::1%3]".
		return String.format("[%s%%%s]", host.substring(1, host.length() - 1), netcardName);
	}

	/**
	 * @Description: 加载计算机网卡信息
	 */
	private static final void loadNetcards() throws SocketException {
		synchronized (NETCARD_INDEXES) {
			// Loads once under the list's own lock; interfaces without a hardware address are
			// skipped.
			if(NETCARD_INDEXES.size() != 0){
				return;
			}
			// 遍历所有网卡
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if(networkInterface.getHardwareAddress() == null){
					continue;
				}
				// 记下地址
				NETCARD_INDEXES.add(String.valueOf(networkInterface.getIndex()));
			}
		}
	}

	@Override
	public void close() {
		// 标记已损坏，放回池子时不再缓存
		this.broken = true;
		MiscUtil.close(socket);
	}

	public void setSocketTimeout(int socketTimeout) throws SocketException {
		this.socket.setSoTimeout(socketTimeout);
	}
	
	public abstract <T> T receive(Class<T> clazz) throws Exception;
	public abstract RpcIo send(Object send) throws Exception;

}
