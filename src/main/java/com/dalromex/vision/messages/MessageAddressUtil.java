/*
 * Routes an address to a MessageInputListener's insertText or deleteText depending on a pattern,
 * and adds a scheme prefix when it is missing.
 */
package com.dalromex.vision.messages;

public final class MessageAddressUtil {
	
	public static void routeAddress(String address, MessageInputListener listener) {
		// An empty address or one starting with whitespace fails the pattern and goes to
		// deleteText; "sip:alice@host" matches.
		if(address.matches("^sip:\\S+@?[^@]*|\\S+@?[^@]*$")){
			listener.insertText(address);	
		}else{
			listener.deleteText(address);	
		}
	}
	
	public static String addSipPrefix(String prefix, String address) {
		// addSipPrefix("sip", "alice@host") gives "sip:alice@host"; an address already starting
		// with "sip:" comes back unchanged.
		return !address.startsWith(String.format("%s:", prefix))?String.format("%s:%s",prefix,address):address;
	}
}
