/*
 * Reacts to dialpad events by posting messages to the dialer handler or by dialing.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.R;
import com.dalromex.vision.dialer.widget.DialpadListener;

final class DialerDialpadListener implements DialpadListener {
    final DialerActivity activity;

    DialerDialpadListener(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void onStatus(String digits, int caretPosition) {
        // A non-empty entry posts 7, which shows the add-contact and clear icons; an empty one
        // posts 9, which hides them.
        if (digits.length() > 0) {
            activity.handler.sendEmptyMessage(7);
        } else {
            activity.handler.sendEmptyMessage(9);
        }
    }

    @Override
    public void onRotationChanged(int rotation) {
        // Only the value equal to the dialer call button id triggers dialing; other values are
        // ignored, as are resets.
        switch (rotation) {
            case R.id.dialpad_btn_dialer_call:
                activity.dialEnteredNumber();
                break;
        }
    }

    @Override
    public void onReset() {
    }
}
