/*
 * Snaps device orientation readings to 0, 90 or 270 degrees and rotates the video view only when
 * the snapped value changes. The current angle is kept in the view's renderCount field.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class VideoOrientationListener extends OrientationEventListener {
  
  final VideoView view;

  VideoOrientationListener(VideoView voipPhone, Context context) {
    super(context, SensorManager.SENSOR_DELAY_NORMAL);
    view = voipPhone;
  }

  public final void onOrientationChanged(int degrees) {
    // A reading outside the three 30-degree windows keeps the current angle, so 40 or 180 change
    // nothing. A reading of -1, meaning the orientation is unknown, is skipped entirely.
    int rotationDegrees = view.renderCount;
    if(degrees >= 0) {
      if((degrees > 345) || (degrees < 15)) {
        rotationDegrees = 0;
      } else {
        if((degrees > 75) && (degrees < 105)) {
          rotationDegrees = 90;
        } else {
          if((degrees > 255) && (degrees < 285)) {
            rotationDegrees = 270;
          }
        }
      }
      if(rotationDegrees != view.renderCount) {
        view.renderCount = rotationDegrees;
        view.setRotation(view.renderCount);
      }
      
    }
  }
}
