/*
 * Checks email strings against one regular expression, compiled once per instance.
 */
package com.pririria.knowww1.utils;

import java.util.regex.Pattern;

/**
 * Checks the plain form name@domain.tld.
 */
public class EmailValidator {

	/**
	 * Needs at least one dot after the @ and a final label of two or more letters, so a domain
	 * without a dot, or one ending in a one-letter label, fails.
	 */
	private static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

	private Pattern pattern;

	public EmailValidator() {
		pattern = Pattern.compile(EMAIL_PATTERN);
	}

	/**
	 * Null or empty is invalid.
	 */
	public boolean validate(String email) {
		if (email == null || email.length() == 0) {
			return false;
		}
		return pattern.matcher(email).matches();
	}
}
