/*
 * Sends Facebook app events for the game activity through one logger created in the constructor.
 * It reports activation on resume and deactivation on pause. It also logs purchases with price,
 * currency and content id, plus two event kinds chosen by id: a completed tutorial or a custom
 * event named by the caller.
 */
package com.talbedor.realboxing;

import android.os.Bundle;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;

public class UE3JavaFB {
	  UE3JavaApp mActivity;
	  
	  AppEventsLogger Eventslogger;
	   
	  public UE3JavaFB(UE3JavaApp context,Bundle savedInstanceState) {
	    mActivity = context;
	    Eventslogger = AppEventsLogger.newLogger(mActivity);
	  }
	  
		/**
		 * Reports the app activation to Facebook app events.
		 */
		public void onResume() {
			AppEventsLogger.activateApp(mActivity);
		}

		/**
		 * Reports the app deactivation to Facebook app events.
		 */
		protected void onPause() {
			AppEventsLogger.deactivateApp(mActivity);
		}
		
	    /**
	     * Function to send the purchase event to FB.
	     */
	    public void SendEventPurchased(String purchaseId, String purchasePrice, String purchaseCurrency)
	    {
	      	Logger.LogOut(" UE3JavaFB SendEventPurchased " + purchaseId +" " + purchasePrice + " " + purchaseCurrency);
	      	Bundle parameters = new Bundle();
	      	parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, purchaseCurrency);
	      	parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchaseId);
	      	// The price string is parsed as a double, so it must be a plain number such as "4.99";
	      	// a value like "$4.99" throws NumberFormatException and nothing is logged.
	      	Eventslogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED,Double.parseDouble(purchasePrice) , parameters);
	    }
			
	     public void SendEventCombine(String combineEventId, String param1,String param2)
	     {
	        Logger.LogOut(" UE3JavaFB SendEventCombine");
	         
	        // compareTo equal to zero means an exact, case-sensitive match; any other id logs
	        // nothing.
	        if(combineEventId.compareTo("event_completed_tutorial")==0)
	        {
	        	Logger.LogOut(" UE3JavaFB SendEventCombine event_tutorial");
	        	Eventslogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
	        }
	        
	        else if(combineEventId.compareTo("event_custom")==0)
	        {
				Logger.LogOut(" UE3JavaFB SendEventCombine event_custom " + param1);
		      	// For custom events, param1 becomes the event name itself.
		      	Eventslogger.logEvent(param1);
	        }
	     }
}
