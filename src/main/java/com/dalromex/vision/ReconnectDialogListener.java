package com.dalromex.vision;

import android.content.DialogInterface;

/**
 * Update button of the optional update dialog: opens the app's store page.
 */
final class ReconnectDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    ReconnectDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
      DialerTabsActivity.openMarketPage(activity);
    }
  }
