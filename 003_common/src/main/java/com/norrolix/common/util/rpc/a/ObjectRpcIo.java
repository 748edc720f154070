/*
 * Carries RPC requests and responses over a socket as Java-serialized objects, one object per send
 * or receive. Both constructors open the output stream and flush it before opening the input
 * stream. Each read passes through FILTER. Any IOException during a read or write marks the
 * connection broken before it is rethrown.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.MiscUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Object实现的RpcIo的io读写体，不建议用于大对象的传输；读入时只接受服务接口、本项目的类和基本的java类型（见FILTER）
 */
class ObjectRpcIo extends RpcIo {

	// 请求、响应及其参数、返回值可用的类：本项目的类，java.lang、java.util、java.math、java.time、java.sql的类，基本类型及其数组
	private static final ObjectInputFilter CLASSES = ObjectInputFilter.Config.createFilter(
			"com.norrolix.**;java.lang.*;java.util.**;java.math.*;java.time.**;java.sql.*;!*");
	// 服务接口（Request.clazz）可在任何包中：接口不能被实例化
	private static final ObjectInputFilter FILTER = info -> info.serialClass() != null && info.serialClass().isInterface()
			? ObjectInputFilter.Status.ALLOWED : CLASSES.checkInput(info);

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
		this.out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		// The flush sends the stream header at once, because the peer's ObjectInputStream
		// constructor blocks until it reads that header.
		this.out.flush();
		this.in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
		this.in.setObjectInputFilter(FILTER);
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
		this.in.setObjectInputFilter(FILTER);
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
			// The cast is unchecked and clazz is not used, so a wrong type only fails where the
			// caller uses the result.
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
			// reset clears the back-reference table, so an object sent again, even if changed, is
			// written in full.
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
