package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.MiscUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Object实现的RpcIo的io读写体，不建议用于大对象的传输，而且是存在安全隐患的
 */
class ObjectRpcIo extends RpcIo {

	// 对象流
	private ObjectInputStream in;
	private ObjectOutputStream out;

	/**
	 * @param host
	 * @param port
	 * @param connectTimeout	连接超时时间
	 * @throws IOException
	 */
	public ObjectRpcIo(String host, int port, int connectTimeout) throws IOException {
		super(host, port, connectTimeout);
		// The output stream is created and flushed before the input stream, because
		// ObjectInputStream blocks reading the peer's stream header. If both ends opened input
		// first, they would wait on each other.
		this.out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		this.out.flush();
		this.in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
	}

	/**
	 * 把已经创建的socket交给ObjectRpcIo
	 * @param socket
	 * @throws IOException
	 */
	public ObjectRpcIo(Socket socket) throws IOException {
		super(socket);
		this.out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		this.out.flush();
		this.in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
	}

	@Override
	public void close(){
		super.close();
		MiscUtil.close(in);
		MiscUtil.close(out);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T receive(Class<T> clazz) throws Exception {
		T ret = null;
		try {
			// clazz is not consulted here and the cast is unchecked, so a mismatched type fails
			// only where the caller uses the result.
			ret = (T)this.in.readObject();
		} catch (IOException e) {
			// 异常的socket不再放回池子使用
			this.broken = true;
			throw e;
		}
		return ret;
	}

	public ObjectRpcIo writeFrame(Object object) throws Exception {
		try {
			// reset clears the back-reference table, so a resent object is written anew and
			// earlier objects are not held by the stream.
			this.out.reset();
			this.out.writeObject(object);
			this.out.flush();
		} catch (IOException e) {
			// 异常的socket不再放回池子使用
			this.broken = true;
			throw e;
		}
		return this;
	}

	@Override
	public RpcIo send(Object send) throws Exception {
		return writeFrame(send);
	}
	
}
