/*
 * Stand-in for the Fyber ad SDK's interstitial requester: answers on the main looper with the ad
 * a run set up in available, no fill when there is none, an error before the SDK started.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class InterstitialRequester
{
	/** The interstitial the ad network has to show, or null */
	public static Intent available = null;

	private final RequestCallback callback;

	private InterstitialRequester(RequestCallback callback)
	{
		this.callback = callback;
	}

	public static InterstitialRequester create(RequestCallback callback)
	{
		return new InterstitialRequester(callback);
	}

	public void request(Context context)
	{
		answer(callback, available, AdFormat.INTERSTITIAL);
	}

	static void answer(final RequestCallback callback, final Intent ad, final AdFormat format)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			if (Fyber.started == null)
			{
				callback.onRequestError(RequestError.SDK_NOT_STARTED);
			}
			else if (ad == null)
			{
				callback.onAdNotAvailable(format);
			}
			else
			{
				callback.onAdAvailable(ad);
			}
		});
	}
}
