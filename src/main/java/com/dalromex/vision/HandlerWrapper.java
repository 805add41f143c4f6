package com.dalromex.vision;

import android.os.Handler;

import com.dalromex.vision.util.HandlerLooperProvider;

/**
 * Sends application action messages to a handler running on its own looper.
 */
final class HandlerWrapper
{
	private Handler	handler;

	public final void sendBooleanMessage(boolean state)
	{
		if (state)
		{
			// 1 and 0 open the SIP manager with registration possible true and false in
			// AppActionHandler.
			getHandler().sendEmptyMessage(1);
		}
		else
		{
			getHandler().sendEmptyMessage(0);
		}
	}

	public final void sendMessageType2()
	{
		getHandler().sendEmptyMessage(2);
	}

	public final void quitLooper()
	{
		// Once the looper quits, later sends go nowhere because the handler is kept and not
		// created again.
		getHandler().getLooper().quit();
	}

	public final void sendMessageType3()
	{
		getHandler().sendEmptyMessage(3);
	}

	public final void sendMessageType4()
	{
		getHandler().sendEmptyMessage(4);
	}

	/**
	 * Synchronized so that concurrent first callers create only one looper and one handler.
	 */
	private synchronized Handler getHandler()
	{
		if (handler == null)
		{
			final HandlerLooperProvider handlerLooperProvider = new HandlerLooperProvider();
			// The handler is created lazily on the first message.
			handler = new AppActionHandler(handlerLooperProvider.getLooper());
		}

		return handler;
	}
}
