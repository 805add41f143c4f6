/*
 * WebViewClient for SimpleWebView that returns false from shouldOverrideUrlLoading for every URL,
 * so the WebView loads each link itself instead of handing it off to the app.
 */
package com.dalromex.vision.dialer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SimpleWebViewClient extends WebViewClient {

    final SimpleWebView webView;

    SimpleWebViewClient(final SimpleWebView webView) {
        this.webView = webView;
    }

    /**
     * On new url request from within web view.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean keepLoading = false;

        return keepLoading;

    }

}
