/*
 * Dismisses the actions popup when a touch is reported outside the watched window
 * (ACTION_OUTSIDE). It returns false in every case, so the event is never consumed.
 */
package com.dalromex.vision.messages;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	
	final MessagesActivity activity;
	
	TouchDismissListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        	activity.dismissActionsPopup();
        	return false;
        }
        return false;
    } 
}
