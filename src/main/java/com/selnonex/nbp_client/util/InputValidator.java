package com.selnonex.nbp_client.util;

public final class InputValidator {

	/**
	 * 4 to 20 letters, digits or underscores.
	 */
	public static boolean isValidUsername(String s) {
		return s != null && s.matches("[A-Za-z0-9_]{4,20}");
	}

	/**
	 * 6 to 16 letters or digits.
	 */
	public static boolean isValidPassword(String s) {
		return s != null && s.matches("[A-Za-z0-9]{6,16}");
	}

	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/**
	 * Dotted IPv4 address, each part 0 to 255.
	 */
	public static boolean isIpAddress(String s) {
		if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : s.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Mobile number: 11 digits starting with 1.
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}
}
