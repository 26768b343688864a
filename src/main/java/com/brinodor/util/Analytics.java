/*
 * Sends screen views and events through the object returned by the app's getTracker(), logging
 * each send first. Both methods do nothing unless given an Activity, and that Activity's
 * Application must be a MasakApaApp for the cast to succeed. getInstance() lazily creates one
 * shared instance without synchronization.
 */
package com.brinodor.util;

import android.app.Activity;
import android.util.Log;

import com.brinodor.masakapa.MasakApaApp;
import com.google.android.gms.analytics.n;
import com.google.android.gms.analytics.q;
import com.google.android.gms.analytics.t;

public class Analytics {
	private static Analytics instance;

	public static Analytics getInstance() {
		if (null==instance) {
			instance = new Analytics();
		}
		return instance;
	}

	public void trackScreen(Object activity, String screenName) {
		if (null!=activity && activity instanceof Activity) {
			Log.d(Analytics.class.getSimpleName(), "GA SCREEN SEND-->" + screenName);
			t tracker = ((MasakApaApp) ((Activity) activity).getApplication()).getTracker();
			tracker.a(screenName);
			tracker.a(new q().a());
		}
	}

	public void trackEvent(Object activity, String category, String action, String label, long value) {
		if (null!=activity && activity instanceof Activity) {
			Log.d(Analytics.class.getSimpleName(),
					"GA EVENT SEND-->" +
							" category=" + category +
							", action=" + action +
							", label=" + label +
							", value=" + value);
			t tracker = ((MasakApaApp) ((Activity) activity).getApplication()).getTracker();
			// Category, action, label and value go into the chained calls in that order, and the
			// last call's result is passed to the tracker.
			tracker.a(new n().a(category).b(action).c(label).a(value).a());
		}
	}
}
