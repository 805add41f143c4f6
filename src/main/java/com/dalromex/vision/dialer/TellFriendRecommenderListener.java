/*
 * Receives recommender callbacks for TellFriendActivity. A recommendation is posted to the
 * activity's handler only when both type and number are non-empty, and a response posts a status
 * refresh there. Reaching the limit updates the recommendation view directly on the callback
 * thread.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.features.recommend.RecommendationListener;
import com.jalvatra.util.LogFacade;

final class TellFriendRecommenderListener implements RecommendationListener {

    final TellFriendActivity activity;

    TellFriendRecommenderListener(final TellFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRecommendation(final String type, final String number) {

        if((!"".equals(type)) && (!"".equals(number))) {
            activity.handler.post(new TellFriendInvitedRunnable(this, type, number));
        }

    }

    @Override
    public final void onResponse(final String response) {
        LogFacade.debug("TellFriendActivity: onRecomenderSetResponse: " + response);
        activity.handler.post(new TellFriendRefreshRunnable(this));
    }

    @Override
    public final void onLimitReached() {
        activity.updateRecommendationView();
    }

}
