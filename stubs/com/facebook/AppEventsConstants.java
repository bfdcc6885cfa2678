/* Stand-in for Facebook's app event names and parameter keys that the app uses. */
package com.facebook;

public class AppEventsConstants
{
	public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
	public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
	public static final String EVENT_PARAM_CURRENCY = "fb_currency";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
