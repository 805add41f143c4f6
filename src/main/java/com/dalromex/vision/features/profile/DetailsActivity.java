/*
 * Edits a UserProfile passed in the "extraUserProfile" intent extra. onCreate fills the name,
 * city, gender, birthday and country views from it, and popups let the user change gender and
 * birthday. finish writes the fields back and returns the profile as the activity result. The
 * string "NULL" marks an unset text field in both directions: it is hidden on load and written
 * back for empty input. If no profile arrives, the screen shows an error toast and finish returns
 * RESULT_CANCELED.
 */
package com.dalromex.vision.features.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.util.DateUtils;
import com.jalvatra.util.LogFacade;

import java.text.ParseException;
import java.util.Date;

public class DetailsActivity extends VippieActivity {

	/**
	 * Null when the intent carried no profile; finish then reports RESULT_CANCELED instead of
	 * writing fields back.
	 */
	UserProfile profile;
	Context context;

	private Spinner countrySpinner;
	private ProfileSpinnerAdapter countryAdapter; 
	PopupWindow sexPopup;
	PopupWindow birthdayPopup;
	private EditText firstNameField;
	private EditText lastNameField;
	private LinearLayout sexSection;
	private TextView sexValue;
	private TextView birthdayValue;
	private EditText cityField;
	
	/**
	 * Index into countryAdapter of the chosen country. onCreate sets it from findCountryIndex, and
	 * finish reads it to pull out the country code.
	 */
	int selectedCountryIndex = 0;
	
	/**
	 * Any exception from looking up the service or hiding the window is logged, and the keyboard
	 * is then left as it is.
	 */
	static void hideKeyboard(DetailsActivity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			LogFacade.error("Problem hiding keyboard, will not hide", e);
		}
	}

	/**
	 * Each call builds a new popup and stores it in sexPopup, replacing the earlier reference.
	 * finish and onBackPressed act only on the stored one. A background drawable is set so that,
	 * with outside touches enabled, tapping outside closes the popup.
	 */
	static void showSexPopup(DetailsActivity activity, View anchor) {
		View popupView = ((LayoutInflater) activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.sex_choose, null);
		activity.sexPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.sexPopup.setTouchable(true);
		activity.sexPopup.setOutsideTouchable(true);
		activity.sexPopup.setFocusable(true);
		activity.sexPopup.setBackgroundDrawable(new BitmapDrawable());
		ImageButton femaleButton = (ImageButton) popupView.findViewById(R.id.profile_sex_w);
		ImageButton maleButton = (ImageButton) popupView.findViewById(R.id.profile_sex_m);
		ImageButton unsetButton = (ImageButton) popupView.findViewById(R.id.profile_sex_u);
		femaleButton.setOnClickListener(new DetailsClearClickListener(activity));
		maleButton.setOnClickListener(new DetailsMaleClickListener(activity));
		unsetButton.setOnClickListener(new DetailsNoneClickListener(activity));
		activity.sexPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * If parsing fails, the stack trace is printed and the profile keeps its previous birth date.
	 */
	static void applyBirthDate(DetailsActivity activity, String birthDate) {
		try {
			Date date = UserProfile.parseBirthDate(birthDate);
			activity.profile.setBirthDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new birthday popup each time and stores it in birthdayPopup. The date picker is
	 * preset from the profile's current birth date.
	 */
	static void showBirthdayPopup(DetailsActivity activity, View anchor) {
		View popupView = ((LayoutInflater) activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.details_date_picker, null);
		activity.birthdayPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.birthdayPopup.setTouchable(true);
		activity.birthdayPopup.setOutsideTouchable(true);
		activity.birthdayPopup.setFocusable(true);
		activity.birthdayPopup.setBackgroundDrawable(new BitmapDrawable());
		ImageButton acceptButton = (ImageButton) popupView.findViewById(R.id.details_accept);
		ImageButton deleteButton = (ImageButton) popupView.findViewById(R.id.details_delete);
		DatePicker picker = (DatePicker) popupView.findViewById(R.id.details_date);
		Date date = activity.profile.getBirthDate();
		// Date.getYear counts from 1900 while DatePicker wants the full year, so 85 becomes 1985.
		// Months are zero-based in both, so the month passes through unchanged.
		picker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
		acceptButton.setOnClickListener(new DatePickerDoneClickListener(activity, picker));
		deleteButton.setOnClickListener(new DatePickerResetClickListener(activity));
		activity.birthdayPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.details_activity);
		context = this;

		firstNameField = (EditText) findViewById(R.id.profile_first_name_val);
		lastNameField = (EditText) findViewById(R.id.profile_last_name_val);
		sexSection = (LinearLayout) findViewById(R.id.profile_sex_section);
		sexValue = (TextView) findViewById(R.id.profile_sex_val);
		birthdayValue = (TextView) findViewById(R.id.profile_birthday_val);
		countrySpinner = (Spinner) findViewById(R.id.details_country_spiner);
		cityField = (EditText) findViewById(R.id.profile_city_val);

		
		 profile = getIntent().getParcelableExtra("extraUserProfile");
		
		if(profile != null){
			// The adapter must be in place before findCountryIndex below, because that method
			// scans its items.
			countryAdapter = new ProfileSpinnerAdapter(DetailsActivity.this);
	    	countrySpinner.setAdapter(countryAdapter);
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String countryIso = profile.getCountry();

    		LogFacade.debug("Recieved countryIso: " + countryIso);
			
			// An empty stored country falls back to the SIM's country ISO code. It is upper-cased
			// to match the bracketed codes in the adapter items, so "de" becomes "DE".
			if ("".equals(countryIso)) {
				countryIso = telephonyManager.getSimCountryIso().toUpperCase();
			}
			
			selectedCountryIndex = findCountryIndex(countryIso);
	    	countrySpinner.setSelection(selectedCountryIndex);
	    	countrySpinner.setOnItemSelectedListener(new DetailsSpinnerSelectionListener(this));

			// "NULL" marks an unset field, and the view is left empty rather than showing that
			// text.
			if (!profile.getFirstName().equals("NULL")) {
				firstNameField.setText(profile.getFirstName());
			}

			if (!profile.getLastName().equals("NULL")) {
				lastNameField.setText(profile.getLastName());
			}

			if (!profile.getCity().equals("NULL")) {
				cityField.setText(profile.getCity());
			}
			
			// A gender of "NULL" leaves the sex label at whatever the layout gives it.
			if (!profile.getGender().equals("NULL")) {
				updateSexLabel();
			}
			
			updateBirthdayLabel();
			sexValue.setOnClickListener(new DetailsOptionClickListener(this));
			birthdayValue.setOnClickListener(new DetailsViewClickListener(this));
		} else {
			if(countrySpinner != null)
				countrySpinner.setVisibility(View.INVISIBLE);
			Toast.makeText(context,
					"Problem obtaining MyProfile details",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * "f" and "m" map to the female and male strings, and any other value, including "", shows the
	 * not-set string. finish maps the label text back through the same strings.
	 */
	final void updateSexLabel() {
		if (profile != null) {
			String sex = profile.getGender();
			if (sex.equals("f")) {
				sexValue.setText(getString(R.string.profile_sex_female));
			} else if (sex.equals("m")) {
				sexValue.setText(getString(R.string.profile_sex_male));
			} else {
				sexValue.setText(getString(R.string.profile_sex_notset));
			}
		}
	}

	/**
	 * A date on 1900-01-01 counts as no birthday, the same as null or a parse error, and clears
	 * the label. The check compares days only, so any time on that day still matches.
	 */
	final void updateBirthdayLabel() {
		boolean isBirthdaySet = false;
		if (profile != null) {
			Date bd = profile.getBirthDate();
			if (bd != null) {
				try {
					if (!DateUtils.isSameDay(bd, UserProfile
							.parseBirthDate("1900-01-01"))) {
						String birthDate = profile.getFormattedBirthDate();
						birthdayValue.setText(birthDate);
						isBirthdaySet = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!isBirthdaySet) {
				birthdayValue.setText("");
			}
		}
	}
	
    /**
     * For given country code finds an index of country in current adapter.
     * Returns non negative number from range [0, adapter.count()) on success
     * Returns 0 for "" and for country codes that are not found
     * @param countryCode country code, matched as "[code]" in adapter items
     * @return non negative number
     */
    private int findCountryIndex(String countryCode) {
    	// return 0 for empty country code
    	if ("".equals(countryCode)) {
    		return 0;
    	}

		// Linear scan in which the first item whose text contains "[code]" wins. For example, code
		// "FR" matches an item such as "X [FR]".
		for (int i = 0; i < countryAdapter.getCount(); i++) {
			if (countryAdapter.getItem(i).toString().contains("[" + countryCode
					+ "]")) {
				return i;
			}
		}
	
		// Unknown codes fall back to index 0, the same result as an empty code.
		return 0;
    }

	/**
	 * Copies every edited view back into the profile before super.finish, so the result intent
	 * carries the edits. This runs on every close path that ends in finish, including the default
	 * back handling.
	 */
	@Override
	public void finish() {
		if (profile != null) {

			String firstName = firstNameField.getText().toString();
			if ("".equals(firstName)) {
				firstName = "NULL";
			}
			profile.setFirstName(firstName);

			String lastName = lastNameField.getText().toString();
			if ("".equals(lastName)) {
				lastName = "NULL";
			}
			profile.setLastName(lastName);

			// The label text is mapped back to a code. Empty becomes "NULL", and the female and
			// male strings become "f" and "m". Anything else, including the not-set string,
			// becomes "".
			String sex = sexValue.getText().toString();
			if ("".equals(sex)) {
				sex = "NULL";
			} else {
				if (sex.equals(getString(R.string.profile_sex_female))) {
					sex = "f";
				} else if (sex.equals(getString(R.string.profile_sex_male))){
					sex = "m";
				} else {
					sex = "";
				}
			}
			profile.setGender(sex);

			String item = countryAdapter.getItem(selectedCountryIndex).toString();
			// Takes the text between the first "[" and the first "]", so "X [DE]" yields "DE".
			// This relies on the selected item containing both brackets.
			String country = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
			
			profile.setCountry(country);

			String city = cityField.getText().toString();
			if ("".equals(city)) {
				city = "NULL";
			}
			profile.setCity(city);
			
			Intent data = new Intent();
			data.putExtra("extraUserProfile", profile);
			setResult(RESULT_OK, data);
		} else {
			Intent data = new Intent();
			setResult(RESULT_CANCELED, null);
		}

		if (sexPopup != null) {
			sexPopup.dismiss();
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A back press while the gender popup is showing only closes the popup. Otherwise the default
	 * handling runs, which finishes the activity and so saves the profile.
	 */
	@Override
	public void onBackPressed() {

		if (sexPopup != null) {
			if (sexPopup.isShowing()) {
				sexPopup.dismiss();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

}
