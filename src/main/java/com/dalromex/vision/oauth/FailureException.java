/*
 * Checked throwable that carries only a detail message. Its error code stays 0.
 */
package com.dalromex.vision.oauth;

public final class FailureException extends Throwable{

	    private int errorCode = 0;

	    
	     public FailureException(final java.lang.String detailMessage){
	        super(detailMessage);
	    }
}
