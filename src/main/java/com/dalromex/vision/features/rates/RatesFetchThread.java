/*
 * Background thread that fetches rates for a country code, parses the JSON reply into a
 * RatesResult and hands it to the manager's listener. Entries of the "cr" array go into
 * countryRates and entries of "sr" into secondaryRates, each built from its "d" and "r" fields.
 * When fetchRates returns null, a connection error toast is posted to the manager's handler
 * instead of parsing.
 */
package com.dalromex.vision.features.rates;

import com.jalvatra.util.LogFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RatesFetchThread extends Thread {

	final RatesManager owner;
	final String cc;

	RatesFetchThread( final RatesManager owner,
							  final String cc ) {
		this.owner = owner;
		this.cc = cc;
	}

	final public void run() {
		String ratesWsResult = RatesManager.fetchRates( cc );
		LogFacade.debug( "RatesActivity: ws response: " + ratesWsResult );

		RatesResult result = new RatesResult();

		if ( null != ratesWsResult ) {
			try {				
				JSONObject resultJson = new JSONObject( ratesWsResult );

				// Odczytanie zwroconych stawek
				if ( resultJson.has( "cr" ) ) {
					final JSONArray cr = resultJson.getJSONArray( "cr" );
	
					for ( int i = 0; i < cr.length(); i++ ) {
						JSONObject obj = cr.getJSONObject( i );
						RateEntry rateEntry = new RateEntry( obj.getString( "d" ), obj.getString( "r" ) );
						result.countryRates.add( rateEntry );
					}
				}
				
				if ( resultJson.has( "sr" ) ) {
					final JSONArray sr = resultJson.getJSONArray( "sr" );
	
					for ( int i = 0; i < sr.length(); i++ ) {
						JSONObject obj = sr.getJSONObject( i );
						RateEntry rateEntry = new RateEntry( obj.getString( "d" ), obj.getString( "r" ) );
						result.secondaryRates.add( rateEntry );
					}
				}
			} catch ( JSONException e ) {
				LogFacade.error( "RatesActivity: error parsing json from response" + e );
			}
		} else {
			owner.handler.post( new ConnectionErrorToast( owner ) );
		}
		// The listener is called in every case, on this background thread; after a failure the
		// result is empty or holds only the entries added before the error.
		owner.listener.onRatesReceived( result );
	}
}
