/*
 * Serves one accepted connection on its own daemon thread. It reads Request objects in a loop,
 * checks the service key, finds the bean registered for the interface, and wraps the reflective
 * call in the bean's beforeInvoke and afterInvoke hooks. Each outcome is sent back as a Response,
 * and the loop ends only when the connection fails. Failures inside a call go back as rsp.error
 * rather than ending the loop.
 */
package com.norrolix.common.util.rpc;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.a.RpcIo;
import com.norrolix.common.util.rpc.a.RpcIoFactory;

import java.io.IOException;
import java.net.Socket;

class RpcProcessor extends Thread {

  private RpcListener listener;
  private Socket socket;

  public RpcProcessor(RpcListener listener, Socket socket) {
    super(new StringBuilder("RPC-PROCESSOR-").append(listener.port).toString());
    this.setDaemon(true);
    this.listener = listener;
    this.socket = socket;
  }

  public void run() {
    final RpcContext context = new RpcContext();
    // Set before any call so bean code on this thread can read Rpc.CONTEXTS.get().
    Rpc.CONTEXTS.set(context);
    MiscUtil.execute(() -> {
      context.clientIp = SystemUtil.getSocketIp(socket);
      context.clientPort = socket.getPort();
      context.localPort = socket.getLocalPort();
    });
    RpcIo io = null;
    try {
      // The socket is tracked only after its stream setup succeeds, so listener.close can shut it.
      io = RpcIoFactory.create(socket);
      synchronized (listener.clientSockets) {
        listener.clientSockets.add(socket);
      }
    } catch (IOException e) {
      MiscUtil.close(socket);
      RpcException.COMMUNICATE_ERROR.throwz(e);
    }
    try {
      while (true) {
        Response rsp = new Response();
        Request req = io.receive(Request.class);
        // The check runs only when a server key is set through Rpc.setServiceKey. A missing or
        // different key gets an error reply while the connection stays open.
        if (StringUtil.isNotEmpty(Rpc.serviceKey)
            && !StringUtil.equals(Rpc.serviceKey, req.serviceKey)) {
          rsp.error ="check service key fail";
          io.send(rsp);
          continue;
        }

        // Lookup uses the request's interface class, matched by canonical name.
        Object service = listener.findService(req.clazz);
        if (service == null) {
          rsp.error = "can't find service";
          io.send(rsp);
          continue;
        }
        context.service = service.getClass().getSimpleName();
        context.method = req.methord;
        context.args = req.args;
        Throwable t = null;
        try {
          MiscUtil.execute(() -> ((RpcService) service).beforeInvoke(context));
          rsp.ret = ReflectUtil.executeMethod(service, req.methord,req.argClasses,
                  req.args);
        } catch (Throwable et) {
          t = et;
          // The message is preferred. For an exception with no message but a cause X, error
          // becomes X.toString(). Without a cause, it is the exception's own toString.
          rsp.error = StringUtil.isNotEmpty(t.getMessage()) ? t.getMessage() : String.valueOf(t.getCause() != null ? t.getCause() : t);
        }finally {
          Throwable e = t;
          MiscUtil.execute(() -> ((RpcService) service).afterInvoke(context, e));
        }
        // Sent even after a failed call, because the client waits for one Response per Request.
        io.send(rsp);
      }
    } catch (IOException e) {
      // 连接断开，结束处理
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // The socket is untracked so a later listener close skips it.
    MiscUtil.close(io);
    synchronized (listener.clientSockets) {
      listener.clientSockets.remove(socket);
    }
    // Cleared so the context does not outlive the connection on this thread.
    Rpc.CONTEXTS.remove();
  }

}
