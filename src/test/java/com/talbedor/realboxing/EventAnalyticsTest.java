/*
 * Checks how the app's GoogleAnalytics and FacebookEvents wrappers turn engine requests into hits
 * and events. It reads what the SDK classes recorded: each Tracker's list of hit parameter maps,
 * and the static AppEventsLogger.events list. Hits are checked by position, so each step relies on
 * the exact number of hits that the earlier steps produced.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talbedor.engine.ShadowUE3JavaApp;
import com.talbedor.iab.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventAnalyticsTest extends EngineTest
{
	/**
	 * The last entry of this list is taken as the tracker that the latest Init created.
	 */
	private List<Tracker> trackers()
	{
		return GoogleAnalytics.getInstance(app).trackers;
	}

	@Test
	public void sessionAndTransactionHitsReachGoogleAnalytics()
	{
		// The engine version is set on the shadow before the session starts, because the fourth
		// session hit (index 3) carries it: action engine_version, label "4321".
		ShadowUE3JavaApp.engineVersion = 4321;
		app.GoogleAnalytics.Init("UA-1");
		app.GoogleAnalytics.StartSession();
		Tracker tracker = trackers().get(trackers().size() - 1);
		assertEquals("UA-1", tracker.trackingId);
		// StartSession is expected to produce four hits, indexes 0 to 3.
		assertEquals(4, tracker.hits.size());
		assertEquals("engine_version", tracker.hits.get(3).get("&ea"));
		assertEquals("4321", tracker.hits.get(3).get("&el"));

		// "$4.99" comes out as "4.99" in &pr1pr. The consumable flag true gives the category
		// "Consumables", and the purchase's order id goes to &ti.
		UE3JavaSkuCommon gloves = new UE3JavaSkuCommon("gloves", "$4.99", "Gloves", "", "USD", "4990000");
		app.GoogleAnalytics.SendTransactionAnalyticsData(new Purchase("order.9", "gloves"), gloves, true);
		Map<String, String> hit = tracker.hits.get(4);
		assertEquals("screenview", hit.get("&t"));
		assertEquals("4.99", hit.get("&pr1pr"));
		assertEquals("Consumables", hit.get("&pr1ca"));
		assertEquals("USD", hit.get("&cu"));
		assertEquals("order.9", hit.get("&ti"));

		// In debug mode the category gets the "[Debug]" prefix. With no purchase the transaction
		// id is "0". A sku whose price fields hold no number is reported at price 1.0.
		app.GoogleAnalytics.SetDebugDataTest(true);
		app.GoogleAnalytics.SendTransactionAnalyticsData(null, new UE3JavaSkuCommon("coins", "", "Coins", "", "USD", "n/a"), true);
		assertEquals("[Debug]Consumables", tracker.hits.get(5).get("&pr1ca"));
		assertEquals("1.0", tracker.hits.get(5).get("&pr1pr"));
		assertEquals("0", tracker.hits.get(5).get("&ti"));
		// A null sku gives the price 0.0, while the purchase still supplies the order id.
		app.GoogleAnalytics.SendTransactionAnalyticsData(new Purchase("order.10", "belt"), null, false);
		assertEquals("order.10", tracker.hits.get(6).get("&ti"));
		assertEquals("0.0", tracker.hits.get(6).get("&pr1pr"));

		// Recreating the wrapper and starting a new session adds nothing to this tracker: it still
		// holds 7 hits (indexes 0 to 6).
		app.GoogleAnalytics.onDestroy(app);
		app.GoogleAnalytics.onCreate(app);
		app.GoogleAnalytics.StartSession();
		assertEquals(7, tracker.hits.size());
	}

	@Test
	public void emptyKeySendsNothing()
	{
		int before = trackers().size();
		// An empty tracking key creates no tracker at all, so the count stays at its earlier
		// value.
		app.GoogleAnalytics.Init("");
		app.GoogleAnalytics.StartSession();
		assertEquals(before, trackers().size());
	}

	@Test
	public void facebookEventsAndActivation()
	{
		// The events list is static and shared across tests, so it is cleared before counting.
		AppEventsLogger.events.clear();
		// The logger is already active after the activity's setup.
		assertTrue(AppEventsLogger.active);
		app.FacebookEvents.SendEventPurchased("gloves", "4.99", "USD");
		app.FacebookEvents.SendEventCombine("event_completed_tutorial", "", "");
		app.FacebookEvents.SendEventCombine("event_custom", "first_win", "");
		// The unknown event name logs nothing, so four calls yield three events.
		app.FacebookEvents.SendEventCombine("event_unknown", "x", "");

		assertEquals(3, AppEventsLogger.events.size());
		AppEventsLogger.Event purchase = AppEventsLogger.events.get(0);
		assertEquals("fb_mobile_purchase", purchase.name);
		// The price string "4.99" becomes valueToSum, and the currency and sku go into fb_currency
		// and fb_content_id.
		assertEquals(4.99, purchase.valueToSum, 0.0001);
		assertEquals("USD", purchase.parameters.getString("fb_currency"));
		assertEquals("gloves", purchase.parameters.getString("fb_content_id"));
		// event_completed_tutorial maps to the standard tutorial-completion name, while
		// event_custom uses its second argument as the event name.
		assertEquals("fb_mobile_tutorial_completion", AppEventsLogger.events.get(1).name);
		assertEquals("first_win", AppEventsLogger.events.get(2).name);

		// Pausing a second activity turns the logger off.
		org.robolectric.Robolectric.buildActivity(UE3JavaApp.class).setup().pause();
		assertFalse(AppEventsLogger.active);
	}
}
