/*
 * Stand-in for Facebook's app events logger (analytics services are not rebuilt here): keeps each
 * event it is sent, with its value and parameters, and whether the app is active, in memory.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger
{
	/** One logged event */
	public static class Event
	{
		public final String name;
		public final Double valueToSum;
		public final Bundle parameters;

		Event(String name, Double valueToSum, Bundle parameters)
		{
			this.name = name;
			this.valueToSum = valueToSum;
			this.parameters = parameters;
		}
	}

	public static final List<Event> events = new ArrayList<Event>();
	public static boolean active = false;

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public static void activateApp(Context context)
	{
		active = true;
	}

	public static void deactivateApp(Context context)
	{
		active = false;
	}

	public void logEvent(String eventName)
	{
		events.add(new Event(eventName, null, null));
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters)
	{
		events.add(new Event(eventName, valueToSum, parameters));
	}
}
