package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;
import com.jalvatra.util.Uri;

/**
 * Panel for picking contacts from contact list and presenting them as string
 * that can sent to sip services.
 */
public final class ContactPickerPanel implements View.OnClickListener {

	/** Parent activity */
	private Activity activity;

	/** Parent view */
	private View panel;

	/** Text entered by user as phone number */
	private EditText recipientNumberField;

	/** Button for picking contact from pick events */
	private ImageButton pickContactButton;

	/**
	 * All bits set by default; a filter of 0 is not put in the intent at all.
	 */
	private int contactNumberTypesFilter = Integer.MAX_VALUE;

	/**
	 * @constructor
	 * 
	 * @param activity
	 *            Activity having this panel put on.
	 * 
	 * @throws IllegalArgumentException
	 *             Throwed when panel view with specified id (not defined)
	 *             doesn't exist.
	 */
	private ContactPickerPanel(Activity activity) {
		this.activity = activity;

		panel = (View) activity.findViewById(R.id.contact_input_panel);

		if (panel == null) {
			// Thrown before any view lookups, so a layout without the panel fails at construction.
			throw new IllegalArgumentException("Panel view with specified id" + " not defined!");
		}

		recipientNumberField = (EditText) activity.findViewById(R.id.edt_recipient_number);

		pickContactButton = (ImageButton) activity.findViewById(R.id.btn_pick_contact);
		// recipientNumberField may be null; the button must exist or this call throws.
		pickContactButton.setOnClickListener(this);
	}
	
	/** Panel */
	public void setHintRes(int res) {
		recipientNumberField.setHint(res);
	}

	/**
	 * Handler for result returned from activity. When contact panel defined on
	 * some activity has requested some action (like pick contact) this
	 * activity, should be listeners of activity result events and call this
	 * method inside base onActivityResult implementation.
	 * 
	 * @param reqCode
	 * @param result
	 * @param data
	 * 
	 * @return true - when result was handled or false when result is unknown
	 *         and should be handled by some other service.
	 */
	public final boolean handleActivityResult(int reqCode, int result, Intent data) {
		boolean handled = true;
		switch (reqCode) {
			// Matches the request code used when the contact picker is launched in onClick.
			case 10001:
				if (result == Activity.RESULT_OK) {
					// data is read without a null check, so an OK result must carry an intent.
					Uri uri = data.getParcelableExtra("uri");
					if (uri != null)
						recipientNumberField.setText(uri.getPlainUri());
					else
						LogFacade.warn("No uri in activity result!");
					// A cancelled result falls through to default and reports false.
					break;
				}
				// a result other than OK is not handled
			default:
				// Not handled - abort
				handled = false;
				break;
		}
		return handled;
	}

	/**
	 * Function returns the field holding the recipient number.
	 * 
	 * @return EditText containing text with phone number.
	 */
	public final EditText getRecipientField() {
		return recipientNumberField;
	}

	public void setNumberTypesFilter(int ntf) {
		contactNumberTypesFilter = ntf;
	}

	public final void setPanelVisible(boolean visible) {
		if (visible) {
			panel.setVisibility(View.VISIBLE);
		} else {
			panel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		/**
		 * When user wants to pick contact we launch new contacts activity and
		 * return to result of its work in onActivityResult(...) method.
		 */
		if (v == pickContactButton) {
			Intent intent = new Intent(activity, ContactsActivity.class);
			ContactsActivity.putMode(ContactsMode.PICK_PHONE_NUMBER, intent);
			if (contactNumberTypesFilter != 0) {
				intent.putExtra("contact_number_types_filter", contactNumberTypesFilter);
			}
			activity.startActivityForResult(intent, 10001);
		}
	}

	/**
	 * The byte is unused; this is the only public way to build the panel.
	 */
	public ContactPickerPanel(Activity activity, byte b) {
		this(activity);
	}
}
