package com.norrolix.common.service.remote;

import com.norrolix.common.net.IHttpRequest;
import com.norrolix.common.net.IHttpResponse;
import com.norrolix.common.net.IRequestHandler;
import com.norrolix.common.net.Listener;
import com.norrolix.common.net.http.HttpListenerProvider;
import com.norrolix.common.net.spi.ListenerProvider;
import com.norrolix.common.service.locator.ServiceLocator;
import com.norrolix.common.service.locator.ServiceLocatorFactory;
import com.norrolix.common.service.remote.http.HttpServiceInterceptor;
import com.norrolix.common.service.remote.rmi.IServiceContext;
import com.norrolix.common.util.EncryptUtil;
import com.norrolix.common.util.kryo.KryoUtils;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

/**
 * Server side of the remote services, with the services of the "internal" locator:
 * POST /EnableEncrypt answers whether invocations are XOR-ed (true) or encrypted with
 * HttpServiceInterceptor.KEY (false); POST /&lt;service&gt; runs a Kryo RemoteInvocation;
 * POST /ServiceContext runs a Java-serialised one on the RMI ServiceContext; a plain socket gets
 * the marshalled ServiceContext stub.
 */
public class RemoteInvocationHandler implements IRequestHandler {

    /**
     * Setting: "true" has the invocations XOR-ed instead of encrypted.
     */
    public static final String SIMPLE_ENCRYPT_PROPERTY = "com.norrolix.service.simpleEncrypt";

    private static final byte XOR_KEY = 55;

    private final boolean simpleEncrypt = Boolean.getBoolean(SIMPLE_ENCRYPT_PROPERTY);

    /**
     * What a POST /ServiceContext may hold: a RemoteInvocation of an IServiceContext method, with its
     * name, parameter types and arguments; any other class is rejected before it is read.
     */
    private static final ObjectInputFilter SERVICE_CONTEXT_FILTER = ObjectInputFilter.Config.createFilter(
            "com.norrolix.common.service.remote.RemoteInvocation;java.lang.String;java.lang.Class;java.lang.Object;java.rmi.Remote;!*");

    /**
     * Starts a listener on the address serving the remote services; when the program has bound no
     * "internal" locator, a local one is bound. The listener comes from ListenerProvider's
     * property, the HTTP listener when it is unset.
     */
    public static Listener startListener(InetSocketAddress address) {
        synchronized (ServiceLocatorFactory.class) {
            if (ServiceLocatorFactory.get(ServiceLocatorFactory.INTERNAL_SERVICE_LOCATOR) == null)
                ServiceLocatorFactory.bind(ServiceLocatorFactory.INTERNAL_SERVICE_LOCATOR, ServiceLocatorFactory.create(true));
        }
        ListenerProvider provider = ListenerProvider.provider();
        if (provider == null)
            provider = new HttpListenerProvider();
        Listener listener = provider.createListener(address, 0);
        listener.createContext("/", provider.createRequestHandler());
        listener.start();
        return listener;
    }

    /**
     * Serves on com.norrolix.service.listener.host/.port (127.0.0.1:1234 when unset).
     */
    public static void main(String[] args) {
        startListener(new InetSocketAddress(
                System.getProperty(ServiceLocator.ServicePropertyName.SERVICE_LISTENER_HOST,
                        ServiceLocator.ServicePropertyValue.SERVICE_LISTENER_HOST_DEFAULT),
                Integer.parseInt(System.getProperty(ServiceLocator.ServicePropertyName.SERVICE_LISTENER_PORT,
                        ServiceLocator.ServicePropertyValue.SERVICE_LISTENER_PORT_DEFAULT))));
    }

    @Override
    public void execute(IHttpRequest request, IHttpResponse response) throws IOException {
        String path = request.getRequestURI();
        try {
            if (path == null) {
                // a plain socket: the RMI socket bootstrap reads the marshalled ServiceContext stub
                ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(serviceContext().create());
                out.flush();
                return;
            }
            String serviceName = path.substring(path.lastIndexOf('/') + 1);
            response.setHeader("Content-Type", "application/x-java-serialized-object");
            response.setStatus(200);
            if ("EnableEncrypt".equals(serviceName)) {
                Output output = new Output(response.getOutputStream());
                KryoUtils.getKryo().writeObject(output, simpleEncrypt);
                output.flush();
            } else if ("ServiceContext".equals(serviceName)) {
                RemoteInvocationResult result;
                try {
                    ObjectInputStream in = new ObjectInputStream(request.getInputStream());
                    in.setObjectInputFilter(SERVICE_CONTEXT_FILTER);
                    result = new RemoteInvocationResult(((RemoteInvocation) in.readObject()).invoke(serviceContext()));
                } catch (Throwable t) {
                    result = new RemoteInvocationResult(t);
                }
                ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(result);
                out.flush();
            } else {
                handle(request.getInputStream(), response.getOutputStream(), serviceName);
            }
        } finally {
            response.close();
        }
    }

    private IServiceContext serviceContext() {
        return (IServiceContext) ServiceLocatorFactory.get(ServiceLocatorFactory.INTERNAL_SERVICE_LOCATOR)
                .lookup("ServiceContext");
    }

    /**
     * 调用远端服务对象
     * 
     * @param inputStream
     * @param outputStream
     * @param serviceName
     * @throws IOException
     */
    public void handle(InputStream inputStream,OutputStream outputStream,String serviceName) throws IOException {
        Kryo kryo = KryoUtils.getKryo();
        RemoteInvocationResult result;
        try {
            byte[] bytes = inputStream.readAllBytes();
            bytes = simpleEncrypt ? EncryptUtil.xor(bytes, XOR_KEY)
                    : EncryptUtil.createDecryptCipher(HttpServiceInterceptor.KEY).doFinal(bytes);
            Input input = new Input(bytes);
            RemoteInvocation remoteInvocation = kryo.readObject(input, RemoteInvocation.class);
            Object service = ServiceLocatorFactory.get(ServiceLocatorFactory.INTERNAL_SERVICE_LOCATOR).lookup(serviceName);
            result = new RemoteInvocationResult(remoteInvocation.invoke(service));
        } catch (Throwable t) {
            result = new RemoteInvocationResult(t);
        }
        Output output = new Output(4096, -1);
        kryo.writeObject(output, result);
        byte[] bytes = output.toBytes();
        try {
            bytes = simpleEncrypt ? EncryptUtil.xor(bytes, XOR_KEY)
                    : EncryptUtil.createEncryptCipher(HttpServiceInterceptor.KEY).doFinal(bytes);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        outputStream.write(bytes);
        outputStream.flush();
    }
}
