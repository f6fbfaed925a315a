/*
 * Runs the Unity player as a full-screen activity and serves as the Java side of its bridge: Unity
 * calls the public methods here, and results go back through UnityPlayer.UnitySendMessage to the
 * "ManagerGroup" and "UserDataManager" objects. onCreate builds the player and then gets a GCM
 * registration id, either from the registrar's cache or by registering and waiting on a broadcast
 * receiver. The static bPush flag gates that wait, and onPause and onResume read it too. The
 * permission flow leads to SendAccountInfo, which sends device, version and push-id data to Unity.
 * The other helpers install or remove a launcher shortcut guarded by a "check" preference, send
 * DisableGame when listed packages or su are found, and set or cancel one shared alarm
 * PendingIntent aimed at sponReceiver.
 */
package com.brirovik.pitstopracing;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity {

	public static final String ROOT_PATH = ""+Environment.getExternalStorageDirectory();
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

	/**
	 * bPush is true only while a GCM registration is pending, and it decides whether the receiver
	 * is registered. onReceive, onPause and onResume must keep it in step with their
	 * registerReceiver and unregisterReceiver calls.
	 */
	public static boolean bPush;
	public static boolean bBack;

	private BroadcastReceiver broadcastReceiver;
	/**
	 * Holds the latest GCM registration id. Null or empty means no id has been received yet, and
	 * SendAccountInfo forwards whatever it holds at that moment.
	 */
	private String strRegId = null;
	private TelephonyManager m_tele;

	// GCM sender id, also used as the registration broadcast action
	public static final String ACTION_GCM_REGISTRATION = "YOUR_GCM_SENDER_ID";

	/**
	 * Each su path gets ROOT_PATH in front of it, so checkRootingFiles probes these combined
	 * paths.
	 */
	public String[] RootFilesPath = { ROOT_PATH + ROOTING_PATH_1, ROOT_PATH + ROOTING_PATH_2, ROOT_PATH + ROOTING_PATH_3, ROOT_PATH + ROOTING_PATH_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are static and outlive any single activity instance, so each onCreate resets
		// them.
		bPush = false;
		bBack = false;
		// requestWindowFeature has to run before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		vibration = new Vibration(this);

		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// The player settings supply the defaults: hide_status_bar is true when absent, and
		// gles_mode is 1 when absent.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();

		// Acts only on the registration action, and only while bPush is set. On the first match it
		// forwards the id to Unity, clears bPush and unregisters itself, so it delivers the id
		// once.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (bPush && action != null && action.equals(ACTION_GCM_REGISTRATION)) {

					strRegId = intent.getExtras().getString("registrationId");

					UnityPlayer.UnitySendMessage("ManagerGroup", "SetPushID", strRegId);

					Log.d("UNITY_GCM", "GCM Receive ClientID");

					bPush = false;
					unregisterReceiver(broadcastReceiver);

				}
			}
		};

		// Registered before GCMRegistrar is asked, so a registration broadcast that arrives
		// quickly is not missed.
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_GCM_REGISTRATION));

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// A cached non-empty id goes to Unity at once and the receiver is dropped. Otherwise
		// registration runs asynchronously with bPush left true, and the re-read on the next
		// branch may still return an empty id.
		strRegId = GCMRegistrar.getRegistrationId(this);						

		if (strRegId != null && !strRegId.equals("")) {

			bPush = false;
			UnityPlayer.UnitySendMessage("ManagerGroup", "SetPushID", strRegId);
			unregisterReceiver(broadcastReceiver);

		} else {
			bPush = true;
			GCMRegistrar.register(this, ACTION_GCM_REGISTRATION);
			strRegId = GCMRegistrar.getRegistrationId(this);
		}

		// From KitKat on, sticky immersive mode hides the status and navigation bars.
		// onWindowFocusChanged applies the same flags again each time focus returns.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			View decorView = getWindow().getDecorView();

			// Hide the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE             
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			decorView.setSystemUiVisibility(uiOptions);

		}

		// getISO3Country gives a three-letter code, for example "KOR" for a Korean locale, and an
		// empty string when the locale has no country.
		UnityPlayer.UnitySendMessage("ManagerGroup", "SetCountryCode",getResources().getConfiguration().locale.getISO3Country());
	}

	public String getConutry()
	{		
		// Returns the same value that onCreate sends, so Unity can also query it directly.
		return getResources().getConfiguration().locale.getISO3Country();

	}

	// Check Cheating App 
	protected void noCheat() {
		// Checks every installed package by substring using indexOf, so a name such as
		// "x.cn.mc.sq.y" matches "cn.mc.sq". Every matching package sends its own DisableGame
		// message, so Unity can receive several.
		List<ApplicationInfo> appList = getPackageManager()
				.getInstalledApplications(0);

		for (int i = 0, nSize = appList.size(); i < nSize; i++) {
			if (appList.get(i).packageName.indexOf("com.android.xxx") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat340") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat521") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat520") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat510") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat500") != -1

					|| appList.get(i).packageName.indexOf("mon.blue.warcat400") != -1

					|| appList.get(i).packageName.indexOf("mon.blue.warcat331") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat310") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat203") != -1
					|| appList.get(i).packageName.indexOf("mon.blue.warcat332") != -1

					|| appList.get(i).packageName.indexOf("com.google.android.xyz") != -1
					|| appList.get(i).packageName.indexOf("idv.aqua.bulldog") != -1
					|| appList.get(i).packageName.indexOf("com.google.android.kkk") != -1
					|| appList.get(i).packageName.indexOf("com.cih.game_cih") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih") != -1
					|| appList.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1
					|| appList.get(i).packageName.indexOf("cn.luomao.gamekiller") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih2") != -1
					|| appList.get(i).packageName.indexOf("co.kr.fuckingdetect") != -1
					|| appList.get(i).packageName.indexOf("cn.mc.sq") != -1
					|| appList.get(i).packageName.indexOf("org.aqua.gg") != -1
					/* Bluestack */
					|| appList.get(i).packageName.indexOf("com.bluestacks.home") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih2co.kr.fuckingdetect") != -1
					|| appList.get(i).packageName.indexOf("org.aqua.gg") != -1
					|| appList.get(i).packageName.indexOf("com.bluestacks.home") != -1
					|| appList.get(i).packageName.indexOf("com.android.ggjb") != -1) {

				UnityPlayer.UnitySendMessage("ManagerGroup", "DisableGame", "YES");
			}

		}

	}

	// Check Root
	protected void noRooting() {

		boolean isRootFlag = false;

		// If exec("su") does not throw IOException, an su binary could be started, so the device
		// counts as rooted and the process is destroyed at once. Otherwise the file probes run.
		try {
			Runtime.getRuntime().exec("su").destroy();
			isRootFlag = true;
		} catch (IOException e) {
		}

		if (!isRootFlag) {
			isRootFlag = checkRootingFiles(createFiles(RootFilesPath));
		}

		if (isRootFlag) {
			UnityPlayer.UnitySendMessage("ManagerGroup", "DisableGame", "YES");
		}

	}

	private File[] createFiles(String[] paths) {

		// Maps each path to a File, one to one and in the same order.
		File files[] = new File[paths.length];

		for (int i = 0; i < paths.length; i++) {
			files[i] = new File(paths[i]);
		}

		return files;
	}

	private boolean checkRootingFiles(File... files) {
		// Returns true at the first entry that exists as a regular file. Null entries and
		// directories do not count, and an empty array returns false.
		boolean result = false;

		for (File file : files) {
			if (file != null && file.exists() && file.isFile()) {
				result = true;
				break;
			} else
				result = false;
		}

		return result;
	}

	void RequestAccount() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SendAccountInfo();

		} else {
			SendAccountInfo();
		}
	}

	protected void SetShortCutCreate() {
		// Installs the shortcut only once. An empty "check" preference means it has not been
		// installed yet, and the flag is then set to "exist", so later calls skip the broadcast.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		pref.getString("check", "");// check 불러오는 부분

		if (pref.getString("check", "").isEmpty()) {

			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(this, getClass().getName());
			shortcutIntent
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Set shortcut icon 
			Intent addIntent = new Intent();
			Resources res = getResources();
			// The full "package:type/name" form needs no package or type arguments. A missing name
			// returns 0, and getString(0) then throws Resources.NotFoundException.
			int iconId = res.getIdentifier(
					"com.brirovik.pitstopracing:drawable/ic_lanucher",
					null, null);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			int nameId = res
					.getIdentifier(
							"com.brirovik.pitstopracing:string/app_name",
							null, null);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
					.getString(nameId));

			// Shortcut duplication config 
			addIntent.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							this, iconId));
			// Setting "duplicate" to false asks the launcher not to add a second copy of the
			// shortcut.
			addIntent.putExtra("duplicate", false);
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(addIntent);

		}

		SharedPreferences.Editor editor = pref.edit();// check 저장하는 부분

		editor.putString("check", "exist");
		editor.commit();

	}

	/**
	 * The launcher finds the shortcut by name and intent, so this removal broadcast carries the
	 * same app name and a MainActivity ACTION_MAIN intent.
	 */
	protected void removeShortcut() {
		// Shortcut delete

		Intent shortcutIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Resources res = getResources();

		Intent addIntent = new Intent();

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		int nameId = res.getIdentifier(
				"com.brirovik.pitstopracing:string/app_name", null, null);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
				nameId));

		addIntent
		.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);

		// Clearing "check" lets the next SetShortCutCreate call install the shortcut again.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();// check 저장하는 부분

		editor.remove("check");

		editor.commit();
	}

	protected void OnApplicationQuit() {
		// finish alone would leave the process alive, so the process is killed after it.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The receiver is registered only while bPush is true. Keeping these calls paired avoids
		// unregistering a receiver that is not registered, which throws IllegalArgumentException.
		if (bPush) {
			unregisterReceiver(broadcastReceiver);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (bPush) {

			registerReceiver(broadcastReceiver, new IntentFilter(
					ACTION_GCM_REGISTRATION));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration and focus changes to the Unity player so it can adjust its view.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
		{
			View decorView = getWindow().getDecorView();

			// Hide the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE             
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			decorView.setSystemUiVisibility(uiOptions);

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sends ACTION_MULTIPLE events, such as a string of characters from an input method, to
		// the player's onKeyMultiple. Every other event uses normal dispatch.
		return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event) : super.dispatchKeyEvent(event);

	}

	public void sendMessage(String target, String method, String params) {
		UnityPlayer.UnitySendMessage(target, method, params);
	}

	@JavascriptInterface
	@SuppressLint("HandlerLeak")
	public void OnUnityQuit(String Msg, String strYes, String strNo)

	{
		// Tells Unity to save data before the quit dialog appears. The dialog must be built on the
		// UI thread, which is why runOnUiThread is used.
		UnityPlayer.UnitySendMessage("UserDataManager", "OnSaveMyData", "OKAY" );

		runOnUiThread(new Runnable() {               
			@JavascriptInterface
			public void run() {
				alertMessage(Msg, strYes, strNo);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("HandlerLeak")
	public void ShowLogUnity(String msg) {		

		// Shows the message twice: in an alert dialog, and in a toast prefixed with "Unity Log"
		// with no separator.
		auSmartAlram (msg);

		Toast.makeText(this, "Unity Log" + msg, Toast.LENGTH_SHORT).show();
	}

	public void FinishMessage() {
		// The positive button ends the activity and kills the process. The negative button only
		// dismisses the dialog.
		new AlertDialog.Builder(this)
		
		.setMessage(
				"프로그램을 종료하시겠습니까?")
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
					public void onClick
					(DialogInterface dialog,
							int whichButton) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
					public void onClick
					(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}

	@JavascriptInterface
	public void alertMessage(String Msg, String strYes, String strNo)	{ 
		// Built on UnityPlayer.currentActivity. "Yes" ends the process. "No" sends "Cancel" to
		// UserDataManager, as the counterpart to the "OKAY" that OnUnityQuit sent.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(UnityPlayer.currentActivity);
		alertBox.setMessage(Msg);
		alertBox.setPositiveButton(strYes, new DialogInterface.OnClickListener(){
			@JavascriptInterface
			public void onClick(DialogInterface dialog, int which)
			{

				finish();
				android.os.Process.killProcess(android.os.Process.myPid());				
			} 
		});
		alertBox.setNegativeButton(strNo, new DialogInterface.OnClickListener() {			
			@JavascriptInterface
			public void onClick(DialogInterface dialog, int which) {						
				UnityPlayer.UnitySendMessage("UserDataManager", "OnSaveMyData", "Cancel" );
				dialog.cancel();				
			}
		});

		alertBox.create().show();

	}

	// Vibration 

	public Vibration vibration;

	/**
	 * Of these request codes, only REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS is passed to
	 * requestPermissions here. The others are handled in onRequestPermissionsResult.
	 */
	private static final int REQEUEST_READ_STORAGE = 223;
	private static final int REQEUEST_READ_GETACCOUNT = 224;
	private static final int REQUEST_READ_PHONE_STATE_PERMISSION	= 225;

	private void sendMarshmellowPermission() {

		// Gathers the permissions that are missing, which here is only READ_PHONE_STATE. If it is
		// already granted, SendAccountInfo runs at once; otherwise the request's result arrives
		// under code 124. checkSelfPermission and requestPermissions are Activity methods from API
		// 23.
		List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissionsList = new ArrayList<String>();

		if (!addPermission(permissionsList, "android.permission.READ_PHONE_STATE"))
			permissionsNeeded.add("READ_PHONE_STATE");

		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);

				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		} else
		{
			SendAccountInfo();
		}

	}

	private boolean addPermission(List<String> permissionsList, String permission) {
		// A missing permission is always added to the list. The method returns false only when it
		// is missing and no rationale should be shown; a granted permission, or one that needs a
		// rationale, returns true.
		if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	public void auSmartAlram(String Msg)
	{
		// A dialog titled "NOTICS" whose single OK button only closes it.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setTitle("NOTICS");
		alertBox.setMessage(Msg);
		alertBox.setNeutralButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertBox.show();						
	}

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		switch (requestCode)
		{
		case REQEUEST_READ_STORAGE : 
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
			}
			else
			{
			}
			break;
		case REQEUEST_READ_GETACCOUNT :
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
			}
			else
			{
			}
			break;
			case REQUEST_READ_PHONE_STATE_PERMISSION:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				SendAccountInfo();
			}
			else
			{
				auSmartAlram ("Permission Denied.");
			}
			break;
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
			// The map starts with READ_PHONE_STATE marked granted. An empty result, such as an
			// interrupted request, therefore still leads to SendAccountInfo. Each result is paired
			// with its permission by index.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initialize the map
			perms.put("android.permission.READ_PHONE_STATE", PackageManager.PERMISSION_GRANTED);
			// Fill with actual results from user
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);

			// Check for READ_PHONE_STATE
			if (perms.get("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
			{				

				SendAccountInfo ();
			}
			else
			{
				// On denial, Unity receives OnPermissionResult "OKAY" instead of the account data.
				UnityPlayer.UnitySendMessage("ManagerGroup", "OnPermissionResult", "OKAY");	
			}
			break;
		default:
			super.onRequestPermissionsResult (requestCode,permissions,grantResults);
			break;
		}
	}

	public void OnPermissonOK()
	{
		// Unity's permission prompt calls this method to start the request flow; OnPermissonCancle
		// quits instead.
		sendMarshmellowPermission();
	
	}
	
	 public void OnPermissonCancle()
     {
           finish();
           android.os.Process.killProcess(android.os.Process.myPid());
     }

	//== sendAccount
	public void SendAccountInfo() 
	{
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String phoneID = "Please, writhe your phone number here!";

		// Sends a fixed text string as the phone number; nothing is read from the device.
		UnityPlayer.UnitySendMessage("UserDataManager", "SetPhoneNumber", phoneID);			

		// ANDROID_ID from Settings.Secure is sent as the device id.
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		UnityPlayer.UnitySendMessage("ManagerGroup", "SetDeviceID2", android_id );

		int versionNumber = pinfo.versionCode;
		String versionName = pinfo.versionName;

		// versionCode goes to Unity as a decimal string, for example 12 becomes "12".
		UnityPlayer.UnitySendMessage("ManagerGroup", "setVersCode", String.valueOf(versionNumber) );
		UnityPlayer.UnitySendMessage("ManagerGroup", "setVersionName", versionName);

		UnityPlayer.UnitySendMessage("ManagerGroup", "SetDeviceModel", Build.MODEL );

		UnityPlayer.UnitySendMessage("ManagerGroup", "SetOSVersion", Build.VERSION.RELEASE );

		UnityPlayer.UnitySendMessage("ManagerGroup", "SetPermission", "YES" );
		// strRegId may still be null or empty if registration has not finished. In that case the
		// receiver sends SetPushID again when the id arrives.
		UnityPlayer.UnitySendMessage("ManagerGroup", "SetPushID", strRegId );
	}

	// Push unregister
	public void PushUnRegister()
	{
		GCMRegistrar.unregister(this);
	}

	public void OnShowToast(String strMsg)
	{ 
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}




	public void OnSponsorTime(String strTicker, String title, String text)
	{
		// 1000 * 60 * 60 * 11 = 39,600,000 ms, which is 11 hours and fits in an int. It is added
		// to the current time to give the notification's time.
		long when = System.currentTimeMillis() + (1000 * 60 * 60 * 11);

		sponReceiver.showNotification(this, strTicker, title, text, when);
	}

	public void OnSetLocalAlram(String strTicker, String title, String text)
	{

		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(this, sponReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("strTicker", "Pit Stop Racing : Club vs Club");
		bundle.putString("title", title);
		bundle.putString("text", text);				
		intent.putExtras(bundle);

		// All three alarm methods build the same PendingIntent: request code 0, the sponReceiver
		// component, and extras that play no part in matching. A new alarm therefore replaces the
		// previous one, and UnSetLocalAlram cancels whichever alarm is set.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.HOUR plus 11 sets the alarm 11 hours from now. RTC does not wake a sleeping
		// device.
		calendar.add(Calendar.HOUR, 11);

		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);

	}

	public void OnSetClubFinishAlram(String strTicker, String title, String text, String mTime)	
	{
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(this, sponReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("strTicker", "Pit Stop Racing : Club vs Club");
		bundle.putString("title", title);
		bundle.putString("text", text);
		intent.putExtras(bundle);

		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// mTime is a number of minutes; for example "30" fires 30 minutes from now. Text that is
		// not a number throws NumberFormatException.
		calendar.add(Calendar.MINUTE, Integer.parseInt(mTime));


		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
	}

	public void UnSetLocalAlram()
	{
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(this, sponReceiver.class);
		// Builds a PendingIntent equal to the one set by the alarm methods, so cancel removes the
		// pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.cancel(pendingIntent);		
	}



}
