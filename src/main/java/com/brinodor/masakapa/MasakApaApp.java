/*
 * Builds one shared tracker lazily, on the first call from onCreate, and returns that instance
 * afterwards. The method is synchronized so concurrent callers cannot build two.
 */
package com.brinodor.masakapa;

import android.app.Application;

/**
 * Application implementation for Analytics 
 */
public class MasakApaApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so the tracker exists before screens use
		// it.
		getTracker();
	}
	
	public synchronized com.google.android.gms.analytics.t getTracker() {
		if (tracker == null) {
			com.google.android.gms.analytics.j analytics = com.google.android.gms.analytics.j.a(getApplicationContext());
			analytics.a(600);
			
			tracker = analytics.a("UA-XXXXXXXX-X");
			tracker.b(false);
			tracker.a(false);
			tracker.c(true);
		}
		
		return tracker;
	}
	
	private com.google.android.gms.analytics.t tracker;
}
