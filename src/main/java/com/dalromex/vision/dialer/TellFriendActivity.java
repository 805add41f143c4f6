package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.i.ResourceLoader;
import com.dalromex.vision.features.recommend.RecommendationProvider;
import com.jalvatra.util.Uri;

import java.util.Locale;

/**
 * Tell a friend: the provider's invitation text, sharing the app by SMS or e-mail, posts on the
 * social networks, and the number of the friend who invited the user, sent to the provider as
 * the recommendation (typed or picked from the contacts).
 */
public class TellFriendActivity extends VippieActivity {

	/** The key of the provider's text shown at the top. */
	static final String STATUS_KEY = "tell_friend_status";

	Context context;
	/**
	 * Created in onCreate on the main thread; updateRecommendationView posts here, so it can be
	 * called from any thread.
	 */
	Handler handler;
	View inviteButton;
	View inviteContainer;
	TextView inviteText;
	TextView statusText;
	ViewFlipper statusFlipper;
	private EditText inviteNumber;
	private String invitedBy;
	private final RecommendationProvider recommendations = new RecommendationProvider();
	private final ResourceLoader texts = new ResourceLoader();

	/** "Call me for free on <app>: my number is <own number>." */
	public static String getShareText(Activity activity) {
		// The format string takes two %s values in order: the app name, then the user agent.
		return String.format(activity.getString(R.string.tell_friend_share_text),
				activity.getString(R.string.app_name), VippieApplication.getSettings().getUserAgent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler();
		setContentView(R.layout.tell_friend);
		statusFlipper = (ViewFlipper) findViewById(R.id.tell_friend_status_flipper);
		statusText = (TextView) findViewById(R.id.tell_friend_status);
		inviteText = (TextView) findViewById(R.id.tell_friend_invite_text);
		inviteContainer = findViewById(R.id.tell_friend_invite_section);
		// Clicks on the invite section go to TellFriendNoOpClickListener.
		inviteContainer.setOnClickListener(new TellFriendNoOpClickListener(this));
		inviteNumber = (EditText) findViewById(R.id.tell_friend_invite_number);
		inviteButton = findViewById(R.id.tell_friend_invite);
		inviteButton.setOnClickListener(new TellFriendActionClickListener(this));
		findViewById(R.id.tell_friend_pick_contact).setOnClickListener(new TellFriendPickContactListener(this));
		findViewById(R.id.tell_friend_share).setOnClickListener(new TellFriendShareClickListener(this));
		findViewById(R.id.tell_friend_facebook).setOnClickListener(new TellFriendWallClickListener(this));
		findViewById(R.id.tell_friend_twitter).setOnClickListener(new TellFriendWallDialogClickListener(this));

		// The listener is set before the fetch starts, so the reply has somewhere to go.
		recommendations.setListener(new TellFriendRecommenderListener(this));
		recommendations.fetchRecommendations();
		// Same order here: callback first, then the fetch.
		texts.setCallback(new TellFriendStatusListener(this));
		// Only the language code is sent, for example "en" for the en_US locale.
		texts.fetchResource(STATUS_KEY, Locale.getDefault().getLanguage());
	}

	/** Sends the typed number as the one who invited the user. */
	final void onInviteClicked() {
		// Kept in invitedBy so showStatus can name the inviter later. An empty string is not
		// checked here.
		invitedBy = inviteNumber.getText().toString().trim();
		recommendations.setRecommendation(invitedBy);
	}

	/** SMS, e-mail or any other app that sends text. */
	final void onShareClicked() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		send.putExtra(Intent.EXTRA_TEXT, getShareText(this));
		// A chooser, so the user picks the sending app each time.
		startActivity(Intent.createChooser(send, getString(R.string.tell_friend_share)));
	}

	/** The provider took the recommendation: it shows who invited the user. */
	final void showStatus() {
		// Uses the number from the last onInviteClicked.
		inviteText.setText(getString(R.string.tell_you_were_invited) + " " + VippieApplication.lookupContactName(invitedBy));
		updateRecommendationView();
	}

	/** Once the inviter is known, or no more tries are allowed, the number can't be sent again. */
	final void updateRecommendationView() {
		// Posted, so the views change on the main thread.
		handler.post(new TellFriendDisableRunnable(this));
	}

	/** The number picked in the contacts (request 1). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The contact picker must be started with request code 1. A cancel or a missing result
		// leaves the field as it is.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The picked number comes in the "uri" extra as a Uri from the SIP library.
			Uri picked = data.getParcelableExtra("uri");
			if (picked != null) {
				inviteNumber.setText(picked.getPlainUri());
			}
		}
	}
}
