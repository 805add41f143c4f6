package com.dalromex.vision.payment.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.vision.payment.PurchaseState;
import com.jalvatra.util.LogFacade;

/**
 * The purchase check: purchase-state messages count only when the market signed them with this
 * app's key and they answer a nonce this app asked with.
 */
final class PurchaseVerifier {

	/**
	 * The market's public key for this app (base64, X.509). It is not among the app's sources, so
	 * no signature verifies and no purchase passes.
	 */
	private static final String MARKET_KEY = "";

	/**
	 * One generator serves all nonces. A 64-bit random value makes a repeat among pending nonces
	 * unlikely.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** Nonces sent to the market and not yet answered. */
	private static final HashSet<Long> nonces = new HashSet<Long>();

	private PurchaseVerifier() {
	}

	/**
	 * This is not synchronized itself; only addNonce guards the set.
	 */
	static long generateNonce() {
		long nonce = random.nextLong();
		addNonce(nonce);
		return nonce;
	}

	static synchronized void addNonce(long nonce) {
		nonces.add(nonce);
	}

	static synchronized void removeNonce(long nonce) {
		nonces.remove(nonce);
	}

	/**
	 * The orders of the signed data, or null when the signature doesn't verify, the nonce is not
	 * one this app sent (each answers once) or the data can't be read.
	 */
	static ArrayList<PurchaseInfo> verifyPurchases(Context context, String signedData, String signature) {
		// A null message is rejected before parsing, and verify also refuses an empty signature.
		if (signedData == null || !verify(signedData, signature)) {
			LogFacade.warn("PurchaseVerifier: signature does not verify");
			return null;
		}
		try {
			JSONObject data = new JSONObject(signedData);
			synchronized (PurchaseVerifier.class) {
				// Removing the nonce uses it up, so a replayed message is rejected. A missing or
				// non-numeric nonce throws and ends as unreadable.
				if (!nonces.remove(data.getLong("nonce"))) {
					LogFacade.warn("PurchaseVerifier: unknown nonce");
					return null;
				}
			}
			ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
			JSONArray orders = data.optJSONArray("orders");
			// A message without orders is accepted with an empty list, and its nonce is still used
			// up.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// An order missing purchaseState, productId or purchaseTime rejects the whole
				// message, after the nonce is already spent.
				purchases.add(new PurchaseInfo(PurchaseState.fromOrdinal(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"), order.getLong("purchaseTime"),
						order.has("developerPayload") ? order.getString("developerPayload") : null));
			}
			return purchases;
		} catch (JSONException e) {
			LogFacade.warn("PurchaseVerifier: unreadable purchase data", e);
			return null;
		}
	}

	private static boolean verify(String signedData, String signature) {
		if (TextUtils.isEmpty(MARKET_KEY) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(MARKET_KEY, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of the exact signed text, so any reformatting
			// makes it fail.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(signedData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			LogFacade.warn("PurchaseVerifier: signature check failed", e);
			return false;
		}
	}
}
