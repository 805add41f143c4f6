package com.dalromex.vision.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.oauth.AuthException;
import com.dalromex.vision.oauth.AuthListener;
import com.dalromex.vision.oauth.FailureException;

/**
 * Shared base for the Facebook auth listeners: errors, failures and cancels each show a short
 * toast on the stored activity, and subclasses supply onComplete. The three handlers are final, so
 * LoginListener and WallPostListener report problems identically.
 */
public abstract class FacebookListenerBase implements AuthListener {

    protected final Activity activity;

    public FacebookListenerBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(AuthException ex) {
        Toast.makeText(activity, "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure(FailureException e) {
        // Failures get their own "Facebook Error" prefix, so they can be told apart from plain
        // errors in the toast.
        Toast.makeText(activity, "Facebook Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(activity, activity.getResources().getText(R.string.facebook_action_canceled), Toast.LENGTH_SHORT).show();
    }

}
