/*
 * Web client for the top-up page. It finishes the activity when a URL containing "#exit" is
 * requested or finishes loading, and shows the activity's error state on load errors. After any
 * other page finishes, it injects JavaScript that passes the page's HTML to a
 * window.cpjs.onPageLoaded bridge.
 */
package com.dalromex.vision.dialer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatra.util.LogFacade;

final class TopUpWebViewClient extends WebViewClient {
  final TopUpActivity activity;

  TopUpWebViewClient(TopUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from loading the exit URL; any other URL loads normally.
    boolean result = false;
    if (url.contains("#exit")) {
      activity.finish();
      result = true;
    }
    return result;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    activity.showLoadError();
    // The error display is shown before the default WebViewClient handling runs.
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    LogFacade.debug("w onPagefinished poszedl url: " + url);
    if (url.contains("#exit"))
      activity.finish();
    else {
      LogFacade.debug("Showing html");
      view.loadUrl("javascript:window.cpjs.onPageLoaded('<head>'+"
          + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }
  }
}
