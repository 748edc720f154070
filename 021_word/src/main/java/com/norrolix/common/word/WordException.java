/*
 * Unchecked exception the readers use to report I/O failures while opening a document, so callers
 * need no throws clause.
 */
package com.norrolix.common.word;

public class WordException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public WordException(){
		super();
	}
	
	public WordException(String msg){
		super(msg);
	}
	
	public WordException(Throwable cause){
		super(cause);
	}
	
	public WordException(String msg,Throwable cause){
		super(msg,cause);
	}
	

}
