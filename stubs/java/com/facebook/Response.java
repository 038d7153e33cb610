/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the response
 * handed to a Request callback. It carries nothing; the callback's user is the answer.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
