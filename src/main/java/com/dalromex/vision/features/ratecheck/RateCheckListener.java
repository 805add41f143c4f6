/*
 * Callback that RateCheckRequest invokes with the parsed result of a rate lookup.
 */
package com.dalromex.vision.features.ratecheck;

public interface RateCheckListener {

    void onRateChecked(RateCheckResult result);

}
