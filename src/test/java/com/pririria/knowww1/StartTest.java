/*
 * Drives the app's launch path under Robolectric. The splash activity is set up and must start
 * DBService at once. It is then checked on both sides of its delay on the main looper. Finally the
 * test follows it into MainActivity and checks that each of the pager's five pages has built a
 * view.
 */
package com.pririria.knowww1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pririria.knowww1.activity.logo.LogoActivity;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.main.MainPagerAdapter;
import com.pririria.knowww1.db.DBService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppSupport {

	/** J1: the splash starts the sync and, 1.5 s later, the main screen with its five pages. */
	@Test
	public void J1_splashStartsSyncAndOpensMainAfterDelay() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();

		// The service must already be started by setup, before any time passes on the looper.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DBService.class.getName(), service.getComponent().getClassName());

		// Idling 1400 ms and then 200 ms brackets the 1500 ms delay: at 1400 ms nothing may have
		// started, and at 1600 ms the splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(logo).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(logo.isFinishing());

		MainActivity main = follow(logo, MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		for (int page = 0; page < 5; page++) {
			// A null view here would mean that page's fragment has not built its layout.
			assertNotNull(((MainPagerAdapter) pager.getAdapter()).getItem(page).getView());
		}
	}
}
