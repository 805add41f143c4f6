/*
 * Negative-button handler for FacebookHelper's post-on-wall prompt: it cancels the dialog and
 * takes no other action.
 */
package com.dalromex.vision.facebook;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final FacebookHelper helper;

    CancelDialogListener(FacebookHelper helper) {
      this.helper = helper;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
      dialog.cancel();
    }
  }
