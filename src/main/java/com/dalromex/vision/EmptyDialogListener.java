/*
 * Dialog button handler whose click performs no action, so pressing the button changes no
 * application state; it holds its DialerTabsActivity.
 */
package com.dalromex.vision;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    EmptyDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
    }
  }
