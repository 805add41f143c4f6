/*
 * Button that edits a text view it is given: it appends strings, removes the last character or
 * clears the text. The text view must be set through setTextView before any edit, and the
 * reference is dropped when the button leaves the window.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.vision.widget.Button;

public class TextEditButton extends Button {

  private TextView textView;

  public TextEditButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TextEditButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextEditButton(Context context) {
    super(context);
  }
  
  public final void setTextView(TextView tv) {
    textView = tv;  
  }
  
  public final void appendText(String text) {
    textView.append(text);
  }
  
  /**
   * An empty text is left alone. Removing the only character passes null to setText, so "5"
   * becomes empty while "52" becomes "5".
   */
  public final void deleteLast() {
    String string = textView.getText().toString();
    if(string.length() != 0) {
      string = string.substring(0, string.length() - 1);
      if(string.length() <= 0) {
        textView.setText(null);
      } else {
        textView.setText(string);
      }
    }
  }
  
  public final void clearText() {
    textView.setText(null);
  }
  
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    textView = null;
  }

}
