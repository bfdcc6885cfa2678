package com.zenvalor.playground.eclipse.utils;

/**
 * 
 * Logging hooks; they do nothing here.
 * 
 */
public class LogUtils {
    
    /**
     * Not read by either method, so changing it has no effect on logging.
     */
    private static final boolean debug         = false;
    
    public static void i(String TAG, String message) {
    }
    
    public static void e(String TAG, String message) {
    }
}
