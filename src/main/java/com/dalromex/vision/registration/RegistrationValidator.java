package com.dalromex.vision.registration;

/**
 * Registration related validation methods
 * 
 */
public final class RegistrationValidator {
	/**
	 * @param password
	 *            Password to be validated
	 * @return true if password is valid; false otherwise
	 */
	public static boolean isValidPassword(String password) {
		// A password is valid only with at least one uppercase letter, one lowercase letter and
		// one digit. A null password throws.
		boolean hasUppercase = false;
		for (char character : password.toCharArray()) {
			if (Character.isUpperCase(character)) {
				hasUppercase = true;
				break;
			}
		}

		boolean hasLowercase = false;
		for (char character : password.toCharArray()) {
			if (Character.isLowerCase(character)) {
				hasLowercase = true;
				break;
			}
		}

		boolean hasNumber = false;
		for (char character : password.toCharArray()) {
			if (Character.isDigit(character)) {
				hasNumber = true;
				break;
			}
		}

		return hasUppercase && hasLowercase && hasNumber;
	}

	/**
	 * @param pinCode
	 *            pin code to be validated
	 * @return true if pin code is valid (correctly formatted); false otherwise
	 */
	public static boolean isValidPinCode(String pinCode) {
		// A pin that does not parse stays 0 and fails. Values from 1000 to 9999 pass, so "0123"
		// fails because it parses to 123.
		int parsedPinCode = 0;
		try {
			parsedPinCode = Integer.parseInt(pinCode);
		} catch (Exception whatever) {
		}
		return parsedPinCode >= 1000 && parsedPinCode <= 9999;
	}
}
