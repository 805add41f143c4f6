/*
 * Posts user feedback over HTTPS from a background thread, which keeps the network call off the UI
 * thread. The form fields are built from the stored caller id and password, the OS release, the
 * device name, the app version and the message text, then sent with HttpSender. A result of
 * exactly "200" posts FeedbackSentRunnable to the activity's handler. Any other result takes the
 * activity's error path, and exceptions are only logged.
 */
package com.dalromex.vision.dialer;

import android.os.Build;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class FeedbackSendThread extends Thread {

    final String feedbackText;
    final FeedbackActivity activity;

    FeedbackSendThread(final FeedbackActivity activity, final String feedbackText) {
        this.activity = activity;
        this.feedbackText = feedbackText;
    }

    @Override
    public final void run() {

        SipSettings settings = VippieApplication.getSettings();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
        nvps.add(new BasicNameValuePair("l", settings.getCallerId()));
        nvps.add(new BasicNameValuePair("p", settings.getPassword()));
        nvps.add(new BasicNameValuePair("os", "and"));
        nvps.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
        nvps.add(new BasicNameValuePair("d", Build.DEVICE));
        nvps.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
        nvps.add(new BasicNameValuePair("msg", feedbackText));

        HttpSender sender = new HttpSender();
        try {

            String res = sender.post(nvps, "https://sip2.service.example/feedback.ashx", null);
            // The value returned by post is compared as a string, so null or any text other than
            // exactly "200" takes the error branch.
            if("200".equals(res)) {
                activity.handler.post(new FeedbackSentRunnable(activity));
            } else {
                activity.showSendError();
            }

            LogFacade.debug("FeedbackActivity: feedback send response" + res);

        } catch (Exception ex) {
            LogFacade.error("Error setting voicemail attachmend send email ", ex);
        }

    }

}
