package com.alsarel.sdk;

/**
 * Callbacks come from onPostExecute, on the UI thread.
 */
public interface OnLoadListener {
	public void OnSuccess(Resource res);
	public void OnError(Exception ex);
}
