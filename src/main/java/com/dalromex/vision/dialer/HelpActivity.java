package com.dalromex.vision.dialer;

import android.content.Context;
import android.os.Bundle;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;

/**
 * The help screen: how the app is used, the intro pictures, and the way to send feedback.
 */
public class HelpActivity extends VippieActivity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the listeners are registered, so HelpIntroClickListener finds it non-null
		// when clicked.
		context = this;
		setContentView(R.layout.help);
		findViewById(R.id.help_feedback).setOnClickListener(new HelpFeedbackClickListener(this));
		findViewById(R.id.help_intro).setOnClickListener(new HelpIntroClickListener(this));
	}
}
