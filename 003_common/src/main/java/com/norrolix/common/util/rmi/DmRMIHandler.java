/*
 * Lets the token used by an RMI socket layer be replaced at run time.
 */
package com.norrolix.common.util.rmi;

public interface DmRMIHandler {

    public void resetRmiToken(String token);

}
