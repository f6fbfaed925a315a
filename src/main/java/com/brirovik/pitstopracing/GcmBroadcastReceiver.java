/*
 * Routes GCM broadcasts to GCMIntentService by returning its fully qualified class name to the
 * library's base receiver, which starts that service.
 */
package com.brirovik.pitstopracing;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCM Receiver
 *
 */
public class GcmBroadcastReceiver extends GCMBroadcastReceiver {
	private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
	private static final String SERVICE_NAME = "com.brirovik.pitstopracing.GCMIntentService";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return SERVICE_NAME;
	}
}
