package com.dalromex.vision.registration;

import android.view.View;

/**
 * Shows and hides the registration screen's widgets for numbered UI states, but only while
 * enabled. Calls made while disabled, or with a number outside 1, 2, 3, 7, 8 and 9, change
 * nothing. States 2, 8 and 9 stop the countdown, state 7 starts it, and states 1 and 3 leave it as
 * is. The countdown's finish moves the screen to state 3.
 */
final class RegistrationUiState
{
    final RegistrationActivity activity;
    /**
     * Starts false, so updateState has no effect until enable is called.
     */
    private boolean enabled;
    
    RegistrationUiState(RegistrationActivity ar)
    {
        this(ar, (byte) 0);
    }
    
    private RegistrationUiState(RegistrationActivity ar, byte z)
    {
        activity = ar;
        enabled = false;
    }

    public final void enable()
    {
            enabled = true;
    }

    public final void disable()
    {
            enabled = false;
    }

    /**
     * Each case sets the visibility of all the shared widgets, so the result does not depend on
     * the previous state. The exception is the send-code button's enabled flag, which states 1 and
     * 8 leave untouched while its section is hidden.
     */
    public final void updateState(int state)
    {
        // If state machine is enabled
        if (enabled) {

                // Analyze all states and show/hide widgets accordingly
                switch (state) {

                // Number entry: the number field is editable, register and terms are shown, and
                // the code section, countdown and error are hidden.
                case 1:
                        activity.phoneNumberField.setEnabled(true);
                        activity.registerButton.setVisibility(View.VISIBLE);
                        activity.editNumberButton.setVisibility(View.GONE);
                        activity.verificationCodeSection.setVisibility(View.GONE);
                        activity.codeSentText.setVisibility(View.GONE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.termsSection.setVisibility(View.VISIBLE);
                        activity.neverGetText.setVisibility(View.GONE);
                        activity.errorSection.setVisibility(View.GONE);
                        break;

                // Code sent: the number field is locked, the code section is shown with sending
                // allowed, and the sent note and edit-number button appear.
                case 2:
                        activity.cancelCountdown();
                        activity.phoneNumberField.setEnabled(false);
                        activity.verificationCodeSection.setVisibility(View.VISIBLE);
                        activity.sendCodeButton.setEnabled(true);
                        activity.codeSentText.setVisibility(View.VISIBLE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.registerButton.setVisibility(View.GONE);
                        activity.editNumberButton.setVisibility(View.VISIBLE);
                        activity.termsSection.setVisibility(View.GONE);
                        activity.neverGetText.setVisibility(View.VISIBLE);
                        activity.errorSection.setVisibility(View.GONE);
                        break;

                // Like state 2 but the number field is editable again and the sent note is hidden;
                // this is where the countdown finish lands.
                case 3:
                        activity.phoneNumberField.setEnabled(true);
                        activity.verificationCodeSection.setVisibility(View.VISIBLE);
                        activity.sendCodeButton.setEnabled(true);
                        activity.codeSentText.setVisibility(View.GONE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.registerButton.setVisibility(View.GONE);
                        activity.editNumberButton.setVisibility(View.VISIBLE);
                        activity.termsSection.setVisibility(View.GONE);
                        activity.neverGetText.setVisibility(View.VISIBLE);
                        activity.errorSection.setVisibility(View.GONE);
                        break;

                // Sending is blocked while the countdown shows. The countdown is started last,
                // after its text has been made visible.
                case 7: // Send code button disabled, countdown running
                        activity.phoneNumberField.setEnabled(false);
                        activity.verificationCodeSection.setVisibility(View.VISIBLE);
                        activity.sendCodeButton.setEnabled(false);
                        activity.codeSentText.setVisibility(View.GONE);
                        activity.countdownText.setVisibility(View.VISIBLE);
                        activity.registerButton.setVisibility(View.GONE);
                        activity.editNumberButton.setVisibility(View.VISIBLE);
                        activity.termsSection.setVisibility(View.GONE);
                        activity.neverGetText.setVisibility(View.GONE);
                        activity.errorSection.setVisibility(View.GONE);
                        activity.startCountdown();
                        break;

                // Same layout as state 1 plus the error section, and any running countdown is
                // stopped.
                case 8: // Error section visible
                        activity.cancelCountdown();
                        activity.phoneNumberField.setEnabled(true);
                        activity.registerButton.setVisibility(View.VISIBLE);
                        activity.editNumberButton.setVisibility(View.GONE);
                        activity.verificationCodeSection.setVisibility(View.GONE);
                        activity.codeSentText.setVisibility(View.GONE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.termsSection.setVisibility(View.VISIBLE);
                        activity.neverGetText.setVisibility(View.GONE);
                        activity.errorSection.setVisibility(View.VISIBLE);
                        break;

                // Like state 2 but with the send-code button disabled.
                case 9:
                        activity.cancelCountdown();
                        activity.phoneNumberField.setEnabled(false);
                        activity.verificationCodeSection.setVisibility(View.VISIBLE);
                        activity.sendCodeButton.setEnabled(false);
                        activity.codeSentText.setVisibility(View.VISIBLE);
                        activity.countdownText.setVisibility(View.GONE);
                        activity.registerButton.setVisibility(View.GONE);
                        activity.editNumberButton.setVisibility(View.VISIBLE);
                        activity.termsSection.setVisibility(View.GONE);
                        activity.neverGetText.setVisibility(View.VISIBLE);
                        activity.errorSection.setVisibility(View.GONE);
                        break;

                }// end switch

        }// end if state machine enabled
    }// end updateState


}
