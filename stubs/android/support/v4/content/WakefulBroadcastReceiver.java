/*
 * Stand-in for the support library's WakefulBroadcastReceiver (not served by the registries
 * here): starts a service while holding a partial wake lock, which the service releases with
 * completeWakefulIntent.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver
{
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent)
	{
		synchronized (activeWakeLocks)
		{
			// The support library sets its next id back to 1 when the count passes the int range;
			// this stub keeps counting, so nextId turns negative after overflow.
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp == null)
			{
				return null;
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
			wl.setReferenceCounted(false);
			wl.acquire(60 * 1000);
			activeWakeLocks.put(id, wl);
			return comp;
		}
	}

	public static boolean completeWakefulIntent(Intent intent)
	{
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0)
		{
			return false;
		}
		synchronized (activeWakeLocks)
		{
			PowerManager.WakeLock wl = activeWakeLocks.get(id);
			if (wl == null)
			{
				return true;
			}
			wl.release();
			activeWakeLocks.remove(id);
			return true;
		}
	}
}
