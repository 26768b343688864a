package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service: hands out one shared tracker and sends nothing.
 */
public class j {
	private static j instance;

	public static synchronized j a(Context context) {
		if (instance == null) {
			instance = new j();
		}
		return instance;
	}

	public void a(int dispatchPeriod) {
	}

	public t a(String trackingId) {
		return new t();
	}
}
