/*
 * Server socket that makes each new connection prove it knows a shared token before accept hands
 * it back. The peer must send the token's bytes first. A short stream, a timeout or a mismatch
 * closes the connection and passes the IOException to the caller.
 */
package com.norrolix.common.util.rmi;

import com.norrolix.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;

public class DmServerSocket extends ServerSocket {

    public String rmiToken;

    // how long accept waits for a peer's token, so that a silent peer does not hold up the next one
    int tokenTimeout = 60 * 1000;

    public DmServerSocket(int port, String rmiToken) throws IOException {
        super(port);
        this.rmiToken = rmiToken;

    }

    @Override
    public Socket accept() throws IOException {
        Socket socket = super.accept();
        try {
            readId(socket);
        } catch (IOException e) {
            // Closing before rethrowing keeps a rejected connection from staying open.
            socket.close();
            throw e;
        }
        return socket;
    }

    public void readId(Socket socket) throws IOException {
        InputStream inputStream = socket.getInputStream();

        if (StringUtil.isEmpty(rmiToken)) throw new IOException("The rmiToken is empty!");
        byte[] rmiTokenByteArr = rmiToken.getBytes();
        // Exactly as many bytes as the token are read, so for an 8-byte token any data after byte
        // 8 stays in the stream for the caller.
        byte[] tmpArr = new byte[rmiTokenByteArr.length];
        int offset = 0;
        int soTimeout = socket.getSoTimeout();
        socket.setSoTimeout(tokenTimeout);
        // A single read may return fewer bytes than asked, so the loop repeats until the buffer is
        // full.
        while (offset < tmpArr.length) {
            int count = inputStream.read(tmpArr, offset, tmpArr.length - offset);
            if (count < 0) throw new IOException("The rmiToken is different!");
            offset += count;
        }
        // The caller's timeout is restored only on success, because a failed socket gets closed
        // anyway.
        socket.setSoTimeout(soTimeout);

        // MessageDigest.isEqual compares every byte instead of stopping at the first difference.
        if (!MessageDigest.isEqual(tmpArr, rmiTokenByteArr)) throw new IOException("The rmiToken is different!");
    }

    public void setRmiToken(String rmiToken) {
        this.rmiToken = rmiToken;
    }

}
