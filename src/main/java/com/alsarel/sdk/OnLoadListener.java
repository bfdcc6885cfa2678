package com.alsarel.sdk;

/**
 * Callbacks come from onPostExecute; a cached resource is also announced from the background
 * thread.
 */
public interface OnLoadListener {
	public void OnSuccess(Resource res);
	public void OnError(Exception ex);
}
