/*
 * Entry point for loading rates by country code. loadRates starts a RatesFetchThread, which calls
 * fetchRates and reports to the listener set here. setListener must be called before loadRates,
 * because the thread calls the listener without a null check.
 */
package com.dalromex.vision.features.rates;

import android.content.Context;
import android.os.Handler;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RatesManager {

	RatesListener listener;
	/**
	 * Created on the constructing thread, so the error toast runs on that thread.
	 */
	Handler handler = new RatesHandler( this );
	Context context;

	/**
	 * Posts the country code under "cc" and returns the reply body, or null when the post throws.
	 */
	static String fetchRates( String cc ) {
		String result = null;

		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);

		VippieApplication.getSettings();
		valuePairs.add(new BasicNameValuePair("cc", cc));

		final HttpSender vipiePost = new HttpSender();

		try {
			result = vipiePost.post(valuePairs, "https://api.example/rates.ashx", null);
		} catch (Exception e) {
			LogFacade.error("Error setting voicemail attachmend send email ", e);
		}
		return result;
	}

	public RatesManager( Context context ) {
		this.context = context;
	}

	public final void setListener( RatesListener listener ) {
		this.listener = listener;
	}

	public final void loadRates( String cc ) {
		new RatesFetchThread( this, cc ).start();
	}
}
