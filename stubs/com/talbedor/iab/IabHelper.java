/*
 * Stand-in for the in-app billing helper (billing is not rebuilt here): a store in memory. Its
 * products are those a run puts in STORE; setup succeeds; a purchase answers as cancelled by the
 * user unless a test's own call sets paid, and then the product is owned until consumed (a second
 * purchase of it is refused). Each
 * answer comes on the main looper, as the billing service's would.
 */
package com.talbedor.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** The store's products by SKU, and the purchases it holds as owned */
	public static final Map<String, SkuDetails> STORE = new LinkedHashMap<String, SkuDetails>();
	public static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();
	/** Whether the store takes the user's payment; only a test sets it */
	public static boolean paid = false;

	public boolean mSetupDone = false;
	public boolean mAsyncInProgress = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int orders = 0;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose()
	{
		mSetupDone = false;
	}

	private void answer(Runnable answer)
	{
		mAsyncInProgress = true;
		handler.post(() -> {
			mAsyncInProgress = false;
			answer.run();
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		answer(() -> {
			List<SkuDetails> details = new ArrayList<SkuDetails>();
			for (String sku : moreSkus)
			{
				if (querySkuDetails && STORE.containsKey(sku))
				{
					details.add(STORE.get(sku));
				}
			}
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(details, new LinkedHashMap<String, Purchase>(OWNED)));
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData)
	{
		answer(() -> {
			if (!STORE.containsKey(sku))
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable."), null);
				return;
			}
			if (!paid)
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
				return;
			}
			if (OWNED.containsKey(sku))
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
				return;
			}
			Purchase purchase = new Purchase("order." + (++orders), sku);
			OWNED.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		});
	}

	/** The purchase flow answers without an activity, so no result is ever this helper's */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		answer(() -> {
			if (OWNED.remove(purchase.getSku()) == null)
			{
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
				return;
			}
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		});
	}
}
