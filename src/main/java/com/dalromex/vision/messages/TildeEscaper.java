package com.dalromex.vision.messages;

/**
 * Utility class to escape and unescape tildes in strings.
 * <p>
 * escape() doubles every "~" ("~"=>"~~"), unescape() reverses it.
 *
 */
public final class TildeEscaper
{

    /**
     * Uses replaceAll with a pattern containing no special regex characters. For example, "a~b"
     * becomes "a~~b".
     */
    public static String escape (final String string)
    {
        String escaped = string.replaceAll("~","~~");
        return escaped;
    }

    /**
     * Reverses escape for escaped input only. For example, "~~~" becomes "~~", because matching
     * runs left to right without overlap.
     */
    public static String unescape (final String string)
    {
        String unescaped = string.replaceAll("~~","~");
        return unescaped;
    }

}
