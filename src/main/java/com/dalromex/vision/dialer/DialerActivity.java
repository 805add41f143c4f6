/*
 * The main dialer screen. onCreate shows the splash once per process unless the intent's action is
 * ACTION_NO_SPLASH, wires the dialpad and the two icons to their listeners, and sends message 9 to
 * the handler. onResume applies the dialpad sound and vibration settings, registers the presence
 * and balance listeners, sends message 10 and redraws the account status. onPause removes those
 * listeners. Account state changes redraw the status by posting an AccountStatusUpdater.
 * dialNumber decides how a number is called, and the other helpers start the contact, details and
 * rate-check screens.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactInfoActivity;
import com.dalromex.vision.dialer.widget.Dialpad;
import com.dalromex.vision.dialer.widget.StatusBar;
import com.dalromex.vision.features.balance.BalanceObserver;
import com.dalromex.vision.settings.SettingsHost;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.widget.Button;
import com.jalvatra.contact.Contact;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * The dialer: the account status, the dialpad with the balance, and the call button, which calls
 * the number entered (an emergency number through the phone). Shown first after a splash, unless
 * started with ACTION_NO_SPLASH.
 */
public class DialerActivity extends BaseDialerActivity {

	/**
	 * Intent action under which onCreate skips the splash.
	 */
	public static final String ACTION_NO_SPLASH = "ACTION_NO_SPLASH";
	/**
	 * Two decimals with at least one integer digit: 3.5 shows as "3.50", and 0.125 as "0.12" under
	 * DecimalFormat's default half-even rounding. The decimal separator follows the locale.
	 */
	static final NumberFormat balanceFormat = new DecimalFormat("0.00");
	/**
	 * Static, so it holds for the whole process: a dialer created again later, for example after
	 * rotation, starts no second splash.
	 */
	private static boolean splashShown;

	final Handler handler = new DialerHandler(this);
	final BitmapCallback contactSyncListener = new DialerBitmapLoadListener(this);
	private final BalanceObserver balanceListener = new BalanceUpdateListener(this);
	private final SipMessageHandler presenceListener = new DialerSipListener(this);

	Dialpad dialpad;
	StatusBar statusBar;
	Button balanceButton;
	View addContactIcon;
	View clearNumberIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is set before the splash starts, so a quick second onCreate cannot start the
		// splash again.
		if (!splashShown && !ACTION_NO_SPLASH.equals(getIntent().getAction())) {
			splashShown = true;
			startActivity(new Intent(this, SplashActivity.class));
		}
		setContentView(R.layout.dialer);
		statusBar = (StatusBar) findViewById(R.id.dialer_status_bar);
		dialpad = (Dialpad) findViewById(R.id.dialer_dialpad);
		dialpad.setListener(new DialerDialpadListener(this));
		balanceButton = dialpad.getButton(R.id.dialpad_btn_balance);
		addContactIcon = findViewById(R.id.dialer_add_contact);
		addContactIcon.setOnClickListener(new DialerButtonClickListener(this));
		clearNumberIcon = findViewById(R.id.dialer_clear_number);
		clearNumberIcon.setOnClickListener(new DialerAccountClickListener(this));
		handler.sendEmptyMessage(9);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SettingsHost settings = VippieApplication.getSettings();
		dialpad.setSoundEnabled(settings.isDialpadSoundEnabled());
		dialpad.setVibrationEnabled(settings.isDialpadVibrationEnabled());
		// Registered here and removed in onPause, so the presence and balance listeners act only
		// while the screen is in the foreground.
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(presenceListener);
		VippieApplication.getFeatures().getBalanceProvider().addListener(balanceListener);
		handler.sendEmptyMessage(10);
		refreshStatus();
	}

	@Override
	protected void onPause() {
		VippieApplication.getFeatures().getBalanceProvider().removeListener(balanceListener);
		VippieApplication.getSipManager().getPresenceService().removePresenceListener(presenceListener);
		// Key sounds go off while the screen is paused. onResume turns them back on from the
		// settings.
		dialpad.setSoundEnabled(false);
		super.onPause();
	}

	@Override
	void onAccountRegistered() {
		refreshStatus();
	}

	@Override
	void onAccountNotRegistered() {
		refreshStatus();
	}

	final void refreshStatus() {
		// The update is posted rather than run directly, so the status is redrawn on the handler's
		// thread even when a registration callback arrives on another thread.
		handler.post(new AccountStatusUpdater(this));
	}

	final boolean isRegistered() {
		return VippieApplication.getSipManager().isRegistered();
	}

	final boolean isRegistering() {
		return VippieApplication.getSipManager().isRegistering();
	}

	/** The add-contact icon: the number entered goes to a new contact. */
	final void onDialpadClick() {
		addContact(dialpad.getNumber());
	}

	final void dialEnteredNumber() {
		dialNumber(dialpad.getNumber());
	}

	/**
	 * Calls the number over SIP, in the call mode of the settings; an emergency number is called
	 * through the phone.
	 */
	final void dialNumber(String number) {
		// The order matters. Blank input such as "   " trims to length 0 and only shows a toast.
		// An emergency number goes to the phone even when SIP is not ready. Only after those two
		// checks is SIP readiness required.
		if (number == null || number.trim().length() == 0) {
			Toast.makeText(this, R.string.empty_number_error, Toast.LENGTH_SHORT).show();
		} else if (EmergencyNumbers.isEmergencyNumber(number)) {
			VippieApplication.dialNumber(number);
		} else if (!VippieApplication.getSipManager().isReady()) {
			Toast.makeText(this, R.string.regstate_default_error, Toast.LENGTH_LONG).show();
		} else {
			// The number serves as both the user part and the display name of the SIP URI. The
			// dialpad is cleared only on this branch, so a refused number stays on screen.
			VippieApplication.makeCall(this, SipUri.create(number, "", number, ""), true);
			dialpad.clearNumber();
		}
	}

	final void callContact(Contact contact) {
		VippieApplication.handleContact(this, contact, 1);
	}

	final void showContactDetails(Contact contact) {
		startActivity(new Intent(this, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", contact.getId()));
	}

	final void editContact(Contact contact) {
		startActivity(VippieApplication.getContactCache().getContactIntent(contact));
	}

	final void addContact(String number) {
		Intent intent = VippieApplication.getContactCache().getAddIntent();
		// This is the standard contacts insert extra, so the new-contact form opens with the
		// number filled in.
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		startActivity(intent);
	}

	final void openCheckrate(String number) {
		// CheckrateActivity checks this "number" extra as soon as it is created.
		startActivity(new Intent(this, CheckrateActivity.class).putExtra("number", number));
	}

	/** Context menu items of the contacts list that the list itself does not handle. */
	final boolean handleOtherContextItem(int position, MenuItem item) {
		// Always returns false: no item is handled here.
		return false;
	}
}
