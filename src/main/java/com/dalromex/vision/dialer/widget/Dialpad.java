/*
 * Dial pad whose buttons add digits or letters to a number view and report each change to a
 * DialpadListener. Typing starts a debounced rate lookup: a message is posted to the handler after
 * two seconds without another press, and the result comes back through onRateChecked and is shown
 * below the number. Sound and vibration are switched separately: a SoundPool built on demand is
 * shared by the buttons, and the vibrator is set statically on DialpadButton. Detaching drops the
 * listener and unregisters from the rate checker.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.widget.buttons.BackspaceButton;
import com.dalromex.vision.dialer.widget.buttons.DialpadButton;
import com.dalromex.vision.features.ratecheck.RateCheckListener;
import com.dalromex.vision.features.ratecheck.RateCheckResult;
import com.dalromex.vision.features.ratecheck.RateChecker;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.settings.SettingsHost;
import com.dalromex.vision.widget.Button;
import com.dalromex.vision.widget.ButtonGroupView;
import com.jalvatra.util.LogFacade;

public class Dialpad extends ButtonGroupView implements RateCheckListener {
	
	/**
	 * Package-visible and null until set; every use in this class checks it for null first.
	 */
	DialpadListener listener;
	
	private LinearLayout numberLine;
	private LinearLayout bottomLine;
	private Button hideButton;
	
	private RateChecker rateChecker;
	private SoundPool soundPool;
	private TextView numberView;
	private TextView checkrateView;
	
	/**
	 * Order matters: index i matches row i of letters and digitOnly, and backspace must stay last
	 * because setupButtons skips the final entry and initViews casts it to BackspaceButton.
	 */
	private static final int[] buttonIds = new int[] {
        R.id.dialpad_btn_0,
        R.id.dialpad_btn_1,
        R.id.dialpad_btn_2,
        R.id.dialpad_btn_3,
        R.id.dialpad_btn_4,
        R.id.dialpad_btn_5,
        R.id.dialpad_btn_6,
        R.id.dialpad_btn_7,
        R.id.dialpad_btn_8,
        R.id.dialpad_btn_9,
        R.id.dialpad_btn_ast,
        R.id.dialpad_btn_hash,
        R.id.dialpad_btn_balance,
        R.id.dialpad_btn_dialer_call,
        R.id.dialpad_btn_bckspace,
	};
	
	private Handler handler = new DialpadMessageHandler(this);

	/**
	 * Characters for each button, in buttonIds order: the 2 button gets "2", "a", "b", "c", and
	 * the balance, call and backspace rows are empty.
	 */
	private static final String[][] letters = new String[][] {
		{ "0", "+", "-" }, { "1" }, { "2", "a", "b", "c" },
		{ "3", "d", "e", "f" }, { "4", "g", "h", "i" },
		{ "5", "j", "k", "l" }, { "6", "m", "n", "o" },
		{ "7", "p", "q", "r", "s" }, { "8", "t", "u", "v" },
		{ "9", "w", "x", "y", "z" }, { "*", "@" }, { "#", "_", ".", "," },
		{ "" }, { "" }, { "" } };
	
	/**
	 * Same order with only the key's own character, used once enableDigitsOnly is called.
	 */
	private static final String[][] digitOnly = new String[][] {
		{ "0" }, { "1" }, { "2" },
		{ "3" }, { "4" }, { "5" }, { "6" },
		{ "7" }, { "8" }, { "9" }, { "*" }, { "#" },
		{ "" }, { "" }, { "" } };

	private boolean digitsOnlyMode;

	public Dialpad(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
	    digitsOnlyMode = false;

	    numberView = (TextView) findViewById(R.id.dialpad_number);

		DialpadButton.setDialpadFont(getContext(),numberView);

		checkrateView = (TextView) findViewById(R.id.dialpad_checkrate);

		// May be null; rate lookups are then skipped and the rate text stays hidden.
		rateChecker = VippieApplication.getFeatures().getCache();
		if(rateChecker!=null)
			rateChecker.addListener(this);
		else
			LogFacade.error("Dialpad: problem obtaining checkrateHandler");

		numberLine = (LinearLayout) findViewById(R.id.dialpad_number_line_view);
		bottomLine = (LinearLayout) findViewById(R.id.dialpad_bottom_line_view);

		hideButton = (Button) findViewById(R.id.hide_dialpad_button);
		hideButton.setOnClickListener(new DialpadClickListener(this));

		this.setupButtons(letters);

		// the last id is the backspace button
		((BackspaceButton) getButton(buttonIds[buttonIds.length-1])).setTextView(numberView);
	}

	public final void showHideButton() {
		hideButton.setVisibility(View.VISIBLE);
		numberLine.setVisibility(View.GONE);
		bottomLine.setVisibility(View.GONE);
	}

	private void setupButtons(final String[][] letters) {
		// Gives each button except backspace the shared number view and its row of characters.
		for (int i = 0; i < buttonIds.length-1; ++i) {
			final DialpadButton button = ((DialpadButton)getButton(buttonIds[i]));
			button.setTextView(numberView);
			button.setDigits(letters[i]);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.dialer_dialpad;
	}

	@Override
	protected final int[] getButtonIds() {
		return buttonIds;
	}

	@Override
	protected final void onButtonClick(final Button button) {
		super.onButtonClick(button);

		// Status code: 1 after backspace and 0 after any other key; clearNumber reports 2.
		final int backSpace = button.getId() == R.id.dialpad_btn_bckspace ? 1 : 0;

		if (listener != null) {
			listener.onStatus(getNumber(), backSpace);
		}

		// A rate lookup needs a checker and at least five normalized characters; otherwise the
		// rate text is hidden.
		if (rateChecker != null && SipContactStore.normalizeNumber(getNumber()).length() >= 5) {
			String ref = SipContactStore.normalizeNumber(getNumber());
			if(ref == null) return;
			if(ref.length() == 0) return;
			// Message what 4 carries the normalized number. The pending what-4 message is removed
			// before this one is queued, so only the last press within two seconds triggers a
			// lookup: typing 12345 and then 6 a second later sends a single request, for the
			// longer number.
			Message msg = handler.obtainMessage(4,ref);
			handler.removeMessages(4);
			handler.sendMessageDelayed(msg, 2000);
			LogFacade.debug("Checkrate message sent to handler");
		}
		else
		{
			checkrateView.setVisibility(View.GONE);
		}

		if (listener != null) {
			// Runs after the status and rate handling, with the id of the pressed button.
			listener.onRotationChanged(button.getId());
		}
	}


	@Override
	protected final boolean onButtonLongClick(final Button button) {
		final boolean captured = super.onButtonLongClick(button);
		// In letters mode a long press on 1 is consumed whenever a listener is set, whatever the
		// superclass returned; in digits-only mode, or with no listener, the superclass result
		// stands.
		if (button.getId() == R.id.dialpad_btn_1 && !digitsOnlyMode) {
			if (listener != null) {
				return true;
			}
		}
		return captured;
	}

	/**
	 * The pool goes to every button except backspace, including the balance and call buttons,
	 * which get no sound id here.
	 */
	private void attachSounds() {
		for (final int btnId : buttonIds) {
			if (btnId != R.id.dialpad_btn_bckspace) {
				final DialpadButton button = ((DialpadButton)getButton(btnId));
				button.setSoundPool(Dialpad.this.soundPool);
			}
		}
	}

	private void releaseSounds() {
		if (this.soundPool != null) {
			for (final int btnId : buttonIds) {
				if (btnId != R.id.dialpad_btn_bckspace) {
					final DialpadButton button = ((DialpadButton)getButton(btnId));
					// Buttons lose their reference before release, so none of them keeps holding
					// the released pool.
					button.setSoundPool((SoundPool) null);
				}
			}

			this.soundPool.release();
			this.soundPool = null;
		}
	}

	public final void enableDigitsOnly() {
		this.digitsOnlyMode = true;
		// Rebinds each button to a single character, and turns off the long-press capture on 1.
		this.setupButtons(digitOnly);
	}

	public final void setVibrationEnabled(final boolean enable) {
		if (enable) {
			// The vibrator is set on the DialpadButton class, so it applies to every dial pad
			// button, not only this pad's.
			DialpadButton.setVibrator((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
		}
		else {
			DialpadButton.setVibrator((Vibrator) null);
		}
	}

	public final void setSoundEnabled(final boolean enable) {
		if (enable) {
			// Built only once; enabling again while a pool exists changes nothing.
			if (this.soundPool == null) {
				final Context context = getContext();

				// Allows up to 12 simultaneous streams on the ring stream; twelve key sounds are
				// loaded, one for each digit plus star and hash, each at priority 1.
				this.soundPool = new SoundPool(12, AudioManager.STREAM_RING, 0);
				((DialpadButton)getButton(R.id.dialpad_btn_0)).setSoundId(this.soundPool.load(context, R.raw.btn_0, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_1)).setSoundId(this.soundPool.load(context, R.raw.btn_1, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_2)).setSoundId(this.soundPool.load(context, R.raw.btn_2, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_3)).setSoundId(this.soundPool.load(context, R.raw.btn_3, 1));

				((DialpadButton)getButton(R.id.dialpad_btn_4)).setSoundId(this.soundPool.load(context, R.raw.btn_4, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_5)).setSoundId(this.soundPool.load(context, R.raw.btn_5, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_6)).setSoundId(this.soundPool.load(context, R.raw.btn_6, 1));

				((DialpadButton)getButton(R.id.dialpad_btn_7)).setSoundId(this.soundPool.load(context, R.raw.btn_7, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_8)).setSoundId(this.soundPool.load(context, R.raw.btn_8, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_9)).setSoundId(this.soundPool.load(context, R.raw.btn_9, 1));

				((DialpadButton)getButton(R.id.dialpad_btn_ast)).setSoundId(this.soundPool.load(context, R.raw.btn_ast, 1));
				((DialpadButton)getButton(R.id.dialpad_btn_hash)).setSoundId(this.soundPool.load(context, R.raw.btn_hash, 1));

				attachSounds();
			}
		}
		else {
			releaseSounds();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		listener = null;

		// Unregisters so the checker no longer calls back into a detached view.
		if (this.rateChecker != null) {
			this.rateChecker.removeListener(this);
			this.rateChecker = null;
		}
	}

	public final void setListener(final DialpadListener listener) {
		this.listener = listener;
	}

	public final String getNumber() {
		return numberView.getText().toString();
	}

	public final void clearNumber() {
		// Cancels any pending rate lookup so that none runs for the number being cleared.
		handler.removeMessages(4);
		numberView.setText("");
		if (listener != null) {
			// Status 2 marks a cleared number.
			listener.onStatus("", 2);
		}
		checkrateView.setVisibility(View.GONE);
	}

	protected final void requestRate(final String number) {
		if (number == null || number.length() == 0) {
			return;
		}
		// Any exception from the settings or from the lookup is logged at debug level and
		// swallowed, so the caller carries on.
		try {
			final SettingsHost settings = VippieApplication.getSettings();
			final RateChecker rateChecker = this.rateChecker;

			settings.getCallerId();
			settings.getPassword();

			rateChecker.checkRate(number);

		}
		catch (final Exception e) {
			LogFacade.debug("Dialpad rate check error", e);
		}

		LogFacade.debug("Checkrae message sent");
	}

	@Override
	public final void onRateChecked(final RateCheckResult result) {
		// Results with an empty rate are ignored.
		if(!"".equals(result.rate))
		{
			String ref = SipContactStore.normalizeNumber(getNumber());

			// The number may have been edited while the lookup ran, so the rate is shown only if
			// the number still has at least five normalized characters.
			if(ref.length()<5)
				return;

			// Example: a rate of "0.05" is shown as "0.05", a space, and then the suffix string.
			final String rate = String.format("%s %s", result.rate,getResources().getString(R.string.dialpad_rate_suffix));

			checkrateView.setText(rate);
			checkrateView.setVisibility(View.VISIBLE);
		}
	}
}
