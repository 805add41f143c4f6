/*
 * Applies a status text typed in a dialog. The text is copied into the profile field and saved
 * only when it differs from the stored status, and the more menu is then refreshed.
 */
package com.dalromex.vision;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalromex.vision.features.profile.MyProfileActivity;
import com.jalvatra.config.SipSettings;

final class ProfileNameDialogListener implements DialogInterface.OnClickListener
{
	final DialerTabsActivity	activity;

	final EditText	editText;
	final EditText	editText2;
	final SipSettings	sipSettings;
	
	ProfileNameDialogListener(DialerTabsActivity parent, EditText a, EditText b, SipSettings c)
	{
		activity = parent;

		editText = a;
		editText2 = b;
		sipSettings = c;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The copy must come first, because the new value is read from editText below.
		editText.setText(
				editText2.getText().toString());
		
		SipSettings settings = sipSettings;
		EditText editText = this.editText;
		
		String oldValue = settings.getStatusText();
		String newValue = editText.getText().toString();
		// The status text is saved only when the value has changed from the current one.
		if (!oldValue.equals(newValue))
		{
		    MyProfileActivity.saveStatus(newValue);
		    settings.setStatusText(newValue);
		}
		
		// The menu is refreshed even when nothing was saved.
		activity.moreMenu.update();
	}
}
