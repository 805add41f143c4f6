/*
 * Receives the parsed rates, called on the fetch thread.
 */
package com.dalromex.vision.features.rates;

public interface RatesListener {
	
	void onRatesReceived(RatesResult ratesResult );
}
