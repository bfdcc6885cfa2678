/*
 * Double arithmetic helpers. subtractDouble scales both operands by ten to the larger count of
 * printed decimals before subtracting them. roundDouble rounds to two decimal places with
 * Math.round's half-up rule.
 */
package com.zenvalor.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
    
    public static double subtractDouble( double value1, double value2 ) {
        
        // Keeps up to ten fraction digits with a US dot, so the split on '.' works under any
        // default locale.
        NumberFormat formatter = new DecimalFormat( "#.##########", DecimalFormatSymbols.getInstance(Locale.US));
        int pos1 = 0;
        int pos2 = 0;
        
        try {
            
            String string1 = formatter.format(value1);
            String string2 = formatter.format(value2);
            // A whole number formats with no dot and counts 0 decimals.
            pos1 = string1.indexOf('.') < 0 ? 0 : string1.split("\\.")[1].length();
            pos2 = string2.indexOf('.') < 0 ? 0 : string2.split("\\.")[1].length();
        } catch (IndexOutOfBoundsException e) {
            
            e.printStackTrace();
        }
        
        // Example: 5.25 and 1.5 give 2 and 1 decimals, so val is 100 and the result is (525 - 150)
        // / 100 = 3.75.
        double max             = Math.max(pos1, pos2);
        double val             = Math.pow( 10f, max );
        double intVal1         = value1 * val;
        double intVal2         = value2 * val;
        
        return ( intVal1 - intVal2 ) / val ;
    }
    
    public static double roundDouble( double value ) {
        
        // Example: 3.14159 becomes 314.159, rounds to 314 and divides back to 3.14.
        double places = Math.pow( 10f, 2 );
        double interValue = value * places;
        return Math.round( interValue ) / places;
    }
}
