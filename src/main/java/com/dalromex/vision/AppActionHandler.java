package com.dalromex.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler performing application actions when it receives a message.
 */
final class AppActionHandler extends Handler
{
	/**
	 * Calls the super constructor with the <code>looper</code>.
	 * 
	 * @param looper
	 *            the <code>Looper</code> for this handler.
	 */
	public AppActionHandler(Looper looper)
	{
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// These codes must match the ones HandlerWrapper sends: 0 and 1 open the SIP manager
		// (registration possible false or true), 2 registers, 3 unregisters, 4 closes.
		switch (msg.what)
		{
			case 0:
				VippieApplication.openSipManager(false);
				break;
			case 1:
				VippieApplication.openSipManager(true);
				break;
			case 2:
				VippieApplication.registerSip();
				break;
			case 3:
				VippieApplication.unregisterSip();
				break;
			case 4:
				VippieApplication.closeSipManager();
				break;
		}
	}
}
