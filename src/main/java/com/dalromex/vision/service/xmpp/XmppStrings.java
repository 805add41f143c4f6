/*
 * Returns true for null or whitespace-only text, e.g. "  ".
 */
package com.dalromex.vision.service.xmpp;

public final class XmppStrings {
    public static boolean isBlank(String text) {
        return ((text == null) || (text.trim().equals("")));
    }
}
