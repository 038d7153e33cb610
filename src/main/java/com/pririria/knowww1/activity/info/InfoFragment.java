/*
 * Shows an information screen made of collapsible text sections and three account rows for email,
 * Facebook and Twitter. onCreateView binds the views, routes every header and login button to
 * onClick, applies typefaces, then builds tappable mail and Twitter links and sets each account
 * row from Preferences. Each account row works the same way: when Preferences holds a value, the
 * login row is hidden and the value is shown instead. Facebook login goes through the SDK Session,
 * the shared status callback and the forwarded activity result. The Twitter name comes from
 * TwitterAPI, and the email comes back from EmailDialog through onEmailSet, with each result
 * written to or read from Preferences.
 */
package com.pririria.knowww1.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.R;
import com.pririria.knowww1.dialog.EmailDialog;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.pririria.knowww1.utils.twitter.TwitterAPI;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Acts as its own click listener for every header and login button, and as the EmailDialog
 * listener so the email row can refresh after the dialog finishes.
 */
public class InfoFragment extends Fragment implements EmailDialog.EmailSetListener, View.OnClickListener {

	/**
	 * Collapsible body sections; whether each one is open is kept only in its visibility, with no
	 * separate flag.
	 */
	private LinearLayout aboutUsLayout;
	private LinearLayout contactUsLayout;
	private LinearLayout disclaimerLayout;
	private LinearLayout acknowledgementsLayout;
	private LinearLayout mySettingsLayout;
	private LinearLayout privacyPoliceLayout;
	private LinearLayout rateOurAppLayout;
	private LinearLayout twitterLayout;
	/**
	 * Rows holding the login buttons, hidden once the matching account value is stored.
	 */
	private LinearLayout emailLayout;
	private LinearLayout facebookLayout;

	/**
	 * Section headers; a tap toggles the layout beneath and recolours the header.
	 */
	private TextView aboutUs;
	private TextView contactUs;
	private TextView disclaimer;
	private TextView acknowledgements;
	private TextView mySettings;
	private TextView privacyPolicy;
	private TextView rateOurApp;
	private TextView emailButton;
	private TextView twitterButton;
	private TextView facebookButton;

	/**
	 * Show the stored email, Twitter name or Facebook name in place of the login row.
	 */
	private TextView emailText;
	private TextView twitterText;
	private TextView facebookText;

	/**
	 * Permission list checked by isSubsetOf inside the session callback.
	 */
	private final static List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Passed to createSession; a session restore is tried only when this bundle is non-null.
	 */
	private Bundle mSavedInstanceState;

	private int WANT_ONE_TIME_REQUEST_PERMISSION = 0;
	private int DO_NOT_WANT_REQUEST_PERMISSION = 1;
	/**
	 * Starts at the one-time value; the Facebook click resets it to that value again if it holds
	 * the other one.
	 */
	private int countWant = WANT_ONE_TIME_REQUEST_PERMISSION;

	/**
	 * The order matters: initializeComponents must run first, because the three later steps
	 * dereference the fields it assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.info_fragment, container, false);

		initializeComponents(view);
		setListeners();
		setFonts(view);
		setData(view);

		return view;
	}

	/**
	 * Returns a fresh fragment with no arguments; clicks are still handled by the fragment's own
	 * onClick.
	 */
	public static InfoFragment newInstance(View.OnClickListener clickListener) {

		InfoFragment frag = new InfoFragment();

		return frag;
	}

	/**
	 * Every later method uses these fields, so a missing id in info_fragment would surface as a
	 * NullPointerException in setListeners or setFonts.
	 */
	private void initializeComponents(View view) {

		aboutUsLayout = (LinearLayout) view
				.findViewById(R.id.about_us_layout);
		contactUsLayout = (LinearLayout) view
				.findViewById(R.id.contact_us_layout);
		disclaimerLayout = (LinearLayout) view
				.findViewById(R.id.disclaimer_layout);
		acknowledgementsLayout = (LinearLayout) view
				.findViewById(R.id.acknowledgements_layout);
		mySettingsLayout = (LinearLayout) view
				.findViewById(R.id.my_settings_layout);
		privacyPoliceLayout = (LinearLayout) view
				.findViewById(R.id.privacy_policy_layout);
		rateOurAppLayout = (LinearLayout) view
				.findViewById(R.id.rate_app_layout);

		facebookLayout = (LinearLayout) view.findViewById(R.id.facebook_layout1);
		twitterLayout = (LinearLayout) view.findViewById(R.id.twitter_layout1);
		emailLayout = (LinearLayout) view.findViewById(R.id.email_layout1);

		facebookButton = (TextView) view.findViewById(R.id.login_facebook);
		twitterButton = (TextView) view.findViewById(R.id.login_twitter);
		emailButton = (TextView) view.findViewById(R.id.login_email);
		emailText = (TextView) view.findViewById(R.id.email_text);
		twitterText = (TextView) view.findViewById(R.id.twitter_text);
		facebookText = (TextView) view.findViewById(R.id.facebook_text);

		aboutUs = (TextView) view.findViewById(R.id.about_us_text);
		contactUs = (TextView) view.findViewById(R.id.contact_us);
		disclaimer = (TextView) view.findViewById(R.id.disclaimer);
		acknowledgements = (TextView) view.findViewById(R.id.acknowledgements);
		mySettings = (TextView) view.findViewById(R.id.my_settings);
		privacyPolicy = (TextView) view.findViewById(R.id.privacy_police);
		rateOurApp = (TextView) view.findViewById(R.id.rate_our_app);
	}

	/**
	 * Only headers and buttons get the listener; taps on the section layouts themselves do
	 * nothing.
	 */
	private void setListeners() {

		aboutUs.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		disclaimer.setOnClickListener(this);
		acknowledgements.setOnClickListener(this);
		mySettings.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
		rateOurApp.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
	}

	/**
	 * Headers and login buttons get the typeface from getRokkittTypeFace, body texts the one from
	 * getOpenSansTypeFace. getActivity is non-null here because this runs from onCreateView, after
	 * the fragment is attached.
	 */
	private void setFonts(View v) {

		aboutUs.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		contactUs.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		disclaimer.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		acknowledgements
				.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		mySettings.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		privacyPolicy.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		rateOurApp.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.about_us_0))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_2))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_3))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_3_1))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_3_2))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_3_3))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.about_us_4))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_0))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_1))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_2))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_3))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_4))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_5))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_6))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_7))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.contact_us_8))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.site_title)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.site_text_view))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.twitter_title)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.twitter_text_view))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.facebook_title)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.facebook_text_view))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.email_title)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.email_text_view))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.disclaimer_0)).setTypeface(FontUtils
				.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.disclaimer_2)).setTypeface(FontUtils
				.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.disclaimer_3)).setTypeface(FontUtils
				.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.acknowledgements_0))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.acknowledgements_1))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.acknowledgements_2))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.acknowledgements_3))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.acknowledgements_4))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.privacy_policy_1))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.privacy_policy_2))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.rate_app_0))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.rate_app_1))
				.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.login_email)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.login_facebook)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.login_twitter)).setTypeface(FontUtils
				.getRokkittTypeFace(getActivity()));

	}

	/**
	 * Builds HTML anchors for the mail and Twitter texts. The mail links put the app_coment string
	 * in the subject query and knowapp_email as the visible text, with a leading space.
	 * Html.fromHtml yields link spans, and LinkMovementMethod is what makes them react to taps.
	 * Without it the text looks like a link but tapping does nothing.
	 */
	private void setData(View v) {

		((TextView) v.findViewById(R.id.about_us_3)).setText(Html
				.fromHtml(getString(R.string.about_us_3)
						+ "<a href=\"mailto:info@contact.example"
						+ "?subject="
						+ getString(R.string.app_coment) + "\" >" + " "
						+ getString(R.string.knowapp_email) + "</a>" + "."));

		((TextView) v.findViewById(R.id.about_us_3))
				.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) v.findViewById(R.id.contact_us_8)).setText(Html
				.fromHtml(getString(R.string.contact_us_8)
						+ "<a href=\"mailto:info@contact.example"
						+ "?subject="
						+ getString(R.string.app_coment) + "\" >" + " "
						+ getString(R.string.knowapp_email) + "</a>" + "."));

		((TextView) v.findViewById(R.id.contact_us_8))
				.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) v.findViewById(R.id.twitter_text_view)).setText(Html
				.fromHtml("<a href=\"" + "http://twitter.com/example_account" + "\">"
						+ getString(R.string.knowapp_twitter) + "</a>"));

		((TextView) v.findViewById(R.id.twitter_text_view))
				.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) v.findViewById(R.id.email_text_view)).setText(Html
				.fromHtml("<a href=\"" + "mailto:info@contact.example?subject="
						+ getString(R.string.app_coment) + "\" > "
						+ getString(R.string.knowapp_email) + "</a>"));

		((TextView) v.findViewById(R.id.email_text_view))
				.setMovementMethod(LinkMovementMethod.getInstance());

		// Sets each account row from Preferences so that values saved in earlier runs show at
		// once.
		switchEmailVisibility();
		switchFacebookVisibility();
		switchTwitterVisibility();
	}

	/**
	 * Shows the stored email when checkStringNotNull accepts it, otherwise shows the login row.
	 * Preferences is read again for the text, so the shown value always matches storage.
	 */
	public void switchEmailVisibility() {

		if (StringUtils
				.checkStringNotNull(Preferences.getEmail(getActivity()))) {
			emailLayout.setVisibility(View.GONE);
			emailText.setVisibility(View.VISIBLE);
			emailText.setText(Preferences.getEmail(getActivity()));
		} else {
			emailLayout.setVisibility(View.VISIBLE);
			emailText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same switch as the email row, driven by the stored Facebook name.
	 */
	public void switchFacebookVisibility() {

		if (StringUtils.checkStringNotNull(Preferences
				.getFacebook(getActivity()))) {
			facebookLayout.setVisibility(View.GONE);
			facebookText.setVisibility(View.VISIBLE);
			facebookText.setText(Preferences.getFacebook(getActivity()));
		} else {
			facebookLayout.setVisibility(View.VISIBLE);
			facebookText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same switch, driven by the stored Twitter name.
	 */
	public void switchTwitterVisibility() {

		if (StringUtils.checkStringNotNull(Preferences
				.getTwitter(getActivity()))) {
			twitterLayout.setVisibility(View.GONE);
			twitterText.setVisibility(View.VISIBLE);
			twitterText.setText(Preferences.getTwitter(getActivity()));
		} else {
			twitterLayout.setVisibility(View.VISIBLE);
			twitterText.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggle driven by current visibility. For example, a GONE layout becomes VISIBLE and the
	 * header turns disclaimer_bg, and a second tap restores white and GONE. Any state other than
	 * GONE, including INVISIBLE, counts as open.
	 */
	public void switchAboutUsVisibility() {

		if (aboutUsLayout.getVisibility() == View.GONE) {
			aboutUs.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			aboutUsLayout.setVisibility(View.VISIBLE);
		} else {
			aboutUs.setBackgroundColor(getResources().getColor(R.color.white_color));
			aboutUsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the contact section.
	 */
	public void switchContactUsVisibility() {

		if (contactUsLayout.getVisibility() == View.GONE) {
			contactUs.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			contactUsLayout.setVisibility(View.VISIBLE);
		} else {
			contactUs.setBackgroundColor(getResources().getColor(R.color.white_color));
			contactUsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the disclaimer section.
	 */
	public void switchDisclaimerVisibility() {

		if (disclaimerLayout.getVisibility() == View.GONE) {
			disclaimer.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			disclaimerLayout.setVisibility(View.VISIBLE);
		} else {
			disclaimer.setBackgroundColor(getResources().getColor(R.color.white_color));
			disclaimerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the acknowledgements section.
	 */
	public void switchAcknowledgementsVisibility() {

		if (acknowledgementsLayout.getVisibility() == View.GONE) {
			acknowledgements.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			acknowledgementsLayout.setVisibility(View.VISIBLE);
		} else {
			acknowledgements.setBackgroundColor(getResources().getColor(R.color.white_color));
			acknowledgementsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the settings section.
	 */
	public void switchMySettingsVisibility() {

		if (mySettingsLayout.getVisibility() == View.GONE) {
			mySettings.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			mySettingsLayout.setVisibility(View.VISIBLE);
		} else {
			mySettings.setBackgroundColor(getResources().getColor(R.color.white_color));
			mySettingsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the privacy section.
	 */
	public void switchPrivacyPolicyVisibility() {

		if (privacyPoliceLayout.getVisibility() == View.GONE) {
			privacyPolicy.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			privacyPoliceLayout.setVisibility(View.VISIBLE);
		} else {
			privacyPolicy.setBackgroundColor(getResources().getColor(R.color.white_color));
			privacyPoliceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same toggle for the rating section.
	 */
	public void switchRateAppVisibility() {

		if (rateOurAppLayout.getVisibility() == View.GONE) {
			rateOurApp.setBackgroundColor(getResources().getColor(R.color.disclaimer_bg));
			rateOurAppLayout.setVisibility(View.VISIBLE);
		} else {
			rateOurApp.setBackgroundColor(getResources().getColor(R.color.white_color));
			rateOurAppLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The target fragment set here lets the dialog reach this fragment as its EmailSetListener;
	 * the fragment tag is empty.
	 */
	public void showEmailDialog() {

		EmailDialog emailDialog = new EmailDialog(getActivity());
		emailDialog.setTargetFragment(this, 0);
		emailDialog.show(getFragmentManager(), "");

	}

	/**
	 * Ignores the argument and re-reads Preferences, so the row shows whatever was stored, not the
	 * value passed in.
	 */
	@Override
	public void onEmailSet(String email) {
		switchEmailVisibility();
	}

	/**
	 * Dispatches on view id. The Facebook, Twitter and email buttons start login flows, and every
	 * other id toggles its section.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.about_us_text:
			switchAboutUsVisibility();
			break;
		case R.id.contact_us:
			switchContactUsVisibility();
			break;
		case R.id.my_settings:
			switchMySettingsVisibility();
			break;
		case R.id.login_facebook:
			// Puts the flag back to the one-time value before a new session attempt.
			if (countWant == DO_NOT_WANT_REQUEST_PERMISSION) {
				countWant = WANT_ONE_TIME_REQUEST_PERMISSION;
			}
			createSession(mSavedInstanceState);
			break;
		case R.id.login_twitter:
			// Casting the host to InfoActivity throws ClassCastException if the fragment is placed
			// in any other activity.
			TwitterAPI twitter = new TwitterAPI((InfoActivity) getActivity());
			String userName = twitter.getUserName();
			// The row and Preferences change only when a non-empty name comes back.
			if (StringUtils.checkStringNotNull(userName)) {
				twitterText.setVisibility(View.VISIBLE);
				twitterText.setText(userName);
				twitterLayout.setVisibility(View.GONE);
				Preferences.setTwitter(getActivity(), userName);
			}
			// Runs whether or not a name was found.
			twitter.hideWebView();
			break;
		case R.id.login_email:
			showEmailDialog();
			break;
		case R.id.rate_our_app:
			switchRateAppVisibility();
			break;
		case R.id.acknowledgements:
			switchAcknowledgementsVisibility();
			break;
		case R.id.disclaimer:
			switchDisclaimerVisibility();
			break;
		case R.id.privacy_police:
			switchPrivacyPolicyVisibility();
			break;
		}
	}

	/**
	 * The SDK calls this on each session state change, for sessions opened or restored in
	 * createSession.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			// Only the two open states lead to a profile request; other states pass through
			// without touching the UI.
			if (state.equals(SessionState.OPENED)
					|| state.equals(SessionState.OPENED_TOKEN_UPDATED)) {

				List<String> permissions = session.getPermissions();

				if (countWant != WANT_ONE_TIME_REQUEST_PERMISSION
						&& isSubsetOf(PERMISSIONS, permissions)) {
				}

				// Fetches the current user asynchronously. The callback fills the Facebook row and
				// saves the name, and a null user (a failed request) leaves the row unchanged.
				Request.newMeRequest(session,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user,
									Response response) {

								if (user != null) {
									Log.d("FACEBOOK", "Logged in!");
									facebookLayout.setVisibility(View.GONE);
									facebookText.setVisibility(View.VISIBLE);
									facebookText.setText(user.getName());
									Preferences.setFacebook(getActivity(),
											user.getName());
								}
							}
						}).executeAsync();
			} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
			}
		}
	}

	/**
	 * A single instance is shared by restoreSession, both OpenRequests and openActiveSession, so
	 * every path lands in the same handler.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * OpenRequest(this) starts the Facebook login UI from this fragment, so its result arrives
	 * here. Passing it to the active session lets the session finish opening and fire the status
	 * callback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session session = Session.getActiveSession();

		session.onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	/**
	 * Reuses the active session unless its login failed, in which case it is discarded and a new
	 * one is built. A fresh or restored session with a cached token opens without extra
	 * permissions. An unopened one opens with an empty permission list, and any other one goes
	 * through openActiveSession with login UI allowed. An existing open session skips all of this
	 * and requests the profile directly. An existing session in any other state is left alone.
	 */
	protected void createSession(Bundle savedInstanceState) {

		Session session = Session.getActiveSession();
		// Clearing a failed session lets a later tap start over instead of staying stuck in the
		// closed state.
		if (session != null && session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)){
			session = null;
		}
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(getActivity(), null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(getActivity());
			}
			// The new session must be active before opening, because onActivityResult looks it up
			// through getActiveSession.
			Session.setActiveSession(session);
			boolean isTokenLoaded = session.getState().equals(
					SessionState.CREATED_TOKEN_LOADED);
			// CREATED_TOKEN_LOADED means a cached token was found, so opening for read can reuse
			// it.
			if (isTokenLoaded) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback));
			} else if (!session.isClosed()) {
				// Always true after the outer check unless the session is already open, which is
				// the case sent to openActiveSession.
				if (!session.isOpened() && !session.isClosed()) {
					Session.OpenRequest openRequest = new Session.OpenRequest(this);
					// An empty list requests no extra read permissions.
					List<String> permissions = new ArrayList<String>();
					openRequest.setPermissions(permissions);
					openRequest.setCallback(statusCallback);
					session.openForRead(openRequest);
				} else {
					Session.openActiveSession(getActivity(), true,
							statusCallback);
				}
			}
		} else if (session.getState().equals(SessionState.OPENED)
				|| session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
			// Same handling as the callback: a non-null user fills the row and is stored in
			// Preferences.
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {

					if (user != null) {
						Log.d("FACEBOOK", "Logged in!");
						facebookLayout.setVisibility(View.GONE);
						facebookText.setVisibility(View.VISIBLE);
						facebookText.setText(user.getName());
						Preferences.setFacebook(getActivity(), user.getName());

					}
				}
			}).executeAsync();
		}
	}

	/**
	 * Returns true only when every element of subset is in superset, and true for an empty subset.
	 * Duplicates are harmless. For example, [publish_actions] checked against [public_profile]
	 * stops at the first element and returns false.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}

		return true;
	}
}
