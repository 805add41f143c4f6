/*
 * Holds the AuthConnection given at construction in a package-visible field.
 */
package com.dalromex.vision.oauth;

public final class SessionHolder {
	AuthConnection connection; 
	
	public SessionHolder(AuthConnection connection){
		this.connection = connection;
	}
	
	
	
}
