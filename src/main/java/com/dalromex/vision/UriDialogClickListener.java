/*
 * On click, places a call to the stored SIP URI with makeCall's flag set to false. A SipException
 * is logged, and the dialog is dismissed either way.
 */
package com.dalromex.vision;

import android.app.Dialog;
import android.view.View;

import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class UriDialogClickListener implements View.OnClickListener
{
	final SipUri	uri;
	final Dialog	dialog;

	UriDialogClickListener(SipUri uri, Dialog dialog)
	{
		this.uri = uri;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			VippieApplication.getSipManager().getCallManager().makeCall(uri, false);
		}
		catch (SipException e)
		{
			LogFacade.error(e);
		}

		dialog.dismiss();
	}
}
