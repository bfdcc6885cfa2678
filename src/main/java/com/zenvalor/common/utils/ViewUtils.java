/*
 * Sizes a payment dialog's layout params from the screen. The width is a fixed 400dp converted to
 * pixels with the system display density, and the height always wraps its content. In landscape
 * that width is applied as is. In any other orientation it is used only when it fits the activity
 * display's pixel width; otherwise the width wraps content.
 */
package com.zenvalor.common.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * This class is used to adjust the size of a view on the screen.
 * 
 */
public class ViewUtils {

    public static void setPaymentDialogSize( Activity activity, ViewGroup.LayoutParams layoutParams ) {
        
        int defaultSizeInDp = 400;
        int defaultWidth = dpToPx( defaultSizeInDp );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the activity display's size in pixels for the fit check below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        switch ( activity.getResources().getConfiguration().orientation ) {
            
            // Although listed first, this branch covers only non-landscape orientations. At
            // density 2.0 the width is 800px, so it is kept on a 1080px-wide screen and replaced
            // by WRAP_CONTENT on a 720px one.
            default:
                
                if ( defaultWidth <= displayMetrics.widthPixels ) {
                    
                    layoutParams.width = defaultWidth;
                } else {
                    
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                
                break;
                
            case Configuration.ORIENTATION_LANDSCAPE:
                
                layoutParams.width = defaultWidth;
                
                break;
        }
        
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    
    private static int dpToPx( int dp ) {
        
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system density, not the activity's; at 2.625, 400dp rounds to 1050px.
        int px = Math.round( dp * ( displayMetrics.density ) );
        return px;
    }
}
