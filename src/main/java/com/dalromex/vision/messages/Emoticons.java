/*
 * Holds the fixed table of supported emoticon texts and their icon resources. At class load it
 * derives from that table a text-to-icon lookup map and one combined regex. Static initialisers
 * run in textual order: the array is filled first, then the map is built from it, then the
 * pattern. MessageHtmlFormatter uses the pattern to find emoticons and turn them into img tags,
 * and EmoticonImageGetter maps their text back to an icon through getIconId.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class serving as a central point of contact when dealing with emoticons.
 * <p>
 * It provides:
 * <ul>
 *    <li> a map of available emoticons and their respective icon resources
 *    <li> a Pattern object useful for matching emoticon text in strings
 * </ul>
 *
 */
public final class Emoticons
{
    /**
     * Global array of emoticons
     */
    private static final Emoticon[] emoticons = new Emoticon[]
    {
        new Emoticon("<lol>", R.drawable.ic_emot_1),
        new Emoticon("<LOL>", R.drawable.ic_emot_1),
        new Emoticon(";-)", R.drawable.ic_emot_2),
        new Emoticon(";)", R.drawable.ic_emot_2),
        new Emoticon("8-)", R.drawable.ic_emot_3),
        new Emoticon("8)", R.drawable.ic_emot_3),
        new Emoticon("<bigeyes>", R.drawable.ic_emot_3),
        new Emoticon(";-P",R.drawable.ic_emot_4),
        new Emoticon(";P",R.drawable.ic_emot_4),
        new Emoticon(";-p",R.drawable.ic_emot_4),
        new Emoticon(";p",R.drawable.ic_emot_4),
        new Emoticon(";-D",R.drawable.ic_emot_5),
        new Emoticon(";D",R.drawable.ic_emot_5),
        new Emoticon(";-d",R.drawable.ic_emot_5),
        new Emoticon(";d",R.drawable.ic_emot_5),
        new Emoticon("B-|",R.drawable.ic_emot_6),
        new Emoticon("B|",R.drawable.ic_emot_6),
        new Emoticon("B-D",R.drawable.ic_emot_7),
        new Emoticon("BD",R.drawable.ic_emot_7),
        new Emoticon(":-o",R.drawable.ic_emot_8),
        new Emoticon(":o",R.drawable.ic_emot_8),
        new Emoticon(":-O",R.drawable.ic_emot_8),
        new Emoticon(":O",R.drawable.ic_emot_8),
        new Emoticon("O.o",R.drawable.ic_emot_9),
        new Emoticon("o.O",R.drawable.ic_emot_9),
        new Emoticon("X-D",R.drawable.ic_emot_10),
        new Emoticon("XD",R.drawable.ic_emot_10),
        new Emoticon("x-D",R.drawable.ic_emot_10),
        new Emoticon("xD",R.drawable.ic_emot_10),
        new Emoticon(":-*",R.drawable.ic_emot_11),
        new Emoticon(":*",R.drawable.ic_emot_11),
        new Emoticon(":-@",R.drawable.ic_emot_12),
        new Emoticon(":@",R.drawable.ic_emot_12),
        new Emoticon("<love>",R.drawable.ic_emot_13),
        new Emoticon("($)",R.drawable.ic_emot_14),
        new Emoticon("<dollars>",R.drawable.ic_emot_14),
        new Emoticon("(*)",R.drawable.ic_emot_15),
        new Emoticon("<stars>",R.drawable.ic_emot_15),
        new Emoticon(">:o",R.drawable.ic_emot_16),
        new Emoticon(">:-o",R.drawable.ic_emot_16),
        new Emoticon(">:O",R.drawable.ic_emot_16),
        new Emoticon(">:-O",R.drawable.ic_emot_16),
        new Emoticon("B->",R.drawable.ic_emot_17),
        new Emoticon("B>",R.drawable.ic_emot_17),
        new Emoticon("=P",R.drawable.ic_emot_18),
        new Emoticon("=p",R.drawable.ic_emot_18),
        new Emoticon("<3",R.drawable.ic_emot_19),
        new Emoticon("<hearts>",R.drawable.ic_emot_19),
        new Emoticon(":-)",R.drawable.ic_emot_20),
        new Emoticon(":)",R.drawable.ic_emot_20),
        new Emoticon("<omg>",R.drawable.ic_emot_21),
        new Emoticon(":-(",R.drawable.ic_emot_22),
        new Emoticon(":(",R.drawable.ic_emot_22),
        new Emoticon("<smoking>",R.drawable.ic_emot_23),
        new Emoticon(":'-(",R.drawable.ic_emot_24),
        new Emoticon(":'(",R.drawable.ic_emot_24),
        new Emoticon(":-x",R.drawable.ic_emot_25),
        new Emoticon(":x",R.drawable.ic_emot_25),
        new Emoticon(":-X",R.drawable.ic_emot_25),
        new Emoticon(":X",R.drawable.ic_emot_25),
        new Emoticon("=D",R.drawable.ic_emot_26),
        new Emoticon(">:-)",R.drawable.ic_emot_27),
        new Emoticon(">:)",R.drawable.ic_emot_27),
        new Emoticon(":-|",R.drawable.ic_emot_28),
        new Emoticon(":|",R.drawable.ic_emot_28),
        new Emoticon(":-P",R.drawable.ic_emot_29),
        new Emoticon(":P",R.drawable.ic_emot_29),
        new Emoticon(":-p",R.drawable.ic_emot_29),
        new Emoticon(":p",R.drawable.ic_emot_29),
        new Emoticon("8-*",R.drawable.ic_emot_30),
        new Emoticon("8*",R.drawable.ic_emot_30),
        new Emoticon("<search>",R.drawable.ic_emot_31),
        new Emoticon("B-)",R.drawable.ic_emot_32),
        new Emoticon("B)",R.drawable.ic_emot_32),
        new Emoticon(":-<",R.drawable.ic_emot_33),
        new Emoticon(":<",R.drawable.ic_emot_33),
        new Emoticon(">:-D",R.drawable.ic_emot_34),
        new Emoticon(">:D",R.drawable.ic_emot_34),
        new Emoticon(":-D",R.drawable.ic_emot_35),
        new Emoticon(":D",R.drawable.ic_emot_35),
        new Emoticon("<ayfkm>",R.drawable.ic_emot_36),
        new Emoticon("$-D",R.drawable.ic_emot_37),
        new Emoticon("|-O",R.drawable.ic_emot_38),
        new Emoticon("|O",R.drawable.ic_emot_38),
        new Emoticon("<tired>",R.drawable.ic_emot_38),
        new Emoticon(":->",R.drawable.ic_emot_39),
        new Emoticon(":>",R.drawable.ic_emot_39),
        new Emoticon("<mustage>",R.drawable.ic_emot_40)
   };

    /**
     * Maps each emoticon text to its drawable id boxed as an Integer. Several texts share one
     * icon, for example "<lol>" and "<LOL>" both map to ic_emot_1. The map is raw-typed, so
     * getIconId casts values back, and the array length is passed only as a capacity hint.
     */
    private static final Map iconIds = new HashMap(emoticons.length);

    static
    {
        for (Emoticon emot : emoticons)
        {
            // put replaces any earlier entry for the same text, so if a text were listed twice the
            // later icon would win.
            iconIds.put(emot.getText(),emot.getIconRes());
        }
    }

    /**
     * This field is declared after the array so that buildPattern sees the filled array. Placed
     * above the emoticons field, it would read a null array during class initialisation.
     */
    public static final Pattern pattern = buildPattern();

    private static Pattern buildPattern()
    {
        // 512 is only an initial capacity, and the buffer grows as needed.
        StringBuffer patternString = new StringBuffer(512);
        patternString.append("(");
        Emoticon emoticon;
        // last is the index of the final entry, so the loop visits every element exactly once.
        int last = emoticons.length - 1;
        for (int i = 0; i <= last; i++)
        {
            emoticon = emoticons[i];
            // Each alternative is the emoticon's \Q...\E quoted form, so characters such as (, $,
            // | and * match literally. For example, ":-)" becomes (?:\Q:-)\E).
            patternString.append(String.format("(?:%s)",emoticon.getPattern().pattern()));
            // The separator goes only between alternatives, so no trailing empty alternative is
            // created that could match an empty string.
            if (i < last)
            {
                patternString.append("|");
            }
        }
        // The + lets one match cover a run of adjacent emoticons such as ":-):-)", and group 1
        // then holds only the last repetition. At each position alternatives are tried left to
        // right, so when two entries match at the same place, the one listed earlier wins.
        patternString.append(")+");

        // Compiled once, when the static pattern field is initialised.
        return Pattern.compile(patternString.toString());
    }

    /**
     * @param emoText String representation of Emoticon (ie. <3 )
     * @return the drawable resource id of the emoticon icon associated with emoText
     */
    synchronized public static int getIconId(final String emoText)
    {
        // Any text not in the table, for example "<unknown>", throws instead of yielding a default
        // id. EmoticonImageGetter catches this and returns a null drawable.
        if (!iconIds.containsKey(emoText))
        {
            throw new IllegalArgumentException("Icon not found for emot string: " + emoText);
        }
        // The check above ensures a value exists, so unboxing the Integer cannot meet null.
        return (Integer)iconIds.get(emoText);
    }

    /**
     * Returns the shared array itself. Changes callers make to it do not reach iconIds or pattern,
     * which were built once at class load.
     */
    synchronized public static Emoticon[] getEmoticons()
    {
        return emoticons;
    }

}
