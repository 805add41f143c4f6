/*
 * Recharge screen that shows the balance, country call and SMS rates, and the purchasable amounts.
 * onCreate wires up the views and subscribes to balance changes. It then either shows a terminal
 * alert or connects the payment service. After a successful connect, the service's support check
 * through PaymentListener triggers AmountListTask to fill the amount list. Rates flow from the
 * country spinner through RatesManager, RatesCallback and RatesUpdateRunnable, which share this
 * activity's handler. All dialogs finish the activity when OK is pressed.
 */
package com.dalromex.vision.features.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.FeatureRegistry;
import com.dalromex.vision.features.balance.BalanceObserver;
import com.dalromex.vision.features.balance.BalanceProvider;
import com.dalromex.vision.features.rates.RatesAdapter;
import com.dalromex.vision.features.rates.RatesManager;
import com.dalromex.vision.payment.PaymentMode;
import com.dalromex.vision.payment.PaymentService;
import com.dalromex.vision.widget.LinearListView;
import com.jalvatra.util.LogFacade;

import java.text.DecimalFormat;

public class RechargeActivity extends VippieActivity {

	private final static DecimalFormat integerFormat = new DecimalFormat("0");
	/**
	 * Package-visible because AmountAdapter formats row amounts with it.
	 */
	final static DecimalFormat currencyFormat = new DecimalFormat("$0");
	private final static DecimalFormat balanceFormat = new DecimalFormat("$0.00");


	/**
	 * Null when SIP is not registered, which is why the lifecycle methods check it.
	 */
	PaymentService paymentManager;
	private PaymentListener paymentListener = new PaymentListener(this);

	int selectedIndex = 0;
	String selectedCountryCode = "";
	// skips the selection event fired when the spinner is first filled
	boolean initialSelection = true;
	/**
	 * Created with the activity, so posted runnables run on the thread that built the activity.
	 */
	Handler handler = new Handler();

	private Spinner countrySpinner;
	RatesAdapter callRatesAdapter;
	RatesAdapter smsRatesAdapter;
	CountrySpinnerAdapter countryAdapter;
	LinearListView amountList;
	private LinearListView callRatesList;
	private LinearListView smsRatesList;
	private TextView callRatesLabel;
	private TextView smsRatesLabel;
	private String storeName;
	private BalanceProvider billing;

	/**
	 * Current balance.
	 */
	private TextView balanceText;

	/**
	 * Input that cannot be parsed is shown as "$0.00". For example, "3.5" shows as "$3.50".
	 */
	final void updateBalance(final String balance) {
		double balanceValue = 0.0;
		try {
			balanceValue = Double.parseDouble(balance);
		} catch (NumberFormatException e) {
			LogFacade.warn("Cannot parse balance:" + balance);
		}
		balanceText.setText(balanceFormat.format(balanceValue));
	}

	private BalanceObserver balanceListener = new BalanceListener(this);
	ScrollView scrollView;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);

		scrollView = (ScrollView) findViewById(R.id.recharge_scrollview);

		amountList = (LinearListView) findViewById(R.id.recharge_list);
		storeName = "Google Play";
		((TextView) findViewById(R.id.recharge_desc)).setText(getString(R.string.recharge_description,
				storeName));
		
		balanceText = (TextView) findViewById(R.id.recharge_balance);
		
		billing = VippieApplication.getFeatures().getBalanceProvider();
		String balance = null;
		// With no balance provider, or a null balance, the balance text keeps its layout default.
		if (billing != null) {
			billing.addListener(balanceListener);
			balance = billing.getBalance();
		}
		if (balance != null) {
			updateBalance(balance);
		}
		callRatesLabel = (TextView) findViewById(R.id.rates_call_rates);
		smsRatesLabel = (TextView) findViewById(R.id.rates_sms_rates);
		countrySpinner = (Spinner) findViewById(R.id.rates_country_spiner);	
		callRatesList = (LinearListView) findViewById(R.id.rates_cr);
		smsRatesList = (LinearListView) findViewById(R.id.rates_sr);

		countryAdapter = new CountrySpinnerAdapter(this);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
		callRatesAdapter = new RatesAdapter(this);
		callRatesList.setAdapter(callRatesAdapter);
		smsRatesAdapter = new RatesAdapter(this);
		smsRatesList.setAdapter(smsRatesAdapter);
		updateRatesVisibility();
		// Without SIP registration only dialog 3 is shown, so no payment service or rates loader
		// is created.
		if (!VippieApplication.getSipManager().isRegistered()) {
			showDialog(3);
		} else {
			paymentManager = FeatureRegistry.getInstance().getPaymentService(
					getApplicationContext());
			paymentManager.setListener(paymentListener);
			paymentManager.setMode(PaymentMode.RECHARGE);
			// If the connect fails, dialog 1 is shown and ratesLoader stays null.
			if (!paymentManager.connect()){
				showDialog(1);
			}
			else {
				RatesCallback ratesCallback = new RatesCallback(this);
				ratesLoader = new RatesManager(this);
				ratesLoader.setListener(ratesCallback);
			}
		}
	}

	/**
	 * Used by CountrySelectionListener to load rates for the chosen country code.
	 */
	RatesManager ratesLoader;

	/**
	 * Hides each rates label while its adapter is empty. It is called at startup and after each
	 * rates update.
	 */
	final void updateRatesVisibility() {
		if (callRatesAdapter.isEmpty()) {
			callRatesLabel.setVisibility(View.GONE);
		} else {
			callRatesLabel.setVisibility(View.VISIBLE);
		}
		if (smsRatesAdapter.isEmpty()) {
			smsRatesLabel.setVisibility(View.GONE);
		} else {
			smsRatesLabel.setVisibility(View.VISIBLE);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
		// Attaches the listener again each time the activity becomes visible, to pair with stop()
		// in onStop.
		if (paymentManager != null) {
			paymentManager.setListener(paymentListener);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
		if (paymentManager != null) {
			paymentManager.stop();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billing != null) {
			// Unsubscribing here stops the provider from calling back into a destroyed activity.
			billing.removeListener(balanceListener);
			billing = null;
		}

		if (paymentManager != null) {
			paymentManager.release();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids used by this screen: 1 means the store cannot be reached, 2 means billing is not
		// supported, and 3 means a registration error. Other ids return null.
		switch(id) {
		case 1:
			dialog = createAlertDialog(
					getString(R.string.billing_cannot_connect_title, storeName),
					getString(R.string.billing_cannot_connect_message, storeName) );
		break;
		case 2:
			dialog = createAlertDialog(
					getString(R.string.billing_not_supported_title),
					getString(R.string.billing_not_supported_message));
			break;
		case 3:
			dialog = createAlertDialog(
					getString(R.string.billing_not_supported_title),
					getString(R.string.regstate_default_error));
		break;
		}
		return dialog;
	}

	/**
	 * A null title is simply left out. The dialog cannot be cancelled, so its OK button, which
	 * finishes the activity, is the only way out.
	 */
	private Dialog createAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  if (title != null) {
          builder.setTitle(title);
      }
      builder.setIcon(android.R.drawable.stat_sys_warning)
          .setMessage(message)
              .setCancelable(false)
              .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
      return builder.create();
	}

}
