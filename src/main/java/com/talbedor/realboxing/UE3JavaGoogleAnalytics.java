package com.talbedor.realboxing;

import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.talbedor.iab.Purchase;

/**
 * All calls are no-ops until Init succeeds with a non-empty key; onDestroy returns to that state,
 * and Init must run again before use.
 */
class UE3JavaGoogleAnalytics
{
	private UE3JavaApp MainActivity;

	private GoogleAnalytics gAnalytics;
	

	private Tracker defaultTracker;	// To track app statistics
	private String TrackingKey;		// Google Analytics Tracking Key

	private int EngineVersion;

	private boolean bIsAnalyticsInitialized;
	private boolean bIsDebugDataTest;

	public UE3JavaGoogleAnalytics()
	{
		EngineVersion = 0;
		bIsAnalyticsInitialized = false;
		bIsDebugDataTest = false;
	}
	
	// appActivity - references to our activity object.
	public void onCreate(UE3JavaApp AppActivity)
	{
		MainActivity = AppActivity;
	}


	/**
	 *	Init: Initializes Google Analytics SDK
	 *
	 *	ApiKey: Google Analytics API Key to use to send analytics data
	 */
	public void Init(String ApiKey)
	{
		// onCreate must have run first, since both the SDK lookup and the engine version read from
		// MainActivity.
		gAnalytics = GoogleAnalytics.getInstance(MainActivity);
		TrackingKey = ApiKey;
		EngineVersion = MainActivity.NativeCallback_GetEngineVersion();

		// If trackingID is empty, dont initiate google analytics
		if (gAnalytics == null || "".equals(TrackingKey))
		{
			return;
		}

		// Create a class-level default tracker if it doesn't exist already
		if (defaultTracker == null)
		{
			defaultTracker = gAnalytics.newTracker(TrackingKey);
			defaultTracker.enableAutoActivityTracking(true);
			defaultTracker.enableAdvertisingIdCollection(true);
		}

		bIsAnalyticsInitialized = true;
	}

	// Debug data test: transaction data is marked as debug data
	public boolean IsDebugDataTest()
	{
		return bIsDebugDataTest;
	}

	public void SetDebugDataTest(boolean enabled)
	{
		bIsDebugDataTest = enabled;
	}

	/**
	 *	StartSession: Mark session start
	 */
	public void StartSession()
	{
		// If analytics not initialized, skip call
		if (!bIsAnalyticsInitialized)
		{ 	
			return;
		} 

		// Requires Init to have succeeded; each StartSession also re-sends the four device events
		// below.
		gAnalytics.reportActivityStart(MainActivity);

		// Sends user device metadata
		defaultTracker.send(new HitBuilders.EventBuilder()
		.setCategory("engine_data")
		.setAction("build_model")
		.setLabel(Build.MODEL)
		.build());

		defaultTracker.send(new HitBuilders.EventBuilder()
		.setCategory("engine_data")
		.setAction("build_device")
		.setLabel(Build.DEVICE)
		.build());

		defaultTracker.send(new HitBuilders.EventBuilder()
		.setCategory("engine_data")
		.setAction("os_version")
		.setLabel(System.getProperty("os.version"))
		.build());

		defaultTracker.send(new HitBuilders.EventBuilder()
		.setCategory("engine_data")
		.setAction("engine_version")
		.setLabel("" + EngineVersion)
		.build());
	}

	/**
	 *	EndSession: Mark session end
	 */
	public void EndSession()
	{	

		// If analytics not initialized, skip call
		if (!bIsAnalyticsInitialized)
		{ 	
			return;
		} 

		gAnalytics.reportActivityStop(MainActivity);
	}

	/**
	 *	onDestroy: Ensure analytics SDK is not marked as initialized
	 */
	// appActivity - references to our activity object.
	public void onDestroy(UE3JavaApp AppActivity)
	{
		bIsAnalyticsInitialized = false;

		defaultTracker = null;
		MainActivity = null;
	}


	/**
	 *	EnableDebugMode: Sets debug mode enabled/disabled
	 *
	 *	bEnabled: Changes debug mode value
	 */
	public void EnableDebugMode(boolean bEnabled)
	{		
		// By setting analytics dry run on true, the data will not be sent to the server
		if (bIsAnalyticsInitialized)
		{
			gAnalytics.setDryRun(bEnabled);
		}
	}

	/**
	 *	EnableVerboseLogs: Sets Verbose logs enabled/disabled for error tracking
	 *
	 *	bEnabled: Changes verbose logs value
	 */
	public void EnableVerboseLogs(boolean bEnabled)
	{
		if (bIsAnalyticsInitialized)
		{
			// This will help Analytics Log everything, including messages and errors
			if (bEnabled)
			{
				// Level 0 is the most verbose and 1 the next, matching the comments above.
				gAnalytics.getLogger().setLogLevel(0);
			}
			// Less verbose log level
			else
			{
				gAnalytics.getLogger().setLogLevel(1);
			}
		}
	}

	/**
	 *	EnableSendExceptionsToServer: Enable exception reporting on the tracker
	 *
	 *
	 */
	public void EnableSendExceptionsToServer(boolean bEnabled)
	{
		// Checks the tracker rather than the init flag; both are set together in Init and cleared
		// together in onDestroy.
		if (defaultTracker != null)
		{
			defaultTracker.enableExceptionReporting(bEnabled);
		}
	}


	/**
	 *	SetDispatchInterval: set interval for dispatching data to servers
	 *
	 *	intervalSeconds: Number of seconds between every dispatch
	 */
	public void SetDispatchInterval(int intervalSeconds)
	{
		if (bIsAnalyticsInitialized)
		{
			gAnalytics.setLocalDispatchPeriod(intervalSeconds);
		}
	}

	/**
	 *	SetUserInfo: Set user specific information
	 *
	 *	UserID: Unique user identifier
	 *	Age: Identify the age of the user.
	 *	Gender: Identify User Gender
	 */
	public void SetUserInfo(int UserID, int Age, String Gender)
	{
		if (!bIsAnalyticsInitialized)
		{
			
		}
	}

	/** 
	 *	Send: Send data to server
	 */
	public void Send()
	{
		if (!bIsAnalyticsInitialized)
		{
			
		}
	}

	// SendTransactionAnalyticsData - Send purchase transaction data to Google analytics
	public void SendTransactionAnalyticsData(Purchase necessaryInfo, UE3JavaSkuCommon pricePurchased, boolean isConsumable)
	{
		// If analytics not initialized, skip call
		if (!bIsAnalyticsInitialized)
		{ 	
			return;
		} 

		// Stays 0.0 when no SKU is given; the hit then carries no product id, name or currency.
		double price = 0.0;
		if (pricePurchased != null)
		{
			String priceTxt = pricePurchased.getPriceMicroUnits();
			try 
			{
				 // getPriceMicroUnits is in millionths of the currency unit, so "4990000" becomes
				 // 4.99; text that fails to parse is reported as 1.0 rather than dropping the hit.
				 price = Double.parseDouble(priceTxt) / 1000000;
			} 
			catch (Exception e) 
			{
				price = 1.0;
			}
		}


			
		String category = "";
		if (isConsumable) category = "Consumables";
		// The debug prefix is added after the consumable check, giving "[Debug]Consumables" or
		// just "[Debug]" for non-consumables.
		if (bIsDebugDataTest) category = "[Debug]" + category;

		Product product = new Product()
		.setId(pricePurchased != null ? pricePurchased.getSku() : null)
		.setName(pricePurchased != null ? pricePurchased.getTitle() : null)
		.setCategory(category)
		.setPrice(price)
		.setQuantity(1);

		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
		if (necessaryInfo != null)
		{
			productAction.setTransactionId(necessaryInfo.getOrderId());
		}
		else if (bIsDebugDataTest)
		{
			// A placeholder order id is only set for debug test data; a real hit with no purchase
			// carries no transaction id.
			productAction.setTransactionId("0");
		}
		productAction.setTransactionRevenue(price);

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);

		// The currency code is set on the tracker, not the hit, so it also sticks to later hits
		// from this tracker until changed.
		if (pricePurchased != null)
			defaultTracker.set("&cu", pricePurchased.getCurrency()); //set the currencyCode in google analytics tracker.
		// The screen name likewise persists on the tracker after this transaction hit.
		defaultTracker.setScreenName("Transaction");

		defaultTracker.send(builder.build());
	}

	// Wrapper that sends the transaction as non-consumable
	public void SendTransactionAnalyticsData(Purchase necessaryInfo, UE3JavaSkuCommon pricePurchased)
	{
		// Passes false, so the category is empty unless debug test data is on.
		SendTransactionAnalyticsData(necessaryInfo, pricePurchased, false);
	}

	
}
