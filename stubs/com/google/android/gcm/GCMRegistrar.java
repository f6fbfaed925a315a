/*
 * Stand-in for Google's GCM client library and its server, which can't be had here. The id is
 * kept in the app's preferences; register and unregister answer as the server would, with a
 * REGISTRATION broadcast to the app's GCM receiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("GCM needs API level 8 or higher");
		}
	}

	/** Refuses an app that doesn't declare the permission that guards its GCM messages. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("The manifest doesn't declare " + permission);
		}
	}

	/** The stored registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	/** Stands in for the server: issues a new registration id. */
	public static void register(Context context, String... senderIds) {
		answer(context, "registration_id", UUID.randomUUID().toString());
	}

	public static void unregister(Context context) {
		answer(context, "unregistered", context.getPackageName());
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static void answer(Context context, String key, String value) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
}
