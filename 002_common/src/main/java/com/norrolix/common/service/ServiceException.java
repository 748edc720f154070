/*
 * Unchecked exception for the service layer that keeps its own message and cause fields, so
 * getMessage and getCause return what the constructors or setMessage stored rather than what
 * Throwable holds. It can also carry a stack trace as plain text, which both printStackTrace
 * overloads print as a final "Caused by:" line after the normal trace, in place of the cause
 * chain.
 */
package com.norrolix.common.service;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ServiceException extends RuntimeException {
	private static final long serialVersionUID = 7160788877501974816L;

	/**
	 * message
	 */
	private String message;
    
    /**
     * cause
     */
    private Throwable cause;
    
    private String stackTrace;
    
    public ServiceException(){}
    
    /**
     * Copies message, cause, frames and the text trace, so the copy prints the same output as its
     * source.
     */
    public ServiceException(ServiceException se){
    	super(se.getMessage(),se.getCause());
    	this.stackTrace = se.stackTrace;
    	this.setStackTrace(se.getStackTrace());
    	this.cause = se.getCause();
    	this.message = se.getMessage();
    }
    
    public ServiceException(String message){
    	super(message);
        this.message = message;
    }
    
    public ServiceException(Throwable cause){
    	super(cause);
        this.cause = cause;
        this.message = cause.getMessage();
    }
    
    public ServiceException(String message,Throwable cause){
    	super(message);
    	this.message = message;
    	this.cause = cause;
    }
    
    public ServiceException(String message,String stackTrace){
    	super(message);
    	this.message = message;
    	this.stackTrace = stackTrace;
    }
    
    public void printStackTrace(PrintStream s) {
    	if(stackTrace != null){
    		// The cause is cleared only for the super call because Throwable prints its cause
    		// chain through getCause; the text trace printed below takes its place.
    		Throwable oldCause = cause;
    		cause = null;
    		// With no frames, nothing is printed here and only the Caused by line appears.
    		if(getStackTrace().length > 0){
    			super.printStackTrace(s);
    		}
    		cause = oldCause;
    		
			synchronized(s) {
				s.println("Caused by: "+stackTrace);
			}
    		
    	}else{
    		if(getStackTrace().length > 0)
    			super.printStackTrace(s);
    	}
    }

    public void printStackTrace(PrintWriter s) {
    	if(stackTrace != null){
    		Throwable oldCause = cause;
    		cause = null;
    		if(getStackTrace().length > 0){
    			super.printStackTrace(s);
    		}
    		cause = oldCause;
    		
			synchronized(s) {
				s.println("Caused by: "+stackTrace);
			}
    		
    	}else{
    		if(getStackTrace().length > 0)
    			super.printStackTrace(s);
    	}
    }
    
    public Throwable getCause() {
        return cause;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public void setMessage(String message){
        this.message = message;
    }
    
    public void setStackTrace(String stackTrace){
    	this.stackTrace = stackTrace;
    }
    
}
