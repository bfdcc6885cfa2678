/* Stand-in for the TapJoy SDK's TJConnectListener. */
package com.tapjoy;

public interface TJConnectListener
{
	void onConnectSuccess();
	void onConnectFailure();
}
