/*
 * Shows a long toast about an internet connection problem using the manager's context; it is
 * posted to the manager's handler so it runs on that handler's thread.
 */
package com.dalromex.vision.features.rates;

import android.widget.Toast;

import com.dalromex.vision.R;

final class ConnectionErrorToast implements Runnable {

	final RatesManager owner;

	ConnectionErrorToast( final RatesManager owner ) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText( owner.context, owner.context.getText( R.string.registration_problem_with_internet_connection ),
						Toast.LENGTH_LONG ).show();
	}
}
