package com.brinodor.masakapa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodor.stub.StubServer;
import com.brinodor.util.http.RequestQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Test helper: waits for replies of the in-process stub server, and reads a screen's texts. */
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
		Splash.database = null;
		Splash.imageLoader = null;
		Splash.recipeList = null;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		return Robolectric.buildActivity(MainMenu.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the condition holds (requests run on real threads); fails after 15 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the shown TextViews under the view, one per line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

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
