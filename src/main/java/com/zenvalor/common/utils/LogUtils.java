package com.zenvalor.common.utils;

/**
 * 
 * Logging hooks; they do nothing here.
 * 
 */
public class LogUtils {
    
    /**
     * Does nothing here, so nothing passed to these methods is written anywhere.
     */
    public static void i(String TAG, String message) {
    }
    
    public static void e(String TAG, String message) {
    }
}
