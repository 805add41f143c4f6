/*
 * Checks how RequestType parses the provider's replies to purchase requests and how it builds the
 * finalize body. A JSON array reply gives OK with one value for each element, each kept as that
 * element's JSON text; any other reply gives FAIL.
 */
package com.dalromex.vision.net;

import static org.junit.Assert.assertEquals;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider's replies to the Market purchase requests, and the form that finalizes one. */
@RunWith(RobolectricTestRunner.class)
public class RequestTypeTest {

    @Test
    public void aJsonArrayReplyGivesAValueAnItemAndAnyOtherReplyFails() throws Exception {
        RequestResult orders = RequestType.GooglePaymentFinalize
                .parseResponse("[{\"status\":\"0\",\"notificationId\":\"n1\"},{\"status\":\"1\",\"notificationId\":\"n2\"}]");
        assertEquals(ResultStatus.OK, orders.getStatus());
        assertEquals(2, orders.getValues().length);
        assertEquals("n2", new JSONObject(orders.getValues()[1]).getString("notificationId"));

        assertEquals("7", RequestType.GooglePaymentId.parseResponse("[\"7\"]").getValues()[0]);
        assertEquals(ResultStatus.FAIL, RequestType.GooglePaymentId.parseResponse("401").getStatus());
    }

    @Test
    public void finalizePostsTheSignedDataAndSignatureAsAForm() throws Exception {
        // The parameters go in order, signed data then signature; the body encodes them as form
        // fields, so the braces, quotes, colon, "+", "/" and "=" are percent-encoded.
        RequestType.GooglePaymentFinalize.setParameters(new String[] { "{\"nonce\":1}", "a+b/c=" });

        assertEquals("signedData=%7B%22nonce%22%3A1%7D&signature=a%2Bb%2Fc%3D",
                EntityUtils.toString(RequestType.GooglePaymentFinalize.getBody()));
    }
}
