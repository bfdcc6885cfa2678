/*
 * Lazily created singleton that stores the chosen language code in private SharedPreferences named
 * after the class. initialize must run with a Context before clear or either language accessor,
 * because mSharedPrefs stays null until then.
 */
package com.zenvalor.common.view.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ViewPreferences {

    private static final String PREFS_NAME = ViewPreferences.class.getSimpleName();
    private static final String LANGUAGE_CODE = "language";
    
    private SharedPreferences mSharedPrefs;

    private static ViewPreferences mINSTANCE;
    
    private ViewPreferences() {}
    
    public void initialize( Context context ) {
	
	// The application context keeps these preferences from holding on to an activity.
	mSharedPrefs = context.getApplicationContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
    }

    public static ViewPreferences getInstance() {

        if(mINSTANCE == null) {
            mINSTANCE = new ViewPreferences();
        }

        return mINSTANCE;
    }

    public void clear() {
	
	mSharedPrefs.edit().clear().apply();
    }

    public String getLanguageCode() {

	// Returns null when no code has been saved or after clear.
	return mSharedPrefs.getString( LANGUAGE_CODE, null );
    }

    public void setLanguageCode( String languageCode ) {

	// apply updates the in-memory value at once and writes to disk in the background, so a
	// following getLanguageCode already sees the new code.
	mSharedPrefs.edit().putString( LANGUAGE_CODE, languageCode ).apply();
    }
}
