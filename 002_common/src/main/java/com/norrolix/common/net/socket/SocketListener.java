/*
 * Serves raw TCP connections on a ServerSocket through a chain of acceptor threads. Each thread
 * waits in accept(), starts the next acceptor as soon as a client arrives, then serves its
 * connection through SocketHandler and closes it, so connections run concurrently, one thread
 * each. stop() closes and clears the shared server socket, which ends the chain.
 */
package com.norrolix.common.net.socket;

import com.norrolix.common.net.IContext;
import com.norrolix.common.net.IRequestHandler;
import com.norrolix.common.net.Listener;
import com.norrolix.common.net.ListenerException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketListener extends Listener implements Runnable {

	private ServerSocket serverSocket;
	private InetSocketAddress address;
	private int backlog;
	private boolean started;

	private List<IContext> contexts = new ArrayList<IContext>();

	public SocketListener(InetSocketAddress address, int backlog) {
		this.address = address;
		this.backlog = backlog;
	}

	@Override
	public IContext createContext(String path, IRequestHandler requestHandler) {
		IContext context = new SocketContext(path, requestHandler);
		this.contexts.add(context);
		return context;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public void start() throws ListenerException {
		try {
			// Binds to the address's host and port with the given backlog; started becomes true
			// only after binding succeeds, and the first acceptor thread starts after that.
			serverSocket = new ServerSocket(this.address.getPort(), this.backlog,this.address.getAddress());
			started = true;
			listen();
		} catch (IOException e) {
			throw new ListenerException(e);
		}
	}

	protected void listen() {
		Thread t = new Thread(this, "SocketListener");
		t.start();
	}

	@Override
	public void run() {
		ServerSocket s = serverSocket;
		if (s == null)
			return;
		Socket socket = null;
		try {
			socket = s.accept();
		} catch (IOException e) {
			// A closed server socket means stop(): the acceptor chain ends here; after any other
			// failure the next acceptor takes over.
			if (!s.isClosed())
				listen();
			return;
		}
		// hand the next accept to a fresh thread while this one serves the connection
		listen();
		// Every connection goes to the first context's handler whatever its path, so a context
		// must exist before any client connects or get(0) throws.
		SocketHandler socketHandler = new SocketHandler(this.contexts.get(0).getRequestHandler());
		try {
			socketHandler.handle(socket);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(socket != null){
				try {
					socket.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	@Override
	public void stop() throws ListenerException {
		if (!this.started)
			return;
		// Clearing the field before closing makes any acceptor started afterwards see null and
		// exit at once.
		started = false;
		if (serverSocket != null) {
			ServerSocket s = serverSocket;
			serverSocket = null;
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
