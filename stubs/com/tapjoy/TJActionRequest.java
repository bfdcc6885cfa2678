/* Stand-in for the TapJoy SDK's action request: a purchase or reward request that the app completes. */
package com.tapjoy;

/**
 * Has no cancelled(), unlike the SDK's action request.
 */
public class TJActionRequest
{
	public boolean done = false;

	public void completed()
	{
		done = true;
	}
}
