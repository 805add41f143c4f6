/*
 * Background thread that requests the current recommendation and passes the reply to the
 * provider's handleResponse.
 */
package com.dalromex.vision.features.recommend;

final class FetchRecommendationsThread extends Thread {

	final RecommendationProvider owner;

	FetchRecommendationsThread( final RecommendationProvider owner ) {
		this.owner = owner;
	}

	public final void run() {
		final String response = RecommendationProvider.postRequest( null );
		owner.handleResponse( response );
	}
}
