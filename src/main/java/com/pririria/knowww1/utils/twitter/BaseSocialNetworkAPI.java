/*
 * Base class for social network logins that run inside a full-screen WebView added to the
 * activity's layout_social_root RelativeLayout. The constructor adds the view hidden; subclasses
 * call openWebView to load a page. The private WebViewClient passes each page start to
 * handleWebViewLocationChange and makes the view visible when a page finishes. isWebViewAdded
 * tracks whether the view is attached, so showWebView can create it again after removeWebView.
 */
package com.pririria.knowww1.utils.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pririria.knowww1.R;

public abstract class BaseSocialNetworkAPI implements SocialNetworkAPI {
	public static final String TAG = BaseSocialNetworkAPI.class.getSimpleName();
	protected WebView webView;
	/**
	 * True from addWebView until removeWebView; showWebView adds the view again when it is false.
	 */
	protected Boolean isWebViewAdded = false;
	private Activity activity;

	public BaseSocialNetworkAPI(Activity parentActivity) {
		activity = parentActivity;
		addWebView();
	}

    @Override
	public boolean isWebViewVisible() {
		boolean isVisible = false;
		// Only VISIBLE counts; INVISIBLE, the initial state, and GONE both report false.
		switch (webView.getVisibility()) {
		  case View.VISIBLE:
			  isVisible =  true;
		    break;
		  case View.INVISIBLE:

		    break;
		  case View.GONE:

		    break;
		}
		return isVisible;
		
	}    

    @Override
    public void hideWebView() {
        // GONE also takes the view out of layout, unlike the INVISIBLE state that addWebView sets.
        webView.setVisibility(View.GONE);
    }

    public void removeWebView() {
        isWebViewAdded = false;
        // Expects a RelativeLayout with id layout_social_root in the activity's current content.
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.layout_social_root);
        relativeLayout.removeView(webView);
    }



    protected void openWebView(String urlToShare) {
        webView.loadUrl(urlToShare);
    }

    protected void addWebView() {
        webView = new WebView(activity);
        webView.setWebViewClient(new SocialNetworksWebViewClient());
        RelativeLayout.LayoutParams relativePaarams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(relativePaarams );
        // Starts INVISIBLE so the page stays hidden until onPageFinished calls showWebView.
        webView.setVisibility(View.INVISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.layout_social_root);
        relativeLayout.addView(webView);
        isWebViewAdded = true;
    }

    private class SocialNetworksWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressBar();
            // Subclasses see each URL as loading begins, which lets them catch a redirect before
            // it renders.
            handleWebViewLocationChange(url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();
            showWebView(url);
        }

    }

    /**
     * If the view was removed, it is added again and the call recurses once; the second call finds
     * isWebViewAdded true.
     */
    void showWebView(String url) {
		if(isWebViewAdded){
            webView.setVisibility(View.VISIBLE);
        } else {
            addWebView();
            showWebView(url);
        }
	}

	protected abstract void handleWebViewLocationChange(String url);

	/**
	 * Both progress hooks have empty bodies, so page loads show no progress indicator.
	 */
	private void showProgressBar() {
	}

	private void hideProgressBar() {
	}

}
