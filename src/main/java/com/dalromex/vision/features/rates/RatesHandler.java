/*
 * Handler bound to the thread that creates the manager, used to post UI work such as the error
 * toast.
 */
package com.dalromex.vision.features.rates;

import android.os.Handler;

final class RatesHandler extends Handler {

	final RatesManager owner;

	RatesHandler( final RatesManager owner ) {
		this.owner = owner;
	}
}
