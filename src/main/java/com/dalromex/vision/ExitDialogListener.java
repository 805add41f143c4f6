/*
 * Dialog button handler that shuts the application down: it calls
 * VippieApplication.exitApplication first, then finishes the DialerTabsActivity it was built with.
 */
package com.dalromex.vision;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final DialerTabsActivity activity;

    ExitDialogListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int whichButton) {
      VippieApplication.exitApplication();
      activity.finish();
    }
  }
