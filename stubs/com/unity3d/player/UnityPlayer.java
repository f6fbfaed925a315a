/*
 * Stand-in for Unity's player (the engine can't be had here and is not rebuilt): it renders
 * nothing and logs under the tag Unity each call the app makes, so what the game would receive
 * can be read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {

	public static Activity currentActivity;

	private final View view;

	public UnityPlayer(Context context) {
		currentActivity = (Activity) context;
		view = new View(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}

	/** Player settings; empty, so the caller's defaults apply. */
	public Bundle getSettings() {
		return new Bundle();
	}

	public void init(int glesMode, boolean trueColor8888) {
		Log.i("Unity", "UnityPlayer.init(" + glesMode + ", " + trueColor8888 + ")");
	}

	public View getView() {
		return view;
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("Unity", "UnityPlayer.configurationChanged(" + newConfig + ")");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "UnityPlayer.windowFocusChanged(" + hasFocus + ")");
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.i("Unity", "UnityPlayer.onKeyMultiple(" + keyCode + ", " + repeatCount + ")");
		return true;
	}
}
