/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the signed-in
 * user that Request.newMeRequest answers with.
 */
package com.facebook.model;

public interface GraphUser {

	String getName();
}
