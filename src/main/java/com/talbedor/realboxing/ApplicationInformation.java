package com.talbedor.realboxing;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * What the device and the installed package report about themselves, for the engine data event.
 * Reads the activity that Flurry was given.
 */
class ApplicationInformation
{
	/**
	 * Every method here reads the context through Flurry, so none may run before Flurry has been
	 * given one.
	 */
	private static Context GetContext()
	{
		return Flurry.ApplicationContext;
	}

	/** 1 for a debuggable (development) build, 0 for a release build */
	public static int CheckHeader()
	{
		return (GetContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
	}

	public static String GetModel()
	{
		return Build.MODEL;
	}

	/** "Tablet" for large and extra large screens, "Phone" for the others */
	public static String GetDeviceType()
	{
		int Size = GetContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants rise from small through extra large, so >= LARGE covers large and
		// extra large; an undefined size counts as "Phone".
		return Size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
	}

	/** How many of the app's recorded process exits were crashes */
	public static long GetNumCrashes()
	{
		return CountExits(ApplicationExitInfo.REASON_CRASH, ApplicationExitInfo.REASON_CRASH_NATIVE);
	}

	/** How many of the app's recorded process exits were for want of memory */
	public static long GetNumMemoryWarnings()
	{
		// The same reason is passed twice so a single reason can share the two-reason count.
		return CountExits(ApplicationExitInfo.REASON_LOW_MEMORY, ApplicationExitInfo.REASON_LOW_MEMORY);
	}

	private static long CountExits(int Reason, int OtherReason)
	{
		// getHistoricalProcessExitReasons and ApplicationExitInfo exist only from API 30; older
		// systems report 0, as if there were no exits.
		if (Build.VERSION.SDK_INT < 30)
		{
			return 0;
		}
		ActivityManager Manager = (ActivityManager) GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		long Count = 0;
		// Pid 0 and max 0 ask for every exit the system still keeps for this package, from any
		// process.
		for (ApplicationExitInfo Exit : Manager.getHistoricalProcessExitReasons(GetContext().getPackageName(), 0, 0))
		{
			if (Exit.getReason() == Reason || Exit.getReason() == OtherReason)
			{
				Count++;
			}
		}
		return Count;
	}

	/** SHA-1 of the installed package file, in hex; empty when it can't be read */
	public static String ScanForDLC()
	{
		try
		{
			MessageDigest Digest = MessageDigest.getInstance("SHA-1");
			InputStream Package = new FileInputStream(GetContext().getApplicationInfo().sourceDir);
			byte[] Buffer = new byte[65536];
			for (int Count; (Count = Package.read(Buffer)) > 0; )
			{
				Digest.update(Buffer, 0, Count);
			}
			Package.close();
			StringBuilder Hash = new StringBuilder();
			for (byte b : Digest.digest())
			{
				// %02x gives two digits per byte, and a negative byte such as -1 comes out as
				// "ff", so SHA-1's 20 bytes give 40 characters.
				Hash.append(String.format("%02x", b));
			}
			return Hash.toString();
		}
		catch (Exception e)
		{
			Logger.ReportException("ScanForDLC", e);
			return "";
		}
	}

	public static String GetAppVersion()
	{
		try
		{
			return GetContext().getPackageManager().getPackageInfo(GetContext().getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			Logger.ReportException("GetAppVersion", e);
			return "";
		}
	}

	public static String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
}
