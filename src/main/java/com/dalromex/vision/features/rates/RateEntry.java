/*
 * Immutable pair of a destination name and its rate string, filled from the rates reply's "d" and
 * "r" fields.
 */
package com.dalromex.vision.features.rates;

public final class RateEntry {

	private String country;
	private String rate;

	public RateEntry(String country, String rate) {
		this.country = country;
		this.rate = rate;
	}

	public final String getCountry() {
		return country;
	}

	public final String getRate() {
		return rate;
	}
}
