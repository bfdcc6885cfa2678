package com.zenvalor.common.utils;

/**
 * This class can be used to post around a global message bus. The implementation depends on project.
 * 
 */
public class BusUtils {
	
    /**
     * Hook for posting the given data on a message bus; does nothing here.
     * @param data Any class which contains data.
     */
    public static void post( Object data ) {
    }
}
