/*
 * Holds one state-check result, a numeric code and a status text. For example, a failed request
 * gives a result that prints as registration state: -1 error.
 */
package com.dalromex.vision.registration;

public final class RegistrationState {
	final RegistrationStateCheck stateCheck;
	public int statusCode;
	public String status;

	public RegistrationState(RegistrationStateCheck stateCheck, String status, int statusCode) {
		this.stateCheck = stateCheck;
		this.statusCode = statusCode;
		this.status = status;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("registration state: ").append(statusCode).append(" ").append(status);

		return builder.toString();
	}
}
