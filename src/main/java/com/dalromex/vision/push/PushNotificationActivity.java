package com.dalromex.vision.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.messages.MessageSender;
import com.dalromex.vision.messages.MessagesActivity;
import com.dalromex.vision.messages.TildeEscaper;
import com.dalromex.vision.push.widget.CallActionListener;
import com.dalromex.vision.push.widget.MessageActionListener;
import com.dalromex.vision.push.widget.PushCallInfoContent;
import com.dalromex.vision.push.widget.PushMessageContent;
import com.dalromex.vision.push.widget.PushPaymentRequiredContent;
import com.dalromex.vision.push.widget.PushSocialContent;
import com.dalromex.vision.push.widget.PushVoiceMailContent;
import com.jalvatra.messages.Message2;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;

/**
 * Shows a push: call info (incoming or missed call), a message, a voicemail, a contact who joined,
 * or, for an intent with EXTRA_PAYMENT_REQUIRED, the prompt to top up. Its buttons call, text or
 * open the matching screen.
 */
public class PushNotificationActivity extends VippieActivity implements CallActionListener, MessageActionListener {

	/** Extra "true", as a push's string or a boolean: show the payment-required prompt instead of a push. */
	public static final String EXTRA_PAYMENT_REQUIRED = "payment_required";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notification);
		Intent data = getIntent();
		// The extra is compared as text, so both the string "true" and Boolean true match. Any
		// other value shows the push.
		if (data.getExtras() != null && "true".equals(String.valueOf(data.getExtras().get(EXTRA_PAYMENT_REQUIRED)))) {
			PushPaymentRequiredContent content = (PushPaymentRequiredContent) show(R.id.push_payment_required_content);
			content.setListener(new RechargeRedirectListener(this));
			// The payment prompt replaces the push entirely, and the kind is not read.
			return;
		}
		// Any kind other than 0, 2 or 3 shows the message layout.
		switch (PushNotificationKinds.getNotificationKind(data)) {
		case 0:
			PushCallInfoContent callInfo = (PushCallInfoContent) show(R.id.push_call_info_content);
			// The listener is set before binding, so buttons bound during binding already have it.
			callInfo.setCallActionListener(this);
			callInfo.bindCallInfo(data);
			break;
		case 2:
			PushVoiceMailContent voiceMail = (PushVoiceMailContent) show(R.id.push_voicemail_content);
			voiceMail.setListener(new VoicemailActionsListener(this));
			voiceMail.bindVoiceMail(data);
			break;
		case 3:
			PushSocialContent social = (PushSocialContent) show(R.id.push_social_content);
			social.setListener(this);
			social.bindSocial(data);
			break;
		default:
			PushMessageContent message = (PushMessageContent) show(R.id.push_message_content);
			message.setListener(this);
			message.bindMessage(data);
			break;
		}
	}

	private View show(int id) {
		// The layout must contain this id; a missing view throws on the next line.
		View content = findViewById(id);
		content.setVisibility(View.VISIBLE);
		return content;
	}

	/** Opens the chat with the address; type 0 is SIP, 1 XMPP. */
	final void openMessages(int type, String address, String displayName) {
		Intent intent = new Intent(this, MessagesActivity.class);
		// CLEAR_TOP reuses a chat screen already open in the task and closes the screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MessagesActivity.putAddress(intent, address);
		MessagesActivity.putMessagesType(intent, type);
		startActivity(intent);
	}

	/** Closes the screen; without animation when another screen has just been opened over it. */
	final void finishActivity(boolean animate) {
		finish();
		if (!animate) {
			// Calling overridePendingTransition(0, 0) right after finish turns off the exit
			// animation.
			overridePendingTransition(0, 0);
		}
	}

	private void call(String address, String displayName, int mode) {
		SipUri uri = SipUri.create(address, "", displayName, "");
		// Mode 1 calls audio and 2 video; the screen closes once the call is placed.
		VippieApplication.callWithMode(this, uri, mode);
		// uri is not used again after the call request.
		uri.release();
	}

	@Override
	public void onCall(String address, String displayName) {
		call(address, displayName, 1);
	}

	@Override
	public void onVideoCall(String address, String displayName) {
		call(address, displayName, 2);
	}

	@Override
	public void onFreeSms(String address, String displayName) {
		openMessages(0, address, displayName);
		// A plain finish keeps the default exit animation.
		finish();
	}

	@Override
	public void onCallClicked(String address, String displayName) {
		call(address, displayName, 1);
	}

	@Override
	public void onVideoCallClicked(String address, String displayName) {
		call(address, displayName, 2);
	}

	/** The attachment is fetched in the chat, which opens on the message's thread. */
	@Override
	public void onAttachmentClicked(int kind, String displayName, String address) {
		openMessages(0, address, displayName);
		finish();
	}

	/**
	 * ReplySendClickListener passes the address first, then the name and the text. As the chat
	 * sends a message, the reply is kept in the address's thread and sent under its confirmation
	 * id, the text tagged with its id and escaped unless it goes to a routed number.
	 */
	@Override
	public void onSendReply(String address, String displayName, String message) {
		SipUri to = SipUri.create(address, "", displayName, "");
		// The route and host apply only to the SIP target. The stored message keeps the address as
		// given.
		to = VippieApplication.addHost(VippieApplication.resolveRoute(to, true));
		Message2 reply = MessageSender.sendTextMessage(address, message,
				VippieApplication.getSipManager().getContactStore().getLoginFor(address), Message2.wrapWithId(""));
		// A null reply or a failed send shows the error toast, and the screen closes either way.
		if (reply == null || !VippieApplication.getInstance().getSipMessenger().sendMessage(new SipMessage("text/plain", to, null,
				to.getPlainUri().startsWith("int") ? message : reply.getTaggedText() + TildeEscaper.escape(message)),
				reply.getConfirmationId())) {
			Toast.makeText(this, R.string.send_error, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/** The field takes the text itself; the reply button follows it. */
	@Override
	public void onReplyFieldClicked() {
	}
}
