/*
 * Stand-in for Google Cloud Messaging's client (not served by the registries here): the message
 * type of a received push intent, read as the push service writes it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	/**
	 * The context is ignored in this stub, unlike the library, which keeps it.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** The type of a push intent: the service's message_type extra, a plain message without one */
	public String getMessageType(Intent intent)
	{
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
