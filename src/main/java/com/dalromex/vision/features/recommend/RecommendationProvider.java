/*
 * Submits and fetches recommendations over HTTP on background threads and reports the outcomes to
 * one listener. setRecommendation validates the value and starts a SetRecommendationThread, while
 * fetchRecommendations starts a FetchRecommendationsThread whose reply handleResponse parses. Both
 * threads go through postRequest, and listener callbacks run on those threads.
 */
package com.dalromex.vision.features.recommend;

import com.dalromex.vision.net.AccountHttpSender;
import com.dalromex.vision.net.HttpSender;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendationProvider {

    protected RecommendationListener listener;

    /**
     * Returns the reply body, or an empty string when params is null or the post throws.
     */
    final static String postRequest(final List params) {
        String result = "";
        if (null != params) {
            HttpSender post = new AccountHttpSender();
            try {
                result = post.post(params, "https://api.example/reco.ashx", null);
                LogFacade.debug("response: " + result);
            } catch (Exception e) {
                LogFacade.debug(e);
            }
        }
        return result;
    }

    public final void setListener(final RecommendationListener listener) {
        this.listener = listener;
    }

    public final void setRecommendation(final String value) {


        boolean validate = false;

        // With the type fixed, only the length check applies: a value of 7 to 15 characters
        // passes, so "1234567" is sent and "123456" is dropped without any callback.
        final String type = "pn";

        if ("pn".equals(type)) {
            int lenth = value.length();
            validate = (lenth >= 7 && lenth <= 15);
        } else if ("un".equals(type)) {
            if (value.length() >= 6) {
                if (value.matches("^[a-zA-Z]+$")) {
                    validate = true;
                } else {
                    validate = false;
                }
            }
        }

        if (validate) {
            // The form carries the type under "t" and the value under "v".
            final ArrayList nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("t", type));
            nameValuePairs.add(new BasicNameValuePair("v", value));
            new SetRecommendationThread(this, nameValuePairs, value).start();
        }

    }

    public final void fetchRecommendations() {
        new FetchRecommendationsThread(this).start();
    }

    protected final void handleResponse(String response) {
        // Replies of three characters or fewer are ignored here; longer ones must be JSON with "t"
        // and "v" strings, otherwise the error is logged and the listener is not called.
        if (response.length() > 3) {
            try {
                JSONObject data = new JSONObject(response);
                String type = data.getString("t");
                String value = data.getString("v");
                listener.onRecommendation(type, value);
            } catch (JSONException e) {
                LogFacade.error("Problem parsing recomenderSet response: ", e);
            }
        }
    }
}
