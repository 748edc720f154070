package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.locator.ServiceLocator;
import com.norrolix.common.service.locator.ServiceLocatorException;
import com.norrolix.common.service.locator.ServiceLocatorFactory;
import com.norrolix.common.service.registry.Service;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.Unreferenced;
import java.util.Hashtable;
import java.util.Map;

/**
 * Server-side registry that exports services on first lookup and hands out their stubs.
 */
@Service(name = "ServiceContext")
public class ServiceContext implements IServiceContext, Unreferenced,
		Serializable {
	private static final long serialVersionUID = -2146099430672388321L;

	private static final String SERVICE_CONTEXT = "ServiceContext";
	
	/**
	 * Both transient fields are set only by the constructor and are used only in the exported
	 * server instance.
	 */
	private transient ServiceLocator serviceLocator;
	
	private transient Map<String, Remote[]> bindings;

	/**
	 * Every service exported through this context uses the same port and socket factories.
	 */
	private int port;
	private RMIClientSocketFactory csf;
	private RMIServerSocketFactory ssf;
	
	private MarshalledObject<?> marshalledServiceContext;
	
    /**
     * Creates an remote context.
     *
     * @throws RemoteException
     */
    public ServiceContext() throws RemoteException {
        this(0, null, null);
    }

    /**
     * Creates an remote context.
     *
     * @param port The port on which the context will be exported, or
     * 0 to use an anonymous port.
     * @throws RemoteException
     */
    public ServiceContext(int port) throws RemoteException {
        this(port, null, null);
    }

    /**
     * Creates an remote context.
     *
     * @param port The port on which the context will be exported, or
     * 0 to use an anonymous port.
     * @param csf the client-side socket factory (may be null).
     * @param ssf the server-side socket factory (may be null).
     * @throws RemoteException
     */
    public ServiceContext(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
            throws RemoteException {
        this.port = port;
        this.csf = csf;
        this.ssf = ssf;
        
        serviceLocator = ServiceLocatorFactory.get("internal");
        bindings = new Hashtable<String, Remote[]>();
    }

    /**
     * Called when a remote client has exited and signed off from the server.
     * This method will unbind all stubs for which are registered to current
     * context.
     */
    public void unreferenced()
    {
        // Exceptions are ignored because the remote client has already gone.
        try
        {
            unbindAll();
        }
        catch (RemoteException ex) { }

        // Lets a later create() export this context again after unbindAll has unexported it.
        marshalledServiceContext = null;
    }

	/**
	 * Synchronized so that concurrent first calls export this context only once.
	 */
	public synchronized MarshalledObject<?> create() throws RemoteException, IOException {
		if (marshalledServiceContext == null) {
			Remote[] remoteStubs = ServiceExporter.exportService(
					this, port, csf, ssf);
			
			bind(SERVICE_CONTEXT, remoteStubs);
        	// Slot 1 is the stub, so clients receive the stub and not the server object.
        	marshalledServiceContext = new MarshalledObject<Remote>(remoteStubs[1]);
		}
        return marshalledServiceContext;
	}

	public void bind(String name, Remote remoteStub)
			throws RemoteException {
		// Stores the same stub in both slots. When unbinding, the second unexport throws
		// NoSuchObjectException, which is ignored.
		bind(name, new Remote[]{remoteStub, remoteStub});

	}

	public void bind(String name, Remote[] remoteStubs)
			throws RemoteException {
		bindings.put(name, remoteStubs);
	}

	public void unbind(String name) throws RemoteException {
        Remote[] remoteStubs = bindings.remove(name);
        if (remoteStubs != null) {
            try
            {
            	// Not forced, so an object that is still handling calls is not torn down.
            	ServiceExporter.unexportObject(remoteStubs[0], false);
            }
            catch (NoSuchObjectException ex) {}
            try
            {
            	ServiceExporter.unexportObject(remoteStubs[1], false);
            }
            catch (NoSuchObjectException ex) {}
        }		
	}

	public void unbindAll() throws RemoteException {
        for (String name : bindings.keySet()) {
        	
        	Remote[] remoteStubs = bindings.get(name);
        	if (remoteStubs != null) {
        		try
                {
        			// Forced, so exported objects are released even while calls are in progress.
        			ServiceExporter.unexportObject(remoteStubs[0], true);
                }
                catch (NoSuchObjectException ex) {}
                try
                {
                	ServiceExporter.unexportObject(remoteStubs[1], true);
                }
                catch (NoSuchObjectException ex) {}
        	}
        }
        bindings.clear();
	}

	/**
	 * Looks up the named service through the internal locator, exports it, and binds it on first
	 * use. Later calls return the cached stub. A null instance raises NotBoundException.
	 */
	public synchronized Remote lookup(String name) throws RemoteException, NotBoundException {
        Remote[] remoteStubs = bindings.get(name);
        if (remoteStubs == null) {
        	Object serviceInstance = null;
        	try {
        		serviceInstance = serviceLocator.lookup(name);
        	} catch (ServiceLocatorException e) {
                // Only the message carries over. The locator exception itself is not sent to the
                // client.
                throw new RemoteException(e.getMessage());
        	}
            if (serviceInstance != null) { 
            	remoteStubs = ServiceExporter.exportService(serviceInstance, port, csf, ssf);
            	bind(name, remoteStubs);
            } else {
            	throw new NotBoundException("Can't find service \"" + name + "\"");
            }        	
        }
        return remoteStubs[1];
	}

	public String[] list() throws RemoteException {
        return bindings.keySet().toArray(new String[bindings.size()]);
	}

}
