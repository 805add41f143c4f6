package com.dalromex.vision.messages;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;

/** What the chat tests share: the threads as the chats tab lists them. */
public final class ChatTesting {

    private ChatTesting() {
    }

    /** The last message of the SIP thread with the address, or null. */
    public static Message2 last(String address) {
        // Titles are compared exactly, so pass the address as the thread shows it, e.g. "4812345".
        for (Object each : VippieApplication.getMessagesManager().getThreads(0)) {
            Conversation thread = (Conversation) each;
            if (thread.getTitle().equals(address)) {
                return thread.getLastMessage();
            }
        }
        return null;
    }
}
