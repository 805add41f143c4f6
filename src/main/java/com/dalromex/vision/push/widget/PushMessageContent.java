/*
 * Notification body for a message push. It shows the sender, the time, the message or an
 * attachment label, and a reply field with call buttons. onFinishInflate finds the views, wires
 * listeners that read address, displayName, attachmentKind, replyEditText and listener from this
 * object when fired, and leaves the send button disabled. ReplyTextWatcher then enables that
 * button while the reply field holds text. bindMessage fills everything from the Intent. It must
 * run after inflation and before onDetachedFromWindow clears the view references.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.messages.EmoticonImageGetter;
import com.dalromex.vision.messages.MessageHtmlFormatter;
import com.dalromex.vision.messages.SingleTildeDetector;
import com.dalromex.vision.messages.TildeEscaper;

public class PushMessageContent extends PushNotificationContent {

    private TextView titleView;
    private TextView senderView;
    private TextView bodyView;
    private TextView timeView;
    private Context context;
    private ImageView avatarView;
    private ImageView attachmentIcon;
    /**
     * Attachment code passed to onAttachmentClicked and chosen in bindMessage. 0 means image, 1
     * video and 2 audio; any other value, such as -1, is treated as plain text.
     */
    int attachmentKind;
    int attachmentType = 0;
    private String messageText;
    String displayName;
    String address;
    private String messageId;
    /**
     * Package-private so that ReplySendClickListener can read the typed text.
     */
    EditText replyEditText;
    /**
     * Package-private so that ReplyTextWatcher can enable it as text is entered.
     */
    ImageButton replyButton;
    private ImageButton callButton;
    private ImageButton videoCallButton;
    MessageActionListener listener;

    public PushMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushMessageContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        this.context = context;
    }
    
    @Override
    protected final int layoutId() {
        return R.layout.push_notification_message_content;
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();  
        this.avatarView = null;
        this.titleView = null;
        this.senderView = null;
        this.bodyView = null;
        this.timeView = null;
        this.replyEditText = null;
        this.replyButton = null;
        this.callButton = null; 
        this.videoCallButton = null;
        this.listener = null;
    }
    
    /**
     * Views missing from the layout are left without listeners. bodyView, senderView and timeView
     * are then used without null checks by bindMessage.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.avatarView = (ImageView) findViewById(R.id.call_avatar);
        this.senderView = (TextView) findViewById(R.id.push_message_notification_from);
        this.bodyView = (TextView) findViewById(R.id.push_message_notification_message_body);
        if (bodyView != null) {
            this.bodyView.setOnClickListener(new MessageBodyClickListener(this));
        }
        this.attachmentIcon = (ImageView) findViewById(R.id.attachment_icon);
        this.timeView = (TextView) findViewById(R.id.push_message_notification_time);
        this.replyEditText = (EditText) findViewById(R.id.push_message_notification_reply_msg_text);
        if (this.replyEditText != null) {
            this.replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
            this.replyEditText.setOnClickListener( new ReplyFieldClickListener(this));
        }
        this.replyButton = (ImageButton) findViewById(R.id.push_message_notification_reply_btn);
        if (this.replyButton != null) {
            this.replyButton.setOnClickListener( new ReplySendClickListener(this));
        }
        this.callButton = (ImageButton) findViewById(R.id.push_message_vippie_call);
        if (this.callButton != null) {
            this.callButton.setOnClickListener(new MessageCallClickListener(this));
        }
        this.videoCallButton = (ImageButton) findViewById(R.id.push_message_video_call);
        if (this.videoCallButton != null) {
            this.videoCallButton.setOnClickListener(new MessageVideoCallClickListener(this));
        }
        // Runs last so that the send button starts disabled until ReplyTextWatcher sees text.
        disableReplyButton();
    }
    
    /**
     * Checks for null so it can run both from onFinishInflate and from the watcher when the layout
     * has no send button.
     */
    final void disableReplyButton() {
        if (this.replyButton != null) {
            this.replyButton.setEnabled(false);
        }
    }
    
    public final void setListener(MessageActionListener listener) {
        this.listener = listener;
    }
  
    public final void bindMessage(Intent data){
            this.address = data.getStringExtra("cl");
            this.messageText = data.getStringExtra("message");
            this.messageId = data.getStringExtra("id");
            // Only a message that carries an "id" extra is recorded as pending.
            if(this.messageId != null){
               VippieApplication.addPendingNumber((this.messageId));
            }
            String displayNameOrig = data.getStringExtra("cdn");
            // The raw "cdn" value is kept for the listeners and the avatar lookup. Only the sender
            // name shown on screen goes through the contact lookup.
            this.displayName = displayNameOrig;
            String displayNameFiltered = VippieApplication.lookupContactName(displayNameOrig) ;
            this.senderView.setText( displayNameFiltered);
            
            Time now = new Time();
            now.setToNow();
            // The time shown is the moment of binding, with hour and minute zero-padded to two
            // digits each, so 9:05 shows as "09:05".
            String timeStr = String.format("%02d:%02d", now.hour, now.minute );
            this.timeView.setText(timeStr);
            this.timeView.setVisibility(View.VISIBLE);
            
            // An Intent with no action carries the attachment code directly, with -1 when that
            // extra is absent. A push Intent derives the code from its key. Any other action
            // leaves the field as it was.
            if(data.getAction() == null){
                this.attachmentKind = data.getIntExtra("extra_message_att_type", -1);
            }else if(data.getAction().equals("ACTION_PUSH_NOTIFICATION_INTENT")){
               int attachment = -1;
               String key = data.getStringExtra("key");
               // "tm" and unknown keys keep -1, so the body is shown as text.
               if("tm".equals(key)){
                   //text message - nic robimy
               }else if("gm".equals(key)){
                   attachment = 0;//graphic message
                   
                  
               }else if("vm".equals(key)){
                  attachment = 1;
               } else if("am".equals(key)){
                   attachment = 2;
               }
               this.attachmentKind = attachment;
            }
            // Codes 0 to 2 replace the body with a fixed attachment label and a matching icon. Any
            // other value hides the icon and renders the message text.
            switch(attachmentKind){
            case 0:{
                if (attachmentIcon != null) {
                    attachmentIcon.setVisibility(View.VISIBLE);
                    attachmentIcon.setImageResource(R.drawable.att_conv_image);
                }
                bodyView.setText(context.getString(R.string.image_attachment));
                break;
            }
            case 1:{
                if (attachmentIcon != null) { 
                    attachmentIcon.setVisibility(View.VISIBLE);
                    attachmentIcon.setImageResource(R.drawable.att_conv_movie);
                }
                bodyView.setText(context.getString(R.string.video_attachment));
                break;
            }
            case 2:{
                if (attachmentIcon != null) {
                    attachmentIcon.setVisibility(View.VISIBLE);
                    attachmentIcon.setImageResource(R.drawable.att_conv_music);
                }
                bodyView.setText(context.getString(R.string.audio_attachment));
                break;
            }
            default: {
                if (attachmentIcon != null) {
                    attachmentIcon.setVisibility(View.GONE);
                }
                // When containsSingleTilde reports true, the body shows the unsupported-operation
                // string. Otherwise the text is unescaped, formatted to HTML and rendered with
                // emoticon images.
                if (SingleTildeDetector.containsSingleTilde(messageText)) {
                    this.bodyView.setText(R.string.messages_unsupported_operation);
                } else {
                    final String formatedMessage = MessageHtmlFormatter.formatMessage(TildeEscaper.unescape(this.messageText));
                    bodyView.setText(Html.fromHtml(formatedMessage, new EmoticonImageGetter(this.context, (byte) 0), null));
                }
                

            }
            }
            // The SMS sound plays for every bound message, with or without an attachment.
            VippieApplication.getSipManager().getAudioManager().playSmsRingtone();
          
            this.loadAvatar(avatarView, displayName);
        
    }

}
