package com.dalromex.vision;

import android.content.DialogInterface;

/**
 * Dialog button that retries by reconnecting, the same as ReconnectDialogListener.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    RetryDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
      activity.reconnect();
    }
  }
