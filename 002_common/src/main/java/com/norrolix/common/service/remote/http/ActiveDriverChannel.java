/*
 * Frames messages over a socket. Each message starts with a fixed-length type marker, and requests
 * and responses follow it with a 4-byte big-endian length and a Kryo-encoded body. A sender builds
 * the whole frame with packRequestMsg or packReponseMsg and writes it with writeRequest or
 * writeResponse; touch and close messages are the marker alone. A receiver calls msgType first to
 * consume the marker, then readRequest or readResponse for the length and body, so reads on one
 * stream must keep that order.
 */
package com.norrolix.common.service.remote.http;

import com.norrolix.common.io.MemoryEfficientByteArrayOutputStream;
import com.norrolix.common.util.kryo.KryoUtils;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 基于Socket的消息通道，消息由类型头、长度和Kryo序列化内容组成。
 */
public class ActiveDriverChannel {
    private Socket socket;
    /**
     * Package-visible and replaced by setSocket, which wraps the new socket's streams directly
     * with no extra buffering.
     */
    DataInputStream input = null;
    DataOutputStream out = null;

    private static final String MSG_REQUEST_TYPE = "A2@#F713987&&69^";
    private static final String MSG_RESPONSE_TYPE = "Re$%^*()@#%re@41";
    //探头包
    private static final String MSG_TOUCH_CONTENT = "1@$#a#$5)hfd*0^N";
    private static final String MSG_CLOSE_SOCKET = "A@3%*j&^g2L#@SDF";
    /**
     * Sized from the request marker's encoded length and reused by every msgType call on this
     * channel, so each marker must encode to the same number of bytes or it can never compare
     * equal.
     */
    private byte[] msgHeadBytes = new byte[MSG_REQUEST_TYPE.getBytes().length];

    public ActiveDriverChannel(Socket socket) throws IOException {
        setSocket(socket);
    }

    /**
     * These values match what msgType returns; an unrecognised marker yields -1, which has no
     * constant here.
     */
    public class MsgType{
        public static final int REQUEST = 0;
        public static final int RESPONSE = 1;
        public static final int TOUCH = 2;
        public static final int CLOSE = 3;
    }

    /**
     * Sends only the marker, with no length or body, so the receiver handles it right after
     * msgType with nothing further to read.
     */
    public void writeTouchMsg() throws IOException {
        out.write(MSG_TOUCH_CONTENT.getBytes());
    }

    /**
     * Reads only the big-endian length written by toHH and leaves the body unread.
     */
    public int readRequestLen() throws IOException {
        return input.readInt();
    }

    public void writeClose() throws IOException {
        out.write(MSG_CLOSE_SOCKET.getBytes());
    }

    /**
     * Expects msgType to have consumed the marker already; reads the length, exactly that many
     * body bytes, and decodes them as the entity that packRequestMsg encoded.
     */
    public ActiveDriverRequestEntity readRequest() throws IOException {
        int len = input.readInt();
        byte[]requestBody = readBody(len);
        Input requestInput = new Input(requestBody,0,requestBody.length);
        Kryo requestKryo = KryoUtils.getKryo();
        ActiveDriverRequestEntity request;
        try{
            request = requestKryo.readObject(requestInput, ActiveDriverRequestEntity.class);
        }finally{
            // Runs even when Kryo fails, so the Input is released on a corrupt body too.
            requestInput.close();
        }
        return request;
    }

    /**
     * Returns the body undecoded; the caller picks the type to deserialize.
     */
    public byte[] readResponse() throws IOException {
        int len = input.readInt();
        byte[]responseBytes = readBody(len);
        return responseBytes;
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so memory grows with the bytes actually
     * received. Example: len 20000 reads 8192, 8192, then 3616. len 0 returns an empty array, and
     * readFully throws EOFException if the stream ends early.
     */
    private byte[] readBody(int len) throws IOException {
        // A negative length can only come from a corrupt or misaligned stream, so reading stops
        // here.
        if (len < 0) {
            throw new IOException("通道发生异常！");
        }
        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            input.readFully(chunk, 0, n);
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    public void writeRequest(byte[] requestMsg) throws IOException {
        out.write(requestMsg);
    }

    public void writeResponse(byte[]responseMsg) throws IOException {
        out.write(responseMsg,0,responseMsg.length);
    }

    public void setSocket(Socket socket) throws IOException {
        this.socket = socket;
        this.input = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    public Socket getSocket() {
        return this.socket;
    }

    public int msgType() throws IOException {
        input.readFully(msgHeadBytes);

        String headMsg = new String(msgHeadBytes);
        int rtn = -1;
        if (headMsg.equals(MSG_TOUCH_CONTENT)) {
            rtn = 2;
        } else if (headMsg.equals(MSG_REQUEST_TYPE)) {
            rtn = 0;
        } else if (headMsg.equals(MSG_RESPONSE_TYPE)) {
            rtn = 1;
        } else if (headMsg.equals(MSG_CLOSE_SOCKET)) {
            rtn = 3;
        }
        return rtn;
    }

    /**
     * Writes n most significant byte first, the order DataInputStream.readInt expects on the other
     * side; for example 300 becomes 00 00 01 2C.
     */
    public byte[] toHH(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * Kryo-encodes the request into memory, then builds marker + 4-byte length + body. Only size()
     * bytes are copied, not the backing array's length. Example: a 40-byte body with a 16-byte
     * marker gives a 60-byte frame, with the body starting at offset 20.
     */
    public byte[] packRequestMsg(ActiveDriverRequestEntity request) throws IOException {
        MemoryEfficientByteArrayOutputStream baos = new MemoryEfficientByteArrayOutputStream();
        Kryo kryo = KryoUtils.getKryo();
        Output output = new Output(baos);
        kryo.writeObject(output, request);
        // Flushes before reading the buffer so Kryo's pending output reaches baos.
        output.flush();
        baos.flush();
        output.close();
        baos.close();
        byte[] bytes = baos.getBytes();
        int realSize = baos.size();

        byte[] msgTypeBytes = MSG_REQUEST_TYPE.getBytes();
        final int msgTypeBytesLen = msgTypeBytes.length;
        byte[] rtn = new byte[4 + msgTypeBytesLen + realSize];
        for(int i = 0;i < msgTypeBytesLen;i++){
            rtn[i] = msgTypeBytes[i];
        }
        byte[]intBytes = toHH(realSize);
        for (int j = 0; j < 4; j++) {
            rtn[msgTypeBytesLen + j] = intBytes[j];
        }

        for (int k = 0;k < realSize;k++){
            rtn[msgTypeBytesLen + 4 + k] = bytes[k];
        }
        return rtn;
    }

    /**
     * Same layout as packRequestMsg but with the response marker; any object Kryo can write is
     * accepted.
     */
    public byte[] packReponseMsg(Object response) throws IOException {
        MemoryEfficientByteArrayOutputStream baos = new MemoryEfficientByteArrayOutputStream();
        Kryo kryo = KryoUtils.getKryo();
        Output output = new Output(baos);
        kryo.writeObject(output, response);
        output.flush();
        baos.flush();
        output.close();
        baos.close();
        byte[] bytes = baos.getBytes();
        int realSize = baos.size();

        byte[] msgTypeBytes = MSG_RESPONSE_TYPE.getBytes();
        final int msgTypeBytesLen = msgTypeBytes.length;
        byte[] rtn = new byte[4+msgTypeBytesLen+realSize];
        for(int i = 0;i < msgTypeBytesLen;i++){
            rtn[i] = msgTypeBytes[i];
        }
        byte[]intBytes = toHH(realSize);
        for(int j = 0;j < 4;j++){
            rtn[msgTypeBytesLen+j] = intBytes[j];
        }

        for(int k = 0;k < realSize;k++){
            rtn[msgTypeBytesLen+4+k] = bytes[k];
        }
        return rtn;
    }
}
