/*
 * Drives phone-number registration. It picks an initial country and number, lets the user submit
 * the number and then the verification code, and on success stores the account in settings and
 * opens Main. Requests go through the RegistrationManager built in onCreate with a
 * RegistrationCallback. The package-private fields let the listeners, receivers and runnables in
 * this package read and change the screen. The activation SMS is picked up in two ways: the inbox
 * is read on resume once a code was sent for the current number, and a receiver registered between
 * onResume and onPause fills the code as it arrives.
 */
package com.dalromex.vision.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.vision.Main;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.activation.ActivationCodeFromSmsBroadcastReceiver;
import com.dalromex.vision.activation.SmsActivationCodeReader;
import com.dalromex.vision.settings.SettingsEditor;
import com.dalromex.vision.util.PrivateReceivers;
import com.dalromex.vision.widget.DefocusableEditText;
import com.jalvatra.util.LogFacade;

/**
 *	Registration Activity 
 */
public class RegistrationActivity extends VippieActivity
{
	ImageView logoView;
	DefocusableEditText phoneNumberField;
	DefocusableEditText verificationCodeField;
	LinearLayout verificationCodeSection;
	LinearLayout termsSection;
	LinearLayout errorSection;
	private Spinner countrySpinner;
	private CountryAdapter countryAdapter;
	ImageButton sendCodeButton;
	ImageButton registerButton;
	private Button termsButton;
	private Button privacyButton;
	private RegistrationCountdownTimer countdownTimer;
	private SmsActivationCodeReader activationHelper = new SmsActivationCodeReader(this); 
	/**
	 * Index into the adapter's countries that getCountryCode reads; it starts at 0, which is also
	 * the result of any failed country lookup.
	 */
	int selectedCountryIndex = 0;
	ImageButton editNumberButton;
	/**
	 * Built with this activity at construction; onCreate and onResume enable it, and onPause
	 * disables it.
	 */
	RegistrationUiState uiState = new RegistrationUiState(this);
	/**
	 * Created in onCreate with a RegistrationCallback for this activity, and initialized with the
	 * device id before any view is looked up.
	 */
	RegistrationManager registrationPresenter;

	/** Set once the user accepted to be called with the code. */
	boolean callMeAccepted;
	/**
	 * The same object as this, set in onCreate for helpers that read activity.context.
	 */
	Context context;
	/**
	 * Exists only between onResume and onPause; it is set back to null after unregistering.
	 */
	private ActivationCodeReceiver activationReceiver;
	TextView codeSentText;
	TextView neverGetText;
	TextView countdownText;
	private LinearLayout viaLoginSection;
	/**
	 * Passed to the presenter and to feedback requests; onCreate fills it from the telephony
	 * device id or from a Build fallback.
	 */
	String deviceId;
	
	boolean waitingForResponse = false;
	/**
	 * Created with the activity on the main thread, so runnables posted to it, such as the delayed
	 * logo, run on the UI thread.
	 */
	Handler handler = new Handler();
	
	/**
	 *	Stores the account settings and opens the main screen.
	 */
	static void completeRegistration(RegistrationActivity activity, String userName, String password, String countryCode, String number)
	{
		// All values are written and then committed before Main starts. The display name is the
		// dial code joined to the national number, so 48 and 601234567 give 48601234567.
		SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
		settings.get("settings_key_user_name").set(userName);
		settings.get("settings_key_password").set(password);
		settings.get("settings_key_first_run").set(false);
		settings.get("settings_key_registered").set(true);
		settings.get("settings_key_country_code").set(countryCode);
		settings.get("settings_key_display_name").set(countryCode + number);
		settings.commit();
		activity.startActivity(new Intent(activity, Main.class));
		activity.finish();
	}
	
	static void setLogoVisible(RegistrationActivity activity, boolean visible)
	{
		if (visible)
		{
			activity.logoView.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.logoView.setVisibility(View.GONE);
		}
	}
	
	static void showSmsConfirmationDialog(RegistrationActivity activity)
	{
		// A dialog cannot be attached to a window that is closing, so a finishing activity shows
		// nothing.
		if (activity.isFinishing())
		{
			return;
		}
		
		String number = activity.getFullNumber();
		String countryCode = activity.getCountryCode();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The message reads as the SMS text, then +48601234567 for code 48 and number 601234567,
		// then the question. OK retries with that same code and number, and No only cancels.
		String message = String.format("%s +%s %s", activity.getText(R.string.registration_we_will_send_you_an_sms),
				countryCode + number, activity.getText(R.string.registration_is_this_number_correct));
		builder.setTitle(R.string.app_name)
			.setMessage(message)
			.setPositiveButton(R.string.button_ok, new RetryWithNumberListener(activity, number, countryCode))
			.setNegativeButton(R.string.button_no, new CancelOnlyListener(activity));
		builder.create().show();
	}
	
	static void showFeedbackDialog(RegistrationActivity activity)
	{
		if (activity.isFinishing())
		{
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name)
			.setMessage(activity.getText(R.string.registration_feedback_sending))
			.setPositiveButton(R.string.button_ok, new FeedbackConfirmListener(activity))
			.setNegativeButton(R.string.button_cancel, new CancelButtonListener(activity));
		builder.create().show();
	}
	
	static boolean setWaitingForResponse(RegistrationActivity activity)
	{
		activity.waitingForResponse = true;
		return true;
	}
	
	static void startRegistrationRequest(RegistrationActivity activity)
	{
		String number = activity.getFullNumber();
		String countryCode = activity.getCountryCode();
		// Runs the request on its own FeedbackSendThread, passing the dial code and national part
		// joined together, plus the device id.
		new FeedbackSendThread(activity.registrationPresenter, countryCode + number, activity.deviceId).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.registration_activity_step1_new);
		
		TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();
		
		// Without a telephony id, the hardware serial is used on API 9 and later, where
		// Build.SERIAL exists, and Build.ID before that.
		if (deviceId == null)
        {
			if(Build.VERSION.SDK_INT >= 9)
			{
				deviceId = android.os.Build.SERIAL;
			}
			else
			{
				deviceId = android.os.Build.ID;
			}
        }
        LogFacade.debug("ANdorid version: " +  android.os.Build.VERSION.RELEASE + ", Device model: " +  android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + ", device Id is: " + deviceId);
        // The presenter is created and initialized before the views are bound, so it already
        // exists by the time any listener below can fire.
        this.registrationPresenter = new RegistrationManager(this, new RegistrationCallback(this));
        this.registrationPresenter.initialize(deviceId);
        
		logoView = (ImageView)findViewById(R.id.registration_vippie_logo);
		
		this.phoneNumberField = (DefocusableEditText) findViewById(R.id.registration_phone_number_value);
		this.verificationCodeField = (DefocusableEditText) findViewById(R.id.verification_code_value);
		this.registerButton = (ImageButton)findViewById(R.id.registration_register_button);
		this.sendCodeButton = (ImageButton)findViewById(R.id.registration_send_code_button);
		this.editNumberButton = (ImageButton)findViewById(R.id.registration_edit_number);
		
		this.termsButton = (Button) findViewById(R.id.registration_terms); 
		this.privacyButton = (Button) findViewById(R.id.registration_privacy);

		this.countrySpinner = (Spinner)findViewById(R.id.registration_country_spiner);
		
		this.verificationCodeSection = (LinearLayout) findViewById(R.id.verification_code_section);
		this.termsSection = (LinearLayout) findViewById(R.id.registration_terms_section);
		this.errorSection = (LinearLayout) findViewById(R.id.registration_error);
		
		this.codeSentText = (TextView) findViewById(R.id.registration_code_sent);
		this.neverGetText = (TextView) findViewById(R.id.registration_never_get);
		this.countdownText = (TextView) findViewById(R.id.registration_countdown);
		
		this.viaLoginSection = (LinearLayout) findViewById(R.id.registration_via_login_section);
		viaLoginSection.setVisibility(View.GONE);

		this.phoneNumberField.setOnFocusChangeListener(new FocusChangeListener(this));
		
		this.verificationCodeField.setOnFocusChangeListener(new RegistrationFocusListener(this));
		
		this.countryAdapter = new CountryAdapter(this);
		this.countrySpinner.setAdapter(countryAdapter);
		
		
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = "";
		String countryCode = VippieApplication.getInstance().getSavedCountryCode();
		LogFacade.debug("Recieved countryCode: " + countryCode);
		// A saved dial code takes precedence over the network country; each lookup falls back to
		// the first list entry when nothing matches.
		if (!"".equals(countryCode))
		{
			this.selectedCountryIndex = findCountryIndexByDialCode(countryCode);
		}
		else
		{
			countryIso = manager.getNetworkCountryIso();
			LogFacade.debug("Recieved countryIso: " + countryIso);
			this.selectedCountryIndex = findCountryIndexByIso(countryIso);
		}
		this.countrySpinner.setSelection(this.selectedCountryIndex);
		
		String number = VippieApplication.getInstance().getSavedPhoneNumber();
		// With no saved number, the SIM's line number is used with '+' removed and its leading
		// dial code stripped, so +48601234567 on a PL SIM gives 601234567. A null number or an
		// empty SIM ISO leaves the field empty.
		if ("".equals(number))
		{
			TelephonyManager mTelephonyManager;
			mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			number = mTelephonyManager.getLine1Number();
			String countryIso1 =  mTelephonyManager.getSimCountryIso();
			String dial = findDialCodeByIso(countryIso1);
			LogFacade.error("Obtained phone number is: " + number);
			if (number == null || "".equals(countryIso1))
			{
				number = "";
			}
			else
			{
				number = number.replace("+", "");
				if (number.startsWith(dial))
				{
					// replaceFirst takes dial as a regex pattern; dial codes made of digits match
					// literally.
					number = number.replaceFirst(dial, "");
				}
				LogFacade.debug("RegistrationActivity setting number as: " + number);
			}
		}
		this.phoneNumberField.setText(number);
		
		// Listeners are attached only after the initial country and number are in place.
		this.countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
		
		this.termsButton.setOnClickListener(new EulaLinkListener(this));
		this.privacyButton.setOnClickListener(new PrivacyLinkListener(this));
		this.registerButton.setOnClickListener(new PhoneNumberSubmitListener(this));
        this.sendCodeButton.setOnClickListener(new VerificationCodeSubmitListener(this));
        this.neverGetText.setOnClickListener(new NeverGetButtonListener(this));
        
        // The UI is enabled and put in state 1 as the last step, once every view and listener is
        // set.
        uiState.enable();
		uiState.updateState(1);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		uiState.enable();
		
		// The inbox is searched only after a code was sent for the number now on screen; a code
		// found there fills the field.
		if (this.registrationPresenter.isCodeSent(getCountryCode() + getFullNumber()))
		{
			String activationCode = activationHelper.readActivationCodeFromInbox();
			if (activationCode != null)
			{
				this.verificationCodeField.setText(activationCode);
				Toast.makeText(this, getResources().getText(R.string.account_activation_sms_obtained), Toast.LENGTH_SHORT).show();
			}
		}
		try
		{
			// Registered on each resume and unregistered on each pause, so live codes arrive only
			// while the screen is in front. A registration failure is only logged, and the inbox
			// check above still applies.
			IntentFilter filter = new IntentFilter(ActivationCodeFromSmsBroadcastReceiver.ACTIVATION_ACTION);
	    	activationReceiver = new ActivationCodeReceiver(this);
	    	PrivateReceivers.register(this, activationReceiver, filter);
		}
		catch(Exception ex)
		{
			LogFacade.warn("HFProxyActivationCodeInputActivity: Error registering ActivationCode request receiver");
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		try
		{
			// Unregistering a receiver that is not registered throws; that case is logged instead
			// of breaking the pause.
			this.unregisterReceiver(activationReceiver);
			activationReceiver = null;
		}
		catch(Exception ex)
		{
			LogFacade.warn("HFProxyActivationCodeInputActivity: Error unregistering ActivationCode request receiver");
		}
		// After the receiver is gone, the UI is disabled and the presenter's saveAndReset is
		// called on every pause.
		uiState.disable();
		this.registrationPresenter.saveAndReset();
	}
	
	/**
	 *	Returns phone number. 
	 */
	private String getPhoneNumber()
	{
		return this.phoneNumberField.getText().toString();
	}

	final String getCountryCode()
	{
		// Takes the text between '(+' and the next ')', so "Poland (+48) [PL]" gives 48; the
		// selected entry must contain that pattern.
		String country = this.countryAdapter.getItem(this.selectedCountryIndex).toString();
	    int countryCodeStartPos = country.indexOf("(+");
	    int predefinedOffset = "(+".length();
	    countryCodeStartPos = countryCodeStartPos + predefinedOffset;
	    int countryCodeEndPos = country.indexOf(")", countryCodeStartPos);
	    String countryCode = country.substring(countryCodeStartPos, countryCodeEndPos);
	    return countryCode;
	}
	
	final String getFullNumber()
	{
		String code = getCountryCode();
		String number = getPhoneNumber();
		// Drops everything but digits, then strips an international or trunk prefix. For example,
		// with code 48, "0048 601 234 567" becomes 48601234567, loses the 00 and then the 48, and
		// gives 601234567.
		String purged = number.replaceAll("\\D", "");
		if (purged.startsWith("+"))
		{
			purged = purged.substring(1);
		}
		else if (purged.startsWith("00"))
		{
			purged = purged.substring(2);
		}
		else if (purged.startsWith("011"))
		{
			purged = purged.substring(3);
		}
		else if(purged.startsWith("0"))
		{
			// A single leading 0 is replaced by the dial code, which the check below strips again;
			// code 44 with 07700900123 gives 7700900123.
			purged = getCountryCode() + purged.substring(1);
		}
		// A leading dial code is removed unless the code is 7, so with code 7 a number starting
		// with 7 keeps it.
		if (purged.startsWith(code) && !code.equals("7"))
		{
			return purged.replaceFirst(code, "");
		}
		return purged;
	}

	/**
	 * Returns the first entry containing the upper-cased ISO in brackets, so 'pl' finds [PL]; an
	 * empty ISO or no match gives 0.
	 */
	private int findCountryIndexByIso(String country) {
		if (!country.equals(""))
	    {
	        for(int i = 0; i < countryAdapter.getCount(); ++i)
	        {
	            if (countryAdapter.getItem(i).toString().contains("[" + country.toUpperCase() + "]"))
	                return i;
	        }
	    }
	    return 0;
	}
	
	/**
	 * Matches the exact '(+code)' text, so code 4 does not match (+48); an empty or unknown code
	 * gives index 0.
	 */
	private int findCountryIndexByDialCode(String dialCode) {
		if (!dialCode.equals(""))
	    {
	        for(int i = 0; i < countryAdapter.getCount(); ++i)
	        {
	            if (countryAdapter.getItem(i).toString().contains("(+" + dialCode + ")"))
	                return i;
	        }
	    }
	    return 0;
	}
	
	/**
	 * Returns the dial code of the first entry that matches the bracketed ISO, or an empty string
	 * when the ISO is empty or not found.
	 */
	private String findDialCodeByIso(String iso) {
		if (!iso.equals(""))
	    {
	        for(int i = 0; i < countryAdapter.getCount(); ++i)
	        {
	            if (countryAdapter.getItem(i).toString().contains("[" + iso.toUpperCase() + "]"))
	                return extractDialCode(countryAdapter.getItem(i).toString());
	        }
	    }
	    return "";
	}
	
	private static String extractDialCode(String item)
	{
	    try
		{
			String dialStart = "(+";
			// Uses the first '(+' and the first ')' in the entry; if that ')' does not come after
			// the code start, the result is empty.
			int i1 = item.indexOf(dialStart) + dialStart.length();
			int i2 = item.indexOf(")");

			if (i1 < 0 || i2 <= i1)
			{
				return "";
			}

			return item.substring(i1, i2);
	    }
	    catch (Exception e)
	    {
	    	LogFacade.error("Error getting country code from iso", e);
	    }
	    
	    return "";
	}
	
	/** Asks the provider to call the number with the code, as the call-me dialog's OK does. */
	static void requestCallMe(RegistrationActivity activity)
	{
		// The last argument is true only when the screen was opened with the
		// action_update_phone_number intent action.
		activity.registrationPresenter.startRegistration(activity.getFullNumber(), activity.getCountryCode(), "-2",
				"action_update_phone_number".equals(activity.getIntent().getAction()));
	}

	/** Leaves registration without an account. */
	final void exitRegistration()
	{
		finish();
	}

	protected final void showCallMeDialog()
	{	
		if (isFinishing())
		{
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name)
			.setMessage(this.getText(R.string.registration_we_will_call_you))
			.setPositiveButton(R.string.button_ok, new ResendCodeListener(this))
			.setNegativeButton(R.string.button_cancel, new CancelDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected final void startCountdown()
	{
		// Each call creates a new timer and replaces the field, so cancelCountdown can stop only
		// the latest timer.
		this.countdownTimer = new RegistrationCountdownTimer(this);
		this.countdownTimer.start();
	}
	
	protected final void cancelCountdown()
    {
    	// Does nothing if no countdown was ever started. Otherwise it stops the timer and moves
    	// the UI to state 3, and any failure is only logged.
    	if (this.countdownTimer != null)
    	{
    		try
    		{
    			this.countdownTimer.cancel();
    			this.uiState.updateState(3);
    		}
    		catch (Exception e) {
    			LogFacade.warn("RegistrationActivityStepTwo error finish counter: " + e);
    		}
    	}
    }
}
