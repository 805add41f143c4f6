/*
 * Reports whether a string has a tilde with no tilde directly before or after it.
 */
package com.dalromex.vision.messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SingleTildeDetector {

	/**
	 * Example: "a~b" matches, while "a~~b" and "~~~" do not.
	 */
	private  static final Pattern SINGLE_TILDE_PATTERN = Pattern.compile("(?<!~)~(?!~)");
	
	public static boolean containsSingleTilde(String s){
		final Matcher m = SINGLE_TILDE_PATTERN.matcher(s);
		
		return m.find();
	}
}
