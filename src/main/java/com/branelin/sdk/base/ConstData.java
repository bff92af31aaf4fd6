/*
 * Holds the password suffix as a single shared constant.
 */
package com.branelin.sdk.base;

public class ConstData {
	/**
	 * Appended to a password before it is hashed, so the SDK server never sees the password.
	 */
	public static final String PASSWORD_APPEND = "#branelin";
}
