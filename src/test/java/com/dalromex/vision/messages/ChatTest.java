/*
 * Drives a chat screen against the SIP layer. Before each test the account goes online and
 * MessagesActivity opens on one address. Each test then sends text, receives text through
 * PJSIPWrapper.receiveMessage or returns a cropped picture to the screen. It checks the stored
 * thread through ChatTesting.last and the shown rows through the list adapter. A message counts as
 * delivered once a reply arrives with the body "~[CONF:", the sent message's tagged id and "]".
 * Sending, storing and showing run asynchronously, so each check after an action waits.
 */
package com.dalromex.vision.messages;

import static com.dalromex.vision.ProviderAccount.await;
import static com.dalromex.vision.messages.ChatTesting.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.messages.widget.MessageItemWrapper;
import com.jalvatra.messages.Message2;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A conversation with 4812345: a message sent to the address, a message from the stack, and a
 * picture sent as an attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The quoted display name and SIP URI of the chat's address, used as the sender of the
     * delivery confirmation.
     */
    private static final String PEER = "\"4812345\" <sip:4812345@sip.example>";

    private MessagesActivity chat;

    @Before
    public void openChat() throws Exception {
        ProviderAccount.online("48600100200");
        // The screen opens with the same number as its address and its login; the second test
        // replaces it with a screen that has only an address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("EXTRA_ADDRESS", "4812345").putExtra("EXTRA_LOGIN", "4812345");
        chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    /**
     * Returns the message behind a row of the open chat's list.
     */
    private Message2 shown(int row) {
        return ((MessageItemWrapper) chat.getListAdapter().getItem(row)).getMessageData();
    }

    @Test
    public void aMessageSentIsStoredInItsThreadThenMarkedSentAndDeliveredByTheStack() throws Exception {
        // A single tilde typed by the user is stored doubled, as the assertion on the body shows.
        chat.messageInput.setText("hello ~ you");
        chat.sendButton.performClick();

        await(() -> last("4812345") != null && last("4812345").isSent(), "sent");
        Message2 sent = last("4812345");
        assertEquals("hello ~~ you", sent.getBody());
        assertEquals(1, sent.isOutgoing());
        // A sent message is not delivered until the peer's confirmation arrives.
        assertFalse(sent.isDelivered());

        PJSIPWrapper.receiveMessage(PEER, "text/plain", "~[CONF:" + sent.getTaggedId() + "]", "c1");
        await(() -> last("4812345").isDelivered(), "delivered");
        // The confirmation updates the one shown row rather than adding a row of its own.
        await(() -> chat.getListAdapter().getCount() == 1 && shown(0).isDelivered(), "shown delivered");
    }

    @Test
    public void aMessageToANumberThatIsNoAppUsersIsStoredAndDelivered() throws Exception {
        // Only an address is given here, without a login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("EXTRA_ADDRESS", "4899888777");
        chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        chat.messageInput.setText("Hello");
        chat.sendButton.performClick();

        await(() -> last("4899888777") != null && last("4899888777").isSent(), "sent");
        await(() -> chat.getListAdapter().getCount() == 1, "shown");
        // The confirmation comes from a URI whose user part is "int" followed by the number, yet
        // it still marks this thread's message delivered.
        PJSIPWrapper.receiveMessage("<sip:int4899888777@sip.example>", "text/plain",
                "~[CONF:" + last("4899888777").getTaggedId() + "]", "c2");
        await(() -> last("4899888777").isDelivered(), "delivered");
    }

    @Test
    public void aMessageFromASenderWithoutNameLandsInItsThreadAndTheOpenChatWithTheSound() throws Exception {
        // The sender has no display name, and the body starts with an ID tag.
        PJSIPWrapper.receiveMessage("sip:4812345@sip.example", "text/plain", "~[ID:ab12cd]hi there", "m1");

        await(() -> last("4812345") != null, "stored");
        // The ID tag is removed before the body is stored, and the message is stored as incoming.
        assertEquals("hi there", last("4812345").getBody());
        assertEquals(0, last("4812345").isOutgoing());
        await(() -> chat.getListAdapter().getCount() == 1 && "hi there".equals(shown(0).getBody()), "shown");
        // Since the chat with this address is open, the incoming message becomes read.
        await(() -> last("4812345").isRead(), "read in the open chat");
        // The arrival makes the device vibrate for 200 milliseconds.
        assertEquals(200, shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aCroppedPictureIsUploadedAndSentAsAnImageAttachment() throws Exception {
        // The generated name must parse as a long, because it is compared later with the
        // attachment id read back from the body.
        String name = AttachmentUtils.createFileName();
        // where the app's crop writes the picture; the launcher makes the folder
        File picture = new File("/sdcard/Vippie/attachments/", name + ".jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Request code 6 with RESULT_OK and the picture's URI is the crop result the activity
        // handles; it uploads the file and sends an attachment message.
        chat.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        await(() -> last("4812345") != null && last("4812345").isSent(), "sent");
        Message2 sent = last("4812345");
        // The attachment message is stored with index 0.
        assertEquals(0, sent.getIndex());
        // The body carries the file name as the attachment id and, through getContactNumber, the
        // ".jpg" extension.
        assertEquals(Long.valueOf(name), AttachmentUtils.getAttachmentId(sent.getBody()));
        assertEquals(".jpg", AttachmentUtils.getContactNumber(sent.getBody()));
    }
}
