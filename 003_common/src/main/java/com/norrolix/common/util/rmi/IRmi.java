/*
 * Minimal remote interface with one greeting call, used by the demo main in RMIUtil.
 */
package com.norrolix.common.util.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

interface IRmi extends Remote {

    String sayHi() throws RemoteException;

}
