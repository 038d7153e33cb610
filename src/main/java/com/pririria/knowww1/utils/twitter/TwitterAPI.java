/*
 * Implements Twitter login and link sharing on the WebView base class, using twitter4j with the
 * consumer key and secret from string resources. login builds a client, and RequestTokenTask
 * fetches a request token and loads its authentication page; when the WebView reaches the callback
 * URL, handleWebViewLocationChange extracts the verifier and AccessTokenTask trades it for an
 * access token saved to shared preferences. shareLink posts through ShareTask when a token is
 * stored and starts login otherwise, and isSharing makes the stored link and message be posted
 * once the token arrives. The request token and preferences are static, so all instances share
 * them.
 */
package com.pririria.knowww1.utils.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.pririria.knowww1.R;
import com.pririria.knowww1.activity.info.InfoActivity;

import java.lang.ref.WeakReference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAPI extends BaseSocialNetworkAPI implements OnUrlShortened {

	public final static String TAG = TwitterAPI.class.getSimpleName();

    /**
     * Static and reassigned by each constructor, so every instance reads the same preferences
     * file.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Carried from RequestTokenTask to AccessTokenTask; because it is static, a login started on
     * another instance replaces it.
     */
    private static RequestToken requestToken;



    /**
     * Kept together with messageToShare so that a share which first needs a login can be repeated
     * once the token arrives.
     */
    private String linkToShare;
	/**
	 * Set by shareLink and reset only by the constructor, so any later successful login on this
	 * instance also posts the last link.
	 */
	private Boolean isSharing;

	private String messageToShare;
    private WeakReference<InfoActivity> weakRefMainAct;

    /**
     * Only the first callback URL of a login starts an AccessTokenTask, and after it showWebView
     * stops making the view visible.
     */
    private boolean isFirstResponse;
    private Resources resources;
    /**
     * Replaced by login, shareLink and getUserName; each background task uses whichever client is
     * current when it runs.
     */
    private Twitter twitter;
	private InfoActivity activity;

    /**
     * super adds the WebView before these fields are assigned, so the base class setup cannot rely
     * on them.
     */
    public TwitterAPI(InfoActivity parentActivity) {
        super(parentActivity);
        activity = parentActivity;
		resources = activity.getApplicationContext().getResources();
        isFirstResponse = true;
		isSharing = false;
		weakRefMainAct = new WeakReference<InfoActivity>(activity);
		sharedPreferences = (activity.getApplicationContext())
				.getSharedPreferences(SharedPreferencesKeys.NAME_TWITTER, Context.MODE_PRIVATE);
    }


    @Override
	void showWebView(String url) {
		if(isWebViewAdded){
            if (isFirstResponse) {
                webView.setVisibility(View.VISIBLE);
			}
		} else {
			addWebView();
			showWebView(url);
		}
	}

    @Override
	protected void handleWebViewLocationChange(String url) {
        // A callback URL carrying the verifier parameter hides the view, clears isFirstResponse
        // and hands the verifier to AccessTokenTask; later loads of the callback are ignored.
        if (url != null && url.startsWith(resources.getString(R.string.twitter_callback_url))
                && isFirstResponse == true) {
            hideWebView();
            Uri uri = Uri.parse(url);
            String verifier = uri
                    .getQueryParameter(resources.getString(R.string.twitter_oauth_verifier));
            isFirstResponse = false;
            new AccessTokenTask().execute(verifier);
        }
	}

    @Override
	public void login() {
        // Only consumer credentials are set here; the access token comes later from
        // AccessTokenTask.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(resources.getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(resources.getString(R.string.twitter_consumer_secret));
        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();
        // A new login handles its own callback, also after a failed one on this instance.
        isFirstResponse = true;
        // The token is fetched on a background thread and handled in onPostExecute on the UI
        // thread.
        new RequestTokenTask().execute();
	}

    @Override
	public void shareLink(String linkToShare, String messageToShare) {
        isSharing = true;
        this.linkToShare = linkToShare;
        this.messageToShare = messageToShare;


        // A stored token means a login has completed before, so the link is posted at once with a
        // client built from the saved credentials.
        if(isConnected()){
            String access_token = sharedPreferences.getString(SharedPreferencesKeys.TWITTER_KEY_TOKEN, "");
            String access_token_secret = sharedPreferences.getString(SharedPreferencesKeys.TWITTER_KEY_SECRET, "");

            ConfigurationBuilder confbuilder = new ConfigurationBuilder();
            Configuration conf = confbuilder
                    .setOAuthConsumerKey(resources.getString(R.string.twitter_consumer_key))
                    .setOAuthConsumerSecret(resources.getString(R.string.twitter_consumer_secret))
                    .setOAuthAccessToken(access_token)
                    .setOAuthAccessTokenSecret(access_token_secret)
                    .build();
            twitter = new TwitterFactory(conf).getInstance();
            new ShareTask().execute(linkToShare);
        } else {
            // After login, AccessTokenTask sees isSharing and calls shareLink again, which then
            // takes the connected branch.
            login();
        }
    }


    public String getUserName() {
		User user = null;

		if(isConnected()) {
			// Permitting all thread operations lets the blocking twitter4j calls below run on the
			// calling thread, including the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);


			String access_token = sharedPreferences.getString(SharedPreferencesKeys.TWITTER_KEY_TOKEN, "");
			String access_token_secret = sharedPreferences.getString(SharedPreferencesKeys.TWITTER_KEY_SECRET, "");

			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			Configuration conf = confbuilder
					.setOAuthConsumerKey(resources.getString(R.string.twitter_consumer_key))
					.setOAuthConsumerSecret(resources.getString(R.string.twitter_consumer_secret))
					.setOAuthAccessToken(access_token)
					.setOAuthAccessTokenSecret(access_token_secret)
					.build();

			twitter = new TwitterFactory(conf).getInstance();
			try {
				// Makes two network calls: one for the account's screen name, then one for that
				// user's profile.
				user = twitter.showUser(twitter.getAccountSettings().getScreenName());
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		} else {
			login();
		}

		// Null when not connected, in which case login is started instead, or when a request
		// fails.
		return user!=null? user.getName() : null;
	}

	@Override
	public void onUrlShortened(String result) {
		// Posts the link stored by the last shareLink call.
		new ShareTask().execute(linkToShare);
	}

    private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected RequestToken doInBackground(Void... params) {
			RequestToken token = null;
            try {
                // This callback URL is the prefix that handleWebViewLocationChange later watches
                // for.
                token = twitter.getOAuthRequestToken(resources
                        .getString(R.string.twitter_callback_url));
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(RequestToken result) {
			// Stored statically for AccessTokenTask, even when it is null.
			requestToken = result;
			try {
				// A null token from a failed request throws here, so the WebView never opens.
				openWebView(requestToken.getAuthenticationURL());
			} catch (Exception e) {
				Toast.makeText(activity, "failed", Toast.LENGTH_LONG).show();
			}
        }
    }

    private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        @Override
        protected AccessToken doInBackground(String... params) {
            AccessToken accessToken = null;
            try {
                // params[0] is the verifier from the callback URL; any exception, such as one from
                // a missing request token, ends in a null result.
                accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(AccessToken result) {

            if (result != null) {
                AccessToken accessToken = result;
                Editor e = sharedPreferences.edit();
                e.putString(SharedPreferencesKeys.TWITTER_KEY_TOKEN, accessToken.getToken());
                e.putString(SharedPreferencesKeys.TWITTER_KEY_SECRET, accessToken.getTokenSecret());
                e.putString(SharedPreferencesKeys.TWITTER_USER_SCREEN_NAME, accessToken.getScreenName());
                // commit writes synchronously, so isConnected reports true as soon as it returns.
                e.commit();

				// Resumes the share that started this login.
				if(isSharing) {
					shareLink(linkToShare, messageToShare);
				}
            } else {
				if(weakRefMainAct != null) {
					weakRefMainAct.get();
				}
				Toast.makeText(activity, "failed", Toast.LENGTH_LONG).show();
			}
        }
    }


    private class ShareTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Link L and message M give L, a space, M and then this suffix; only the one
                // hard-coded address is placed after the message with no space and no suffix.
                String addApp = ", shared via the #SharePortal app";
                String msg;
                if(params[0].equals("www.share-portal.example")) {
                    addApp = "";
                    msg = messageToShare + params[0] + addApp;
                } else {
                    msg = params[0] + " " + messageToShare + addApp;
                }
                // updateStatus posts one tweet; a TwitterException becomes a false result instead
                // of propagating.
                twitter.updateStatus(msg);
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
			if(weakRefMainAct != null) {
				weakRefMainAct.get();
			}
			Toast.makeText(activity, result ? "success" : "failed", Toast.LENGTH_LONG).show();
		}
    }

	private boolean isConnected(){
		// Only checks that a value is stored under TWITTER_KEY_TOKEN; the token is not verified
		// with Twitter.
		return (sharedPreferences.getString(SharedPreferencesKeys.TWITTER_KEY_TOKEN, null) != null);
	}

}
