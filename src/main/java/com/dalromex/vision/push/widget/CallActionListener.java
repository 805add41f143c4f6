/*
 * Receives the call, video call and free SMS actions from notification buttons.
 */
package com.dalromex.vision.push.widget;

public interface CallActionListener {
   void onCall(String address, String displayName);
   
   void onVideoCall(String address, String displayName);
   
   void onFreeSms(String address, String displayName);
}
