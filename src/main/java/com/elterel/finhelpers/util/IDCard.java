package com.elterel.finhelpers.util;

/**
 * Chinese resident ID number check.
 */
public class IDCard {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * True for 15 digits (the old form), or 17 digits followed by the ISO 7064 MOD 11-2 check
	 * character (a digit, or X for 10).
	 */
	public boolean verify(String idNumber) {
		if (idNumber == null) {
			return false;
		}
		if (idNumber.length() == 15) {
			return idNumber.matches("\\d{15}");
		}
		if (!idNumber.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
	}
}
