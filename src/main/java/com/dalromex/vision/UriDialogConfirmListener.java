/*
 * On click, places a call to the stored SIP URI with makeCall's flag set to true. A SipException
 * is logged, and the dialog is dismissed either way.
 */
package com.dalromex.vision;

import android.app.Dialog;
import android.view.View;

import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class UriDialogConfirmListener implements View.OnClickListener
{
	final SipUri	uri;
	final Dialog	dialog;

	UriDialogConfirmListener(SipUri uri, Dialog dialog)
	{
		this.uri = uri;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			VippieApplication.getSipManager().getCallManager().makeCall(uri, true);
		}
		catch (SipException e)
		{
			LogFacade.error(e);
		}

		dialog.dismiss();
	}
}
