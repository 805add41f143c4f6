/*
 * Finds a SIP avatar for a phone entry. The user part of the entry's URI is stripped to digits and
 * '+', normalised by the SIP contact store, and mapped to a login. The avatar manager then gives
 * that login's image file, which is decoded. No login, a path equal to the text "null", or a
 * missing file each give a null bitmap. Results are marked not cacheable, unlike the two provider
 * photo loaders.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.util.BitmapLoader;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.util.LogFacade;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class PhoneAvatarImageLoader implements BitmapLoader {
    @Override
    public final Bitmap loadImage(Object obj) {
        return loadPhoneAvatar((ContactEntry) obj);
    }

    private static Bitmap loadPhoneAvatar(ContactEntry contactEntry) {
        LogFacade.debug(String.format("AvatarManagerImageLoader load for phone: %s", contactEntry));

        Bitmap iconBmp = null;
        AvatarManager contactCache = VippieApplication.getSipManager().getAvatarManager();
        String phone = contactEntry.getUri().getUser();
        // For example, "+48 (12) 345" becomes "+4812345" before normalisation. A null user part
        // stays null and is passed on as is.
        phone = phone != null ? phone.replaceAll("[^\\d\\+]","") : phone;
        phone = SipContactStore.normalizeNumber(phone);

        // Without a login for the normalised number, no avatar file is looked up.
        String login = VippieApplication.getSipManager().getContactStore().getLoginFor(phone);
        LogFacade.debug(String.format("AvatarManagerImageLoader login:%s for normalized phone:%s", login, phone));

        if (login != null) {
            String avatarPath = contactCache.getAvatarPath(login);
            LogFacade.debug(String.format("AvatarManagerImageLoader load login:%s file:%s phone:%s", login, avatarPath, contactEntry));
            // The path is compared with the text "null", not with a null reference.
            if (!"null".equals(avatarPath)) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(avatarPath);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    iconBmp = BitmapFactory.decodeStream(bufferedInputStream);
                } catch (FileNotFoundException ex) {
                    LogFacade.error("MessagesThreadsListAdapter: error reading file from path: " + avatarPath, ex);
                } finally {
                    // Closing the file stream also releases the buffer wrapped around it; a close
                    // failure is ignored after decoding.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return iconBmp;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
