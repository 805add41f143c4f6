/*
 * Handles a pick from a list of contact URIs by passing the chosen URI, the stored context and the
 * position to VippieApplication.handleUri. The dialog is then dismissed.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.DialogInterface;

import com.dalromex.vision.contacts.ContactNumberLabels;
import com.jalvatra.util.Uri;

/**
 * Simple class for capturing onClick events
 */
final class UriChoiceClickListener implements DialogInterface.OnClickListener
{
	final ContactNumberLabels	choices;
	final Context		context;
	final int			position;

	UriChoiceClickListener(ContactNumberLabels choices, Context context, int position)
	{
		this.choices = choices;
		this.context = context;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which is the index of the clicked item, so getUris() must list the URIs in item order.
		Uri uri = choices.getUris()[which];
		VippieApplication.handleUri(context, uri, position);
		dialog.dismiss();
	}
}
