/*
 * Binds a BackspaceButton to a TextView holding "4860", sends it a short down/up touch and then a
 * long click, and checks the text after each step.
 */
package com.dalromex.vision.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.dialer.widget.buttons.BackspaceButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialpad's backspace: a tap removes the last digit, holding it clears the number. */
@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

    @Test
    public void tapDeletesOneAndLongPressClears() {
        Context context = RuntimeEnvironment.getApplication();
        TextView number = new TextView(context);
        number.setText("4860");
        BackspaceButton backspace = new BackspaceButton(context, null);
        backspace.setTextView(number);
        new LinearLayout(context).addView(backspace);

        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down, well inside the long-press timeout, so it
        // counts as a tap: "4860" becomes "486".
        backspace.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("486", number.getText().toString());

        // A long click clears the whole number.
        backspace.performLongClick();
        assertEquals("", number.getText().toString());
    }
}
