/*
 * Stand-in for the Flurry analytics agent (analytics services are not rebuilt here): keeps its
 * settings, sessions, events, errors and user info in memory for a run to read.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent
{
	/** One logged event */
	public static class Event
	{
		public final String name;
		public final Map<String, String> parameters;
		public final boolean timed;
		public boolean ended = false;

		Event(String name, Map<String, String> parameters, boolean timed)
		{
			this.name = name;
			this.parameters = parameters;
			this.timed = timed;
		}
	}

	public static final List<Event> events = new ArrayList<Event>();
	public static final List<String> errors = new ArrayList<String>();
	public static final Map<String, Object> settings = new HashMap<String, Object>();
	/** The context of the open session, and the key it was opened with; null when none is open */
	public static Context sessionContext = null;
	public static String sessionKey = null;
	public static String userId = null;
	public static int age = 0;
	public static byte gender = 0;

	/**
	 * A fixed 1 in this stub; the real agent returns its own version number.
	 */
	public static int getAgentVersion()
	{
		return 1;
	}

	public static void setVersionName(String versionName) { settings.put("versionName", versionName); }
	public static void setReportLocation(boolean enabled) { settings.put("reportLocation", enabled); }
	public static void setLogEnabled(boolean enabled) { settings.put("logEnabled", enabled); }
	public static void setLogLevel(int level) { settings.put("logLevel", level); }
	public static void setContinueSessionMillis(long millis) { settings.put("continueSessionMillis", millis); }
	/**
	 * Events are still recorded here when this is false, unlike the real agent, which then stops
	 * logging them.
	 */
	public static void setLogEvents(boolean enabled) { settings.put("logEvents", enabled); }
	public static void setUseHttps(boolean enabled) { settings.put("useHttps", enabled); }
	public static void setCaptureUncaughtExceptions(boolean enabled) { settings.put("captureUncaughtExceptions", enabled); }

	public static void onStartSession(Context context, String apiKey)
	{
		sessionContext = context;
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context)
	{
		if (context == sessionContext)
		{
			sessionContext = null;
			sessionKey = null;
		}
	}

	public static void logEvent(String eventName, boolean timed)
	{
		events.add(new Event(eventName, new HashMap<String, String>(), timed));
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed)
	{
		events.add(new Event(eventName, new HashMap<String, String>(parameters), timed));
	}

	public static void endTimedEvent(String eventName)
	{
		for (Event event : events)
		{
			if (event.timed && event.name.equals(eventName))
			{
				event.ended = true;
			}
		}
	}

	/**
	 * The errorClass argument is dropped in this stub, unlike the real agent, which reports it
	 * with the error.
	 */
	public static void onError(String errorId, String message, String errorClass)
	{
		errors.add(errorId + ": " + message);
	}

	public static void setUserId(String id) { userId = id; }
	public static void setAge(int years) { age = years; }
	public static void setGender(byte value) { gender = value; }
}
