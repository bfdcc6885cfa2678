/*
 * Receives the install referrer broadcast, logs the referrer string and stores it in the app's
 * private shared preferences under the InstallReferrer key.
 */
package com.talbedor.realboxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PlayStoreRefInterceptor
	extends BroadcastReceiver {
	
	public static final String REFERER_KEY = "InstallReferrer";
	
	public static final String UTM_SOURCE   = "utm_source";
	public static final String UTM_MEDIUM   = "utm_medium";
	public static final String UTM_TERM     = "utm_term";
	public static final String UTM_CONTENT  = "utm_content";
	public static final String UTM_CAMPAIGN = "utm_campaign";
	
	private SharedPreferences mPrefs = null;
		
	@Override
	public void onReceive(Context context, Intent intent){

		if(mPrefs == null){
			// The preferences file is named after the package and cached in this receiver instance
			// after the first broadcast.
			mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}

		String referrer = intent.getExtras().getString("referrer");

		Logger.LogOut("==== Install referrer ====");
		Logger.LogOut("Referrer: " + referrer);
		Logger.LogOut("==== ====");
		
		if(mPrefs != null){
				
			Logger.LogOut("Save shared preferences !!");
			
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(REFERER_KEY, referrer);
			// commit() writes synchronously before onReceive returns, and a later broadcast
			// overwrites the stored value under the same key.
			editor.commit();
		}
	}
	}
