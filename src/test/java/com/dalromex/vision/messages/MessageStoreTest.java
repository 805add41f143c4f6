/*
 * Tests MessageManagerImpl directly on the SQLite database that DatabaseHelper opens. Before each
 * test the shared database is closed and reopened and a new store is made over it; after each test
 * it is closed again. send stores an own, unsent message as the sending path does, and
 * lastOfThread finds a thread by its title among getThreads(0). The last test writes a version-10
 * database by hand and checks that opening it keeps old rows and still stores messages.
 */
package com.dalromex.vision.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.vision.DatabaseHelper;
import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;

import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message store under the chat: a failed send status leaves an own message unsent; a thread
 * is cleared by its address; an address with and without its prefix is one thread; an older
 * database is upgraded with its data.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private MessageManagerImpl store;

    @Before
    public void openStore() {
        // Closing first drops any connection left open, so the following open binds to the current
        // test's application.
        DatabaseHelper.closeDatabase();
        DatabaseHelper.open(RuntimeEnvironment.getApplication());
        store = new MessageManagerImpl();
    }

    @After
    public void closeStore() {
        DatabaseHelper.closeDatabase();
    }

    /** As MessageSender stores an own message before sending it. */
    private Message2 send(String address, String text) {
        // The text is tilde-escaped as typed chat text is, and it is stored as an outgoing message
        // from alice to the address.
        Message2 message = DbMessage.createXmppMessage(0, address, "alice", TildeEscaper.escape(text), new Date(), -1,
                Message2.wrapWithId(""));
        // The message is marked unsent before storing, so it counts as pending until a send status
        // arrives.
        message.setSent(false);
        return store.getOrCreateMessage(message, true);
    }

    private Message2 lastOfThread(String address) {
        Vector threads = store.getThreads(0);
        for (Object each : threads) {
            Conversation thread = (Conversation) each;
            if (thread.getTitle().equals(address)) {
                return thread.getLastMessage();
            }
        }
        // A missing thread fails the test with the address it looked for, rather than returning
        // null.
        throw new AssertionError("no thread " + address);
    }

    @Test
    public void aFailedSendStatusLeavesTheMessageUnsentAndNoLongerSending() {
        Message2 message = send("4812345", "hello");

        // The send status is matched to the message by its confirmation id.
        store.setMessageSent(message.getConfirmationId(), false);

        assertFalse(lastOfThread("4812345").isSent());
        assertFalse(store.isSending(message));
        // A success reported after the failure is ignored, because the message is no longer
        // sending.
        store.setMessageSent(message.getConfirmationId(), true);
        assertFalse("a late status of a message no longer sending changes nothing", lastOfThread("4812345").isSent());
    }

    @Test
    public void clearingAHistoryEmptiesOnlyThatThreadAndDeletingRemovesOneMessage() {
        Message2 kept = send("4812345", "one");
        Message2 deleted = send("4812345", "two");
        // This message is stored with a "sip:" prefix, while the deletion below uses the bare
        // number and still clears it.
        send("sip:4899999", "other");

        store.deleteMessage(0, deleted.getMessageId());
        Vector left = store.getMessagesForAddress(0, "4812345");
        assertEquals(1, left.size());
        assertEquals(kept.getMessageId(), ((Message2) left.get(0)).getMessageId());

        store.deleteConversation(0, "4899999");
        // Reading with the prefix finds nothing, and the only thread left holds the kept "one".
        assertEquals(0, store.getMessagesForAddress(0, "sip:4899999").size());
        assertEquals(1, store.getThreads(0).size());
    }

    @Test
    public void anAddressStoredWithAndWithoutItsPrefixIsOneThread() {
        send("4812345", "one");
        // Both forms of the number collapse into one thread holding both messages.
        send("sip:4812345", "two");

        Vector threads = store.getThreads(0);
        assertEquals(1, threads.size());
        assertEquals(2, ((Conversation) threads.get(0)).getMessageCount());
    }

    @Test
    public void aDatabaseOfVersion10KeepsItsCallLogAndStoresMessages() {
        DatabaseHelper.closeDatabase();
        Context context = RuntimeEnvironment.getApplication();
        // The file named "data" is removed, so the hand-made old schema below is the one the
        // helper opens.
        context.deleteDatabase("data");
        SQLiteDatabase old = context.openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, "
                + "duration integer, display_name text not null, date text);");
        old.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text);");
        old.execSQL("INSERT INTO calllog (number, type, duration, display_name, date) VALUES ('4812345', 1, 30, 'Ann', '')");
        // Version 10 makes the next DatabaseHelper.open run its upgrade from that version over the
        // existing tables.
        old.setVersion(10);
        old.close();

        DatabaseHelper.open(context);
        // The upgrade keeps the call log row written by hand.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), "calllog"));
        // A new store is made over the reopened database before storing.
        store = new MessageManagerImpl();
        send("4812345", "hello");
        assertEquals(1, store.getThreads(0).size());
    }
}
