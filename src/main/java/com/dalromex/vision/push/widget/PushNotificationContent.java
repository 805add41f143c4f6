/*
 * Base layout for push notification bodies: each constructor inflates the subclass's layoutId()
 * into this view. loadAvatar fills an ImageView for a contact name, trying a saved thumbnail file
 * first, then the contact cache, then a default contact icon.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.BitmapCallback;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactProvider;

public abstract class PushNotificationContent extends RelativeLayout {
    
    /**
     * Created with the instance and handed to the contact-image request in loadContactAvatar.
     */
    BitmapCallback avatarCallback = new AvatarBitmapCallback(this);

    public PushNotificationContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout(context);
    }
    
    public PushNotificationContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        this.inflateLayout(context);
    }
    
    /**
     * Runs from the superclass constructor, so layoutId() must not depend on subclass fields,
     * which are not assigned yet.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(this.layoutId(), this);
    }
    
    protected abstract int layoutId();
    
    protected final void loadAvatar(ImageView view, String contactName) {
        String id = VippieApplication.getSipManager().getContactStore().getLoginFor(contactName);
        
        // A thumbnail name equal to the literal text "null" skips the file. A decode that returns
        // null, for a missing or unreadable file, also falls back to the contact cache.
        if (!"null".equals(VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(id))) {
            Bitmap bmpFromFile = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + id + "_thumbnail.jpg");
            if (bmpFromFile != null) {
                view.setImageBitmap(bmpFromFile);
            } else {
                loadContactAvatar(view, contactName);
            }
        } else {
            loadContactAvatar(view, contactName);
        }
    }
    
    private void loadContactAvatar(ImageView view, String contactName) {
        ContactProvider cp = VippieApplication.getContactCache();
        
        // A null name skips the lookup, so getContactImage is then called with a null contact.
        Contact contact = contactName != null ? cp.findContactByName(contactName, true) : null;
        
        Bitmap bitmap = VippieApplication.getContactCache().getContactImage(contact, avatarCallback);
        
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.ic_list_contact);
        }
    }

}
