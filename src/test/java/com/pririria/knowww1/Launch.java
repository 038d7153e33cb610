/*
 * Drives the app from its launcher intent to the main screen. Each step advances the main looper,
 * then opens any activity the current one started; when none was started, it runs any services
 * started meanwhile, and it stops when neither happened. Every screen reached is drawn to a
 * numbered PNG and its visible texts are printed. The test passes only if the last screen is
 * MainActivity with a non-empty event list.
 */
package com.pririria.knowww1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pririria.knowww1.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not part of the plain test run): launches the app as Android would against the
 * stand-in server and writes each screen it reaches to target/launch/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch extends AppSupport {

	/**
	 * Counts the images written and gives each file its two-digit order prefix.
	 */
	private int screens;
	/**
	 * Start id for each service run, one higher each time.
	 */
	private int services;

	@Test
	public void launch() throws Exception {
		File dir = new File("target/launch");
		dir.mkdirs();
		// Old images are deleted so the folder holds only this run's screens.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		Activity current = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shoot(current, dir);
		// A started activity is always followed before services run, and the loop ends on the
		// first pass that has neither.
		while (true) {
			// the splash time, and any other delayed work
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			Intent next = shadowOf(current).getNextStartedActivity();
			// Activities started from the application context are recorded on the application, not
			// on the activity.
			if (next == null) {
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next != null) {
				current = open(next);
			} else if (!runServices()) {
				break;
			}
			// A shot follows each step, so a service run that changes the current screen shows up
			// in a new image.
			shoot(current, dir);
		}
		assertTrue("main screen not reached", current instanceof MainActivity);
		ListView list = (ListView) current.findViewById(R.id.list_view);
		assertTrue("no events listed", list.getAdapter().getCount() > 0);
	}

	private Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so every intent followed here must name its
		// target class.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs each started service as Android runs an IntentService; false when none was started. */
	private boolean runServices() throws Exception {
		boolean ran = false;
		Intent intent;
		// Drains every queued service start, including starts made by a service that ran earlier
		// in this loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
			Service service = controller.create().get();
			controller.startCommand(0, ++services);
			long end = System.currentTimeMillis() + 20000;
			// Waits up to 20 seconds for the service to stop itself, as an IntentService does when
			// its work ends; after a timeout it is destroyed anyway.
			while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			controller.destroy();
			settle();
			ran = true;
		}
		return ran;
	}

	/** Draws the screen at 1080x1920 into a PNG and prints its visible texts. */
	private void shoot(Activity activity, File dir) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// 1080 by 1920 px is the configured 360 by 640 dp screen at xxhdpi, which scales by 3.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For example, if the third screen is MainActivity, its file is named 02-MainActivity.png,
		// because the counter starts at 0.
		String name = String.format("%02d-%s.png", screens++, activity.getClass().getSimpleName());
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closes the file even when compressing fails.
			out.close();
		}
		System.out.println("Screen " + name + ": " + visibleTexts(decor));
	}
}
