package com.dalromex.vision.features.balance;

/**
 * The account's last known balance and the observers told of a new one.
 */
public interface BalanceProvider {
	/** A number in text, or null until the first balance arrives. */
	String getBalance();
	/**
	 * An observer hears only balances that arrive after it is added; getBalance gives the one
	 * already known.
	 */
	void addListener(BalanceObserver listener);
	void removeListener(BalanceObserver listener);
}
