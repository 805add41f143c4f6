package com.dalromex.vision.features.balance;

/**
 * Told of each new balance, on the main thread; the balance is a number in text.
 */
public interface BalanceObserver {
	/**
	 * Runs on the main thread, so an observer may update views directly.
	 */
	void onBalanceChanged(String balance);
}
