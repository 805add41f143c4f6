/*
 * MessagesActivity variant for the calling layout. It uses the calling list adapter and leaves the
 * title untouched. It also hides the attach button and moves focus to the input shortly after
 * creation.
 */
package com.dalromex.vision.messages;

import android.os.Bundle;
import android.view.View;

import com.dalromex.vision.R;
import com.dalromex.vision.messages.widget.CallingMessageListAdapter;
import com.dalromex.vision.messages.widget.MessagesListAdapter;

public class MessagesActivityCalling extends MessagesActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This uses uiHandler and attachButton after super.onCreate, which must have assigned them
		// or these lines throw. Focusing waits 500 ms.
		uiHandler.postDelayed(new CallingFocusRunnable(this), 500);
		attachButton.setVisibility(View.GONE);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.messages_calling);
	}

	@Override
	protected final MessagesListAdapter createAdapter() {
		return new CallingMessageListAdapter(this);
	}

	@Override
	protected final void setTitleText(int titleId) {}

	@Override
	protected final void clearTitle() {}
}
