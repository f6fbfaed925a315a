package com.brirovik.pitstopracing;

import android.content.Context;

/**
 * Vibration helper. MainActivity only creates it.
 */
public class Vibration {

	public Vibration(Context context) {
	}
}
