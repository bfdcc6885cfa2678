/*
 * Maps the default Java locale to a language code. Indonesian's "in" becomes "id", and Chinese
 * becomes zh-CHT for Hong Kong, Taiwan or Macao and zh-CHS for any other country. Every other
 * language passes through unchanged. getCountryCode gives the locale's three-letter ISO country
 * instead.
 */
package com.zenvalor.common.utils;

import java.util.Locale;

/**
 * This class is used to manage locale information like language codes and country codes.
 * 
 */
public class LocaleUtils {

    private static final String COUNTRY_CODE_HONGKONG = "HK";
    private static final String COUNTRY_CODE_MACAO = "MO";
    private static final String COUNTRY_CODE_TAIWAN = "TW";

    private static final String CULTURE_CODE_CHS = "zh-CHS";
    private static final String CULTURE_CODE_CHT = "zh-CHT";

    private static final String LANGUAGE_CODE_IN = "in";
    private static final String LANGUAGE_CODE_ZH = "zh";
    

    public static String getDeviceLanguageCode() {

        String languageCode = Locale.getDefault().getLanguage();

        // Java's Locale can report Indonesian under the older ISO code "in", so it is rewritten to
        // "id".
        if ( languageCode.equalsIgnoreCase( LANGUAGE_CODE_IN ) ) {

            languageCode = "id";
        } else if ( languageCode.equalsIgnoreCase( LANGUAGE_CODE_ZH ) ) {

            String countryCode = Locale.getDefault().getCountry();

            // Case is ignored, so "hk" also matches; an empty or any other country falls to
            // simplified.
            if ( countryCode.equalsIgnoreCase( COUNTRY_CODE_HONGKONG ) ||
		    countryCode.equalsIgnoreCase( COUNTRY_CODE_TAIWAN ) ||
		    countryCode.equalsIgnoreCase( COUNTRY_CODE_MACAO ) ) {

                languageCode = CULTURE_CODE_CHT;
            } else {

                languageCode = CULTURE_CODE_CHS;
            }
        }

        return languageCode;
    }
    
    public static String getCountryCode() {
	// Yields a code such as "USA", an empty string when the locale has no country, and a
	// MissingResourceException when no three-letter code exists.
	return Locale.getDefault().getISO3Country();
    }
}
