/*
 * Button styled for the calling menu with white text on a transparent background, applied by both
 * constructors.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalromex.vision.widget.Button;

public class CallingMenuItem extends Button {

  public CallingMenuItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initStyle();
  }

  public CallingMenuItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initStyle();
  }
  
  private int tag;

  /**
   * Runs after the base constructor, so these colours replace any text colour or background
   * applied during the base Button's own setup.
   */
  private void initStyle() {
    setTextColor(Color.WHITE);
    setBackgroundColor(Color.TRANSPARENT);
  }
  
  /**
   * Equality is identity, as inherited. Any argument, including null, is accepted.
   * hashCode is inherited.
   */
  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }
  
}
