package com.dalromex.vision.payment.google;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase check: a purchase the market did not sign with this app's key counts for nothing. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVerifierTest {

    @Test
    public void refusesAPurchaseWithoutTheMarketsSignature() {
        long nonce = PurchaseVerifier.generateNonce();
        // The data is well-formed and carries a nonce from generateNonce. Only the signature is
        // not the market's.
        String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\","
                + "\"productId\":\"com.dalromex.vision.recharge.5\",\"purchaseTime\":1,\"purchaseState\":0}]}";

        // null means no purchase is accepted.
        assertNull(PurchaseVerifier.verifyPurchases(RuntimeEnvironment.getApplication(), data, "c2lnbmVk"));
    }
}
