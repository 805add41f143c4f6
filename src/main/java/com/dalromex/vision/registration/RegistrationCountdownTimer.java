/*
 * Countdown of two minutes that writes the remaining time as mm:ss into the activity's countdown
 * text once per second. When it runs out it moves the UI state machine to state 3.
 */
package com.dalromex.vision.registration;

import android.os.CountDownTimer;

final class RegistrationCountdownTimer extends CountDownTimer
{
    final RegistrationActivity activity;

    public RegistrationCountdownTimer(RegistrationActivity activity){
            super(120000, 1000);
	    this.activity = activity;
    }

    @Override
    public final void onFinish(){
            // State 3 re-enables the phone number field and the send-code button; it has no effect
            // while the UI state is disabled.
            activity.uiState.updateState(3);
    }

    @Override
    public final void onTick(long step){
        StringBuilder sb = new StringBuilder();
           
        // Remaining milliseconds are truncated to whole seconds: 75500 gives 75, which prints as
        // 01:15, and 9000 prints as 00:09.
        final int seconds = (int)(step / 1000L);
        if(seconds < 60){
	    if(seconds < 10)
	        sb.append("00:0").append(seconds);
	    else
		sb.append("00:").append(seconds);
	} else {
	    Integer mins = seconds / 60;
            if(mins.intValue() < 10){
		sb.append("0").append(mins).append(":");
	    } else {
		sb.append(mins).append(":");
	    }
	    Integer secs = seconds % 60;
            if(secs.intValue() < 10){
	        sb.append("0").append(secs);
	    } else {
		sb.append(secs);
	    }
	}
        activity.countdownText.setText(sb.toString());
    }
}
