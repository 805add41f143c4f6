/*
 * Click listener on the help screen that opens IntroActivity. It uses the context field that
 * HelpActivity sets in onCreate.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.features.intro.IntroActivity;

/**
 * Opens the intro pictures from the help screen.
 */
final class HelpIntroClickListener implements View.OnClickListener {

    final HelpActivity activity;

    HelpIntroClickListener(final HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.startActivity(new Intent(activity.context, IntroActivity.class));
    }

}
