/*
 * Notification body for a social push. It shows a contact's name with a platform icon, a fixed
 * info text naming the app, and three action buttons. onFinishInflate finds the views and wires
 * each button to a listener class that holds this view. setListener stores the CallActionListener
 * beside address and displayName in package-private fields. bindSocial fills the name and icon
 * from the Intent and plays the SMS sound. It therefore needs the views found by onFinishInflate
 * and must run before onDetachedFromWindow clears them.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;

public class PushSocialContent extends PushNotificationContent {

    private TextView displayNameView;
    private TextView infoTextView;
    private LinearLayout actionsLayout;
    private ImageButton callButton;
    private ImageButton videoCallButton;
    private ImageButton freeSmsButton;
    private Context context;
    String displayName;
    String address;
    CallActionListener listener;

    public PushSocialContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushSocialContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        this.context = context;
    }
    
    @Override
    protected final int layoutId() {
        return R.layout.push_notification_social_content;
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();  
        this.displayNameView = null;
        this.infoTextView = null;
        this.actionsLayout = null;
        this.callButton = null;
        this.videoCallButton = null;
        this.freeSmsButton = null;
        this.listener = null;
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.displayNameView = (TextView) findViewById(R.id.push_call_info_display_name);
        this.infoTextView = (TextView) findViewById(R.id.push_social_info_text);
        if (this.infoTextView != null) {
            // The app name fills the format slot of the social text string. It uses the context
            // that the constructor stores after the layout has been inflated.
            String text = String.format(context.getString(R.string.push_notification_social_text), context.getString(R.string.app_name));
            this.infoTextView.setText(text);
        }
        this.actionsLayout = (LinearLayout) findViewById(R.id.push_social_info_actions);
        this.callButton = (ImageButton) findViewById(R.id.push_social_vippie_call);
        if (callButton != null) {
            callButton.setOnClickListener(new SocialFirstActionListener(this));
        }
        this.videoCallButton = (ImageButton) findViewById(R.id.push_social_vippie_video_call);
        if (videoCallButton != null) {
            videoCallButton.setOnClickListener(new SocialSecondActionListener(this));
        }
        this.freeSmsButton = (ImageButton) findViewById(R.id.push_social_vippie_freesms);
        if (freeSmsButton != null) {
            freeSmsButton.setOnClickListener(new SocialThirdActionListener(this));
        }
    }
    
    public final void setListener(CallActionListener listener) {
       this.listener = listener;
    }

    public final void bindSocial(Intent data){
       this.address = data.getStringExtra("cl");
       this.displayName = data.getStringExtra("cdn");
       
       // The name shown on screen goes through the contact lookup, while the field keeps the raw
       // "cdn" value.
       String displayName = VippieApplication.lookupContactName(this.displayName);
       
       this.displayNameView.setText(displayName);
       
       String os = data.getStringExtra("os");
       
       int drawable;
       
       // Known "os" values each pick a platform icon. An unknown or missing value shows the pc
       // icon, the same as "pc" does.
       if ("and".equals(os)) {
           drawable = R.drawable.platform_android;
       } else if ("ios".equals(os)) {
           drawable = R.drawable.platform_iphone;
       } else if ("bb".equals(os)) {
           drawable = R.drawable.platform_bb;
       } else if ("sym".equals(os)) {
           drawable = R.drawable.platform_symbian;
       } else if ("pc".equals(os)) {
           drawable = R.drawable.platform_pc;
       } else {
           drawable = R.drawable.platform_pc;
       }
       
       // Places the icon to the right of the name at its intrinsic size and clears the left, top
       // and bottom drawables.
       this.displayNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

       // Only a sound plays here; this body loads no avatar.
       VippieApplication.getSipManager().getAudioManager().playSmsRingtone();
    }
    
}
