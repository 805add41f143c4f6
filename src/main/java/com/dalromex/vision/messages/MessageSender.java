/*
 * Builds an outgoing message stamped with the current time, marks it as not sent and hands it to
 * the application's message store. Text and attachment messages differ only in body and type: text
 * bodies have every tilde doubled and use type -1, while attachment bodies are kept as given and
 * get a type derived from the body by AttachmentUtils. Both methods return null instead of
 * throwing when anything fails, so callers must check the result.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.util.LogFacade;

import java.util.Calendar;

/**
 * Helper class creating outgoing text and attachment messages
 * and storing them as not yet sent.
 *
 */
public final class MessageSender
{
    public static Message2 sendTextMessage(final String fromAddress,
                                           final String messageBody,
                                           final String toAddress,
                                           final String confirmationId)
    {
        Message2 message = null;

        try
        {
            MessageStore messagesManager = VippieApplication.getMessagesManager();

            // Example: the body "a~b" is stored as "a~~b", and TildeEscaper.unescape turns it back
            // into "a~b".
            message = DbMessage.createXmppMessage(
                        0,
                        fromAddress,
                        toAddress,
                        TildeEscaper.escape(messageBody),
                        Calendar.getInstance().getTime(),
                        -1,
                        confirmationId
                    );
            // The unsent flag is set before the store call, so it is already in place when
            // getOrCreateMessage receives the message.
            message.setSent(false);
            messagesManager.getOrCreateMessage(message,true);

        }
        catch (Exception ex)
        {
            LogFacade.error(ex);
            // A failure during creation or storing discards the message object, so even a message
            // built but not stored is reported as null.
            message = null;
        }

        return message;
    }

    public static Message2 sendAttachmentMessage(final String fromAddress,
                                                 final String messageBody,
                                                 final String toAddress,
                                                 final String confirmationId)
    {

        Message2 message = null;

        try
        {
            MessageStore messagesManager = VippieApplication.getMessagesManager();

            // Unlike the text case, the body is passed without tilde escaping, and its attachment
            // type is computed from the body itself.
            message = DbMessage.createXmppMessage(
                        0,
                        fromAddress,
                        toAddress,
                        messageBody,
                        Calendar.getInstance().getTime(),
                        AttachmentUtils.getAttachmentType(messageBody),
                        confirmationId
                    );
            message.setSent(false);
            messagesManager.getOrCreateMessage(message,true);

        }
        catch (Exception ex)
        {
            LogFacade.error(ex);
            message = null;
        }

        return message;
    }

}
