/*
 * Text-editing button that deletes the last character of its text view on release. A long press
 * clears all of the text and returns true.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class BackspaceButton extends TextEditButton {

  public BackspaceButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BackspaceButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onPress() {
    super.onPress();
  }

  @Override
  public final void onRelease() {
    super.onRelease();
    deleteLast();
  }

  @Override
  public final void onCancel() {
    super.onCancel();
  }

  @Override
  public final boolean onLongPress() {
    super.onLongPress();
    clearText();
    return true;
  }

}
