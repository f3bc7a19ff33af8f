/*
 * Stand-in for the analytics SDK's tracker, which no registry here serves: it keeps the fields it
 * is given and sends no hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
	}
}
