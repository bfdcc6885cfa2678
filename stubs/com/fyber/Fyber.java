/*
 * Stand-in for the Fyber ad SDK's start-up (ad services are not rebuilt here): remembers the app
 * id, security token and settings it was started with.
 */
package com.fyber;

import android.app.Activity;

public class Fyber
{
	/** The SDK's settings once started */
	public static class Settings
	{
		public boolean notifyOnCompletion = true;
		public boolean notifyOnReward = true;

		public Settings notifyUserOnCompletion(boolean notify)
		{
			notifyOnCompletion = notify;
			return this;
		}

		public Settings notifyUserOnReward(boolean notify)
		{
			notifyOnReward = notify;
			return this;
		}
	}

	/** The settings of the started SDK, null until start() */
	public static Settings started = null;
	public static String appId = null;
	public static String securityToken = null;

	private final String id;
	private String token = null;

	private Fyber(String appId)
	{
		id = appId;
	}

	public static Fyber with(String appId, Activity activity)
	{
		return new Fyber(appId);
	}

	public Fyber withSecurityToken(String securityToken)
	{
		token = securityToken;
		return this;
	}

	public Settings start()
	{
		appId = id;
		securityToken = token;
		started = new Settings();
		return started;
	}
}
