/*
 * Stand-in for the Chartboost ad SDK's activity hooks (ad services are not rebuilt here): keeps
 * the lifecycle calls it is told of; no ad is ever on screen, so a back press is not consumed.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Chartboost
{
	public static final List<String> lifecycle = new ArrayList<String>();

	public static void onStart(Activity activity) { lifecycle.add("start"); }
	public static void onResume(Activity activity) { lifecycle.add("resume"); }
	public static void onPause(Activity activity) { lifecycle.add("pause"); }
	public static void onStop(Activity activity) { lifecycle.add("stop"); }
	public static void onDestroy(Activity activity) { lifecycle.add("destroy"); }

	public static boolean onBackPressed()
	{
		return false;
	}
}
