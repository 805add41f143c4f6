package com.dalromex.vision.features.recommend;

/**
 * Callbacks for recommendation replies: a parsed type and value pair, a short raw reply, or the
 * limit code.
 */
public interface RecommendationListener {
	
	void onRecommendation(String type, String value);
	
	void onResponse(String response);
	
	void onLimitReached();
}
