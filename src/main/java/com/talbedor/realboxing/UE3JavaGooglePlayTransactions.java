/*
 * Bridges Google Play in-app billing, through IabHelper, to native callbacks on UE3JavaApp. Init
 * builds the SKU sets and the helper, then setup is posted to the app handler, and its success
 * sets bStarted, which gates QueryInventory and Purchase. A finished inventory query caches item
 * details in items and reports them, then consumes a pending consumable or records each owned
 * non-consumable as restored. Purchase launches the flow with request code 10000, so
 * OnActivityResult must hand that code to the helper for the purchase listener to fire.
 * Consumption runs one purchase at a time under bConsuming, and each finished consume re-queries
 * the consumable SKUs.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import com.talbedor.iab.IabHelper;
import com.talbedor.iab.IabResult;
import com.talbedor.iab.Inventory;
import com.talbedor.iab.Purchase;
import com.talbedor.iab.SkuDetails;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Google Play in-app billing implementation.
 * Used for finding item details, purchase and consume.
 */

class UE3JavaGooglePlayTransactions implements UE3JavaIMicroTransactions {

	/**
	 * Receives every native callback; QueryInventory and Purchase refuse to run while it is null,
	 * as after OnDestroy.
	 */
	private UE3JavaApp App = null;

	/**
	 * Decides whether an owned or bought SKU is consumed or kept; duplicate entries from Init
	 * collapse into one.
	 */
	private Set<String> ConsumableSKUs = null;
	/**
	 * Filled only with non-consumables found by an inventory query; Purchase rejects any SKU held
	 * here.
	 */
	private Set<String> OwnedSKUs = null;
	private IabHelper Helper = null;

	private boolean bStarted = false;
	/**
	 * Allows one consumeAsync at a time: set before consuming and cleared in
	 * ConsumeFinishedListener, so other consumables in the same pass wait for the re-query that
	 * follows.
	 */
	private boolean bConsuming = false;
	/**
	 * Replaced as a whole by each successful inventory query and read by GetItemDetailsBySKU.
	 */
	private UE3JavaSkuCommon[] items = null;

	/**
	 * Result codes passed to NativeCallback_MicroTransactionsHandlePurchaseResult.
	 */
	final int MTR_Succeeded = 0;
	final int MTR_Failed = 1;
	final int MTR_Canceled = 2;
	final int MTR_RestoredFromServer = 3;
	
	/**
	 * A null ConsumableSKUsArray makes Arrays.asList throw; setup finishes later on the handler,
	 * not before this returns.
	 */
	public void Init(UE3JavaApp Activity, String InitString, String[] ConsumableSKUsArray, boolean debug) {
		assert App == null;
		App = Activity;

		ConsumableSKUs = new HashSet<String>(Arrays.asList(ConsumableSKUsArray));
	    OwnedSKUs = new HashSet<String>();

	    Logger.LogOut("Creating IAB helper.");
		Helper = new IabHelper(App, InitString);
		Helper.enableDebugLogging(Logger.ShouldAllowLogging());

		Logger.LogOut("Starting setup.");
		retryInitialisation();

	}

	/**
	 * Does nothing once setup has succeeded or after OnDestroy; on failure bStarted stays false,
	 * so a caller may call this again, and each outcome is reported natively.
	 */
	public void retryInitialisation() {
		if (App != null && bStarted == false) {
			App.handler.post(new Runnable() {
				public void run() {
					if (Helper != null && Helper.mSetupDone == false) {
						Helper.startSetup(new
						IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
								Logger.LogOut("[MicropaymentsRunnable] Setup finished.");
								if (!result.isSuccess()) {
									Logger.LogOut("[MicropaymentsRunnable] Problem setting up in-app billing: " + result);
									bStarted = false;
								} else {
									Logger.LogOut("[MicropaymentsRunnable] Setup successful.");
									bStarted = true;
								}
								App.NativeCallback_MicroTransactionsHandleInitResult(bStarted);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Afterwards bStarted is false and App is null, so QueryInventory and Purchase return false
	 * until Init runs again.
	 */
	public void OnDestroy() {
		Logger.LogOut("Destroying helper.");
		if (Helper != null) {
			Helper.dispose();
		}
		App = null;
		ConsumableSKUs = null;
		OwnedSKUs = null;
		items = null;
		Helper = null;
		bStarted = false;
	}

	/**
	 * Returns true only when the request belonged to the purchase flow and was passed to the
	 * helper.
	 */
	public boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
		// 10000 is the request code passed to launchPurchaseFlow
		if (requestCode == 10000) {
			Helper.handleActivityResult(requestCode, resultCode, data);
			return true;
		}
		return false;
	}

	public boolean CanMakePayments() {
		return Helper != null && bStarted;
	}

	private IabHelper.QueryInventoryFinishedListener QueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Logger.LogOut("Query inventory finished.");
			if (result.isFailure()) {
				Logger.LogOut("Failed to query inventory: "+ result);
				App.NativeCallback_MicroTransactionsHandleQueryPurchasesResult(new UE3JavaSkuCommon[0]);
				return;
			}

			Logger.LogOut("Query inventory was successful.");

			SkuDetails[] Details = inventory.getSkuDetails().toArray(new SkuDetails[0]);

			items = new UE3JavaSkuCommon[Details.length];

			for(int i=0; i < Details.length; i++){

				items[i] = new UE3JavaSkuCommon(Details[i].getSku(),
												Details[i].getPrice(),
												Details[i].getTitle(),
												Details[i].getDescription(),
												Details[i].getCurrency(),
												Details[i].getPriceMicroUnits());

				Logger.LogOut("Found SKU:" 		   + items[i].getSku() +
							  "(" 				   + items[i].getPrice() + ")" +
							  " in UE3JavaGooglePlayTransaction.onQueryInventoryFinished()");
			}

			// Item details reach native code before owned purchases are handled, so restore and
			// consume callbacks follow the item list.
			App.NativeCallback_MicroTransactionsHandleQueryPurchasesResult(items);

			for (String SKU : inventory.getAllOwnedSkus()) {
				Purchase purchase = inventory.getPurchase(SKU);
				// VerifyDeveloperPayload returns true, so any non-null purchase passes here.
				if (purchase != null && VerifyDeveloperPayload(purchase)) {
					if (ConsumableSKUs.contains(SKU)) {
						if (!bConsuming) {
							Logger.LogOut(" onQueryInventoryFinished Consuming pending consumable purchase: " + SKU);
							bConsuming = true;
							try {
								if (Helper != null) {
									Helper.consumeAsync(inventory.getPurchase(SKU), ConsumeFinishedListener);
								}
							}
							catch (IllegalStateException ise) {
								Logger.LogOut (" onQueryInventoryFinished: " + ise);
							}
						}
					}
					else {
						Logger.LogOut("Non-consumable purchase owned: " + SKU);
						OwnedSKUs.add(SKU);
						App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_RestoredFromServer, SKU);
					}
				}
				else {
					Logger.LogOut("Purchase not verified: " + SKU);
				}
			}
		}
	};

	private IabHelper.OnIabPurchaseFinishedListener PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logger.LogOut("Purchase finished: " + result + ", purchase: " + purchase);

			// Response 1 is checked before isFailure and reported as canceled with an empty SKU.
			if (result.getResponse() == 1) {
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Canceled, "");
				return;
			}

			if (result.isFailure()) {
				Logger.LogOut("Purchase finished: result.isFailure() ");
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Failed, "");
				return;
			}

			if (!VerifyDeveloperPayload(purchase)) {
				Logger.LogOut("Error purchasing. Authenticity verification failed.");
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Failed, purchase.getSku());
				return;
			}

			// Consumables are not reported here; their success comes from ConsumeFinishedListener.
			// If a consume is already running, this purchase stays unconsumed until a later
			// inventory query finds it.
			if (ConsumableSKUs.contains(purchase.getSku())) {
				if (!bConsuming) {
					bConsuming = true;
					Logger.LogOut(" onIabPurchaseFinished Consuming pending consumable purchase: " + purchase);

					try {
						if (Helper != null) {
							Helper.consumeAsync(purchase, ConsumeFinishedListener);
						}
					}
					catch (IllegalStateException ise) {
					}
				}
			}
			else {
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Succeeded, purchase.getSku());
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logger.LogOut("Consumption finished. Purchase: " + purchase + ", result: " + result);

			// Cleared first so the re-query below can start the next consume.
			bConsuming = false;

			if (result.getResponse() == 1) {
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Canceled, "");
			}
			else if (result.getResponse() == 8) {
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Succeeded, "");
			}
			else if (result.isFailure()) {
				App.UpdateNetworkStatus();
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Failed, "");
			}
			else {
				App.NativeCallback_MicroTransactionsHandlePurchaseResult(MTR_Succeeded, purchase.getSku());
			}

			// Re-queries unless the consume failed with response 6, letting any remaining owned
			// consumables be consumed one by one.
			if (!result.isFailure() || result.getResponse() != 6) {
				QueryInventory(ConsumableSKUs.toArray(new String[0]));
			}
		}
	};

	/**
	 * True means the query was posted, not that it finished; results arrive in
	 * QueryInventoryListener. It returns false before setup or while the helper reports an async
	 * operation in progress.
	 */
	public boolean QueryInventory(final String[] SKUs) {

		boolean bSuccess = false;
		if (App == null || bStarted == false) {
			Logger.LogOut("MicroTransactions not started.");
			return bSuccess;
		} else if (Helper == null || !Helper.mAsyncInProgress) {
			App.handler.post(new Runnable() {
				public void run() {
					Logger.LogOut("Querying inventory.");
					if (QueryInventoryListener != null && Helper != null && SKUs != null) {
						Helper.queryInventoryAsync(true, Arrays.asList(SKUs), QueryInventoryListener);
					}
				}
			});
			bSuccess = true;
		}
		return bSuccess;
	}


	/**
	 * Never returns null: an unknown SKU, or a call before any successful query, yields an empty
	 * UE3JavaSkuCommon.
	 */
	public UE3JavaSkuCommon GetItemDetailsBySKU(String Sku){
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if(items[i].getSku().equals(Sku)){
					return items[i]; }
			}
		}
		else {
			Logger.LogOut("Something is wrong!! ItemArray does not exist.");
		}

		return new UE3JavaSkuCommon();
	}

	/**
	 * True means the purchase flow was posted to the handler; the outcome arrives later through
	 * PurchaseFinishedListener and, for consumables, ConsumeFinishedListener.
	 */
	public boolean Purchase(final String SKU) {
		boolean bSuccess = false;
		if (App == null || bStarted == false) {
			Logger.LogOut("Purchase MicroTransactions not started.");
			return bSuccess;
		} else if (OwnedSKUs.contains(SKU)) {
			Logger.LogOut("Purchase already owned: " + SKU);
			return bSuccess;
		} else  if (Helper != null && Helper.mAsyncInProgress) {
			Logger.LogOut("Purchase return.");
			return bSuccess;
		}

		try {
			App.handler.post(new Runnable() {
				public void run() {
					// The empty payload is not checked, since VerifyDeveloperPayload accepts every
					// purchase.
					final String payload = "";
					if (PurchaseFinishedListener != null && Helper != null && SKU != null) {
						Helper.launchPurchaseFlow(App, SKU, 10000, PurchaseFinishedListener, payload);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		bSuccess = true;
		return bSuccess;
	}

	/**
	 * Restoring is reported as unsupported; non-consumables come back through inventory queries
	 * instead.
	 */
	public boolean Restore() {
		return false;
	}

	/**
	 * Returns true for every purchase, so none of the verification branches ever reject.
	 */
	private boolean VerifyDeveloperPayload(Purchase p) {
		return true;
	}
}
