/*
 * Callback invoked with the view an action applies to.
 */
package com.dalromex.vision.dialer.widget;

import android.view.View;

public interface ViewCallback {
  
  void onAction(View view);

}
