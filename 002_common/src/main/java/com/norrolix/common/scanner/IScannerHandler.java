/*
 * Callback that is handed each class the scanner loads successfully.
 */
package com.norrolix.common.scanner;

public interface IScannerHandler {

    public void processClass(Class<?> klass);

}
