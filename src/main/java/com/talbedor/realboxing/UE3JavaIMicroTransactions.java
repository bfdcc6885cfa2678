package com.talbedor.realboxing;

import android.content.Intent;

// Interface for the platform's microtransaction system.
interface UE3JavaIMicroTransactions
{
	// Initialises the platform's system for usage.
	public void Init(UE3JavaApp in_AppContext, String in_ReceiverClassName, String[] in_DeveloperPayloads, boolean in_IsTestMode);

	// Restarts the transaction system's initialisation, if needed for some reason.
	public void retryInitialisation();

	// Allows it to dispose all of its internal data before the application's closing down.
	public void OnDestroy();

	// Returns if the given app can make payments at the moment.
	public boolean CanMakePayments();

	// Requests product information from the application's store.
	public boolean QueryInventory(String[] in_ProductIDs);

	// User has issued a request to restore purchases.
	public boolean Restore();

	// Attempt to purchase the indicated item ID.
	public boolean Purchase(String in_ProductID);

	// When returning from the purchase process, the Activity's result data must be passed along here for resolution.
	public boolean OnActivityResult(int in_RequestCode, int in_ResultCode, Intent in_Data);

}
