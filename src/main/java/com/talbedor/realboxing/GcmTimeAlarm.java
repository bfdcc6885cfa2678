/*
 * Posts a local notification when an alarm broadcast arrives whose "push_local" extra equals
 * "active", using "push_message" as its text. The notification is built like the one in
 * GcmIntentService and opens UE3JavaApp with badge 0.
 */
package com.talbedor.realboxing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class GcmTimeAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.LogOut("GCM GcmTimeAlarm onReceive ");
		
		try {
			Bundle bndl = intent.getExtras();
			
			// A broadcast without extras leaves bndl null and throws here; the empty catch below
			// then ends onReceive without posting anything.
			Logger.LogOut("GCM GcmTimeAlarm " + bndl.toString());
			
			String message = bndl.getString("push_message");
			String infoText = bndl.getString("push_local");
			
			if(infoText != null && infoText.equals("active"))
			{
				Logger.LogOut("GCM GcmTimeAlarm onReceive Send info");
				
		        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		        Intent notifIntent = new Intent(context, UE3JavaApp.class);
		        notifIntent.putExtra("ActivityLaunchedFromNotification", true);
		        notifIntent.putExtra("GcmNotifBadge", 0);
		        notifIntent.putExtra("GcmNotifData", message);

		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		           .setSmallIcon(R.drawable.icon__notification)
		           .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
		           .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		           .setContentText(message);
		        
		        // As in GcmIntentService, the tap action is attached only from API 11 up.
		        if(Build.VERSION.SDK_INT >= 11)
	            	{
	            	mBuilder.setVibrate(new long[] { 400, 400});
	            	mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_round_v1));
	            	mBuilder.setContentIntent(contentIntent);
	            	}

		        // The id is fixed at 0, so each alarm notification replaces the previous one, and
		        // also any GCM notification posted with badge 0.
		        mNotificationManager.notify(0, mBuilder.build());
			}
			
		} catch (Exception e)
		{
			
		}
		
	}
}
