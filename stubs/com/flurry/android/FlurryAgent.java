// Stand-in for the Flurry analytics SDK: logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start");
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end");
	}

	public static void onEvent(String eventId) {
		Log.i("Flurry", eventId);
	}

	public static void logEvent(String eventId, Map<String, String> params) {
		Log.i("Flurry", eventId + " " + params);
	}
}
