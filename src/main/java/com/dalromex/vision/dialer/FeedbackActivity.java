package com.dalromex.vision.dialer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;

/**
 * The feedback form: the text and, asked for on sending, the e-mail address an answer goes to;
 * both go to the provider's feedback service.
 */
public class FeedbackActivity extends VippieActivity {

	/** The address given last; it is added below the feedback text. */
	private static String email = "";

	/**
	 * Created in onCreate on the main thread, so runnables posted from the sending thread run
	 * there.
	 */
	Handler handler;
	private EditText feedbackField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.feedback);
		feedbackField = (EditText) findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_send).setOnClickListener(new FeedbackButtonClickListener(this));
	}

	final void onSendClicked() {
		EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Prefilled with the last accepted address, which is empty until one is accepted.
		input.setText(email);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.feedback_email_title);
		builder.setView(input);
		builder.setPositiveButton(R.string.feedback_send, new FeedbackDialogClickListener(this, input));
		builder.setNegativeButton(R.string.button_cancel, new FeedbackDialogCancelListener(this));
		builder.create().show();
	}

	/** Keeps the address when it looks like one (name@domain.tld) and tells whether it did. */
	static boolean sendFeedbackEmail(String address) {
		boolean valid = address.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		if (valid) {
			// The trimmed form is stored. An invalid address leaves the previous one in place.
			email = address.trim();
		}
		return valid;
	}

	final void sendFeedback() {
		// The body is the text, a newline, then the stored address. With no address yet, it ends
		// with a bare newline.
		new FeedbackSendThread(this, feedbackField.getText().toString() + "\n" + email).start();
	}

	final void showEmailSentError() {
		Toast.makeText(this, R.string.feedback_email_invalid, Toast.LENGTH_LONG).show();
	}

	final void showSentToast() {
		Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_LONG).show();
		finish();
	}

	/** Called on the sending thread, so the toast is posted to the screen's thread. */
	final void showSendError() {
		handler.post(new FeedbackErrorRunnable(this));
	}

	final void showSendErrorToast() {
		Toast.makeText(this, R.string.feedback_send_error, Toast.LENGTH_LONG).show();
	}
}
