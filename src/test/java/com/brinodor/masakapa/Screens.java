/*
 * Gives the screen tests one way to run the app under Robolectric. start() resets Splash's statics
 * and walks Splash into MainMenu. await() pumps the main looper while real request threads finish.
 * next() and chosen() take the intents a screen started, and the readers pull texts and row counts
 * out of views and the database. Tests call start() first, and rows() reads Splash.database
 * directly, so that static must be set when it is called.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodor.stub.StubServer;
import com.brinodor.util.http.RequestQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Test helper: waits for replies of the in-process stub server, follows screens, and reads their texts and rows. */
final class Screens {
	private Screens() {
	}

	/**
	 * Starts the app as a user does, against the in-process stub server: Splash, its delay, then the
	 * MainMenu it opens. The process-wide statics start empty, as in a new process.
	 */
	static MainMenu start() throws Exception {
		StubServer.start();
		// an earlier run's requests end first, so that their replies don't reach this run
		final RequestQueue queue = RequestQueue.getInstance();
		await(() -> queue.getSize() == 0 && queue.getActiveCount() == 0);
		// Static fields outlive one test, so without these a later test would reuse an earlier
		// test's database, loader and list.
		Splash.database = null;
		Splash.imageLoader = null;
		Splash.recipeList = null;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 1500 ms of looper time covers Splash's delay: StartTest shows nothing started at 1400 ms
		// and MainMenu started by 1500.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		return Robolectric.buildActivity(MainMenu.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the condition holds (requests run on real threads); fails after 15 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, since the work waited on runs on real threads and
		// idle() does not advance the looper clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is tried before the deadline check, so one already true returns even
			// on a slow run; with 20 ms sleeps the wait allows some 750 polls.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the screen started last, which must be of the class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The intent is taken off the shadow's list, so a second call can't return it again; if
		// none was started, the next line fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the view and returns the intent offered in the chooser it starts. */
	static Intent chosen(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Only the wrapped intent comes back, so callers assert on its extras, not on the
		// chooser's.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	/** The count of the table's rows that match the where clause (all rows for null). */
	static long rows(String table, String where) {
		// The where clause is raw SQL, so callers quote text values, as in mode='8'.
		return DatabaseUtils.queryNumEntries(Splash.database.getReadableDatabase(), table, where);
	}

	/** The text of the TextView with the id under the view. */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the id on the screen. */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of the shown TextViews of the screen's window, one per line. */
	static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the shown TextViews under the view, one per line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/**
	 * Walks depth-first in child order. isShown() is false under any hidden ancestor, so a hidden
	 * subtree adds nothing, and an empty TextView adds no blank line: a shown group holding "A",
	 * "" and "B" gives "A\nB\n".
	 */
	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
