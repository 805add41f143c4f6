/*
 * Wraps each int buffer from the audio callback, together with its two integer arguments, in a
 * VideoFrame for the video view and passes it to renderFrame.
 */
package com.dalromex.vision.dialer.widget;

import com.jalvatra.pjsipwrapper.AudioCallback;

final class VideoFrameListener implements AudioCallback {

  final VideoView view;

  VideoFrameListener(VideoView voipPhone) {
    view = voipPhone;
  }
  
  @Override
  public final void onAudioData(int[] buffer, int num, int den) {
    view.renderFrame(new VideoFrame(view, buffer, num, den));
  }
  
}
