/*
 * Dialpad key subclass that only keeps its own reference to the context. The parent's constructors
 * already apply the dialpad font.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class DialpadButtonVippie extends DialpadButton {

	Context context;
	  public DialpadButtonVippie(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context=context;
	  }

	  public DialpadButtonVippie(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context=context;
	  }
	  
}
