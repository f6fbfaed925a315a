/*
 * start launches MainActivity, prints what came out, resolves the named method by name and
 * argument count, invokes it, runs the follow-up work, and then prints again along with the
 * dialog, toast, notifications, next alarm and finishing state. run is the shared pump: it idles
 * every looper and starts queued services until none remain, and launch and the other tests reuse
 * it. print drains ShadowLog and the recorded broadcasts, so each print shows only what happened
 * since the previous one.
 */
package com.brirovik.pitstopracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity under Robolectric, the host, and does Android's part with
 * what the app asks for. With -Dcall=Method and -Dargs=a,b,c it then calls that MainActivity
 * method as Unity's scripts do, and prints what Unity receives and what shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch();
		print();
		String name = System.getProperty("call", "");
		if (name.isEmpty()) {
			return;
		}
		// An empty property gives zero arguments rather than one empty string, and the -1 limit
		// keeps trailing empty fields, so "a,," gives three.
		String[] args = System.getProperty("args", "").isEmpty() ? new String[0] : System.getProperty("args").split(",", -1);
		// Every parameter is taken as String, so a method with any other parameter type throws
		// NoSuchMethodException.
		Method method = MainActivity.class.getDeclaredMethod(name, Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]));
		method.setAccessible(true);
		// The cast passes the array as the argument list rather than as a single argument.
		Object result = method.invoke(activity, (Object[]) args);
		if (result != null) {
			System.out.println("returns: " + result);
		}
		// Runs the broadcasts and services the call set off before anything is printed.
		run();
		print();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
					+ buttonText(dialog, DialogInterface.BUTTON_POSITIVE) + buttonText(dialog, DialogInterface.BUTTON_NEGATIVE)
					+ buttonText(dialog, DialogInterface.BUTTON_NEUTRAL));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: " + notification.tickerText + " / " + notification.extras.get(Notification.EXTRA_TITLE)
					+ " / " + notification.extras.get(Notification.EXTRA_TEXT) + ", shown " + new Date(notification.when));
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		if (alarm != null) {
			System.out.println("alarm: type " + alarm.type + " at " + new Date(alarm.triggerAtTime));
		}
		if (activity.isFinishing()) {
			System.out.println("MainActivity finished");
		}
	}

	private static String buttonText(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		// A missing or blank button gives ""; a button labelled Yes gives " [Yes]".
		return button == null || button.getText().length() == 0 ? "" : " [" + button.getText() + "]";
	}

	/** Takes MainActivity through create, start and resume, then does what it asks for. */
	static MainActivity launch() throws Exception {
		// setup takes the activity through create, start, resume and visible before run delivers
		// what those steps queued.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		run();
		return activity;
	}

	/** Delivers the broadcasts sent, and runs each service started, until none is left. */
	@SuppressWarnings("unchecked")
	static void run() throws Exception {
		for (Intent service; ; ) {
			// Each looper is idled, including the IntentService worker, so a service's
			// onHandleIntent and the broadcasts it sends are processed before the main looper is
			// idled again.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedService removes the intent it returns, so each start is serviced once
			// and the loop ends when a full pass leaves no started service.
			if ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) == null) {
				return;
			}
			// The intent is handed to a fresh service with start id 1; an IntentService only
			// queues it to its worker looper, which the next pass idles.
			Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
		}
	}

	/** Prints the log lines of Unity and GCM, and the broadcasts sent, since the last print. */
	private static void print() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("UNITY_GCM")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		// Clearing here is what makes the next print show only newer log lines.
		ShadowLog.clear();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("broadcast: " + intent.getAction() + (intent.hasExtra(Intent.EXTRA_SHORTCUT_NAME) ? " " + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) : ""));
		}
		// The same applies to broadcasts, so tests that count broadcasts see only those sent after
		// the last print.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}
}
