package com.dalromex.vision.features.balance;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.status.StatusCommand;
import com.dalromex.vision.net.HttpSender;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the account's balance: a refresh fetches it from the provider on its own thread, and the
 * new balance is kept and handed to the observers on the main thread. The account status that a
 * status refresh renews is this balance.
 */
public final class BalanceManager extends Handler implements BalanceProvider, Runnable {

	private final CopyOnWriteArraySet<BalanceObserver> listeners = new CopyOnWriteArraySet<BalanceObserver>();

	private volatile String balance;

	public BalanceManager() {
		// The main looper makes handleMessage, and so every observer, run on the main thread
		// whichever thread built this.
		super(Looper.getMainLooper());
	}

	@Override
	public final String getBalance() {
		return balance;
	}

	@Override
	public final void addListener(BalanceObserver listener) {
		// A null listener is ignored; one added twice is kept once and told once.
		if (listener != null)
			listeners.add(listener);
	}

	@Override
	public final void removeListener(BalanceObserver listener) {
		listeners.remove(listener);
	}

	public final void request(BalanceCommand command) {
		// Refreshes are not merged, so several may run at once, and the balance whose message
		// arrives last is the one kept.
		if (command == BalanceCommand.REFRESH)
			new Thread(this).start();
	}

	public final void execute(StatusCommand command) {
		if (command == StatusCommand.REFRESH)
			request(BalanceCommand.REFRESH);
	}

	/**
	 * Posts the account's l and p; the answer {"b":"12.50"} is the balance. A failed or unreadable
	 * answer keeps the last balance.
	 */
	@Override
	public final void run() {
		SipSettings settings = VippieApplication.getSettings();
		List<NameValuePair> form = new ArrayList<NameValuePair>(2);
		form.add(new BasicNameValuePair("l", settings.getCallerId()));
		form.add(new BasicNameValuePair("p", settings.getPassword()));
		String response = new HttpSender().post(form, "https://sip2.provider.example/balance.ashx", null);
		try {
			// The balance goes through a message so that it is stored and handed out on the main
			// thread only.
			sendMessage(obtainMessage(0, new JSONObject(response).getString("b")));
		} catch (JSONException e) {
			LogFacade.warn("BalanceManager: no balance in response: " + response);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// The field is set before the observers run, so getBalance inside a callback already gives
		// the new value.
		balance = (String) msg.obj;
		for (BalanceObserver listener : listeners)
			listener.onBalanceChanged(balance);
	}
}
