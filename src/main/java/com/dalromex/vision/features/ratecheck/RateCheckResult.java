/*
 * Immutable value handed to rate listeners, holding the queried number and the primary and second
 * rate strings; comment and label are always null as built here.
 */
package com.dalromex.vision.features.ratecheck;

final public class RateCheckResult {

    public final String number;
    public final String comment;
    public final String label;
    public final String rate;
    public final String secondRate;

    RateCheckResult(String rate, String secondRate, String number) {
        this.rate = rate;
        this.comment = null;
        this.label = null;
        this.number = number;
        this.secondRate = secondRate;
    }


}
