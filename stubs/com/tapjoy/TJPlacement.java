/*
 * Stand-in for the TapJoy SDK's placement: content is there only when a run set contentAvailable;
 * shown content stays on screen until the run closes it with dismissShownContent().
 */
package com.tapjoy;

import android.content.Context;

public class TJPlacement
{
	/** Whether the offerwall has content to show; set by a run */
	public static boolean contentAvailable = false;
	/** The placement whose content is on screen, or null */
	public static TJPlacement shown = null;

	private final String name;
	private final TJPlacementListener listener;
	private boolean ready = false;

	public TJPlacement(Context context, String name, TJPlacementListener listener)
	{
		this.name = name;
		this.listener = listener;
	}

	public String getName()
	{
		return name;
	}

	public boolean isContentReady()
	{
		return ready;
	}

	public void requestContent()
	{
		Tapjoy.handler.post(() -> {
			if (!Tapjoy.isConnected())
			{
				listener.onRequestFailure(this, new TJError(-1, "The SDK is not connected"));
			}
			else if (!contentAvailable)
			{
				// Here, no content fails the request. The SDK instead reports success and leaves
				// isContentAvailable() false.
				listener.onRequestFailure(this, new TJError(204, "No content available"));
			}
			else
			{
				listener.onRequestSuccess(this);
				ready = true;
				listener.onContentReady(this);
			}
		});
	}

	public void showContent()
	{
		ready = false;
		shown = this;
		listener.onContentShow(this);
	}

	/** The content on screen asks the app to hand the user a reward */
	public static TJActionRequest requestReward(String itemId, int quantity)
	{
		TJActionRequest request = new TJActionRequest();
		shown.listener.onRewardRequest(shown, request, itemId, quantity);
		return request;
	}

	/** The user closes the content on screen */
	public static void dismissShownContent()
	{
		TJPlacement placement = shown;
		shown = null;
		if (placement != null)
		{
			placement.listener.onContentDismiss(placement);
		}
	}
}
