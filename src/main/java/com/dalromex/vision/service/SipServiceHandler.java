package com.dalromex.vision.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the service's requests in order on its own thread: 1 init, 2 deinit, 3 finish.
 */
final class SipServiceHandler extends Handler
{
	final SipService	service;

	SipServiceHandler(SipService service, Looper looper)
	{
		// The looper decides the thread. All requests run one at a time on it, so init and deinit
		// never overlap.
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				SipService.initService(service);
				break;
			case 2:
				service.deinit();
				break;
			case 3:
				// Finishing does not deinit by itself.
				service.stopSelf();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
