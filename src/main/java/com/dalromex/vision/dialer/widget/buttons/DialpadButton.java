/*
 * Dial pad key that appends its first digit string when pressed. When it has more than one string,
 * it swaps in the next one every 600 ms while held. DialpadButtonHandler does each step: remove
 * the last character, advance index with wrap-around, append the new string, play a sound, and
 * schedule again. Release or cancel removes the pending message, which ends the cycle and leaves
 * the last shown string in the text.
 */
package com.dalromex.vision.dialer.widget.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class DialpadButton extends TextEditButton {
  
  private SoundPool soundPool;
  
  private Handler handler = new DialpadButtonHandler(this);
  
  /**
   * Must be set through setDigits before the first press, because onPress reads element 0.
   */
  String[] digits;
  
  /**
   * Position of the string now shown; every press resets it to 0.
   */
  int index;
  
  private Context context;

  public DialpadButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);    
    this.context=context;
    setDialpadFont(context,this);
  }

  public DialpadButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    setDialpadFont(context,this);
  }

  // lets the handler trigger the inherited sound playback
  final void playDigitSound() {
    playSound();
  }

  final void scheduleNextDigit() {
    // Message code 1 is the only one the handler acts on, and the delay sets the pace. With
    // {"2","a","b"} held for 1.3 s, the text ends in 2 at 0 ms, a at 600 ms and b at 1200 ms.
    handler.sendEmptyMessageDelayed(1, 600);
  }

  public final void setDigits(String[] digitArr) {
    this.digits = digitArr; 
  }

  @Override
  public final void onPress() {
    super.onPress();
    index = 0;
    appendText(digits[index]);
    if (digits.length > 1) {
      scheduleNextDigit();
    }
  }

  @Override
  public final void onRelease() {
    super.onRelease();
    handler.removeMessages(1);
  }

  @Override
  public final void onCancel() {
    super.onCancel();
    handler.removeMessages(1);
  }

  @Override
  public final boolean onLongPress() {
    return super.onLongPress();
  }

  @Override
  public final SoundPool getSoundPool() {
    return soundPool;
  }

  public final void setSoundPool(SoundPool pool) {
    soundPool = pool;
  }

  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // After the button leaves the window, getSoundPool returns null until setSoundPool is called
    // again.
    soundPool = null;
  }
  
  
  public static void setDialpadFont(Context context, TextView view)
  {
	  /*
	   *  Applies the dialpad typeface to the given view.
	   */
	Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/ArialRBold.ttf");
	view.setTypeface(face); 
  }
  
}
