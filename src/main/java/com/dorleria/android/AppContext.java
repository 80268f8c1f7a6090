/*
 * Keeps the application context in a static field set in onCreate, so static helpers can reach it
 * without an activity, and builds one analytics tracker lazily on first request.
 */
package com.dorleria.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kleolab.sorakanag.R;

public class AppContext extends Application {
	private static Context sContext;
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	/**
	 * Null until the Application's onCreate has run.
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Synchronized so two concurrent first calls can't build two trackers; every later call
	 * returns the same one.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
		}
		return mTracker;
	}
}
