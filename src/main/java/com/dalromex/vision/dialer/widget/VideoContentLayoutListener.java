/*
 * When a layout is requested, calls the video content's onLayout again with changed set to false
 * and its current left, top, right and bottom. Its children are therefore laid out again within
 * the same bounds.
 */
package com.dalromex.vision.dialer.widget;

import com.dalromex.vision.util.layout.LayoutListener;

final class VideoContentLayoutListener implements LayoutListener {
  final VideoContent content;

  VideoContentLayoutListener(VideoContent voipPhone) {
    this(voipPhone, (byte) 0);
  }
  
  private VideoContentLayoutListener(VideoContent voipPhone, byte byte0) {
    content = voipPhone;
  }

  @Override
  public final void onLayoutRequested() {
    content.onLayout(false, content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
  }
  
}
