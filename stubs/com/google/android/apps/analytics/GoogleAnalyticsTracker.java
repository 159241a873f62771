/*
 * Analytics stand-in: keeps the session's page views, events and custom variables, and logs
 * them when they are dispatched. Nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> hits = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * This stub ignores dispatchPeriod and context, so hits wait for an explicit dispatch. The
	 * real tracker dispatches on its own at that period when it is positive.
	 */
	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		hits.clear();
	}

	public synchronized void trackPageView(String page) {
		hits.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
		hits.add("var " + index + " " + name + "=" + value);
		return true;
	}

	public synchronized boolean dispatch() {
		for (String hit : hits) {
			Log.i("Analytics", accountId + " " + hit);
		}
		hits.clear();
		return true;
	}

	public synchronized void stopSession() {
		accountId = null;
	}
}
