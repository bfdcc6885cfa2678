/*
 * Drives the app's in-app billing bridge against a stubbed IabHelper store and checks which engine
 * callbacks ShadowUE3JavaApp records. Each test starts from a store holding two products and a
 * fresh Init whose array lists "coins". Billing steps posted to the main looper run only when the
 * test idles it. The tests cover inventory queries, unpaid and paid purchases, restoring owned
 * items, network status, and refusing overlapping purchases.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talbedor.engine.ShadowUE3JavaApp;
import com.talbedor.iab.IabHelper;
import com.talbedor.iab.Purchase;
import com.talbedor.iab.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends EngineTest
{
	@Before
	public void stockTheStore()
	{
		// STORE, OWNED and paid are static and outlive a test, so they are reset before
		// restocking; otherwise an earlier purchase would still count as owned here.
		IabHelper.STORE.clear();
		IabHelper.OWNED.clear();
		IabHelper.paid = false;
		IabHelper.STORE.put("gloves", new SkuDetails("gloves", "$4.99", "Gloves", "Golden gloves", "USD", "4990000"));
		IabHelper.STORE.put("coins", new SkuDetails("coins", "$0.99", "Coins", "A bag of coins", "USD", "990000"));
		// Init queues its work, and the idle below lets it finish, so every test begins with the
		// init callback already recorded.
		app.MicroTransactions.Init(app, "billing-key", new String[] { "coins" }, false);
		idle();
	}

	private void idle()
	{
		// Runs every task queued on the main looper, where the billing flow posts its steps and
		// its engine callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String purchaseResults()
	{
		// Only the purchase-result callbacks, in arrival order, rendered as one string so a test
		// can compare them exactly.
		return ShadowUE3JavaApp.received("NativeCallback_MicroTransactionsHandlePurchaseResult").toString();
	}

	@Test
	public void initQueryAndUnpaidPurchase()
	{
		// The successful init from the setup method is the only call recorded so far.
		assertEquals("[NativeCallback_MicroTransactionsHandleInitResult[true]]", ShadowUE3JavaApp.calls.toString());

		assertTrue(app.MicroTransactions.QueryInventory(new String[] { "gloves", "coins", "belt" }));
		idle();
		// "belt" is not in STORE, so only the two known products come back, in request order:
		// gloves first, then coins.
		List<ShadowUE3JavaApp.Call> queried = ShadowUE3JavaApp.received("NativeCallback_MicroTransactionsHandleQueryPurchasesResult");
		UE3JavaSkuCommon[] items = (UE3JavaSkuCommon[]) queried.get(0).args[0];
		assertEquals(2, items.length);
		assertEquals("gloves", items[0].getSku());
		assertEquals("$4.99", items[0].getPrice());
		assertEquals("990000", items[1].getPriceMicroUnits());

		// With paid left false, the known "gloves" yields code 2 and the unknown "belt" code 1.
		// Purchase still returns true both times, so the outcome shows only in the callback.
		assertTrue(app.MicroTransactions.Purchase("gloves"));
		idle();
		assertTrue(app.MicroTransactions.Purchase("belt"));
		idle();
		assertEquals("[NativeCallback_MicroTransactionsHandlePurchaseResult[2, ], NativeCallback_MicroTransactionsHandlePurchaseResult[1, ]]", purchaseResults());
	}

	@Test
	public void paidPurchasesOwnAndConsume()
	{
		// The first purchase of gloves yields code 0 with the sku, and a second purchase of the
		// same sku yields code 1.
		IabHelper.paid = true;
		assertTrue(app.MicroTransactions.Purchase("gloves"));
		idle();
		assertTrue(app.MicroTransactions.Purchase("gloves"));
		idle();
		assertEquals("[NativeCallback_MicroTransactionsHandlePurchaseResult[0, gloves], NativeCallback_MicroTransactionsHandlePurchaseResult[1, ]]", purchaseResults());

		// Clears the recorded calls so the next assertion sees only what the coins purchase
		// produces.
		ShadowUE3JavaApp.reset();
		assertTrue(app.MicroTransactions.Purchase("coins"));
		idle();
		// Buying coins also reports gloves with code 3 and triggers exactly one inventory query;
		// coins is then absent from OWNED.
		assertEquals("[NativeCallback_MicroTransactionsHandlePurchaseResult[0, coins], NativeCallback_MicroTransactionsHandlePurchaseResult[3, gloves]]", purchaseResults());
		assertFalse(IabHelper.OWNED.containsKey("coins"));
		assertEquals(1, ShadowUE3JavaApp.received("NativeCallback_MicroTransactionsHandleQueryPurchasesResult").size());
	}

	@Test
	public void ownedNonConsumableIsRestoredAndNotSoldAgain()
	{
		// An already-owned gloves purchase is reported with code 3 by the query, and Purchase then
		// refuses it by returning false.
		IabHelper.OWNED.put("gloves", new Purchase("order.1", "gloves"));
		app.MicroTransactions.QueryInventory(new String[] { "gloves" });
		idle();
		assertEquals("[NativeCallback_MicroTransactionsHandlePurchaseResult[3, gloves]]", purchaseResults());
		assertFalse(app.MicroTransactions.Purchase("gloves"));
	}

	@Test
	public void networkStatusIsReportedAsItIs()
	{
		// The first call sees Robolectric's default active network and reports true; clearing the
		// active NetworkInfo makes the second call report false.
		app.UpdateNetworkStatus();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.UpdateNetworkStatus();
		assertEquals("[NativeCallback_NetworkStatusChanged[true], NativeCallback_NetworkStatusChanged[false]]",
			ShadowUE3JavaApp.received("NativeCallback_NetworkStatusChanged").toString());
	}

	@Test
	public void purchaseIsRefusedBeforeInitAndWhileAnotherRuns()
	{
		// A transactions object that never went through Init returns false.
		assertFalse(new UE3JavaGooglePlayTransactions().Purchase("gloves"));

		assertTrue(app.MicroTransactions.Purchase("gloves"));
		// Running a single task leaves the gloves purchase unfinished, and a second Purchase is
		// refused while it is pending.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(app.MicroTransactions.Purchase("coins"));
	}
}
