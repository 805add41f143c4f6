/*
 * Runs the avatar path end to end against the provider. One login uploads a cropped JPEG. A second
 * login checks for that avatar and fetches its 50 pixel thumbnail into the temp folder. A change
 * list since an early date then stores a 70 pixel thumbnail and records its file name. The other
 * test checks that getThumbnail answers 1 and writes no file for a login with no avatar or one
 * made of path segments.
 */
package com.dalromex.vision.features.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.VippieApplication;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An avatar uploaded as MyProfileActivity does it, then checked and fetched for another login. */
@RunWith(RobolectricTestRunner.class)
public class AvatarManagerTest {

    @Test
    public void avatarUploadedByOneLoginIsDownloadedForAnother() throws Exception {
        ProviderAccount.freshDatabase();
        String ann = ProviderAccount.signIn("48601201100");
        File cropped = File.createTempFile("avatar", ".jpg");
        // Any 200 by 200 JPEG serves, since only the upload and the later resizing are checked.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        // the reply is the avatar's new time, which MyProfileActivity keeps when it is longer than 3
        assertTrue(AvatarManager.uploadAvatar(cropped.getPath()).length() > 3);

        ProviderAccount.signIn("48601201101");
        JSONObject check = new JSONObject(AvatarManager.checkAvatarByLogin(ann));
        // The check reply is JSON whose "fe" field is "1" for a login that has an avatar.
        assertEquals("1", check.getString("fe"));
        // The temp folder is created first so the thumbnail can be written into it.
        new File("/sdcard/Vippie/avatars/temp").mkdirs();
        AvatarManager manager = VippieApplication.getSipManager().getAvatarManager();
        // getThumbnail answers 2 when a thumbnail was fetched, and 1 when nothing was, as the
        // second test shows.
        assertEquals(2, manager.getThumbnail(ann));
        BufferedImage thumbnail = ImageIO.read(new File("/sdcard/Vippie/avatars/temp/" + ann + "_thumbnail.jpg"));
        assertEquals(50, thumbnail.getWidth());

        // the change list after SIP registration: the list's 70x70 thumbnail and its table row
        manager.open();
        // A timestamp this early asks for every change, so the upload above is included.
        manager.fetchAvatarsSince("1900-01-01T00:00:00");
        // The list is processed asynchronously, so the file name recorded for the login is polled
        // until it appears.
        ProviderAccount.await(() -> (ann + "_thumbnail.jpg").equals(manager.getThumbnailFilename(ann)), "thumbnail listed");
        assertEquals(70, ImageIO.read(new File("/sdcard/Vippie/avatars/" + ann + "_thumbnail.jpg")).getWidth());
    }

    @Test
    public void aLoginWithoutAnAvatarOrOutsideTheAvatarFolderIsNotFetched() throws Exception {
        String own = ProviderAccount.signIn("48601201200");
        AvatarManager manager = VippieApplication.getSipManager().getAvatarManager();
        // A login holding ../ segments gets 1, and no file lands outside the avatars folder.
        assertEquals(1, manager.getThumbnail("../../escape"));
        assertFalse(new File("/sdcard/Vippie/escape_thumbnail.jpg").exists());

        new File("/sdcard/Vippie/avatars/temp").mkdirs();
        // The own login has uploaded nothing, so there is no thumbnail to fetch or write.
        assertEquals(1, manager.getThumbnail(own));
        assertFalse(new File("/sdcard/Vippie/avatars/temp/" + own + "_thumbnail.jpg").exists());
    }
}
