package com.dalromex.vision.features.balance;

/**
 * What a BalanceManager is asked to do; only REFRESH exists.
 */
public enum BalanceCommand {
	/**
	 * request ignores any other value, null included; each REFRESH starts a thread of its own.
	 */
	REFRESH;
}
