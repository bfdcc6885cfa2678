/* Stand-in for the TapJoy SDK's TJEarnedCurrencyListener. */
package com.tapjoy;

public interface TJEarnedCurrencyListener
{
	void onEarnedCurrency(String currencyName, int amount);
}
