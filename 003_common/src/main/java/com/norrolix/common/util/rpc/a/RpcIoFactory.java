/*
 * Picks ObjectRpcIo when Rpc.IO_TYPE equals "OBJECT" ignoring case, and ByteRpcIo otherwise, both
 * for new outgoing connections and for already connected sockets.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.Rpc;

import java.io.IOException;
import java.net.Socket;

/**
 * @Description: RpcIo的实现类的工厂
 */
public class RpcIoFactory {

	public static RpcIo create(String host, int port, int connectTimeout) throws IOException {
		return StringUtil.equalsIgnoreCase(Rpc.IO_TYPE, "OBJECT") ? new ObjectRpcIo(host, port, connectTimeout) : new ByteRpcIo(host, port, connectTimeout);
	}

	public static RpcIo create(Socket socket) throws IOException {
		return StringUtil.equalsIgnoreCase(Rpc.IO_TYPE, "OBJECT") ? new ObjectRpcIo(socket) : new ByteRpcIo(socket);
	}
	
}
