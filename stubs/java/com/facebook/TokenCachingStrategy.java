/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the token cache
 * type of Session.restoreSession. This stand-in keeps no tokens; callers pass null.
 */
package com.facebook;

public abstract class TokenCachingStrategy {
}
