/*
 * Turns each alarm broadcast into a notification: onReceive reads the ticker, title and text from
 * the intent's extras and passes them to showNotification, stamped with the current time. Tapping
 * the notification brings MainActivity forward. Nothing is posted below API level 11.
 */
package com.brirovik.pitstopracing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the alarms that MainActivity sets and shows their notification.
 */
public class sponReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		showNotification(context, bundle.getString("strTicker"), bundle.getString("title"), bundle.getString("text"), System.currentTimeMillis());
	}

	/**
	 * Posts the notification that opens MainActivity, shown with the time when.
	 */
	static void showNotification(Context context, String strTicker, String title, String text, long when)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// If MainActivity is already in the task, the activities above it are cleared and that
		// instance gets the intent rather than a new one being started.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);


		// Request code 0 and no flags, so every call asks for the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			// The icon is found by resource name at run time; getIdentifier gives 0 when no such
			// drawable exists.
			mBuilder.setSmallIcon(context.getResources().getIdentifier("com.brirovik.pitstopracing:drawable/ic_lanucher", null, null));
			mBuilder.setTicker(strTicker);
			mBuilder.setWhen(when);
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(text);
			mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setAutoCancel(true);
			mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

			// The fixed id 0 makes each notification replace the previous one instead of stacking.
			manager.notify(0, mBuilder.build());

		}
	}
}
