/* Stand-in for Google Analytics' logger: the log level it is set to. */
package com.google.android.gms.analytics;

public class Logger
{
	public int logLevel = 1;

	public void setLogLevel(int level)
	{
		logLevel = level;
	}
}
