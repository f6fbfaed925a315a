/*
 * Helpers for talking to Unity. sendMessage forwards a call to the "GCMReceiver" object and
 * catches the UnsatisfiedLinkError raised when the native bridge is unavailable. showToast posts a
 * short toast onto the UI thread of the current Unity activity.
 */
package com.brirovik.pitstopracing;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Util 
{	
	private static final String RECEIVER_NAME = "GCMReceiver";

	public static void sendMessage(String method, String message)
	{
		try
		{
			// TextUtils.isEmpty also treats null as empty, so a null message is sent as "".
			if (TextUtils.isEmpty(message)) {
				UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, "");
			} else {
				UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, message);
			}
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}
	public static void showToast(final String message)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@SuppressLint("ShowToast")
			@Override
			public void run() 
			{
				Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
