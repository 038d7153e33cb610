/*
 * Runs user journeys across the main, info, honor wall and event screens. Each test builds its
 * activity with Robolectric and taps views through tap, which then drains the main looper. Results
 * are read from views, started intents, toasts, preferences and the app tracker's recorded hits.
 * The Twitter tests also use server from AppSupport: the WebView's loaded URL is fetched without
 * following redirects, and its Location header is handed back to the WebView client to finish
 * sign-in. Most checks depend on call order, because they assert on the next started activity or
 * on the last hit.
 */
package com.pririria.knowww1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.KnowWW1;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.honorwall.HonorWallActivity;
import com.pririria.knowww1.activity.info.InfoActivity;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.twitter.TwitterAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PagesJobsTest extends AppSupport {

	/**
	 * Clicks are followed by idling the main looper, so that work the click posts, such as page
	 * changes, dialogs and started activities, has happened before the caller asserts.
	 */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The newest hit is the last element of the tracker's list; with no hits at all, get(size - 1)
	 * throws IndexOutOfBoundsException.
	 */
	private Map<String, String> lastHit() {
		List<Map<String, String>> hits = ((KnowWW1) app).getTracker(KnowWW1.TrackerName.APP_TRACKER).getHits();
		return hits.get(hits.size() - 1);
	}

	/**
	 * Reaches InfoActivity the way a user does, from the main screen's about row. It then taps
	 * my_settings before returning the activity, which is the starting state the sign-in tests
	 * share.
	 */
	private InfoActivity openInfo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.about_us_layout_m);
		InfoActivity info = follow(main, InfoActivity.class);
		tap(info, R.id.my_settings);
		return info;
	}

	/** J13: the honor wall opens the Facebook page (app or web) and shares on Twitter. */
	@Test
	public void J13_honorWallOpensFacebookPageAndSharesOnTwitter() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.honor_wall_layout);
		HonorWallActivity wall = follow(main, HonorWallActivity.class);
		// text reads events_text_view, the title bar text that each screen sets.
		assertEquals("Honor Wall", text(wall, R.id.events_text_view));

		// No Facebook app is installed yet, so the tap must open the page as an ACTION_VIEW web
		// URL.
		tap(wall, R.id.facebook);
		Intent page = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.facebook.com/sample.page", page.getDataString());

		tap(wall, R.id.twitter);
		// The tweet is an intent whose data is a twitter.com URL carrying the message in its text
		// query parameter.
		Uri tweet = shadowOf(wall).getNextStartedActivity().getData();
		assertEquals("twitter.com", tweet.getHost());
		assertEquals("Honor those who served.", tweet.getQueryParameter("text"));

		// Registering com.facebook.katana makes the same tap choose a URI with the fb scheme. This
		// step must come after the web check, because the package stays installed for the rest of
		// the test.
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebookApp);
		tap(wall, R.id.facebook);
		assertEquals("fb", shadowOf(wall).getNextStartedActivity().getData().getScheme());
	}

	/** J14: sections open and close; a valid email is stored and shown, a wrong one is refused. */
	@Test
	public void J14_infoSectionsAndEmailSignIn() throws Exception {
		InfoActivity info = openInfo();
		assertEquals("Information", text(info, R.id.events_text_view));
		// about_us_layout starts hidden, and each tap on its heading flips its visibility.
		assertFalse(shown(info, R.id.about_us_layout));
		tap(info, R.id.about_us_text);
		assertTrue(shown(info, R.id.about_us_layout));
		tap(info, R.id.about_us_text);
		assertFalse(shown(info, R.id.about_us_layout));

		tap(info, R.id.login_email);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.email_edit_text);
		// This is an address the dialog refuses: OK leaves the dialog open, shows the "email not
		// correct" toast and keeps email_text hidden.
		field.setText("reader@nowhere");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals("email not correct", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(shown(info, R.id.email_text));

		field.setText("reader@example.org");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's dismissal and the screen's update run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The accepted address is both stored through Preferences and shown in place of the
		// email_layout1 row.
		assertEquals("reader@example.org", Preferences.getEmail(info));
		assertTrue(shown(info, R.id.email_text));
		assertFalse(shown(info, R.id.email_layout1));
		assertEquals("reader@example.org", text(info, R.id.email_text));
	}

	/** J14: the email dialog open while the screen is re-created comes back and still signs in. */
	@Test
	public void J14_emailDialogSurvivesRecreation() throws Exception {
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
		tap(controller.get(), R.id.my_settings);
		tap(controller.get(), R.id.login_email);
		// recreate destroys the activity while the dialog is open and builds a new instance.
		// Idling lets the dialog come back over that new instance, and getLatestDialog then
		// returns the restored dialog.
		InfoActivity info = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edit_text)).setText("reader@example.org");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The check is made on the new instance, so it proves the restored dialog writes to the
		// live screen rather than the destroyed one.
		assertEquals("reader@example.org", text(info, R.id.email_text));
	}

	/** J14: Facebook's login screen answers with a name (shown, kept) or with none (row stays). */
	@Test
	public void J14_facebookSignInShowsAndKeepsName() throws Exception {
		// Clearing the active Session makes the tap start a login instead of reusing an existing
		// session.
		Session.setActiveSession(null);
		InfoActivity info = openInfo();

		tap(info, R.id.login_facebook);
		Intent login = shadowOf(info).getNextStartedActivity();
		assertEquals(Session.ACTION_LOGIN, login.getAction());
		assertEquals(Session.LOGIN_ACTIVITY, login.getComponent().getClassName());
		// An OK result with an empty intent carries no user name, so facebook_layout1 stays shown
		// and facebook_text stays hidden.
		shadowOf(info).receiveResult(login, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(info, R.id.facebook_layout1));
		assertFalse(shown(info, R.id.facebook_text));

		tap(info, R.id.login_facebook);
		login = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra(Session.EXTRA_USER_NAME, "Ada Reader"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(info, R.id.facebook_layout1));
		assertEquals("Ada Reader", text(info, R.id.facebook_text));

		// A fresh InfoActivity shows the name, so the name was kept beyond the instance that
		// received the result.
		InfoActivity again = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Ada Reader", text(again, R.id.facebook_text));
		assertTrue(shown(again, R.id.facebook_text));
	}

	/** J14: Twitter sign-in through the web page; a second tap shows the account's name, kept. */
	@Test
	public void J14_twitterSignInShowsAndKeepsName() throws Exception {
		InfoActivity info = openInfo();
		// The sign-in WebView is added as the last child of layout_social_root, so it is read from
		// there after the tap.
		ViewGroup root = (ViewGroup) info.findViewById(R.id.layout_social_root);
		tap(info, R.id.login_twitter);
		settle();
		WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
		String authentication = shadowOf(web).getLastLoadedUrl();
		assertTrue(authentication, authentication.startsWith(server.url() + "/oauth/authenticate"));

		// Fetching the authenticate URL without following redirects exposes the 302 response and
		// its Location header, which is the callback URL the page sends the browser to.
		HttpURLConnection page = (HttpURLConnection) new URL(authentication).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String callback = page.getHeaderField("Location");
		page.disconnect();
		// Reporting the callback through onPageStarted acts as if the WebView reached it, which
		// lets the screen exchange for the access token; settle then waits for that exchange.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		settle();
		// The token is stored at this point, but the name appears only after the second tap below.
		assertTrue(app.getSharedPreferences("twitter_oauth", 0).contains("oauth_token"));
		assertFalse(shown(info, R.id.twitter_text));

		// With a stored token, this tap shows the account name at once and hides twitter_layout1.
		tap(info, R.id.login_twitter);
		assertEquals("Alex Trench", text(info, R.id.twitter_text));
		assertTrue(shown(info, R.id.twitter_text));
		assertFalse(shown(info, R.id.twitter_layout1));

		InfoActivity again = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Alex Trench", text(again, R.id.twitter_text));
	}

	/** J14: after a failed token exchange the sign-in can be redone; a share then posts, and a failed post says so. */
	@Test
	public void J14_twitterSignInRetriesAndSharePosts() throws Exception {
		InfoActivity info = openInfo();
		// TwitterAPI is driven directly here, bound to the open InfoActivity whose layout hosts
		// the sign-in WebView.
		TwitterAPI twitter = new TwitterAPI(info);
		twitter.login();
		// The token exchange answers 500, so no token is kept and the next action has to sign in
		// again.
		signInOnTwitter(info, 500);
		assertFalse(app.getSharedPreferences("twitter_oauth", 0).contains("oauth_token"));

		// Without a token, shareLink first starts sign-in. Once the exchange succeeds, the posted
		// status is the link, a space, the text and the app's suffix.
		twitter.shareLink("http://example.org/ypres", "Ypres remembered");
		signInOnTwitter(info, 0);
		assertEquals(Arrays.asList("http://example.org/ypres Ypres remembered, shared via the #SharePortal app"),
				server.statuses());
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		// A token now exists, so no sign-in runs. The 503 makes the post fail, the server records
		// no new status and the toast says "failed".
		server.failWith(503);
		twitter.shareLink("http://example.org/verdun", "Verdun remembered");
		settle();
		assertEquals(1, server.statuses().size());
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
	}

	/** Signs in on the page the app's WebView loaded, then the access-token exchange meets failCode (0 for none). */
	private void signInOnTwitter(InfoActivity info, int failCode) throws Exception {
		// settle lets the WebView load its page. That URL is then fetched without redirects, and
		// getHeaderField opens the connection and yields the callback.
		settle();
		ViewGroup root = (ViewGroup) info.findViewById(R.id.layout_social_root);
		WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		page.disconnect();
		// failCode is set only around the callback, so that just the token exchange meets it. It
		// is reset to 0, meaning no failure, so that later requests succeed.
		server.failWith(failCode);
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		settle();
		server.failWith(0);
	}

	/** J15: menu rows, tabs, sidebar, search and back move the main pager; list/map views are tracked. */
	@Test
	public void J15_mainPagerFollowsMenuTabsSidebarSearchAndBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The main screen opens on page 1 (Events), and the tracker's last hit names that list.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Events", text(main, R.id.events_text_view));
		assertEquals("Current Events List", lastHit().get("screenName"));
		// The sidebar button moves the pager to page 0, the menu, and hides the tab panel.
		tap(main, R.id.sidebar_button);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Menu", text(main, R.id.events_text_view));
		assertFalse(shown(main, R.id.tab_panel));

		tap(main, R.id.on_this_day_layout);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("On This Day", text(main, R.id.events_text_view));
		assertTrue(shown(main, R.id.tab_panel));
		assertEquals("On This Day List", lastHit().get("screenName"));
		// The right tab moves the pager to page 2, the map, which is logged as a screen of its
		// own.
		tap(main, R.id.tab_panel_right_button);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("On This Day Map", lastHit().get("screenName"));

		tap(main, R.id.sidebar_button);
		assertEquals(0, pager.getCurrentItem());
		assertFalse(shown(main, R.id.tab_panel));
		// Back from the menu returns to the page shown before it, here page 2.
		main.onBackPressed();
		assertEquals(2, pager.getCurrentItem());
		// Search goes to page 4 and hides its own button; back from there returns to page 2 again.
		tap(main, R.id.search_button);
		assertEquals(4, pager.getCurrentItem());
		assertFalse(shown(main, R.id.search_button));
		main.onBackPressed();
		assertEquals(2, pager.getCurrentItem());
		// Two sidebar taps open and close the menu, leaving the pager on page 2.
		tap(main, R.id.sidebar_button);
		tap(main, R.id.sidebar_button);
		assertEquals(2, pager.getCurrentItem());
		tap(main, R.id.sidebar_button);
		tap(main, R.id.find_an_event_layout);
		assertEquals(4, pager.getCurrentItem());
		main.onBackPressed();
		assertEquals(2, pager.getCurrentItem());

		tap(main, R.id.sidebar_button);
		tap(main, R.id.about_us_layout_m);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// A cancelled result from InfoActivity puts the pager back on page 1 with the tab panel
		// shown.
		shadowOf(main).receiveResult(info, Activity.RESULT_CANCELED, null);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shown(main, R.id.tab_panel));

		tap(main, R.id.sidebar_button);
		tap(main, R.id.favorites_layout);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Favorites", text(main, R.id.events_text_view));
		assertFalse(shown(main, R.id.search_button));
		// In Favorites the calendar tab shows page 3, and back from there finishes the activity.
		tap(main, R.id.tab_panel_calendar_button);
		assertEquals(3, pager.getCurrentItem());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** J15: on the other screens the sidebar and back toggle menu and page; menu rows start the main screen. */
	@Test
	public void J15_otherScreensToggleMenuAndStartMainInTheRowsMode() throws Exception {
		// InfoActivity has its own pager, with the menu on page 0, the content on page 1 and
		// search on page 2.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		tap(info, R.id.sidebar_button);
		assertEquals(0, pager.getCurrentItem());
		info.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		tap(info, R.id.search_button);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Find an Event", text(info, R.id.events_text_view));

		// Menu rows on this screen store a mode through Preferences before starting MainActivity:
		// 2 for favorites and 1 for on this day, as checked below.
		tap(info, R.id.favorites_layout);
		assertEquals(2, Preferences.getMode(info));
		MainActivity main = follow(info, MainActivity.class);
		tap(main, R.id.honor_wall_layout);
		HonorWallActivity wall = follow(main, HonorWallActivity.class);
		// Opening the honor wall logs a screen hit named after it.
		assertEquals("Honor Wall", lastHit().get("screenName"));
		tap(wall, R.id.on_this_day_layout);
		assertEquals(1, Preferences.getMode(wall));
		follow(wall, MainActivity.class);
	}

	/** J15: sharing an event opened from the list reaches the tracker as a social hit. */
	@Test
	public void J15_eventShareIsTrackedWithItsNetwork() throws Exception {
		// runSync fills the database before the screen loads, so the list has events to show.
		runSync();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		tap(main, R.id.current_events_layout);
		settle();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// populateItems makes the ListView create its child views, so getChildAt(0) exists for the
		// click.
		shadowOf(list).populateItems();
		String title = ((WorldWarItem) list.getItemAtPosition(0)).getTitle();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		OneEventActivity event = follow(main, OneEventActivity.class);

		tap(event, R.id.share_button);
		// After share, the Twitter button starts the tweet intent and sends a social hit to the
		// tracker.
		tap(event, R.id.twitter_button);
		Uri tweet = shadowOf(event).getNextStartedActivity().getData();
		assertTrue(tweet.getQueryParameter("text").startsWith(title));
		Map<String, String> hit = lastHit();
		assertEquals("social", hit.get("hitType"));
		assertEquals("Twitter", hit.get("socialNetwork"));
		assertEquals("share", hit.get("socialAction"));
	}
}
