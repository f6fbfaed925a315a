/*
 * Handles GCM push callbacks. onMessage copies the intent extras into a JSON object and picks the
 * title and text. When both loc keys are present, they come from string resources; otherwise they
 * come from the message and title fields. It then URL-decodes them and posts one notification that
 * reopens MainActivity. onRegistered rebroadcasts the registration ID, while errors and
 * unregistration are only logged.
 */
package com.brirovik.pitstopracing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Passed to the base class as the sender to register with, and reused as the broadcast action
	 * in onRegistered.
	 */
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(GCM_SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorMessage) {
		Log.d("UNITY_GCM", "onError : " + errorMessage);
	}

	protected String OnPushTitle() {
		return null;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		String strTitle = null;
		// Sentinel checked before posting, so a payload without text produces no notification.
		String strMsg = "unset";
		String strTicker 	 = "Pit Stop Racing : Club vs Club";

		Bundle bundle = intent.getExtras();
		Set<String> keys = bundle.keySet();
		JSONObject json = new JSONObject();

		// One value that JSONObject rejects ends the loop, leaving the remaining keys out of json.
		try {
			for (String key : keys) {
				json.put(key, bundle.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		boolean bCheck = true;
		try 
		{
			// Both keys must exist; their values serve only as a presence test, since the shown
			// text comes from the push_title_loc_key and push_loc_key resources.
			strTitle = json.getString("title-loc-key");
			strMsg = json.getString("loc-key");

			strTitle = getResources().getString(getResources().getIdentifier("push_title_loc_key", "string", "com.brirovik.pitstopracing"));
			strMsg = getResources().getString(getResources().getIdentifier("push_loc_key", "string", "com.brirovik.pitstopracing"));
			bCheck = false;			
		} catch (JSONException e) {}

		// Without both loc keys, falls back to message and title, and a missing title shows the
		// ticker text.
		if(bCheck == true)
		{
			try {
				strMsg = json.getString("message");
			} 
			catch (JSONException e) {}

			try 
			{
				strTitle = json.getString("title");
			} 
			catch (JSONException e) 
			{
				strTitle = strTicker;
			}
		}

		try {
			// Percent-escapes are read as euc-kr bytes and '+' becomes a space.
			strTitle = URLDecoder.decode(strTitle, "euc-kr");
			strMsg = URLDecoder.decode(strMsg, "euc-kr");
			strTicker = URLDecoder.decode(strTicker, "euc-kr");
		} catch (UnsupportedEncodingException e) {}

		// No message was found in the payload
		if(strMsg == "unset")
		{
			return;
		}

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags reuses any existing matching PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		long when = System.currentTimeMillis();

		// Below Honeycomb nothing is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

			Resources res = getResources();
			int iconid = res.getIdentifier("com.brirovik.pitstopracing:drawable/ic_lanucher", null, null);

			mBuilder.setSmallIcon(iconid);
			mBuilder.setTicker(strTicker); // 상태 표시줄에 대한 설명
			mBuilder.setWhen(when); // 날짜
			mBuilder.setContentTitle(strTitle); // 주 제목
			mBuilder.setContentText(strMsg); // 부 제목
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			mBuilder.setContentIntent(contentIntent); 
			mBuilder.setAutoCancel(true);

			mBuilder.setPriority(Notification.PRIORITY_MAX);

			// Fixed id 0, so each push replaces the previous notification.
			notificationManager.notify(0, mBuilder.build());
		}
	}


	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("UNITY_GCM", "onRegistered : " + registrationId);

		// Receivers must filter on the sender ID string to get the registration ID.
		Intent registrationIntent = new Intent();
		registrationIntent.setAction(GCM_SENDER_ID);
		registrationIntent.putExtra("registrationId", registrationId);
		context.sendBroadcast(registrationIntent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("UNITY_GCM", "onUnregistered : " + registrationId);
	}
}
