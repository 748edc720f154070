/*
 * Opens a plain TCP socket for RMI and writes the token as its first bytes, so the server side
 * reads it before any RMI data; being Serializable, the factory can travel with the exported
 * object's stub.
 */
package com.norrolix.common.util.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Client side of DmRMIServerSocketFactory: every new connection first sends the rmiToken that
 * DmServerSocket.readId checks.
 */
public class DmRMIClientSocketFactory implements RMIClientSocketFactory, Serializable {

    private static final long serialVersionUID = 1L;

    public String rmiToken;

    public DmRMIClientSocketFactory(String rmiToken) {
        this.rmiToken = rmiToken;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket(host, port);
        // getBytes uses the platform default charset, so both ends need the same one for the token
        // bytes to match.
        socket.getOutputStream().write(rmiToken.getBytes());
        socket.getOutputStream().flush();
        return socket;
    }

}
