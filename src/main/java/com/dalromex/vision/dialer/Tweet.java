package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Posts the share text on Twitter through its web share page in the browser, where the user signs
 * in; the app keeps no Twitter sign-in of its own.
 */
public class Tweet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = TellFriendActivity.getShareText(this);
		// The text is encoded into the "text" parameter, so spaces and punctuation survive.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
		// Finishes at once, so no empty screen stays behind the browser.
		finish();
	}
}
