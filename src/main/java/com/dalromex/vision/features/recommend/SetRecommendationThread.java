/*
 * Background thread that posts one recommendation and interprets the reply: a longer reply is
 * parsed as JSON only so that a parse failure gets logged, while a reply of three characters or
 * fewer is read as a numeric code.
 */
package com.dalromex.vision.features.recommend;

import com.jalvatra.util.LogFacade;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SetRecommendationThread extends Thread {

	final RecommendationProvider owner;
	final ArrayList params;
	final String number;

	SetRecommendationThread( final RecommendationProvider owner,
							 final ArrayList params,
							 final String number ) {
		this.owner = owner;
		this.params = params;
		this.number = number;
	}

	public final void run() {
		final String response = RecommendationProvider.postRequest( params );

		LogFacade.debug( "RecomendationProvider set response: " + response );

		if (response.length() > 3) {
			try {
				JSONObject obj = new JSONObject( response );
			} catch ( JSONException e ) {
				LogFacade.error( "Problem parsing recomenderSet response: ", e );
			}
		} else {
			try {
				// Code 426 reports the limit, any other number goes to onResponse as raw text, and
				// a non-numeric reply such as the empty string is only logged.
				switch( Integer.parseInt( response )) {
					case 426:
						owner.listener.onLimitReached();
						break;
					default :
						owner.listener.onResponse( response );
						break;
				}
			} catch ( Exception e ) {
				LogFacade.error( "RecomendationProvider: recomender set, p[roblem parsing response", e );
			}
		}
	}

}
