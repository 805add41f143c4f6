/*
 * A click reports cancellation to the dialog's listener and then dismisses the dialog, so the
 * listener learns of it first.
 */
package com.dalromex.vision.oauth;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final AuthDialog dialog;
	
	DismissClickListener(AuthDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.listener.onCancel();
		dialog.dismiss();
	}

	
	
}
