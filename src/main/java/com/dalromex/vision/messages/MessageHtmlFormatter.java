package com.dalromex.vision.messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import com.jalvatra.util.LogFacade;

/**
 * Class providing formatting capabilities for a message content.
 * <p>
 * It currently provides only linkification of URLs and emails
 * and image tag aid for each emoticon.
 *
 */
public final class MessageHtmlFormatter
{
    /**
     * Runs three nested stages. URLs are linked first, the text between URL matches gets email
     * links, and the remaining text gets emoticon tags with HTML escaping. Only text outside links
     * is escaped by replaceEmoticons.
     */
    public static String formatMessage (final String original)
    {
        // The URL scheme is optional. The lookbehind and lookahead on "@" and "." keep the host
        // part of an email address from matching as a URL. TLDs of 2 or 3 letters only are
        // accepted.
        String regex       = "((?:(?:ftp|http|https):\\/\\/|)(?<![@\\.])(?:\\b(?:(?:(?:[\\w\\-]+)\\.)+[a-zA-Z]{2,3})\\b)(?![@])(?::[0-9]{1,5})?(?:(?:(?:\\/\\w+)(?=\\/))+)?(?:\\/?(?:[\\w#!:,\\.\\?@\\+=&%!\\-\\/\\(\\)]+)?)?)";
        String formatString = "<a href=\"%s\">%s</a>";

        StringBuffer string  = new StringBuffer();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(original);
        int position = 0;

        while (matcher.find())
        {
            String group = matcher.group(1);
            String href  = group.contains("://") ? group : "http://"+group;
            string.append(linkifyEmails(original.substring(position, matcher.start())));
            // Both href and link text are escaped, so quotes or angle brackets in the matched text
            // cannot break the tag.
            string.append(String.format(formatString,escapeText(href),escapeText(group)));
            position = matcher.end();
        }

        string.append(linkifyEmails(original.substring(position)));

        return string.toString();
    }

    private static String escapeText(final String text)
    {
        return StringUtils.replaceEach(text,
                new String[] {"&","\"","<",">"},
                new String[] {"&amp;","&quot;","&lt;","&gt;"});
    }

    /**
     * Searches for email addresses and linkifies them with a <i>mailto:</i>
     * prefix as the href property of the html <i>a</i> tag containing
     * the email address string.
     * 
     * @param message Text where search for email links should be performed
     * @return Converted message with email addresses wrapped in mailto links.
     */
    private static String linkifyEmails(final String message)
    {
        StringBuffer linkifiedMessage = new StringBuffer();
        // The same address is escaped once and used for both the href and the link text.
        String regexp = "([\\w\\-\\.]+@(?:[\\w\\-\\.]+\\.[a-zA-Z]{2,3}))";

        Pattern msgPattern = Pattern.compile(regexp);
        Matcher msgMatcher = msgPattern.matcher(message);
        int position = 0;

        while (msgMatcher.find())
        {
            String hrefMatch = escapeText(msgMatcher.group(1));
            String replacement = String.format("<a href=\"mailto:%s\">%s</a>",
                    hrefMatch,hrefMatch);
            // Only text outside email matches goes through emoticon replacement. This keeps
            // sequences such as ":p" inside an address from becoming an image.
            linkifiedMessage.append(replaceEmoticons(message.substring(position, msgMatcher.start())));
            linkifiedMessage.append(replacement);
            position = msgMatcher.end();
        }
        linkifiedMessage.append(replaceEmoticons(message.substring(position)));

        return linkifiedMessage.toString();
    }

    /**
     * Searches for emoticons in message text and replaces them with
     * image tags whose source is the encoded emoticon string.
     *
     * @param message the message text
     * @return the message with emoticons replaced by image tags
     */
    private static String replaceEmoticons(final String message)
    {
        StringBuffer convertedMessage = new StringBuffer();
        Pattern emotPattern = Emoticons.pattern;
        Matcher emotMatcher = emotPattern.matcher(message);
        int position = 0;

        while (emotMatcher.find())
        {
            // Group 1 may hold several adjacent emoticons. The image getter then cannot resolve
            // that src and returns null for it.
            String emotString = emotMatcher.group(1);
            String emotEncode = encodeImgSource(emotString);
            String emotImgTag = String.format("<img src=\"%s\"/>",emotEncode);

            // Plain text between emoticons is HTML-escaped here. The emoticon itself is escaped
            // only inside the src attribute.
            convertedMessage.append(escapeText(message.substring(position, emotMatcher.start())));
            convertedMessage.append(emotImgTag);
            position = emotMatcher.end();
        }
        convertedMessage.append(escapeText(message.substring(position)));

        return convertedMessage.toString();
    }

    /**
     * Prepares an emoticon string for use as an IMG 'src' value by
     * replacing the characters &amp;, ", &lt;, &gt; and $ with entities.
     *
     * @param emot the emoticon string
     * @return the encoded string, or an empty string on failure
     */
    private static String encodeImgSource(String emot)
    {
        // "$" is additionally encoded as "&#36;", beyond the usual HTML characters.
        String encoded;
        try
        {
            encoded = StringUtils.replaceEach(emot,
                                 new String[] {"&","\"","<",">","$"},
                                 new String[] {"&amp;","&quot;","&lt;","&gt;","&#36;"});
        }
        catch (Throwable err)
        {
            LogFacade.warn("MessageHtmlFormatter error encoding img tag: " + err);
            // On failure the src becomes empty, giving an img tag that resolves to no icon.
            encoded = "";
        }

        return encoded;
    }

}
