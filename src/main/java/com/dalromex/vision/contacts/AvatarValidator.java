/*
 * Lets an avatar retriever ask whether its result is still wanted before applying it.
 */
package com.dalromex.vision.contacts;

public interface AvatarValidator {
	boolean isValid();
}
