/*
 * Implements the demo remote interface by returning a fixed greeting string.
 */
package com.norrolix.common.util.rmi;

import java.rmi.RemoteException;

class Rmi implements IRmi {

    @Override
    public String sayHi() throws RemoteException {
        return "hi!";
    }

}
