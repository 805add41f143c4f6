/*
 * Shows the call rate of a number. onCreate builds the views, registers a result listener with the
 * rate checker, and, when the intent carries a "number" extra, fills the input and asks for that
 * rate at once. checkRate hands the number field to the checker. The listener stays registered
 * from onCreate until onDestroy removes it.
 */
package com.dalromex.vision.dialer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.ratecheck.RateCheckListener;
import com.dalromex.vision.features.ratecheck.RateChecker;

/**
 * Rate check screen: the call rate of a typed number, or of the number in the intent's "number"
 * extra, which is checked at once.
 */
public class CheckrateActivity extends VippieActivity {

	final Handler handler = new CheckrateHandler(this);

	String number;
	EditText numberInput;
	TextView labelView;
	TextView rateView;
	TextView commentView;

	private final RateCheckListener resultListener = new CheckrateResultListener(this);
	/**
	 * Taken from the application's feature cache in onCreate rather than made here, so this screen
	 * does not own it.
	 */
	private RateChecker rateChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkrate);
		numberInput = (EditText) findViewById(R.id.checkrate_number);
		labelView = (TextView) findViewById(R.id.checkrate_label);
		rateView = (TextView) findViewById(R.id.checkrate_rate);
		commentView = (TextView) findViewById(R.id.checkrate_comment);
		findViewById(R.id.checkrate_submit).setOnClickListener(new CheckrateSubmitListener(this));
		findViewById(R.id.checkrate_close).setOnClickListener(new CheckrateCloseListener(this));

		rateChecker = VippieApplication.getFeatures().getCache();
		rateChecker.addListener(resultListener);

		number = getIntent().getStringExtra("number");
		if (number != null) {
			numberInput.setText(number);
			// checkRate sends the number field, not the input's text, so here it checks exactly
			// the extra's number.
			checkRate();
		}
	}

	final void checkRate() {
		rateChecker.checkRate(number);
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the checker from holding this finished activity and calling back
		// into it.
		rateChecker.removeListener(resultListener);
		super.onDestroy();
	}
}
