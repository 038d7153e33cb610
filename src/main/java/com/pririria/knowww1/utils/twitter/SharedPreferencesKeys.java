/*
 * Names the private preferences file and the keys TwitterAPI uses to store the Twitter access
 * token, token secret and screen name.
 */
package com.pririria.knowww1.utils.twitter;

public class SharedPreferencesKeys {

    public static final String NAME_TWITTER = "twitter_oauth";
    public static final String TWITTER_USER_SCREEN_NAME = "user_screen_name";
    public static final String TWITTER_KEY_TOKEN = "oauth_token_secret";
    public static final String TWITTER_KEY_SECRET = "oauth_token";

	public SharedPreferencesKeys() {

	}

}
