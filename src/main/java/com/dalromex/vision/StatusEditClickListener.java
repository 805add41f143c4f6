/*
 * Opens an alert dialog for editing the status text shown in the given EditText. OK hands the
 * shown field, the dialog's input and the SipSettings to ProfileNameDialogListener, and Cancel
 * goes to DialerUpdateClickListener.
 */
package com.dalromex.vision;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

final class StatusEditClickListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final EditText text;
    final SipSettings status;

    StatusEditClickListener(DialerTabsActivity activity, EditText text, SipSettings status) {
      this.activity = activity;
      this.text = text;
      this.status = status;
    }

    @Override
    public final void onClick(View v) {
      LogFacade.debug("DialerTabsActivity: more edit text clicked");
      AlertDialog.Builder alert = new AlertDialog.Builder(activity);
      alert.setTitle(R.string.more_status_title);
      final EditText input = new EditText(activity);
      // The dialog gets its own EditText, seeded with a snapshot of the current text, so typing
      // there leaves the shown field untouched until a button handler acts.
      input.setText(text.getText().toString());
      alert.setView(input);

      alert.setPositiveButton(R.string.more_status_ok, new ProfileNameDialogListener(activity, text, input, status));

      alert.setNegativeButton(R.string.more_status_cancel, new DialerUpdateClickListener(activity));

      alert.show();
    }
  }
