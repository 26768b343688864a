package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event hit builder.
 */
public class n {
	private Map<String, String> hit = new HashMap<String, String>();

	public n a(String category) {
		hit.put("category", category);
		return this;
	}

	public n b(String action) {
		hit.put("action", action);
		return this;
	}

	public n c(String label) {
		hit.put("label", label);
		return this;
	}

	public n a(long value) {
		hit.put("value", String.valueOf(value));
		return this;
	}

	public Map<String, String> a() {
		hit.put("type", "event");
		return hit;
	}
}
