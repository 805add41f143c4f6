package com.dalromex.vision.payment;

/**
 * A store's payment service as the screens use it: connect checks billing support, purchase buys
 * a product, stop drops the callback until setListener gives it again, release lets the store go.
 */
public interface PaymentService {
	void setListener(PaymentCallback callback);
	/**
	 * In the Market service, this is read when connect starts the purchase flow, so set it before
	 * connect.
	 */
	void setMode(PaymentMode mode);
	/** False when the store can't be reached; the answer to the check comes to the callback. */
	boolean connect();
	/** False when the request can't be sent. */
	boolean purchase(String productId);
	/** Asks the store again for purchases made before. */
	void restoreTransactions();
	/**
	 * After stop, answers are dropped until setListener. release is separate and lets the store
	 * go.
	 */
	void stop();
	void release();
}
