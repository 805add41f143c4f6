/*
 * Button subclass whose press, release, cancel and long-press overrides only call the base Button
 * and add nothing. Because the overrides are final, further subclasses cannot change these four
 * handlers.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.dalromex.vision.widget.Button;

public class BottomBarButton extends Button {

  public BottomBarButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BottomBarButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onPress() {
    super.onPress();
  }

  @Override
  public final void onRelease() {
    super.onRelease();
  }

  @Override
  public final void onCancel() {
    super.onCancel();
  }

  @Override
  public final boolean onLongPress() {
    return super.onLongPress();
  }
  
}
