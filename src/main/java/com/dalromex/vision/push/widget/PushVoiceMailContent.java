/*
 * Notification body for a voicemail push that shows the sender's name and avatar with listen, free
 * call and free SMS buttons. onFinishInflate finds the views and gives each button a listener
 * class that holds this view. setListener stores the PushActionCallback in a package-private field
 * next to address and displayName. bindVoiceMail fills the name, plays the SMS sound and loads the
 * avatar. It must run after inflation and before onDetachedFromWindow clears the view references.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;

public class PushVoiceMailContent extends PushNotificationContent {

    private TextView titleView;
    private TextView displayNameView;
    private Context context;
    private ImageButton listenButton;
    private ImageButton freeCallButton;
    private ImageButton freeSmsButton;
    private ImageView avatarView;
    String displayName;
    String address;
    PushActionCallback listener;

    public PushVoiceMailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushVoiceMailContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        this.context = context;
    }
    
    @Override
    protected final int layoutId() {
        return R.layout.push_notification_voicemail_content;
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();  
        this.avatarView = null;
        this.displayNameView = null;
        this.displayNameView = null;
        this.titleView = null;
        this.listenButton = null;
        this.freeCallButton = null;
        this.freeSmsButton = null;
        this.listener = null;
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The avatar and name views are used without null checks by bindVoiceMail, while missing
        // buttons are only left without listeners.
        avatarView = (ImageView)findViewById(R.id.call_avatar);
        displayNameView = (TextView) findViewById(R.id.push_voicemail_display_name);        
        this.listenButton = (ImageButton) findViewById(R.id.push_voicemail_listen_btn);
        if (this.listenButton != null) {
            this.listenButton.setOnClickListener(new VoiceMailDismissListener(this));
        }
        this.freeCallButton = (ImageButton) findViewById(R.id.push_voicemail_freecall);
        if (this.freeCallButton != null) {
            this.freeCallButton.setOnClickListener(new VoiceMailFirstActionListener(this));
        }
        this.freeSmsButton = (ImageButton) findViewById(R.id.push_voicemail_freesms);
        if (this.freeSmsButton != null) {
            this.freeSmsButton.setOnClickListener(new VoiceMailSecondActionListener(this));
        }
    }
    
    public final void setListener(PushActionCallback listener) {
       this.listener = listener;
    }

    public final void bindVoiceMail(Intent data){
       this.address = data.getStringExtra("cl");
       this.displayName = data.getStringExtra("cdn");
       
       // Only the name shown on screen goes through the contact lookup. The avatar lookup and the
       // fields keep the raw "cdn" value.
       String displayName = VippieApplication.lookupContactName(this.displayName);
       
       this.displayNameView.setText(displayName);

       VippieApplication.getSipManager().getAudioManager().playSmsRingtone();
       // loadAvatar decides whether the image comes from a thumbnail file, from the contact cache
       // or from the default icon.
       this.loadAvatar(avatarView, this.displayName);
    }
}
