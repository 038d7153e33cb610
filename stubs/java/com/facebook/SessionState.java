/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the states a
 * Session passes through.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED
}
