package com.dalromex.vision;

import android.content.DialogInterface;

/**
 * Dialog button that asks the activity to reconnect.
 */
final class ReconnectDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    ReconnectDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
      activity.reconnect();
    }
  }
