/*
 * Performs a remote call over HTTP. The invocation is Kryo-encoded, encrypted and POSTed to the
 * service URL, and the response body is decrypted and decoded into a RemoteInvocationResult whose
 * value is returned. On the first call the server's EnableEncrypt endpoint picks the mode: true
 * means a byte XOR with 55, false means ciphers built from KEY, one per thread. The choice is
 * cached in simpleEncrypt for this interceptor's lifetime, and any Exception on the way is
 * rethrown as ServiceException.
 */
package com.norrolix.common.service.remote.http;

import com.norrolix.common.io.MemoryEfficientByteArrayOutputStream;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.remote.RemoteExceptionProxy;
import com.norrolix.common.service.remote.RemoteInvocation;
import com.norrolix.common.service.remote.RemoteInvocationResult;
import com.norrolix.common.service.remote.ServiceInterceptor;
import com.norrolix.common.util.EncryptUtil;
import com.norrolix.common.util.kryo.KryoUtils;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 远程服务拦截器，基于Http协议的远程服务调用<br>
 *
 */
public class HttpServiceInterceptor extends ServiceInterceptor
        {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8997557247348010796L;
    /**
     * Content_type为二进制数据
     */
    private static final String CONTENT_TYPE_SERIALIZED_OBJECT = "application/x-java-serialized-object";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    private static final String SESSION_ID = "SessionID";
    private static final Log log = LogFactory.getLog(HttpServiceInterceptor.class);
    /**
     * Null until initEncrypt asks the server; volatile so the double-checked read in initEncrypt
     * sees the published value.
     */
    private volatile Boolean simpleEncrypt;
    /**
     * Created only when the server reports false, and null otherwise; kept per thread because a
     * Cipher carries state across doFinal calls.
     */
    private ThreadLocal<Cipher> encryptCiphers;
    private ThreadLocal<Cipher> decryptCiphers;

    public static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    byte[]requestMsg = null;
    byte[]responseMsg = null;

    /**
     * 从服务器端拉取该服务是否启用加密方式
     * @param url  请求路径
     * @throws Exception
     */
    protected boolean getEncryptType(String url, boolean fromClient) throws Exception {
        // 获取服务器端的地址
        int index = url.indexOf("/", url.indexOf("://") + 3);
        url = url.substring(0, index) + "/EnableEncrypt";
        HttpPost httpPost = new HttpPost(url);
        HttpResponse response = null;

        // Clients use the non-retrying client and server-side callers use the retrying one, the
        // same split that execute uses.
        if (fromClient)
            response = HttpClientFactory.getClient(HttpClientFactory.HTTP_CLIENT_NO_RETRY).execute(httpPost);
        else
            response = HttpClientFactory.getClient(HttpClientFactory.HTTP_CLIENT_RETRY).execute(httpPost);

        InputStream inputStream = response.getEntity().getContent();

        Input input = new Input(inputStream);
        try {
            Kryo kryo = KryoUtils.getKryo();
            // The response body is one Kryo-encoded Boolean, and true selects XOR mode.
            return kryo.readObject(input, Boolean.class);
        } finally {
            if (input != null)
                input.close();
        }
    }

    /*
     * (非 Javadoc) <p>Title: execute</p> <p>Description: </p>
     * @param target
     * @param remoteInvocation
     * @return
     * @throws Throwable
     * @see com.norrolix.common.service.remote.ServiceInterceptor#execute(java.lang.Object, com.norrolix.common.service.remote.RemoteInvocation)
     */
    @Override
    protected Object execute(Object target, RemoteInvocation remoteInvocation) throws Throwable {
        /* 远程调用路径 */
        String url = (String)target;

        try {
            /* 初始化加密算法 */
            initEncrypt(url, remoteInvocation.fromClient());//异常：加密模式判断

            MemoryEfficientByteArrayOutputStream baos = new MemoryEfficientByteArrayOutputStream();
            Kryo kryo = KryoUtils.getKryo();
            Output output = new Output(baos);
            kryo.writeObject(output, remoteInvocation);//远程请求
            // Flushed before reading so every encoded byte is in baos.
            output.flush();
            baos.flush();
            output.close();
            baos.close();

            byte[] bytes = baos.getBytes();
            // Only the first realSize bytes of the buffer hold data.
            int realSize = baos.size();

            // 根据服务器端返回的标志选择加密方式
            if(!simpleEncrypt){
                // Cipher mode encrypts just the first realSize bytes; the ciphertext length
                // becomes the new realSize, since padding can change it.
                bytes = encryptCiphers.get().doFinal(bytes, 0,realSize);//远程请求
                realSize = bytes.length;
            }else{
                // XOR mode keeps realSize as set above, so only that many bytes of the result are
                // sent.
                bytes = EncryptUtil.xor(bytes,(byte)55);
            }

            // 发送请求，并阻塞读取服务器端的响应结果
            HttpPost post = new HttpPost(url);
            ByteArrayEntity arrayEntity = new ByteArrayEntity(bytes,0,realSize);
            post.setEntity(arrayEntity);//远程请求
            post.addHeader(HTTP_HEADER_CONTENT_TYPE, CONTENT_TYPE_SERIALIZED_OBJECT);
            // The SessionID header is sent only when the invocation carries data, as its
            // String.valueOf form.
            if (remoteInvocation.getData() != null)
                post.addHeader(SESSION_ID, String.valueOf(remoteInvocation.getData()));
            HttpResponse response = null;
            // Same split as getEncryptType: clients never retry, and server-side calls use the
            // retrying client.
            if (remoteInvocation.fromClient())//判断是客户端还是服务器端
                response = HttpClientFactory.getClient(HttpClientFactory.HTTP_CLIENT_NO_RETRY).execute(post);//远程请求
            else
                response = HttpClientFactory.getClient(HttpClientFactory.HTTP_CLIENT_RETRY).execute(post);

            if(response == null) {
                log.error("request error!");
                throw new ServiceException("request error!");
            }

            HttpEntity entity = response.getEntity();

            // 处理服务器返回的结果
            InputStream inputStream = entity.getContent();
            // Decryption mirrors the request's mode and is applied while the stream is read, not
            // on a buffered copy.
            if (!simpleEncrypt)
                inputStream = new CipherInputStream(inputStream, decryptCiphers.get());//远程返回的数据
            else
                inputStream = new FilterInputStream(inputStream){
                    @Override
                    public int read() throws IOException {
                        // XOR with 55 again restores each byte the server XORed.
                        return super.read() ^ 55;
                    }

                    @Override
                    public int read(byte[] b, int off , int len) throws IOException {
                        // Only the l bytes actually read, from off up to off + l, are restored.
                        int l = super.read(b, off, len);
                        for(int i = off;i < off + l;i++){
                            b[i] ^= 55;
                        }
                        return l;
                    }
                };

            Input input = new Input(inputStream);
            try {
                // The result is decoded with the same Kryo instance used to encode the request.
                Object obj = kryo.readObject(input, RemoteInvocationResult.class);//远程返回的数据
                if (!(obj instanceof RemoteInvocationResult))
                    throw new ServiceException("failed to call service");
                return ((RemoteInvocationResult) obj).get();
            } finally {
                // Closing the Kryo Input also closes the response stream beneath it.
                input.close();
            }
        }catch (Exception e) {
            log.error("connection error:" + url, e);
            // Any failure prunes expired connections from the shared pool before the exception is
            // rethrown.
            HttpClientFactory.closeExpiredConnections(); //闲置超时连接
            // A RemoteExceptionProxy is unwrapped. A ServiceException cause is copied into a new
            // ServiceException, and any other cause is wrapped in one.
            if (e instanceof RemoteExceptionProxy) {
                RemoteExceptionProxy ret = (RemoteExceptionProxy)e;
                if (ret.getCause() instanceof ServiceException)//根据异常类型抛出不同异常Service异常，Service包裹异常
                    throw new ServiceException((ServiceException)ret.getCause());
                else
                    throw new ServiceException(ret.getCause());

            } else {
                throw new ServiceException(e);
            }
        }
    }

    /**
     *
     * 初始化加密算法
     * @param url 服务请求路径
     * @throws Exception
         */
    private void initEncrypt(String url ,boolean fromClient) throws Exception {
        // Double-checked locking: the outer null check skips the lock once the mode is known, and
        // the inner check stops two threads from both asking the server.
        if(simpleEncrypt == null){
            synchronized(this){
               if(simpleEncrypt == null){
                    Boolean type = getEncryptType(url, fromClient);
                    // Ciphers are created only for cipher mode; in XOR mode encryptCiphers and
                    // decryptCiphers stay null and are never read.
                    if(!type){
                        encryptCiphers = new ThreadLocal<Cipher>(){
                            @Override
                            protected Cipher initialValue() {
                                return EncryptUtil.createEncryptCipher(KEY);
                            }
                        };
                        decryptCiphers = new ThreadLocal<Cipher>(){
                            @Override
                            protected Cipher initialValue() {
                                return EncryptUtil.createDecryptCipher(KEY);
                            }
                        };
                    }
                    // Assigned last so any thread that sees a non-null value through the volatile
                    // read also sees the ThreadLocals created just above.
                    simpleEncrypt = type;

                }
            }
        }
    }
}
