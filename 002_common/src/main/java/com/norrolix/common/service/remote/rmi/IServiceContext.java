package com.norrolix.common.service.remote.rmi;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote registry of service stubs. Each name maps to a pair: slot 0 is the object to unexport,
 * and slot 1 is the stub given to callers.
 */
public interface IServiceContext extends Remote {

	/**
	 * Exports this context the first time it is called and returns its stub, wrapped so it can
	 * cross HTTP or a raw socket. Later calls return the same wrapped stub.
	 */
	MarshalledObject<?> create() throws RemoteException, IOException;
	
    /**
     * Binds the remote stub(stub) to the specified <code>name</code>
     * in the context's binding table.
     *
     * @param name the name of binding
     * @param remoteStub the stub of remote object
     * @throws RemoteException
     */
    void bind(String name, Remote remoteStub) throws RemoteException;

    /**
     * Binds the remote stubs with mappings(mappingStubs) to the specified <code>name</code>
     * in the context's binding table.
     *
     * @param name the name of binding
     * @param remoteStubs the remote stub and its related mapping stubs
     * @throws RemoteException
     */
    void bind(String name, Remote[] remoteStubs) throws RemoteException;

    /**
     * UnBinds the stub(stub) for the specified object which was
     * bind to current context.
     *
     * @param name the name of binding
     * @throws RemoteException
     */
    void unbind(String name) throws RemoteException;

    /**
     * UnBinds all the stubs(stub) for which are registered to current context
     * This method will be called when current context is unreferenced.
     *
     * @throws RemoteException
     */
    void unbindAll() throws RemoteException;

    /**
     * Returns the stub for the specified object looked up by the name
     * within the context.
     *
     * @param name the name of binding
     * @return the stub of a remote object
     * @throws NotBoundException
     * @throws RemoteException
     */
    Remote lookup(String name) throws RemoteException, NotBoundException;

    /**
     * List the bindings names in the context.
     *
     * @return an array of objects name.
     * @throws RemoteException
     */
    String[] list() throws RemoteException;
	
}
