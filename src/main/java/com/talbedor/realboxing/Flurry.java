/*
 * Wraps the static FlurryAgent analytics calls in one class of static methods, and each wrapper
 * catches any exception from the agent, logging only the first failure across the whole class. A
 * session runs through SetApplicationContext, then StartSession, which runs Init once before
 * FlurryAgent.onStartSession, and ends with EndSession on the same stored activity. Events go out
 * by name alone, with parallel name and value arrays, or with a fixed set of device and build
 * fields gathered from ApplicationInformation.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class Flurry
{
	static Class<?> FlurryAgentClass = null;
    static boolean FlurryInitialized = false;
    /**
     * Shared by every wrapper: once any catch block sets it, later exceptions anywhere in the
     * class are swallowed without a log line, so only the first failure is ever reported.
     */
    static boolean ExceptionMessageThrown = false;
	static boolean FlurryActive = false;
    /**
     * Null until SetApplicationContext is called; StartSession and EndSession pass it straight to
     * FlurryAgent, so it must be set before either.
     */
    static Activity ApplicationContext = null;

    public static boolean IsFlurryInitialized()
    {
        return FlurryInitialized;
    }

    /**
     * Only sets the flag read back by IsActive; nothing in this class checks it before calling the
     * agent.
     */
    public static void Activate()
    {
	    FlurryActive = true;
    }

	public static boolean IsActive()
	{
		return FlurryActive;
	}

    public static void SetApplicationContext(Activity ApplicationActivity)
    {
        ApplicationContext = ApplicationActivity;
    }

    /**
     * Runs the setup at most once, because FlurryInitialized is set only after all four settings
     * calls return. If an exception escapes before that line, the next call tries again. Each
     * setter catches its own agent exceptions, so this catch mostly sees failures from the key
     * check, such as a null apiKey.
     */
    public static void Init(String apiKey)
    {
        if (!FlurryInitialized)
        {
            try
            {
            	Logger.LogOut("FLURRY ApiKey " + apiKey);
				// This exact string marks a build without a usable key; it leaves
				// FlurryInitialized false, so every later Init call checks and logs again.
				if ( !apiKey.equals("ERROR FLURRY NOT AVAILABLE")) {
					Logger.LogOut("FLURRY Starting!");
					SetLogEvents(true);                        // This line enables Flurry Logging
					SetLogLevel(Log.ASSERT);                   // This setLogLevel line controls the log level
					SetCaptureUncaughtExceptions(true);        // This setCaptureUncaughtExceptions will make sure all uncaught exceptions will be logged
					SetLogEnabled(true);                       // This setLogEnabled will make sure Flurry Log are written
					FlurryInitialized = true;
				}
				else {
					Logger.LogOut("FLURRY Not available!");
				}
            }
            catch (Exception e)
            {
                if (!ExceptionMessageThrown )
                {
                    Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry on Init: " + e.getMessage());
                    ExceptionMessageThrown = true;
                }
            }
        }
    }

    public static void SetVersionName(String VersionName)
    {
        try
        {
            FlurryAgent.setVersionName(VersionName);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry on SetVersionName");
                ExceptionMessageThrown = true;
            }
        }
    }

    /**
     * Returns the agent version as decimal text, or the empty string when the agent call throws,
     * so callers must read an empty result as unknown.
     */
    public static String GetAgentVersion()
    {
        String s = "";
        try
        {
            Integer AgentVersion = FlurryAgent.getAgentVersion();
            s = AgentVersion.toString();
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry on GetAgentVersion");
                ExceptionMessageThrown = true;
            }
        }
        return s;
    }

    public static void SetReportLocation(boolean bEnabled)
    {
        try
        {
            FlurryAgent.setReportLocation(bEnabled);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry on SetReportLocation");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetLogEnabled(boolean bEnabled)
    {
        try
        {
            FlurryAgent.setLogEnabled(bEnabled);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetLogEnabled");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetLogLevel(int LogLevel)
    {
        try
        {
            FlurryAgent.setLogLevel(LogLevel);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetLogLevel");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetContinueSessionMillis(long Time)
    {
        try
        {
            FlurryAgent.setContinueSessionMillis(Time);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetContinueSessionMillis");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetLogEvents(boolean bEnabled)
    {
        try
        {
            FlurryAgent.setLogEvents(bEnabled);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetLogEvents");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetUseHttps(boolean bEnabled)
    {
        try
        {
            FlurryAgent.setUseHttps(bEnabled);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetUseHttps");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void SetCaptureUncaughtExceptions(boolean bEnabled)
    {
        try
        {
            FlurryAgent.setCaptureUncaughtExceptions(bEnabled);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetCaptureUncaughtExceptions");
                ExceptionMessageThrown = true;
            }
        }
    }

    /**
     * Needs a non-null apiKey, because the sentinel check runs outside any try block. With the
     * sentinel key neither Init nor onStartSession runs.
     */
    public static void StartSession(String apiKey)
    {
		if ( !apiKey.equals("ERROR FLURRY NOT AVAILABLE")) {
			Init(apiKey);
			try {
				FlurryAgent.onStartSession(ApplicationContext, apiKey);
			} catch (Exception e) {
				if (!ExceptionMessageThrown) {
					Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in StartSession");
					ExceptionMessageThrown = true;
				}
			}
		}
    }

    /**
     * Runs even when StartSession skipped the start for the sentinel key; agent exceptions are
     * caught as in the other wrappers.
     */
    public static void EndSession()
    {
        try
        {
            FlurryAgent.onEndSession(ApplicationContext);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in EndSession");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void LogStringEvent(String EventName, boolean bTimed)
    {
        try
        {
            FlurryAgent.logEvent(EventName, bTimed);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in LogStringEvent");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void EndStringEvent(String EventName)
    {
        try
        {
            FlurryAgent.endTimedEvent(EventName);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in EndStringEvent");
                ExceptionMessageThrown = true;
            }
        }
    }

    /**
     * Pairs the two arrays by index, so ValueParams must be at least as long as NameParams, and
     * because the map is built before the try block a shorter value array throws to the caller. A
     * repeated name keeps its last value, for example names {a, a} with values {1, 2} send a=2,
     * and empty arrays send the event with an empty map.
     */
    public static void LogStringEventParamArray(String EventName, String[] NameParams, String[] ValueParams, boolean bTimed)
    {
        Map<String, String> Params = new HashMap<String, String>();
        for (int Param = 0; Param < NameParams.length; Param++)
        {
            Params.put(NameParams[Param], ValueParams[Param]);
        }
        try
        {
            FlurryAgent.logEvent(EventName, Params, bTimed);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in LogStringEventParamArray");
                ExceptionMessageThrown = true;
            }
        }
    }

    public static void LogErrorMessage(String ErrorID, String Message)
    {
        try
        {
            FlurryAgent.onError(ErrorID, Message,"");
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in LogErrorMessage");
                ExceptionMessageThrown = true;
            }
        }
    }

    /**
     * All three setters share one try block, so a failure in one skips those after it. Gender is
     * cut to the first byte of its default-charset encoding, so "male" and "m" send the same
     * value, and an empty string throws inside the try and is caught like an agent error.
     */
    public static void SetUserInfo(String UserID, int Age, String Gender)
    {
        try
        {
            FlurryAgent.setUserId(UserID);
            FlurryAgent.setAge(Age);
            FlurryAgent.setGender(Gender.getBytes()[0]);
        }
        catch (Exception e)
        {
            if (!ExceptionMessageThrown )
            {
                Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry in SetUserInfo");
                ExceptionMessageThrown = true;
            }
        }
    }

    /**
     * Sends one event with nine fixed parameters, the engine version from the caller and the rest
     * from ApplicationInformation, and logs each pair first. Unlike the other wrappers, the final
     * logEvent call sits outside any try block, so an exception from it or from any
     * ApplicationInformation getter reaches the caller.
     */
    public static void LogEventEngineData(String EventName, int EngineVersion, boolean bTimed)
    {
        String[] NameParams  = new String[9];
        String[] ValueParams = new String[9];

        NameParams[0] = "DevBit";
        ValueParams[0] = Integer.toString(ApplicationInformation.CheckHeader());

        NameParams[1] = "DeviceModel";
        ValueParams[1] = ApplicationInformation.GetModel();

        NameParams[2] = "DeviceType";
        ValueParams[2] = ApplicationInformation.GetDeviceType();

        NameParams[3] = "NumCrashes";
        ValueParams[3] = Long.toString(ApplicationInformation.GetNumCrashes());

        NameParams[4] = "NumMemoryWarnings";
        ValueParams[4] = Long.toString(ApplicationInformation.GetNumMemoryWarnings());

        NameParams[5] = "PackageHash";
        ValueParams[5] =  ApplicationInformation.ScanForDLC();

        NameParams[6] = "EngineVersion";
        ValueParams[6] = Integer.toString(EngineVersion);

        NameParams[7] = "AppVersion";
        ValueParams[7] =  ApplicationInformation.GetAppVersion();

        NameParams[8] = "OSVersion";
        ValueParams[8] =  ApplicationInformation.GetOSVersion();

        Logger.LogOut("FLURRY LogEventEngineData:");
        // The bound of nine must match the array sizes above, so adding a field means changing
        // both arrays and this loop.
        for (int i = 0;i < 9;++i)
        {
            Logger.LogOut(NameParams[i] + ": " + ValueParams[i]);
        }

        // Same index pairing as LogStringEventParamArray; all nine names differ, so none
        // overwrites another.
        Map<String, String> Params = new HashMap<String, String>();
        for (int Param = 0; Param < NameParams.length; Param++)
        {
            Params.put(NameParams[Param], ValueParams[Param]);
        }
        FlurryAgent.logEvent(EventName, Params, bTimed);
    }
}
