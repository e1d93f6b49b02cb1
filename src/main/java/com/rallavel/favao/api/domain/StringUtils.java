package com.rallavel.favao.api.domain;

public class StringUtils {

	/**
	 * The text of a measurement for an edit field: empty for no value (0), and no trailing ".0"
	 * on whole numbers, so 80.0 gives "80" and 80.5 gives "80.5".
	 */
	public static String toDisplay(double value) {
		if (value == 0) {
			return "";
		}
		// Math.rint equals the value only for whole numbers, so 80.5 keeps its fraction.
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}
}
