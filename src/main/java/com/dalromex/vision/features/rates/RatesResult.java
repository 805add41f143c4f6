/*
 * Holds the two rate lists filled by RatesFetchThread; the getters return the live lists, not
 * copies.
 */
package com.dalromex.vision.features.rates;

import java.util.ArrayList;

public final class RatesResult {

	ArrayList countryRates = new ArrayList();
	ArrayList secondaryRates = new ArrayList();

	public final ArrayList getCountryRates() {
		return countryRates;
	}

	public final ArrayList getSecondaryRates() {
		return secondaryRates;
	}
}
