/*
 * Stand-in for the Fyber ad SDK's rewarded video requester: answers as InterstitialRequester does,
 * with the video a run set up in available.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester
{
	/** The rewarded video the ad network has to show, or null */
	public static Intent available = null;

	private final RequestCallback callback;

	private RewardedVideoRequester(RequestCallback callback)
	{
		this.callback = callback;
	}

	public static RewardedVideoRequester create(RequestCallback callback)
	{
		return new RewardedVideoRequester(callback);
	}

	public void request(Context context)
	{
		InterstitialRequester.answer(callback, available, AdFormat.REWARDED_VIDEO);
	}
}
