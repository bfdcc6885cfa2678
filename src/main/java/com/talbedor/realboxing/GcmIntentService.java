/*
 * Receives Google Cloud Messaging intents on a worker thread, turns each into a JSON payload and
 * posts it as a status-bar notification that opens UE3JavaApp when tapped. onHandleIntent picks
 * the payload by message type and hands it to sendNotification. sendNotification parses the alert
 * body and badge and builds the notification. If an activity has bound through LocalBinder and
 * registered itself, sendNotification also passes it the badge and text. That registered activity
 * is the only state shared between the binding client and the worker thread.
 */
package com.talbedor.realboxing;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	
	/**
	 * Gives a client bound in the same process direct access to this service instance, so it can
	 * call registerNotificationReceiver and unregisterNotificationReceiver.
	 */
	public class LocalBinder extends Binder
	{
		public GcmIntentService getService()
		{
			return GcmIntentService.this;
		}
	}
	
	private final IBinder mBinder = new LocalBinder();	
	
    private NotificationManager mNotificationManager;
    
	//Handle activity UI updating
	private UE3JavaApp  notificationReceiver;
	
    public GcmIntentService() {
        super("GcmIntentService");
          }
    
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    
	/**
	 * Set by the bound activity and read on the IntentService worker thread in sendNotification;
	 * unregisterNotificationReceiver clears it so no further callbacks go to that activity.
	 */
	public void registerNotificationReceiver(UE3JavaApp activity)
    {
    	this.notificationReceiver = activity;
    }
   
    public void unregisterNotificationReceiver()
	{
    	this.notificationReceiver = null;
	}
   
   
   
        

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
	    	// The wake lock is released for every non-null intent, including ones without extras
	    	// or with an unhandled message type.
	    	if(intent != null)
	    	{
                Bundle extras = intent.getExtras();
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                // The getMessageType() intent parameter must be the intent you received
                // in your BroadcastReceiver.
                String messageType = gcm.getMessageType(intent);
        	
                Logger.LogOut("[Okon] handle intent type: "+messageType);
                
                if (extras != null && !extras.isEmpty())
                {  // has effect of unparcelling Bundle
                    /**
                     * Filter messages based on message type; message types
                     * not handled here are ignored.
                     * */
                    
                    Logger.LogOut("[Okon] handle intent type: With Extra");
                    
                    // Error and deleted-message events carry no JSON of their own, so the extras
                    // are wrapped as {"alert":{"body":...}}, the same shape sendNotification
                    // parses.
                    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
                    {
                        Logger.LogOut("[Okon] handle intent type: Error msg");
                        sendNotification(new JSONObject().put("alert", new JSONObject().put("body", "Send error: " + extras.toString())).toString());
                    } 
                    else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
                    {
                        Logger.LogOut("[Okon] handle intent type: Deleted MSG");
                        sendNotification(new JSONObject().put("alert", new JSONObject().put("body", "Deleted messages on server: " + extras.toString())).toString());
                    } 
                    // If it's a regular GCM message, display the notification.
                    else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
                    {
                    	Logger.LogOut("[Okon] handle intent type: OK MSG");
                    	// Regular messages carry their JSON under "notif"; a missing or malformed
                    	// value throws inside sendNotification's try, so nothing is posted.
                    	sendNotification(extras.getString("notif"));
                    }
                }
                else
                {
                	Logger.LogOut("[Okon] handle intent type: NO Extra");
                }
                
                // Release the wake lock provided by the WakefulBroadcastReceiver.
                GcmBroadcastReceiver.completeWakefulIntent(intent);
	    	}
        }catch (Exception e) {
        	e.printStackTrace();
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg)
    {
	Logger.LogOut("GCM GcmIntentService sendNotification ");
    	
    	try
    	{
    		JSONObject notif = new JSONObject(msg);
    		JSONObject alert = notif.getJSONObject("alert");
    		int badge = 0;
    		try {
    			// A missing badge leaves 0, but a non-numeric one throws NumberFormatException,
    			// which only the outer catch handles, so no notification is posted. Example:
    			// {"alert":{"body":"Fight tonight"},"badge":"3"} gives badge 3 and text "Fight
    			// tonight".
    			badge = Integer.parseInt(notif.getString("badge"));
    		} catch (JSONException e) {
    			;
    		}
    		String notification = alert.getString("body");

            mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notifIntent = new Intent(this, UE3JavaApp.class);
            notifIntent.putExtra("ActivityLaunchedFromNotification", true);
            notifIntent.putExtra("GcmNotifBadge", badge);
            notifIntent.putExtra("GcmNotifData", notification);

            // Request code 0 is shared with GcmTimeAlarm; FLAG_UPDATE_CURRENT puts the newest
            // extras on it, and FLAG_ONE_SHOT lets it fire once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
               .setSmallIcon(R.drawable.icon__notification)
               .setContentTitle(this.getApplicationInfo().loadLabel(this.getPackageManager()))
               .setStyle(new NotificationCompat.BigTextStyle().bigText(notification))
               .setContentText(notification);
            
            // Vibration, sound and the tap action are set only from API 11 up; on older devices
            // the notification opens nothing when tapped. The pattern waits 400 ms, then vibrates
            // for 400 ms.
            if(Build.VERSION.SDK_INT >= 11)
            	{
            	mBuilder.setVibrate(new long[] { 400, 400});
            	mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify_round_v1));
            	mBuilder.setContentIntent(contentIntent);
            	}
            

            // Copied to a local so the null check and the call see the same reference even if the
            // activity unregisters in between.
            UE3JavaApp receiver = notificationReceiver;
            if(receiver != null)
            {
            	receiver.OnGCMNotificationReceived(badge, notification);
            }
            
            
            // The badge doubles as the notification id, so a new message with the same badge
            // replaces the earlier notification, while different badges stack.
            mNotificationManager.notify(badge, mBuilder.build());
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
