/*
 * Loads a contact's SIP avatar from a file. The contact store reduces the contact's entries to a
 * login fingerprint, the avatar manager maps that login to a path, and the file is decoded. A null
 * entry list, a path equal to the text "null", or a read error gives null. Results are marked not
 * cacheable.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.dalromex.vision.util.BitmapLoader;
import com.jalvatra.contact.Contact;
import com.jalvatra.util.LogFacade;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

final class SipAvatarImageLoader implements BitmapLoader {
    @Override
    public final Bitmap loadImage(Object object) {
        return loadSipAvatar((Contact) object);
    }

    private static Bitmap loadSipAvatar(Contact contact) {
        Bitmap avatarBmp = null;
        AvatarManager contactCache = VippieApplication.getSipManager().getAvatarManager();
        List sipAddrList = contact.getEntries();
        if (sipAddrList != null) {
            String loginFromContact = VippieApplication.getSipManager().getContactStore().getFingerprint(
                    sipAddrList);
            String avatarPath = contactCache.getAvatarPath(loginFromContact);
            if (!"null".equals(avatarPath)) {
                // try-with-resources closes both streams even when decoding throws. Either
                // exception is logged and leaves the result null.
                try (FileInputStream fileInputStream = new FileInputStream(avatarPath);
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
                    avatarBmp = BitmapFactory.decodeStream(bufferedInputStream);
                } catch (FileNotFoundException ex) {
                    LogFacade.error("MessagesThreadsListAdapter: error reading file from path: " + avatarPath, ex);
                } catch (IOException ex) {
                    LogFacade.error("MessagesThreadsListAdapter: error reading file from path: " + avatarPath, ex);
                }
            }
        }
        return avatarBmp;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

}
