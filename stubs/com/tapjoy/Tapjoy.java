/*
 * Stand-in for the TapJoy SDK (offerwall services are not rebuilt here): connects with any key
 * that is not empty, keeps the listeners, and reports the currency a run set up in earned when the
 * balance is next asked for, as the real service does.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy
{
	public static final String CURRENCY = "coins";
	/** Currency the user earned in the offerwall and not yet reported; set by a run */
	public static int earned = 0;
	public static int balance = 0;
	public static boolean debug = false;
	public static Activity activeActivity = null;
	static final Handler handler = new Handler(Looper.getMainLooper());
	private static boolean connected = false;
	private static TJEarnedCurrencyListener earnedCurrencyListener;
	private static TJVideoListener videoListener;

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener)
	{
		final boolean accepted = sdkKey != null && !sdkKey.isEmpty();
		handler.post(() -> {
			connected = accepted;
			if (accepted)
			{
				listener.onConnectSuccess();
			}
			else
			{
				listener.onConnectFailure();
			}
		});
	}

	public static boolean isConnected()
	{
		return connected;
	}

	public static void setDebugEnabled(boolean enabled)
	{
		debug = enabled;
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener)
	{
		earnedCurrencyListener = listener;
	}

	/**
	 * The listener is kept but never called. The SDK calls it as video content starts, fails and
	 * completes.
	 */
	public static void setVideoListener(TJVideoListener listener)
	{
		videoListener = listener;
	}

	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener)
	{
		handler.post(() -> {
			if (!connected)
			{
				listener.onGetCurrencyBalanceResponseFailure("not connected");
				return;
			}
			if (earned > 0)
			{
				int amount = earned;
				earned = 0;
				balance += amount;
				if (earnedCurrencyListener != null)
				{
					earnedCurrencyListener.onEarnedCurrency(CURRENCY, amount);
				}
			}
			listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
		});
	}

	public static void onActivityStart(Activity activity)
	{
		activeActivity = activity;
	}

	public static void onActivityStop(Activity activity)
	{
		if (activeActivity == activity)
		{
			activeActivity = null;
		}
	}
}
