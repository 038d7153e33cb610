package com.pririria.knowww1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.db.DBService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server and a fresh database, and drives the app as
 * Android and a person would: services run, tasks finish, broadcasts arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {

	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears any handle a previous test left before this test uses the database.
		resetDatabase();
		server = new StandInServer();
		server.start();
		// Called after start, so the app's requests reach this running server.
		server.pointAppAtMe();
	}

	@After
	public void stopServer() throws Exception {
		// Settles first, so no task still uses the server or the database as they go away.
		settle();
		server.stop();
		resetDatabase();
	}

	/** DBManager keeps its handle in a static field, which outlives each test's application. */
	private static void resetDatabase() throws Exception {
		Field instance = DBManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The open database is closed before the instance is dropped, so no handle stays open.
		if (instance.get(null) != null) {
			Field db = DBManager.class.getDeclaredField("db");
			db.setAccessible(true);
			SQLiteDatabase open = (SQLiteDatabase) db.get(instance.get(null));
			if (open != null) {
				open.close();
			}
		}
		instance.set(null, null);
	}

	/** Runs DBService the way Android runs an IntentService, then delivers its broadcasts. */
	protected void runSync() throws Exception {
		ServiceController<DBService> controller = Robolectric.buildService(DBService.class,
				new Intent(app, DBService.class));
		DBService service = controller.create().get();
		// Flags 0, start id 1.
		controller.startCommand(0, 1);
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 s for the service to stop itself, then goes on without failing.
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		controller.destroy();
		// Delivers what the service posted, such as its broadcasts.
		settle();
	}

	/** Lets the AsyncTasks in flight finish and runs what they post to the main thread. */
	protected void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		// Done after three quiet checks in a row (about 60 ms), since a finished task may post
		// work that starts another. It gives up after 20 s.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			// The looper is idled first, so posted results run and any tasks they start show as
			// busy.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the AsyncTasks in flight finish their background part only; what they post waits. */
	protected void awaitBackground() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			// The main looper is never idled here, so onPostExecute stays queued.
			quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
			Thread.sleep(20);
		}
	}

	/** Starts what the activity started last, as Android would, and returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		// The activity's own start is checked first, then one made from the application context.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(app).getNextStartedActivity();
		}
		org.junit.Assert.assertNotNull("no activity started", next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		settle();
		return activity;
	}

	/** The texts a person sees in the view tree. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are not VISIBLE are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
