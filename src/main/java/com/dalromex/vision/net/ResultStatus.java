/*
 * Outcome categories a RequestResult can carry; HttpRequestTask itself only ever sets FAIL.
 */
package com.dalromex.vision.net;

public enum ResultStatus {
	OK, FAIL, VERIFICATION_FAIL
}
