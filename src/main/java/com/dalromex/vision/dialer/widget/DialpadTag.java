package com.dalromex.vision.dialer.widget;

/**
 * Marker interface with no members.
 */
public interface DialpadTag {
	
}
