package com.dalromex.vision;

import android.content.DialogInterface;

/**
 * Update button of the obligatory update dialog: opens the app's store page, the same as
 * ReconnectDialogListener.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    RetryDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
      DialerTabsActivity.openMarketPage(activity);
    }
  }
