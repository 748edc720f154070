/*
 * Builds client-side proxies for services reached over RMI. For a service name, newService asks
 * the remote RmiServiceInterfaceFinder for the service's interfaces, gathers the interceptors
 * registered for those interfaces and appends an RmiServiceInterceptor. It then wraps the stub
 * looked up through the server's IServiceContext in an AOP proxy. The context stub is fetched
 * lazily, either by posting a serialized create invocation over HTTP or by reading a marshalled
 * stub from a plain socket. It is cached together with the finder stub until reset, or until a
 * connection failure during lookup clears it.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.locator.RemoteServiceLocator;
import com.norrolix.common.service.locator.ServiceLocatorException;
import com.norrolix.common.service.remote.RemoteInvocation;
import com.norrolix.common.service.remote.RemoteInvocationResult;
import com.norrolix.common.util.ReflectUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.ConnectException;
import java.rmi.MarshalledObject;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class RmiServiceLocator extends RemoteServiceLocator {

	/**
	 * Initial capacity of the request buffer; ByteArrayOutputStream grows past it when needed.
	 */
	private static final int BYTE_ARRAY_SIZE = 1024;
	private static final String CONTENT_TYPE_SERIALIZED_OBJECT =
			"application/x-java-serialized-object";
	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HTTP_HEADER_CONTENT_LENGTH = "Content-Length";
	private static final String HTTP_METHOD_POST = "POST";

	/**
	 * Cached stub of the server's context: set on first use, replaced after a ConnectException in
	 * getServiceStub, and cleared by reset.
	 */
	private IServiceContext serviceContext;
	/**
	 * Cached finder stub obtained through serviceContext; only reset clears it.
	 */
	private IServiceInterfaceFinder serviceInterfaceFinder;

	/**
	 * Interceptors go in a fixed order: shared instances first, then ones created from registered
	 * classes, then RmiServiceInterceptor last. Any failure while collecting them becomes a
	 * ServiceLocatorException carrying the underlying cause when one exists.
	 */
	@SuppressWarnings("unchecked")
	protected Object newService(String serviceName) {
		ArrayList<Interceptor> interceptorList = new ArrayList<Interceptor>();
		Class<?>[] serviceInterfaces = null;

		try {
			serviceInterfaces = getServiceInterfaces(serviceName);
			// Interfaces are matched by identity, and the inner break adds each registered list at
			// most once, even if the interface appears twice in serviceInterfaces.
			for (Class<?> rigisteredServiceInterface : serviceInterceptors.keySet()) {
				for (Class<?> serviceInterface : serviceInterfaces) {
					if (rigisteredServiceInterface == serviceInterface) {
						interceptorList.addAll(serviceInterceptors.get(rigisteredServiceInterface));
						break;
					}
				}
			}
			for (Class<?> rigisteredServiceInterface : serviceInterceptorClasses.keySet()) {
				for (Class<?> serviceInterface : serviceInterfaces) {
					if (rigisteredServiceInterface == serviceInterface) {
						List<Class<? extends Interceptor>> interceptorClassList =
								serviceInterceptorClasses.get(rigisteredServiceInterface);
						for (Class<? extends Interceptor> clazz : interceptorClassList) {
							// A fresh interceptor is created for every proxy built, so
							// class-registered interceptors are not shared between proxies.
							interceptorList.add((Interceptor)ReflectUtil.newInstance(clazz));
						}
						break;
					}
				}
			}
		} catch (Throwable t) {
			if (t.getCause() != null) {
				throw new ServiceLocatorException(t.getCause());
			} else {
				throw new ServiceLocatorException(t);
			}
		}
        // add default service interceptor
		interceptorList.add(new RmiServiceInterceptor());
	        
		try {
			ProxyConfig proxyConfig = new ProxyConfig();
			// getServiceStub already throws ServiceLocatorException, and the first catch rethrows
			// it unchanged instead of wrapping it again.
			proxyConfig.setTarget(getServiceStub(serviceName));
			proxyConfig.setProxiedInterfaces(serviceInterfaces);
			proxyConfig.setInterceptors(interceptorList.toArray(
					new Interceptor[interceptorList.size()]));
			
			AopProxy aopProxy = AopProxyFactory.getAopProxy();
			aopProxy.setProxyConfig(proxyConfig);
			Object obj = aopProxy.getProxy();
			return obj;
		} catch (ServiceLocatorException e) {
			throw e;
		} catch (Throwable t) {
			if (t.getCause() != null) {
				throw new ServiceLocatorException(t.getCause());
			} else {
				throw new ServiceLocatorException(t);
			}
		}
	}
	
	/**
	 * Fetches the context stub if needed, then the finder stub bound as RmiServiceInterfaceFinder.
	 * Unlike getServiceStub, a connection failure here is not retried, so cached stubs stay until
	 * reset.
	 */
	private Class<?>[] getServiceInterfaces(String serviceName) throws Throwable {
		if (serviceInterfaceFinder == null) {
			if (serviceContext == null) {
				serviceContext = getServiceContextStub();
			}
			serviceInterfaceFinder = (IServiceInterfaceFinder)serviceContext.lookup("RmiServiceInterfaceFinder");
		}
		return serviceInterfaceFinder.findInterfaces(serviceName);
	}
	
	/**
	 * On ConnectException the cached context counts as stale: a new one is fetched and the lookup
	 * is tried exactly once more. Other RemoteExceptions and any NotBoundException become
	 * ServiceLocatorException, unwrapped to their cause where one exists.
	 */
	private Remote getServiceStub(String serviceName) throws Throwable {
		if (serviceContext == null) {
			serviceContext = getServiceContextStub();
		}
		try {
			return serviceContext.lookup(serviceName);
		} catch (RemoteException e) {
			if (e instanceof ConnectException) {
				serviceContext = null;
				// try again
				if (serviceContext == null) {
					serviceContext = getServiceContextStub();
				}
				try {
					return serviceContext.lookup(serviceName);
				} catch (RemoteException e1) {
					if (e1.getCause() != null) {
						throw new ServiceLocatorException(e1.getCause());
					} else {
						throw new ServiceLocatorException(e1);
					}	
				} catch (NotBoundException e1) {
					throw new ServiceLocatorException(e1);
				}
			} else if (e.getCause() != null) {
				throw new ServiceLocatorException(e.getCause());
			} else {
				throw new ServiceLocatorException(e);
			}
		} catch (NotBoundException e) {
			throw new ServiceLocatorException(e);
		}
	}
	
	private IServiceContext getServiceContextStub() throws Throwable {
		// Any listener type other than http, ignoring case, selects the socket path; for example
		// "HTTP" uses HTTP, while "socket" uses the socket.
		String serviceListenerType =  getProperty("com.norrolix.service.listener.type", "http");
		if (serviceListenerType.equalsIgnoreCase("http")) {
			return getServiceContextStubByHttp();
		} else {
			return getServiceContextStubBySocket();
		}
	}
	
	private IServiceContext getServiceContextStubByHttp() throws Throwable {
		String createMethodName = "create";
		// Resolves the name of the IServiceContext method that returns MarshalledObject, which
		// with the interface as shown is create; the literal stays as the fallback.
		Method[] methods = IServiceContext.class.getMethods();
		for (Method method : methods) {
			if (method.getReturnType() == MarshalledObject.class) {
				createMethodName = method.getName();
				break;
			}
		}
		// first call the container remote object using Http protocol
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BYTE_ARRAY_SIZE);
        // The invocation is serialized into memory first, so its size can be sent as
        // Content-Length before the body.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        try {
            oos.writeObject(new RemoteInvocation(
            		createMethodName, null, null));
            oos.flush();
        } finally {
            oos.close();
        }

        // Only a URL whose connection is an HttpURLConnection is accepted, since the POST settings
        // below need it.
        URLConnection conn = new URL(getServiceURL("ServiceContext")).openConnection();
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("invalid URL");
        }
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod(HTTP_METHOD_POST);
        httpConn.setRequestProperty(HTTP_HEADER_CONTENT_TYPE,
                CONTENT_TYPE_SERIALIZED_OBJECT);
        httpConn.setRequestProperty(HTTP_HEADER_CONTENT_LENGTH,
                Integer.toString(baos.size()));

        // send the serialized invocation request.
        baos.writeTo(httpConn.getOutputStream());

        // Any status of 300 or more, redirects included, is treated as failure.
        if (httpConn.getResponseCode() >= 300) {
            throw new IOException("failed to call service");
        }

        // get result from the Http server.
        InputStream inputStream = httpConn.getInputStream();
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        try {
            Object obj = ois.readObject();
            // The reply must be a RemoteInvocationResult whose value is the MarshalledObject
            // returned by create; its get deserializes the context stub.
            if (obj instanceof RemoteInvocationResult) {
            	MarshalledObject<?> marshalledObject = (MarshalledObject<?>)
            			((RemoteInvocationResult)obj).get();
            	return (IServiceContext) marshalledObject.get();
            } else {
            	throw new IOException("failed to call service");
            }
        } finally {
            ois.close();
        }
	}
	
	private IServiceContext getServiceContextStubBySocket() throws Throwable {	
		String hostName = getProperty("com.norrolix.service.listener.host", "127.0.0.1");
		int port = 0;
		String portProperty = getProperty("com.norrolix.service.listener.port", "1234");
		if (portProperty != null) {
			try {
				port = Integer.parseInt(portProperty);
			} catch (NumberFormatException e) {
				throw new ServiceException("error service property: com.norrolix.service.listener.port");
			}
		}
		// first call the container remote object by socket connection
        Socket socket = null;
        try {
	        // Nothing is sent: the listener is expected to write one MarshalledObject holding the
	        // context stub as soon as the connection opens.
	        socket = new Socket(hostName, port);
	        BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
	        ObjectInputStream in = new ObjectInputStream(bis);
	        MarshalledObject<?> marshalledObject = (MarshalledObject<?>)in.readObject();
	        return (IServiceContext) marshalledObject.get();
        } finally {
        	// The socket is closed whether or not reading succeeds, and close errors are ignored;
        	// the returned RMI stub makes its own connections, so it does not rely on this socket.
        	if (socket != null) {
	    		try {
	    			socket.close();
	    		} catch (IOException e) {}
        	}
        }
	}

	/**
	 * Drops both cached stubs, so the next lookup reconnects to the server's context.
	 */
	public void reset() {
		super.reset();
		serviceInterfaceFinder = null;
		serviceContext = null;
	}
}
