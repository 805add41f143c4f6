/*
 * Round-trips attachment text through AttachmentUtils. One test builds an attachment message and
 * parses its type, id and file part back. Another checks that escaped user text and plain text
 * yield no attachment. A third checks that generated file names are distinct and can be recovered
 * from a full path.
 */
package com.dalromex.vision.features.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dalromex.vision.messages.TildeEscaper;
import com.jalvatra.messages.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attachment text a message carries, and the names of the files it points to. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUtilsTest {

    @Test
    public void aReceivedAttachmentTextNamesItsTypeIdAndFile() {
        // Message2.stripId removes the leading id prefix a received message carries, leaving only
        // the attachment text to parse.
        String received = Message2.stripId("~[ID:ab12cd]" + AttachmentUtils.buildAttachmentMessage(1042L, 2, ".3gp"));

        assertEquals(2, AttachmentUtils.getAttachmentType(received));
        assertEquals(Long.valueOf(1042L), AttachmentUtils.getAttachmentId(received));
        // Here getContactNumber yields the ".3gp" part, so the id 1042 followed by that part gives
        // the file name 1042.3gp.
        assertEquals("1042.3gp", AttachmentUtils.getAttachmentId(received) + AttachmentUtils.getContactNumber(received));
    }

    @Test
    public void aTypedTextIsNoAttachmentEvenWhenItLooksLikeOne() {
        // Escaping the tildes makes typed text that mimics the attachment marker parse as no
        // attachment: type -1 and a null id.
        String typed = TildeEscaper.escape("see ~[ATT:0:1042.jpg]");

        assertEquals(-1, AttachmentUtils.getAttachmentType(typed));
        assertNull(AttachmentUtils.getAttachmentId(typed));
        assertEquals(-1, AttachmentUtils.getAttachmentType("hello"));
    }

    @Test
    public void anOwnFileIsNamedByANewIdThatItsPathGivesBack() {
        String first = AttachmentUtils.createFileName();
        String second = AttachmentUtils.createFileName();

        assertNotEquals(first, second);
        // extractId gives back the generated name from a path that wraps it in a folder and a .jpg
        // extension.
        assertEquals(first, AttachmentUtils.extractId("/sdcard/Vippie/attachments/" + first + ".jpg"));
    }
}
