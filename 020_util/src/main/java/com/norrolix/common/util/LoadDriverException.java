/*
 * Unchecked exception, so no throws clause is needed; each of the four constructors forwards its
 * message and cause to RuntimeException.
 */
package com.norrolix.common.util;

/** 加载驱动过程中出现的异常 */
public class LoadDriverException extends RuntimeException {
    private static final long serialVersionUID = 7049939894034538031L;

    public LoadDriverException() {
        super();
    }

    public LoadDriverException(String message) {
        super(message);
    }

    public LoadDriverException(Throwable cause) {
        super(cause);
    }

    public LoadDriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
