/*
 * init opens the preferences and counts one start. onResume stamps a time that the next onPause
 * adds to play time, so each onPause needs an onResume before it. Every count goes through add,
 * and add throws NullPointerException until init has run.
 */
package com.quarozo.queens_egame.datastat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Keeps the game's statistics on the device, in the SharedPreferences file "datastat": the
 * number of starts, the play time in milliseconds, and a count for each event id and label.
 */
public class DataStatSDK {
	static SharedPreferences store;
	static long resumeTime;

	public static void init(Activity activity) {
		store = activity.getSharedPreferences("datastat", Activity.MODE_PRIVATE);
		add("starts", 1);
	}

	public static void onResume(Activity activity) {
		resumeTime = SystemClock.elapsedRealtime();
	}

	public static void onPause(Activity activity) {
		add("playtime", SystemClock.elapsedRealtime() - resumeTime);
	}

	public static void onEvent(Activity activity, String eventId, String label) {
		add("event:" + eventId + ":" + label, 1);
	}

	private static void add(String key, long amount) {
		// A key not yet stored counts from 0; commit writes synchronously before returning.
		store.edit().putLong(key, store.getLong(key, 0) + amount).commit();
	}
}
