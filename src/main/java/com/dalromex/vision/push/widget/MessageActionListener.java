/*
 * Receives user actions from the message notification: attachment taps, sent replies, taps on the
 * reply field, and voice or video calls.
 */
package com.dalromex.vision.push.widget;

public interface MessageActionListener {
    
    void onAttachmentClicked(int kind, String displayName, String address);
    
    void onSendReply(String name, String number, String message);
    
    void onReplyFieldClicked();
    
    void onCallClicked(String address, String displayName);
    
    void onVideoCallClicked(String address, String displayName);

}
