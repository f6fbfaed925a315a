/*
 * Checks how a GCM RECEIVE broadcast becomes a notification. push builds the intent from key and
 * value pairs and sends it, then drives delivery and the started GCM service through Start.run
 * before reading the first notification posted. shown flattens a notification into ticker, title
 * and text so that tests can compare it with a list.
 */
package com.brirovik.pitstopracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/** Delivers a GCM message with the given extras as GCM does, and gives the notification shown. */
	private static Notification push(String... extras) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first keeps an earlier push's notification from being read as this one's
		// result, and lets a payload that posts nothing come back as null.
		manager.cancelAll();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName());
		// Extras are read as alternating key and value, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		context.sendBroadcast(intent);
		// The broadcast is only queued until Start.run delivers it to the GCM receiver and runs
		// the service that the receiver starts.
		Start.run();
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	private static String[] shown(Notification notification) {
		return new String[] {notification.tickerText.toString(), notification.extras.getString(Notification.EXTRA_TITLE),
				notification.extras.getString(Notification.EXTRA_TEXT)};
	}

	@Test
	public void messageIsNotifiedUrlDecodedAsEucKr() throws Exception {
		// The title "Pit+Stop" shows as "Pit Stop", so "+" decodes to a space, while the ticker
		// stays the fixed app text whatever the payload holds.
		assertEquals(List.of("Pit Stop Racing : Club vs Club", "Pit Stop", "한 글"),
				List.of(shown(push("title", "Pit+Stop", "message", "%C7%D1+%B1%DB"))));
	}

	@Test
	public void payloadWithoutTitleWithLocKeysOrWithoutMessage() throws Exception {
		// Without a title, the notification falls back to the same fixed text that the ticker
		// uses.
		assertEquals("Pit Stop Racing : Club vs Club", shown(push("message", "Go"))[1]);
		// When loc keys are present, the fixed title and text are expected and the message extra
		// is not shown.
		assertEquals(List.of("Pit Stop Racing : Club vs Club", "Pit Stop Racing", "Your race is waiting."),
				List.of(shown(push("title-loc-key", "t", "loc-key", "m", "message", "ignored"))));
		// A payload that has a title but no message posts nothing.
		assertNull(push("title", "Title"));
	}
}
