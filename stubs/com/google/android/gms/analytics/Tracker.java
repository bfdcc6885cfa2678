/*
 * Stand-in for Google Analytics' tracker: keeps each hit it is sent, with the fields set on the
 * tracker merged in as the real one sends them, in memory for a run to read.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	public final String trackingId;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	public final Map<String, String> fields = new HashMap<String, String>();
	public boolean autoActivityTracking, advertisingIdCollection, exceptionReporting;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled)
	{
		autoActivityTracking = enabled;
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
		advertisingIdCollection = enabled;
	}

	public void enableExceptionReporting(boolean enabled)
	{
		exceptionReporting = enabled;
	}

	public void set(String key, String value)
	{
		fields.put(key, value);
	}

	public void setScreenName(String screenName)
	{
		set("&cd", screenName);
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}
}
