/*
 * Confirm listener that reads the text typed into the dialog's EditText and passes it to
 * FeedbackActivity.sendFeedbackEmail. If that returns true the activity sends the feedback, and if
 * it returns false the activity shows the email error.
 */
package com.dalromex.vision.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

final class FeedbackDialogClickListener implements DialogInterface.OnClickListener {

    final FeedbackActivity activity;
    final EditText input;

    FeedbackDialogClickListener(final FeedbackActivity activity, final EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dlg, final int whichButton) {
        if(FeedbackActivity.sendFeedbackEmail(input.getText().toString())) {
            activity.sendFeedback();
        } else {
            activity.showEmailSentError();
        }
    }

}
