/* Stand-in for the Fyber ad SDK's logger: logs through android.util.Log while enabled. */
package com.fyber.utils;

import android.util.Log;

public class FyberLogger
{
	private static boolean enabled = true;

	public static void enableLogging(boolean enable)
	{
		enabled = enable;
	}

	public static void d(String tag, String message)
	{
		if (enabled)
		{
			Log.d(tag, message);
		}
	}
}
