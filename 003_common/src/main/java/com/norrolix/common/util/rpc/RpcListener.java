/*
 * Server side of one RPC port. The constructor binds the server socket, and Rpc.bindService starts
 * the thread and registers interface-to-bean mappings. The run loop accepts connections and hands
 * each one to its own RpcProcessor thread. That thread looks beans up here and adds or removes its
 * socket in clientSockets under the same lock close uses.
 */
package com.norrolix.common.util.rpc;

import com.norrolix.common.util.MiscUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RpcListener extends Thread {

  public int port;

  public ServerSocket serverSocket;

  public Map<String, Object> services = new HashMap<String, Object>(16);

  public Set<Socket> clientSockets = new HashSet<Socket>(10);

  /**
   * Daemon thread, so an open listener does not keep the JVM alive.
   */
  public RpcListener(int port) {
    super(new StringBuilder("RPC-LISTENER-").append(port).toString());
    this.setDaemon(true);
    this.port = port;
    try {
      // listen address: system property rpc_bind_host, all addresses when unset
      String host = System.getProperty("rpc_bind_host");
      // Binding happens here, before start, so a busy port reaches the bindService caller as
      // SOCKET_CREATE_ERROR. The backlog is 50.
      this.serverSocket = new ServerSocket(this.port, 50, host == null ? null : InetAddress.getByName(host));
    } catch (IOException e) {
      RpcException.SOCKET_CREATE_ERROR.throwz(e);
    }
  }

  public synchronized void registerService(Class<?> iservice,
      Object serviceBean) {
    // Keyed by canonical interface name, so registering the same interface again replaces the
    // earlier bean.
    this.services.put(iservice.getCanonicalName(), serviceBean);
  }

  public synchronized Object findService(Class<?> iservice) {
    return this.services.get(iservice.getCanonicalName());
  }

  public void run() {
    Socket socket = null;
    try {
      // A failure to start one processor is printed and the loop keeps accepting.
      while ((socket = this.serverSocket.accept()) != null) {
        try {
          new RpcProcessor(this, socket).start();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } catch (Throwable e) {
      // accept失败(如端口已关闭)时结束监听
    }

    // Reached when accept throws, for example after close shut the server socket.
    this.close();
  }

  /**
   * Closing the server socket makes the blocked accept throw, which ends run. Connected clients
   * are closed under the lock RpcProcessor uses.
   */
  public void close() {
    MiscUtil.close(this.serverSocket);
    synchronized (this.clientSockets) {
      for (Socket socket : this.clientSockets) {
        MiscUtil.close(socket);
      }
      this.clientSockets.clear();
    }
    this.interrupt();
  }
}
