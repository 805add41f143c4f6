package com.dalromex.vision.util;

import org.apache.commons.lang.StringUtils;

/**
 * commons-lang's StringUtils (isEmpty, isBlank...) plus the URL clean-up the request builders
 * need.
 */
public class StringUtils2 extends StringUtils {

	/**
	 * Trims the URL and escapes the spaces inside it, which HttpGet and HttpPost refuse. Example:
	 * " https://host/a b.ashx" becomes "https://host/a%20b.ashx". Null stays null.
	 */
	public static String prepareUrl(String url) {
		// Only spaces are escaped. Leading and trailing spaces are trimmed away before escaping,
		// and other characters pass through unchanged.
		return url == null ? null : url.trim().replace(" ", "%20");
	}
}
