package com.pririria.knowww1.utils.twitter;

/**
 * Basic interface that presents social network API
 *
 */
public interface SocialNetworkAPI {

    /**
     * General login function using web view.
     */
	public void login(); 

    /**
     * Sharing a link with a message into users account
     * @param link to be shared
     * @param content message to be posted
     */
	public void shareLink(String link, String content);

    /**
     * Hide web view
     */
	public void hideWebView();

    /**
     * Check if web view is visible
     * @return true if the web view is visible
     */
	public boolean isWebViewVisible();
}
