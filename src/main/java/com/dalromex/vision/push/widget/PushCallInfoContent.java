/*
 * Notification body for a call push that shows the caller in either an incoming-call or a
 * missed-call state. onFinishInflate finds the child views and attaches click listeners. Those
 * listeners read the caller fields and callActionListener from this object when tapped, so
 * setCallActionListener may come later, but it must come before any tap. bindCallInfo then fills
 * the views from the Intent extras and starts a sound. It needs onFinishInflate to have run and
 * must come before detach, because onDetachedFromWindow clears the view references.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.push.PushIncomingCheck;

public class PushCallInfoContent extends PushNotificationContent {

    private TextView displayNameView;
    private TextView callInfoText;
    private ImageView callImageView;
    private LinearLayout actionsLayout;
    private ImageView avatarView;
    private ImageButton callButton;
    private ImageButton videoCallButton;
    private ImageButton freeSmsButton;
    /**
     * Kept for the string lookups in bindCallInfo. It is assigned only after the superclass
     * constructor has already inflated the layout.
     */
    private Context context;
    
    private String callerId;
    /**
     * Holds the raw "cdn" extra, not the looked-up contact name; the click listeners pass this
     * value on.
     */
    String callerDisplayName;
    String callerAddress;
    CallActionListener callActionListener;

    public PushCallInfoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushCallInfoContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    @Override
    protected final int layoutId() {
        return R.layout.push_notification_call_info_content;
    }
    
    @Override
    public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.avatarView = null;
      this.displayNameView = null;
      this.callImageView = null;
      this.callInfoText = null;
      this.actionsLayout = null;
      this.callButton = null;
      this.videoCallButton = null;
      this.freeSmsButton = null;
      this.callActionListener = null;
    }
    
    /**
     * Buttons missing from the layout are left without listeners rather than causing a failure.
     * The other views are used without null checks by bindCallInfo.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(R.id.call_avatar);
        this.displayNameView = (TextView) findViewById(R.id.push_call_info_display_name);
        this.callImageView = (ImageView) findViewById(R.id.push_call_info_call_image);
        this.callInfoText = (TextView) findViewById(R.id.push_call_info_call_info_text);
        this.actionsLayout = (LinearLayout) findViewById(R.id.push_missied_call_info_actions);
        this.callButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_call);
        if (callButton != null) {
            callButton.setOnClickListener(new CallInfoCallListener(this));
        }
        this.videoCallButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_video_call);
        if (videoCallButton != null) {
            videoCallButton.setOnClickListener(new CallInfoVideoCallListener(this));
        }
        this.freeSmsButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_freesms);
        if (freeSmsButton != null) {
            freeSmsButton.setOnClickListener(new CallInfoFreeSmsListener(this));
        }
    }
    
    public final void setCallActionListener(CallActionListener callActionListener) {
       this.callActionListener = callActionListener;
    }

    public final void bindCallInfo(Intent data){
       callerAddress = data.getStringExtra("cl");
       callerId = data.getStringExtra("ci");
       callerDisplayName = data.getStringExtra("cdn");
       
       // Only the name shown on screen goes through the contact lookup. The avatar and the action
       // callbacks use the raw "cdn" value.
       String displayName = VippieApplication.lookupContactName(this.callerDisplayName);
       
       this.displayNameView.setText(displayName);
       String key = data.getStringExtra("key");
       // Only the "ic" key counts as incoming: it hides the action buttons and starts the
       // ringtone. "mc", any other key or no key at all shows the actions with the missed-call
       // text and the SMS sound instead.
       if(PushIncomingCheck.isIncomingCall(key)){//Incoming call
           this.actionsLayout.setVisibility(View.GONE);
           this.callInfoText.setText(this.context.getString(R.string.push_notification_call_info_incoming_call));
           VippieApplication.getSipManager().getAudioManager().startRingtone();
       }else{
           VippieApplication.getSipManager().getAudioManager().playSmsRingtone();
           this.actionsLayout.setVisibility(View.VISIBLE);
           this.callInfoText.setText(this.context.getString(R.string.push_notification_call_info_missed_call));
       }
       
       this.loadAvatar(avatarView, callerDisplayName);

      
    }
    
}
