/*
 * Wraps Android debug logging under one fixed tag. Separate switches for ordinary and exception
 * messages start enabled, and SuppressLogs turns both off together.
 */
package com.talbedor.realboxing;

import android.util.Log;

public class Logger {
	private static final String TextTag = "UE3";

	private static boolean bAllowLogging = true;
	private static boolean bAllowExceptionLogging = true;

	public static boolean ShouldAllowLogging()
	{
		return bAllowLogging;
	}

	public static boolean ShouldAllowExceptionLogging()
	{
		return bAllowExceptionLogging;
	}

	public static void SuppressLogs()
	{
		bAllowLogging = bAllowExceptionLogging = false;
	}
	public static void LogOut(String InLog)
	{
		if (bAllowLogging == true)
		{
			Log.d(TextTag, InLog);
		}
	}

	public static void ReportException(String InException, Exception InActualError)
	{
		if (bAllowExceptionLogging == true)
		{
			// An exception whose message is null is printed with the text null.
			Log.d(TextTag, "EXCEPTION: " + InException + " : " + InActualError.getMessage());
		}
	}
}
