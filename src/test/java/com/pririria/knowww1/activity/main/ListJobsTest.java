/*
 * Tests the main screen's event lists against the database that runSync fills: current events, on
 * this day, favourites, the calendar page and the search filters. The helpers act as a user does.
 * menu opens the sidebar only when needed, and tap and most other helpers end with settle, so
 * posted and background work lands. rows builds each row fresh from the adapter to read titles and
 * texts. star leaves the main screen for the event screen and comes back, so the list reloads, and
 * favorite reads is_favorite straight from the SQLite file to check what the star wrote.
 */
package com.pririria.knowww1.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.db.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ListJobsTest extends AppSupport {

	/**
	 * Kept as fields because star pauses, stops, restarts and resumes main through controller, and
	 * one test swaps both for a restored instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
	}

	private void tap(int id) throws Exception {
		main.findViewById(id).performClick();
		settle();
	}

	/** A menu row, picked from the menu page as a person does. */
	private void menu(int row) throws Exception {
		// The sidebar toggles the menu, so it is tapped only when the pager is off page 0; tapping
		// it on page 0 would close the menu instead.
		if (((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() != 0) {
			tap(R.id.sidebar_button);
		}
		tap(row);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.list_view);
	}

	/** The rows as the list draws them. */
	private List<View> rows(ListView list) throws Exception {
		// Passing null as convertView makes the adapter build a new row for each position. The
		// settle afterwards lets work queued by getView reach the rows.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		settle();
		return rows;
	}

	private static List<String> titles(List<View> rows) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows) {
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	/**
	 * Formats today, shifted by offset days, as "d MMMM yyyy" in English. For example, day(-2) is
	 * two days back, and day(-36525) is 100 × 365.25 days back, a century.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(c.getTime());
	}

	/**
	 * Gives the current wall time in the zone, in the "Time: HH:MM" form that a favourite row
	 * shows.
	 */
	private static String clock(String zone) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
		return String.format("Time: %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/** Taps the row of that title, follows to the event, taps its star and goes back. */
	private void star(String title) throws Exception {
		ListView list = list();
		// The row is found by its title rather than its position, so the helper works in any of
		// the lists.
		int row = titles(rows(list)).indexOf(title);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Pausing and stopping main mimics leaving it for the event screen; the restart after back
		// makes it reload the list.
		controller.pause().stop();
		OneEventActivity event = follow(main, OneEventActivity.class);
		event.findViewById(R.id.favorites_button).performClick();
		settle();
		event.onBackPressed();
		controller.restart();
		// The list reloads; until its result reaches the main thread the adapter holds the rows the
		// list view was told of, or the list view's next layout pass throws
		awaitBackground();
		assertEquals(list().getCount(), list().getAdapter().getCount());
		controller.resume();
		settle();
	}

	/** The row shows the zone's local time as read before or after it was drawn. */
	private static void assertClock(List<String> texts, String before, String zone) {
		// The minute may change between reading the clock and building the row, so either reading
		// is accepted.
		assertTrue(texts.toString(), texts.contains(before) || texts.contains(clock(zone)));
	}

	/**
	 * Searches the view tree depth-first for the first GridView, returning null when there is
	 * none.
	 */
	private static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = grid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the app's database file read-only and reads is_favorite for the row with that
	 * server_id; the tests expect 1 for starred and 0 otherwise. With no such row, moveToFirst
	 * returns false and getInt throws.
	 */
	private int favorite(String table, long id) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DBHelper.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select is_favorite from " + table + " where server_id = ?",
				new String[] { String.valueOf(id) });
		c.moveToFirst();
		int value = c.getInt(0);
		db.close();
		return value;
	}

	/** J3: the list waits for the first sync, then the current events row lists running and coming 2014 events. */
	@Test
	public void J3_currentEventsListsRunningAndComing2014Events() throws Exception {
		launch();
		// Before any sync, the empty view shows the loading text.
		assertEquals("Loading events\u2026", ((TextView) main.findViewById(R.id.empty)).getText().toString());
		runSync();
		menu(R.id.current_events_layout);

		assertEquals("Events", ((TextView) main.findViewById(R.id.events_text_view)).getText().toString());
		List<View> rows = rows(list());
		assertEquals(Arrays.asList("Sarajevo 1914: the shot that started it", "Life in the trenches",
				"Berlin in wartime", "Letters from the front, read aloud", "Remembrance service at the Cenotaph",
				"Last Post at the Menin Gate", "Battlefield tour of the Somme", "Field hospital re-enactment",
				"Living history camp at Verdun", "Dawn service"), titles(rows));
		// Row 4 spans from two days ago to today and shows the place, title and description; row 5
		// is a one-day event dated today.
		assertEquals(Arrays.asList(day(-2) + " - " + day(0), "London, United Kingdom",
				"Remembrance service at the Cenotaph", "Veterans, families and the public gather for a short "
						+ "service, a two-minute silence and the laying of wreaths at the memorial."),
				visibleTexts(rows.get(4)));
		assertEquals(Arrays.asList(day(0), "Ypres, Belgium"), visibleTexts(rows.get(5)).subList(0, 2));
		for (View row : rows) {
			assertTrue(((ImageView) row.findViewById(R.id.category_image_view)).getDrawable() != null);
			ImageView photo = (ImageView) row.findViewById(R.id.image_view);
			// Polls up to 100 times, 50 ms apart (about 5 s), until the row's photo bitmap is at
			// least 100 px wide. It settles between tries so the loaded image can be set.
			for (int i = 0; i < 100 && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() < 100; i++) {
				Thread.sleep(50);
				settle();
			}
			assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() >= 100);
		}
		controller.pause().stop();
		// Once the activity is stopped, no receiver for the "com.pririria.knowww1" action may
		// remain registered.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.pririria.knowww1")).isEmpty());
	}

	/** J4: "On this day" lists the 1914 events that began a century ago, in the four-day window. */
	@Test
	public void J4_onThisDayLists1914EventsOfTheCenturyBackWindow() throws Exception {
		runSync();
		launch();
		menu(R.id.on_this_day_layout);

		assertEquals("On This Day", ((TextView) main.findViewById(R.id.events_text_view)).getText().toString());
		List<View> rows = rows(list());
		// These are 1914 events in the window around a century ago, and row 2 is dated exactly
		// day(-36525).
		assertEquals(Arrays.asList("Crowds cheer departing troops", "Siege guns reach the forts",
				"Cavalry clash near the border", "Recruiting office opens", "River crossing under fire",
				"Fleet puts to sea", "Newspapers print the declaration", "Border railway closed",
				"Landing at the harbour"), titles(rows));
		assertEquals(Arrays.asList(day(-36525), "Lemberg, Austria-Hungary", "Cavalry clash near the border"),
				visibleTexts(rows.get(2)));
	}

	/** J5: the star toggles the event's row in its table; "Favorites" lists both tables' favourites with details. */
	@Test
	public void J5_starTogglesFavoriteAndFavoritesListsBothTables() throws Exception {
		runSync();
		launch();
		menu(R.id.current_events_layout);
		// The event is starred three times, turning it on, off and on again, and each state is
		// checked in TABLE_2014 by its server id.
		star("Life in the trenches");
		assertEquals(1, favorite(DBHelper.TABLE_2014, 102));
		star("Life in the trenches");
		assertEquals(0, favorite(DBHelper.TABLE_2014, 102));
		star("Life in the trenches");
		menu(R.id.on_this_day_layout);
		star("Cavalry clash near the border");
		assertEquals(1, favorite(DBHelper.TABLE_1914, 203));

		menu(R.id.favorites_layout);
		assertEquals("Favorites", ((TextView) main.findViewById(R.id.events_text_view)).getText().toString());
		// The clocks are read before the rows are built, for use by assertClock.
		String london = clock("Europe/London"), kiev = clock("Europe/Kiev");
		List<View> rows = rows(list());
		assertEquals(Arrays.asList("Life in the trenches", "Cavalry clash near the border"), titles(rows));
		List<String> trenches = visibleTexts(rows.get(0));
		assertTrue(trenches.toString(), trenches.containsAll(Arrays.asList("http://www.example.org/trenches",
				"Lambeth Road, London SE1 6HZ", "Weather: +11\u00baC/ +51\u00baF")));
		assertClock(trenches, london, "Europe/London");
		List<String> cavalry = visibleTexts(rows.get(1));
		assertTrue(cavalry.toString(), cavalry.containsAll(Arrays.asList("Lemberg, Austria-Hungary",
				"Weather: +7\u00baC/ +45\u00baF")));
		assertClock(cavalry, kiev, "Europe/Kiev");

		// A row reused for another event shows only that event's weather, even while the old one is due.
		View reused = list().getAdapter().getView(0, null, list());
		list().getAdapter().getView(1, reused, list());
		TextView weather = (TextView) reused.findViewById(R.id.weather_text_view);
		// After background work ends, main-thread tasks run one at a time, and none of them may
		// write the old +11 weather into the reused row.
		awaitBackground();
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertFalse(weather.getText().toString(), weather.getText().toString().contains("+11"));
		}
		assertEquals("Weather: +7\u00baC/ +45\u00baF", weather.getText().toString());
		// A weather answer with no body or no JSON shows as not available.
		for (String answer : new String[] { "", "<html>" }) {
			// Each answer is served as the weather feed, and a freshly built row must then show
			// n/a; setting null afterwards restores the normal feed.
			server.setFeed("weather", answer);
			weather = (TextView) rows(list()).get(0).findViewById(R.id.weather_text_view);
			assertTrue(answer, weather.getText().toString().contains("n/a"));
		}
		server.setFeed("weather", null);

		// Unstarring both events empties Favorites, which then shows the empty text.
		star("Life in the trenches");
		star("Cavalry clash near the border");
		assertEquals(0, list().getCount());
		assertEquals("No events found", ((TextView) main.findViewById(R.id.empty)).getText().toString());
	}

	/** Steps the calendar a century back, month by month, and picks the day of day(-36525). */
	private void pickCentury(CalendarFragment calendar, GridView grid) throws Exception {
		// The "<" view steps back one month, so 1200 clicks are 100 years of 12 months each.
		ArrayList<View> previous = new ArrayList<View>();
		calendar.getView().findViewsWithText(previous, "<", View.FIND_VIEWS_WITH_TEXT);
		for (int i = 0; i < 1200; i++) {
			previous.get(0).performClick();
		}
		settle();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Date date = (Date) grid.getAdapter().getItem(i);
			// Null items are blank cells; the cell whose date matches day(-36525) is the one
			// clicked.
			if (date != null && new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(date).equals(day(-36525))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
	}

	/** J7: in Favorites the calendar tab marks favourite days; a picked day lists its favourites, a row opens the event. */
	@Test
	public void J7_calendarMarksFavoriteDaysAndListsThePickedDay() throws Exception {
		runSync();
		launch();
		menu(R.id.current_events_layout);
		// The calendar tab is hidden outside Favorites.
		assertEquals(View.GONE, main.findViewById(R.id.tab_panel_calendar_button).getVisibility());
		star("Last Post at the Menin Gate");
		star("Berlin in wartime");
		menu(R.id.on_this_day_layout);
		star("Cavalry clash near the border");
		menu(R.id.favorites_layout);
		tap(R.id.tab_panel_calendar_button);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		CalendarFragment calendar = (CalendarFragment) ((MainPagerAdapter) ((ViewPager) main
				.findViewById(R.id.pager)).getAdapter()).getItem(3);
		GridView grid = grid(calendar.getView());
		// green is the colour that marks a day holding a favourite.
		int green = main.getResources().getColor(R.color.green_text_color);
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -15);
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DAY_OF_MONTH, 14);
		int picked = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Date date = (Date) grid.getAdapter().getItem(i);
			View cell = grid.getAdapter().getView(i, null, grid);
			boolean marked = cell.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) cell.getBackground()).getColor() == green;
			// A cell must be green exactly when its date is after 15 days back and not after 14
			// days ahead. Blank cells, whose date is null, must never be marked.
			assertEquals(String.valueOf(date), date != null && date.after(from.getTime()) && !date.after(to.getTime()), marked);
			String shown = date == null ? "" : new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(date);
			if (shown.equals(day(1)) || shown.equals(day(-1)) && picked < 0) {
				picked = i;
			}
		}
		// Before any day is picked, the events list holds both starred 2014 events.
		ListView events = calendar.getEventsList();
		assertEquals(Arrays.asList("Last Post at the Menin Gate", "Berlin in wartime"), titles(rows(events)));
		// Picking the day near today found above leaves only that day's event.
		grid.performItemClick(grid.getAdapter().getView(picked, null, grid), picked, picked);
		assertEquals(Arrays.asList("Berlin in wartime"), titles(rows(events)));

		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OneEventActivity.class.getName(), open.getComponent().getClassName());
		// The row's click starts OneEventActivity with the WorldWarItem under the "item" extra.
		assertEquals("Berlin in wartime", ((WorldWarItem) open.getSerializableExtra("item")).getTitle());
		// Stepping a century back and picking day(-36525) lists the 1914 favourite.
		pickCentury(calendar, grid);
		assertEquals(Arrays.asList("Cavalry clash near the border"), titles(rows(events)));
	}

	/** Opens the date dialog of the text view. */
	private DatePickerDialog openDate(int id) throws Exception {
		// Robolectric's framework clock starts in 1970; the picker checks it against the app's real clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		tap(id);
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks a day in the date dialog that the text view opens, and confirms with OK. */
	private void pickDate(int id, int offset) throws Exception {
		DatePickerDialog dialog = openDate(id);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// updateDate sets the dialog's picker to today plus offset, and BUTTON_POSITIVE passes
		// that date to the text view.
		dialog.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Taps the last visible view showing the text, or the row that holds it. */
	private void tapText(View root, String text) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The last match is used, and the loop climbs the parents until it reaches a view with a
		// click listener, such as the row.
		View view = found.get(found.size() - 1);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	private void layout() throws Exception {
		// Measures and lays out the whole window at 1080 by 1920 px, so the lists rebuild their
		// rows after taps have changed their content.
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		settle();
	}

	/** J8: dates from the picker, a country's cities and an event type narrow the 2014 events (mode 4). */
	@Test
	public void J8_filterByDatesCountriesAndTypeLists2014Matches() throws Exception {
		runSync();
		launch();
		menu(R.id.find_an_event_layout);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		// calendar_outer_layout opens the date fields, and the range is set from 4 to 6 days
		// ahead.
		tap(R.id.calendar_outer_layout);
		pickDate(R.id.start_date, 4);
		pickDate(R.id.end_date, 6);
		assertEquals(day(4), ((TextView) main.findViewById(R.id.start_date)).getText().toString());
		tap(R.id.country_outer_layout);
		View countries = main.findViewById(R.id.country_list);
		// Taps France and then the last All view found, later United Kingdom and its All. A layout
		// pass between them lets the list redraw the rows each tap changed.
		tapText(countries, "France");
		tapText(countries, "All");
		layout();
		tapText(countries, "United Kingdom");
		tapText(countries, "All");
		layout();
		tap(R.id.type_of_event_outer_layout);
		ListView types = (ListView) main.findViewById(R.id.list);
		// Type row 2 is chosen, and the search then shows its result on page 1.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		tap(R.id.filter_search_button);

		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(Arrays.asList("Life in the trenches"), titles(rows(list())));

		menu(R.id.on_this_day_layout);
		tap(R.id.search_button);
		tap(R.id.start_date_image);
		// In On This Day, the end date is set to day(-36527), two days before day(-36525).
		pickDate(R.id.end_date, -36527);
		tap(R.id.country_outer_layout);
		tapText(countries, "France");
		tapText(countries, "All");
		layout();
		// France's event without a city has a hidden row; the rows drawn after it show their cities.
		assertTrue(visibleTexts(countries).toString(), visibleTexts(countries).containsAll(Arrays.asList("Le Havre", "Metz")));
		tapText(countries, "United Kingdom");
		tapText(countries, "All");
		layout();
		tap(R.id.filter_search_button);
		assertEquals("On This Day", ((TextView) main.findViewById(R.id.events_text_view)).getText().toString());
		List<String> titles = titles(rows(list()));
		// The titles are sorted because only the set of titles is checked, not the list's order.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Border railway closed", "Fleet puts to sea", "Landing at the harbour",
				"Newspapers print the declaration"), titles);
	}

	/** J8: the date dialog goes when its screen is re-created; a date picked then, the screen can pause. */
	@Test
	public void J8_dateDialogGoesWhenItsScreenIsRecreated() throws Exception {
		runSync();
		launch();
		menu(R.id.find_an_event_layout);
		tap(R.id.calendar_outer_layout);
		openDate(R.id.start_date);
		// Android before 3.0 saves the state before the pause, so with the dialog still shown
		Bundle state = new Bundle();
		// Saves the state while the dialog is still up, then builds a new MainActivity from that
		// state.
		controller.saveInstanceState(state);
		controller = Robolectric.buildActivity(MainActivity.class).setup(state);
		main = controller.get();
		settle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag(""));
		menu(R.id.find_an_event_layout);
		tap(R.id.calendar_outer_layout);
		pickDate(R.id.start_date, 4);
		assertEquals(day(4), ((TextView) main.findViewById(R.id.start_date)).getText().toString());
		// Pausing must succeed now that a date has been picked on the new instance.
		controller.pause();
	}

	/** J8: the keyword search finds 2014 events (mode 6), 1914 events on this day (mode 5), or shows "No events found". */
	@Test
	public void J8_keywordSearchFinds2014And1914EventsOrNone() throws Exception {
		runSync();
		launch();
		menu(R.id.find_an_event_layout);
		((TextView) main.findViewById(R.id.search_edit_text)).setText("verdun");
		// The match ignores case here: "verdun" finds the title containing "Verdun".
		tap(R.id.find_button);
		assertEquals(Arrays.asList("Living history camp at Verdun"), titles(rows(list())));

		menu(R.id.on_this_day_layout);
		tap(R.id.search_button);
		((TextView) main.findViewById(R.id.search_edit_text)).setText("Austria");
		// In On This Day the keyword searches 1914 events, and "Austria" matches the one located
		// at "Lemberg, Austria-Hungary".
		tap(R.id.find_button);
		assertEquals("On This Day", ((TextView) main.findViewById(R.id.events_text_view)).getText().toString());
		assertEquals(Arrays.asList("Cavalry clash near the border"), titles(rows(list())));

		// The search button is tapped again to reopen the search field before the next keyword.
		tap(R.id.search_button);
		((TextView) main.findViewById(R.id.search_edit_text)).setText("zeppelin");
		tap(R.id.find_button);
		// No match leaves the adapter empty and shows "No events found".
		assertEquals(0, list().getAdapter().getCount());
		assertEquals("No events found", ((TextView) main.findViewById(R.id.empty)).getText().toString());
	}
}
