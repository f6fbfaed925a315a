/*
 * Stand-in for Unity's player activity (the engine can't be had here): an Activity that holds
 * the player the subclass creates.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
}
