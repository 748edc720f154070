/*
 * RMI server socket factory that passes its token to each DmServerSocket it creates. It can push a
 * new token later through resetRmiToken.
 */
package com.norrolix.common.util.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

public class DmRMIServerSocketFactory implements DmRMIHandler, RMIServerSocketFactory {

    public String rmiToken;

    /**
     * Only the socket from the latest createServerSocket call is kept, so a token reset reaches
     * that socket alone.
     */
    private DmServerSocket serverSocket;

    public DmRMIServerSocketFactory(String rmiToken) {
        this.rmiToken = rmiToken;
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        serverSocket = new DmServerSocket(port, rmiToken);

        return serverSocket;
    }

    @Override
    public void resetRmiToken(String rmiToken) {
        this.rmiToken = rmiToken;
        // the server socket exists only once createServerSocket has been called
        if (this.serverSocket != null) {
            this.serverSocket.setRmiToken(rmiToken);
        }
    }

}
