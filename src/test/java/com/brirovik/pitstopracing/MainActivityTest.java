/*
 * Exercises MainActivity against a UnityPlayer that logs each call under the tag Unity, so unity()
 * reads, in order, what the game received. Each test starts from Start.launch, which also delivers
 * broadcasts and runs started services, so GCM registration has finished before the test body
 * runs. The helpers read the shadowed broadcasts, notifications and alarms, and quit() counts a
 * quit only when the activity is finishing and the process was killed. Dialog tests idle the main
 * looper after each click so that queued work runs before the check.
 */
package com.brirovik.pitstopracing;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The three flags the tests expect in the decor view's visibility; masking with them ignores
	 * any other bits that are set.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		// Because launch runs the GCM round trip, a registration id is stored in preferences
		// before each test.
		activity = Start.launch();
	}

	/** What Unity received, in order. */
	private static List<String> unity() {
		List<String> messages = new ArrayList<>();
		// ShadowLog keeps entries until cleared, so the list grows within a test and
		// ShadowLog.clear starts it over.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		// Every broadcast sent through the application is recorded, including GCM registration
		// answers, hence the filter on the action.
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Gives null when nothing was posted; when several were posted, only the first is read.
		return all.isEmpty() ? null : all.get(0);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private boolean quit() {
		// Both conditions must hold, so finishing without killing the process, or killing it
		// without finishing, does not count as quitting.
		return activity.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	/** Clicks the dialog's no, which keeps the activity, then its yes, which quits. */
	private void noThenYes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the click's dismissal and callback run before the activity's state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quit());
	}

	@Test
	public void launchShowsThePlayerFullScreenAndSendsTheCountry() {
		// The country reaches Unity as an ISO3 code, which is "USA" for the default US locale the
		// test runs in.
		assertTrue(unity().contains("ManagerGroup.SetCountryCode(USA)"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
	}

	@Test
	public void registrationSendsTheNewIdToUnityOnce() {
		// A non-empty id proves that register's REGISTRATION answer was delivered and stored
		// during launch.
		String id = GCMRegistrar.getRegistrationId(activity);
		assertFalse(id.isEmpty());
		// A count of exactly one shows that the new id is reported once, not on both registration
		// and resume.
		assertEquals(1, Collections.frequency(unity(), "ManagerGroup.SetPushID(" + id + ")"));
		// Once the id has arrived, the activity keeps no receiver for the registration action.
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(MainActivity.ACTION_GCM_REGISTRATION)));
	}

	@Test
	public void storedIdGoesAtOnceAndThePendingReceiverFollowsPauseAndResume() throws Exception {
		String id = GCMRegistrar.getRegistrationId(activity);
		// Drops the first launch's log so only the second activity's calls are compared.
		ShadowLog.clear();
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		// With an id already stored, the expected order is init, the stored id at once, then the
		// country, with no registration round trip.
		assertEquals(List.of("UnityPlayer.init(1, false)", "ManagerGroup.SetPushID(" + id + ")", "ManagerGroup.SetCountryCode(USA)"), unity());
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(MainActivity.ACTION_GCM_REGISTRATION)));

		// Unregistering clears the stored id, so the next activity has to register anew.
		activity.PushUnRegister();
		Start.run();
		ActivityController<MainActivity> pending = Robolectric.buildActivity(MainActivity.class).setup().pause();
		// While paused, the activity must hold no receiver for the registration action, even with
		// registration pending.
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(MainActivity.ACTION_GCM_REGISTRATION)));
		pending.resume();
		Start.run();
		// After resume and a run, the last Unity message carries the id just issued.
		assertEquals("ManagerGroup.SetPushID(" + GCMRegistrar.getRegistrationId(activity) + ")", unity().get(unity().size() - 1));
	}

	@Test
	public void pushUnRegisterClearsTheStoredId() throws Exception {
		String id = GCMRegistrar.getRegistrationId(activity);
		activity.PushUnRegister();
		Start.run();
		// The stored id is now "", which getRegistrationId returns when none is stored.
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
		List<ShadowLog.LogItem> gcm = ShadowLog.getLogsForTag("UNITY_GCM");
		// The GCM log names the id that was cleared, not the empty one.
		assertEquals("onUnregistered : " + id, gcm.get(gcm.size() - 1).msg);
	}

	@Test
	public void getConutryGivesTheIso3Country() {
		assertEquals("USA", activity.getConutry());
	}

	@Test
	public void noCheatDisablesTheGameForEachListedPackageOnly() {
		shadowOf(activity.getPackageManager()).addPackage("com.example.racer");
		activity.noCheat();
		// A package that is not on the list must not disable the game.
		assertFalse(unity().contains("ManagerGroup.DisableGame(YES)"));
		shadowOf(activity.getPackageManager()).addPackage("cn.mc.sq");
		activity.noCheat();
		// A frequency of one also proves that the first call sent nothing.
		assertEquals(1, Collections.frequency(unity(), "ManagerGroup.DisableGame(YES)"));
	}

	@Test
	public void noRootingDisablesTheGameWhenSuIsFound() throws Exception {
		File su = new File(MainActivity.ROOT_PATH + MainActivity.ROOTING_PATH_2);
		// The parent directories are created because the path is built on the host file system,
		// where they may not exist.
		su.getParentFile().mkdirs();
		su.createNewFile();
		activity.noRooting();
		assertTrue(unity().contains("ManagerGroup.DisableGame(YES)"));
	}

	@Test
	public void requestAccountSendsTheAccountInfoWithThePushId() {
		String id = GCMRegistrar.getRegistrationId(activity);
		// Clears the launch log so only RequestAccount's messages are compared, in their fixed
		// order.
		ShadowLog.clear();
		activity.RequestAccount();
		// Version code 1 and name 1.0 come from the build under test, and the device id is read
		// the same way the activity reads it.
		assertEquals(List.of("UserDataManager.SetPhoneNumber(Please, writhe your phone number here!)",
				"ManagerGroup.SetDeviceID2(" + android.provider.Settings.Secure.getString(activity.getContentResolver(), "android_id") + ")",
				"ManagerGroup.setVersCode(1)", "ManagerGroup.setVersionName(1.0)", "ManagerGroup.SetDeviceModel(" + Build.MODEL + ")",
				"ManagerGroup.SetOSVersion(" + Build.VERSION.RELEASE + ")", "ManagerGroup.SetPermission(YES)",
				"ManagerGroup.SetPushID(" + id + ")"), unity());
	}

	@Test
	public void permissionOkAsksForPhoneStateAndSendsTheAccountWhenGranted() {
		activity.OnPermissonOK();
		// The result is fed by hand with the same request code 124, because the test answers the
		// request itself.
		assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(List.of(READ_PHONE_STATE), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		activity.onRequestPermissionsResult(124, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_GRANTED});
		assertTrue(unity().contains("ManagerGroup.SetPermission(YES)"));
	}

	@Test
	public void permissionDenialAndAGrantedPermission() {
		activity.onRequestPermissionsResult(124, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_DENIED});
		// A denial under code 124 sends OKAY to Unity but sends no account.
		assertTrue(unity().contains("ManagerGroup.OnPermissionResult(OKAY)"));
		assertFalse(unity().contains("ManagerGroup.SetPermission(YES)"));

		activity.onRequestPermissionsResult(225, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_DENIED});
		// Any other request code with a denial shows the "Permission Denied." dialog instead.
		assertEquals("Permission Denied.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
		activity.OnPermissonOK();
		// Once the permission is held, OnPermissonOK requests nothing and sends the account at
		// once.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(unity().contains("ManagerGroup.SetPermission(YES)"));
	}

	@Test
	public void permissionCancelQuits() {
		activity.OnPermissonCancle();
		assertTrue(quit());
	}

	@Test
	public void shortcutIsCreatedOnceWithTheAppNameAndIcon() {
		activity.SetShortCutCreate();
		activity.SetShortCutCreate();
		List<Intent> installs = broadcasts("com.android.launcher.action.INSTALL_SHORTCUT");
		// The second call sends no install broadcast, so a stored check of the first call must be
		// in effect.
		assertEquals(1, installs.size());
		assertEquals("Pit Stop Racing", installs.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.brirovik.pitstopracing:drawable/ic_lanucher", icon.resourceName);
	}

	@Test
	public void removeShortcutUninstallsItAndClearsTheCheck() {
		activity.SetShortCutCreate();
		activity.removeShortcut();
		assertEquals("Pit Stop Racing", broadcasts("com.android.launcher.action.UNINSTALL_SHORTCUT").get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		activity.SetShortCutCreate();
		// removeShortcut clears that check, so a later create broadcasts a second install.
		assertEquals(2, broadcasts("com.android.launcher.action.INSTALL_SHORTCUT").size());
	}

	@Test
	public void unityQuitAsksUnityToSaveThenNoCancelsAndYesQuits() {
		activity.OnUnityQuit("Quit?", "Yes", "No");
		// Idling lets work that OnUnityQuit queued on the main looper run before the log and
		// dialog are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unity().contains("UserDataManager.OnSaveMyData(OKAY)"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage());
		noThenYes(dialog);
		// Pressing no sends Cancel to the same save handler that received OKAY when the dialog
		// opened.
		assertTrue(unity().contains("UserDataManager.OnSaveMyData(Cancel)"));
	}

	@Test
	public void finishMessageConfirmsBeforeQuitting() {
		activity.FinishMessage();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is fixed text, whatever Unity passed to other dialogs.
		assertEquals("프로그램을 종료하시겠습니까?", shadowOf(dialog).getMessage());
		noThenYes(dialog);
	}

	@Test
	public void applicationQuitQuitsAtOnce() {
		activity.OnApplicationQuit();
		// Unlike OnUnityQuit and FinishMessage, this quits with no dialog.
		assertTrue(quit());
	}

	@Test
	public void showLogUnityShowsANoticeAndAToast() {
		activity.ShowLogUnity("lap 3");
		assertEquals("NOTICS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("lap 3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The toast joins the "Unity Log" prefix to the message with no space, so "lap 3" gives
		// "Unity Loglap 3".
		assertEquals("Unity Loglap 3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastsShowTheText() {
		activity.OnShowToast("Hi");
		assertEquals("Hi", ShadowToast.getTextOfLatestToast());
		Util.showToast("Go");
		// Util.showToast's toast appears only after the main looper is idled, whereas
		// OnShowToast's appears at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Go", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sponsorTimeNotifiesNowShowingElevenHoursAhead() {
		long now = System.currentTimeMillis();
		activity.OnSponsorTime("Ticker", "Title", "Text");
		Notification notification = notification();
		assertEquals("Ticker", notification.tickerText.toString());
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		// The shown time is 11 hours ahead: now + 11 × 3,600,000 = now + 39,600,000 ms, within a
		// one-second tolerance.
		assertEquals(now + 11 * 3600_000L, notification.when, 1000);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void localAlarmFiresElevenHoursAheadWithANotification() throws Exception {
		long now = System.currentTimeMillis();
		activity.OnSetLocalAlram("Ticker", "Title", "Text");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// Same 11-hour offset as the sponsor notification, using a wall-clock RTC alarm.
		assertEquals(now + 11 * 3600_000L, alarm.triggerAtTime, 1000);
		alarms().fireAlarm(alarm);
		// Firing only queues the alarm's broadcast; run delivers it so the notification gets
		// posted.
		Start.run();
		// The passed ticker "Ticker" is not shown; the fixed app text replaces it.
		assertEquals("Pit Stop Racing : Club vs Club", notification().tickerText.toString());
		assertEquals("Title", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void clubFinishAlarmFiresAfterMTimeMinutes() {
		long now = System.currentTimeMillis();
		activity.OnSetClubFinishAlram("Ticker", "Title", "Text", "90");
		// mTime counts minutes: "90" gives now + 90 × 60,000 = now + 5,400,000 ms.
		assertEquals(now + 90 * 60_000L, alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
		// The alarm's PendingIntent targets sponReceiver, which posts the notification when the
		// alarm fires.
		assertEquals(sponReceiver.class.getName(), shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void unSetLocalAlramCancelsThePendingAlarm() {
		activity.OnSetLocalAlram("Ticker", "Title", "Text");
		activity.UnSetLocalAlram();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void messagesReachUnity() {
		activity.sendMessage("Garage", "Open", "car 7");
		Util.sendMessage("OnPush", "hello");
		// A null message reaches Unity as an empty argument, not as the text "null".
		Util.sendMessage("OnPush", null);
		assertEquals(List.of("Garage.Open(car 7)", "GCMReceiver.OnPush(hello)", "GCMReceiver.OnPush()"),
				unity().subList(unity().size() - 3, unity().size()));
	}

	@Test
	public void playerGetsConfigurationFocusAndOnlyMultipleKeyEvents() {
		// Clearing the visibility lets the test see immersive mode restored by the focus change.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		ShadowLog.clear();
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		activity.onWindowFocusChanged(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// This constructor builds an ACTION_MULTIPLE event with key code 0 and repeat count 0,
		// unlike the ACTION_DOWN event above.
		activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
		List<String> calls = unity();
		// Three calls mean the plain key-down event was not passed to the player.
		assertEquals(3, calls.size());
		assertTrue(calls.get(0).startsWith("UnityPlayer.configurationChanged("));
		assertEquals("UnityPlayer.windowFocusChanged(true)", calls.get(1));
		assertEquals("UnityPlayer.onKeyMultiple(0, 0)", calls.get(2));
		// Regaining focus puts the immersive flags back.
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
	}
}
