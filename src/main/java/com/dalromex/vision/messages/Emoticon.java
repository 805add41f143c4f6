package com.dalromex.vision.messages;

import java.util.regex.Pattern;

/**
 * Simple class representing an emoticon.
 * <p>
 * An emoticon is represented by a string and an icon resource.
 * String identifies the emoticon textually while the icon
 * allows a correct graphical representation.
 * <p>
 * Class provides convenience access to regular expression
 * Pattern that can be used to match the emoticon string
 * inside another string.
 *
 */
public final class Emoticon
{
    private String text;
    private int iconRes;
    private Pattern pattern;

    /**
     * The text is wrapped in \Q...\E so the pattern matches it literally. For example, "($)"
     * compiles to a pattern matching exactly those three characters.
     */
    public Emoticon(final String text, final int iconRes)
    {
        this(text,iconRes,String.format("\\Q%s\\E", text));
    }

    /**
     * The regular expression is compiled once per emoticon when the object is built, not on each
     * lookup.
     */
    private Emoticon(final String text, final int iconRes,
                     final String regexp)
    {
        this.text = text;
        this.iconRes = iconRes;
        this.pattern = Pattern.compile(regexp);
    }

    public final String getText()
    {
        return this.text;
    }

    public final int getIconRes()
    {
        return this.iconRes;
    }

    @Override
    public final String toString()
    {
        return text;
    }

    public final Pattern getPattern()
    {
        return pattern;
    }
}
