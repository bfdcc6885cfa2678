/*
 * Stand-in for the support library's NotificationCompat (not served by the registries here): the
 * builder members that the app calls, passed on to android.app.Notification.Builder, so the
 * notification it builds is a real one.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat
{
	public abstract static class Style
	{
		abstract Notification.Style build();
	}

	public static class BigTextStyle extends Style
	{
		private CharSequence text;

		public BigTextStyle bigText(CharSequence cs)
		{
			text = cs;
			return this;
		}

		@Override
		Notification.Style build()
		{
			return new Notification.BigTextStyle().bigText(text);
		}
	}

	public static class Builder
	{
		private final Notification.Builder builder;

		public Builder(Context context)
		{
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon)
		{
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			builder.setContentText(text);
			return this;
		}

		public Builder setStyle(Style style)
		{
			// A null style throws here, unlike the support library, which takes null to clear the
			// style.
			builder.setStyle(style.build());
			return this;
		}

		public Builder setVibrate(long[] pattern)
		{
			builder.setVibrate(pattern);
			return this;
		}

		public Builder setSound(Uri sound)
		{
			builder.setSound(sound);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build()
		{
			return builder.build();
		}
	}
}
