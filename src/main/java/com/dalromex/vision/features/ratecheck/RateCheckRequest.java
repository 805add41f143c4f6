/*
 * Performs one rate lookup as an HTTP task. createRequest names the endpoint, and buildRequest
 * turns it into a form POST that carries the number under "n", with basic-auth and User-Agent
 * headers. onResult parses the JSON reply and hands one RateCheckResult to every listener of the
 * owning manager. The rate is the "r" field of the "cr" object and the second rate is "r" of "sr".
 * A missing object or field leaves that value as an empty string, and a parse failure is logged
 * without calling any listener.
 */
package com.dalromex.vision.features.ratecheck;

import com.dalromex.vision.net.ApiRequest;
import com.dalromex.vision.net.HttpRequestTask;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.RequestType;
import com.dalromex.vision.net.ResultStatus;
import com.dalromex.vision.net.UserAgent;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.util.LogFacade;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

final class RateCheckRequest extends HttpRequestTask {

    /**
     * Manager whose listener set is read directly when the result arrives.
     */
    final RateCheckManager owner;
    final String number;

    RateCheckRequest(final RateCheckManager owner,
                     final String number) {

        this.owner = owner;
        this.number = number;
    }

    @Override
    public final ApiRequest createRequest() {
        return RequestType.ResellerCheckRate;
    }

    @Override
    public final void onResult(RequestResult result) {

        // Listeners receive these empty defaults for any rate the reply omits.
        String rate = "";
        String secondRate = "";

        if (ResultStatus.OK.equals(result.getStatus())) {
            if (null != result) {
                try {

                    LogFacade.error("ResellerHttpCheckRate: ws response: "
                            + result.getValues()[0]);

                    JSONObject jObj = null;

                    // Only the first value of the result is parsed as the JSON body.
                    jObj = new JSONObject(result.getValues()[0]);

                    // Example: {"cr":{"r":"0.05"}} yields rate "0.05" and secondRate "".
                    if (jObj.has("cr")) {
                        JSONObject jCr = jObj.getJSONObject("cr");
                        if (jCr.has("r")) {
                            rate = jCr.getString("r");
                        }
                    }

                    if (jObj.has("sr")) {
                        JSONObject jSr = jObj.getJSONObject("sr");
                        if (jSr.has("r")) {
                            secondRate = jSr.getString("r");
                        }
                    }

                    final RateCheckResult r = new RateCheckResult(rate, secondRate, number);
                    // Iterating the copy-on-write set is not disturbed by listeners that add or
                    // remove themselves inside the callback.
                    for (RateCheckListener listener : this.owner.listeners) {
                        listener.onRateChecked(r);
                    }

                } catch (JSONException e) {
                    LogFacade
                            .error("ResellerHttpBalance: error parsing json from response"
                                    + e);
                } catch (Exception e) {
                    // This also catches exceptions thrown by a listener, so a throwing listener
                    // keeps the remaining ones from being notified.
                    LogFacade.error("ResellerHttpBalance: error parsing response"
                            + e);
                }
            }
        }
    }

    @Override
    public final HttpRequestBase buildRequest(ApiRequest request) {

        HttpRequestBase r = null;

        final HttpPost httpPost = new HttpPost(StringUtils2.prepareUrl(request.getUrl()));

        final String ua = UserAgent.getUserAgent();

        // add http basic auth
        httpPost.setHeader("Authorization",
                "Basic " + Base64.encodeBytes("API_USER:API_PASSWORD".getBytes()));
        httpPost.setHeader("User-Agent", ua);

        // The form body holds the single number parameter, URL-encoded as UTF-8.
        final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);
        valuePairs.add(new BasicNameValuePair("n", this.number));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        r = httpPost;


        return r;
    }
}
