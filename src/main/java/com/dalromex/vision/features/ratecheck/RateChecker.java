/*
 * Contract for starting rate lookups and registering listeners for their results.
 */
package com.dalromex.vision.features.ratecheck;

public interface RateChecker {

    void checkRate(String number);

    void addListener(RateCheckListener listener);

    void removeListener(RateCheckListener listener);

}
