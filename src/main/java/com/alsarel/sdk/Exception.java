/*
 * Checked SDK error with a message, delivered through OnLoadListener.OnError.
 */
package com.alsarel.sdk;

public class Exception extends java.lang.Exception {
	public Exception(String message) {
		super(message);
	}
}
