/*
 * Stand-in for Google Analytics (analytics services are not rebuilt here): keeps its settings and
 * the activity starts and stops it is told of, in memory, for a run to read.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	public final List<String> activityReports = new ArrayList<String>();
	public final List<Tracker> trackers = new ArrayList<Tracker>();
	public boolean dryRun = false;
	public int dispatchPeriod = 1800;
	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId)
	{
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	public void reportActivityStart(Activity activity)
	{
		activityReports.add("start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity)
	{
		activityReports.add("stop " + activity.getClass().getSimpleName());
	}

	public void setDryRun(boolean dryRun)
	{
		this.dryRun = dryRun;
	}

	public void setLocalDispatchPeriod(int seconds)
	{
		dispatchPeriod = seconds;
	}

	public Logger getLogger()
	{
		return logger;
	}
}
