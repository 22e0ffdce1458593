package com.solretra.ORadio.browserplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;
import com.solretra.ORadio.Internals.ProbeEngine.parsingError;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.R;

/**
 * Entry point for a stream link opened from a browser. Records the device ID, app version and a
 * Wi-Fi lock in shared fields, resolves the link to a working stream URL on a worker thread, then
 * hands it to Solretra_Universal_Player or shows an error.
 */
public class Solretra_browserStreamPlayer extends Activity {
	/**
	 * work in progress object
	 */
	ProgressDialog workProgress_vis;

	/**
	 * Engine object to process and create final url
	 */
	Process_Get_Working_URL my_urlproc = null;

	/**
	 * Work in progress message
	 */
	String WorkPrgMesg = "Please Wait while connecting to server ...";

	/**
	 * URl found after processing opera/browser click
	 */
	String url_Found = "";

	/**
	 * finalized URL to play
	 */
	String url_ToPlay = "";

	/**
	 * kBPS of the URL
	 */
	String url_Kbps = "";

	/**
	 * Id to display work in progress
	 */
	private static final int DIALOG_WORK_PROG = 1000;

	/**
	 * Bit rate indicator in UI
	 */
	String bit_rate = "";

	/**
	 * Footer text field
	 */
	TextView footer_text3 = null;

	/**
	 * Telephone manager object for reading the device id
	 */
	private TelephonyManager my_TP_Manager = null;

	/*****************************************************************************
	 * Handler for posting UI updates from worker threads
	 * 
	 ****************************************************************************/
	final Handler myBrowserplyerActivityHandler = new Handler();

	final Runnable HandleActivity = new Runnable() {
		public void run() {
			MyDebugLog.i("Calling", "-------------HANDLING START PLAYER---------------");
			startPlayer();
		}
	};

	final Runnable mHandleErrorMsg = new Runnable() {
		public void run() {
			MyDebugLog.i("Calling", "-------------HANDLING NW()---------------");
			showErrorMsg();
		}
	};

	final Runnable showWorkProg_Dialog = new Runnable() {
		public void run() {
			MyDebugLog.i("Calling", "-------------SHOW DIALOG)---------------");
			showDialog(DIALOG_WORK_PROG);
		}
	};
	
	final Runnable dismisWorkProg_Dialog = new Runnable() {
		public void run() {
			MyDebugLog.i("Calling", "-------------DISMISS DIALOG)---------------");
			workProgress_vis.dismiss();
		}
	};
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_player);

		// -------------EXPERIMENT FOR BROWSER-----------------------------------

		Intent intent = getIntent();
		String Data_url = intent.getDataString();
		String Data_type = intent.getScheme();
		String Data_mimeType = intent.getType();

		// -------------FOR FINDING IMEI NUMBER-----------------------------------

		my_TP_Manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (my_TP_Manager != null) {
			// A null device ID becomes "", since the login and registration URLs are built from
			// DEVIEC_ID.
			DataEngine_Reg_Login.DEVIEC_ID = my_TP_Manager.getDeviceId() != null ? my_TP_Manager.getDeviceId() : "";
		}

		// -------------FOR FINDING APPLICATION VERSION-----------------------------------

		PackageManager my_Pack_Man = getPackageManager();

		if (my_Pack_Man != null) {

			try {
				PackageInfo my_Pack_Info = my_Pack_Man.getPackageInfo(getPackageName(), 0);

				MyDebugLog.i("PackageName=", "--->" + my_Pack_Info.packageName);

				MyDebugLog.i("PackageVersionCode=", "--->" + my_Pack_Info.versionCode);

				MyDebugLog.i("PackageVersionName=", "--->" + my_Pack_Info.versionName);

				// Sent as the package version in the login URL.
				DataEngine_Reg_Login.PACKAGE_VERSION = my_Pack_Info.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				MyMediaEngine.Log_Exception_Site(e);
				MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
			}

		}

		// -------------FOR ACQUIRING WiFi-----------------------------------

		try {

			// Runs once per process. The manager is static, so if Wi-Fi is off the first time, no
			// lock is created and later launches do not try again.
			if (MyMediaEngine.wifi_ManagerObj == null) {
				MyMediaEngine.wifi_ManagerObj = (WifiManager) (getSystemService(WIFI_SERVICE));
				if (MyMediaEngine.wifi_ManagerObj != null) {

					if (MyMediaEngine.wifi_ManagerObj.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						String wifilockname = "arija_wifi";
						MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj
								.createWifiLock(wifilockname);
						// Reference counted: each acquire needs its own release. The lock is only
						// created here, not acquired.
						MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
						MyDebugLog.i("WiFi AVAILABLE", "-------------------WiFi AVAILABLE--------------------");

					} else {
						MyDebugLog.i("WiFi AVAILABLE", "-------------------WiFi NOT AVAILABLE--------------------");
					}
				}

			}

		} catch (Exception wifiExcep) {
			MyMediaEngine.Log_Exception_Site(wifiExcep);
			MyDebugLog.i(getClass().getSimpleName(), "" + wifiExcep.toString());

			MyDebugLog.i("WifiException", "---" + wifiExcep.toString());
		}

		// -------------FOR BROWSER INFO-----------------------------------

		MyDebugLog.i("GOT ", "DATA::" + Data_url);
		MyDebugLog.i("GOT ", "DATA TYPE::" + Data_type);
		MyDebugLog.i("GOT ", "DATA MIME TYPE::" + Data_mimeType);



		// -------------EXPERIMENT FOR BROWSER-----------------------------------

		if (Data_url != null) {
			// url_Found is never null, so on first creation processing always starts, with an
			// empty string when the intent carries no data.
			url_Found = Data_url;
		}


		my_urlproc = new Process_Get_Working_URL();

		// we are getting called for the first time
		if (savedInstanceState == null) {

			if (url_Found != null) {
				// Posted before the worker starts, so it is queued ahead of any dismiss the worker
				// posts.
				myBrowserplyerActivityHandler.post(showWorkProg_Dialog);

				process_and_StartPlayer_Browser(url_Found);
			}
		}
	}

	/******************************************************************************
	 * Resolves the clicked URL on a worker thread, then starts the player
	 * or shows an error
	 * 
	 *****************************************************************************/

	protected void process_and_StartPlayer_Browser(final String arg_Clicked_url) {

		Runnable Browser_myPlayerProcess = new Runnable() {
			public void run() {
				// Resolution blocks, so it runs off the main thread.
				my_urlproc.set_Url_Value(arg_Clicked_url);
				String urlwork = my_urlproc.get_Url_Woking();

				// Null and empty results both dismiss the dialog and show the error.
				if (urlwork != null) {

					if (!urlwork.equals("")) {

						MyDebugLog.i("GOIN TO PLAY",
								"###########################[[[" + urlwork
										+ "]]]####################");
						url_ToPlay = urlwork;
						// Not passed on; startPlayer sends MyMediaEngine.browser_URL_Brate as the
						// bit rate.
						url_Kbps = "64";

						if (url_ToPlay != null && !url_ToPlay.equals("")) {
							myBrowserplyerActivityHandler.post(HandleActivity);
						}
					} else {
						myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
						myBrowserplyerActivityHandler.post(mHandleErrorMsg);
					}
				} else {
					myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
					myBrowserplyerActivityHandler.post(mHandleErrorMsg);
				}
			}
		};
		new Thread(Browser_myPlayerProcess).start();

	}


	/******************************************************************************
	 * Hands the working URL over to the universal player
	 * 
	 *****************************************************************************/

	private void startPlayer() {

		MyDebugLog.i("IN", "START PLAYER()");
		// Posted, so the dismiss runs after startPlayer returns.
		myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);

		Intent intent_Browesr_Player = new Intent(getApplication(), Solretra_Universal_Player.class);

		intent_Browesr_Player.putExtra(MyMediaEngine.URL_PLAY, url_ToPlay);
		// Name, bit rate and genre come from shared static fields, not from this activity.
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_INFO, MyMediaEngine.browser_URL_Name);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_KBPS, MyMediaEngine.browser_URL_Brate);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_GENER, MyMediaEngine.browser_URL_Gener);

		intent_Browesr_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent_Browesr_Player);
		finish();

	}

	/******************************************************************************
	 * Show error toast when no working URL was found
	 * 
	 *****************************************************************************/
	void showErrorMsg() {

		// ----------------------DECIDING THE ERROR
		if (parsingError.parse_Error != null) {
			if (parsingError.parse_Error.equals(parsingError.format_NotSupport)) {
				Toast.makeText(this, "AAC/AAC+ is not supported in this version", Toast.LENGTH_LONG).show();
				// Only the unsupported-format error is reset; any other value stays set.
				parsingError.parse_Error = null;
			} else {
				Toast.makeText(this, "Channel Currently Not Working", Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(this, "Channel Currently Not Working", Toast.LENGTH_LONG).show();
		}
		// The activity always closes after the toast, whatever the error.
		finish();

	}



	/******************************************************************************
	 * For Creating Work in Progress
	 * 
	 *****************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		MyDebugLog.i(getClass().getSimpleName(), "AlertDialogSamples called...!");
		switch (id) {
			case DIALOG_WORK_PROG:
				workProgress_vis = new ProgressDialog(this);
				workProgress_vis.setMessage(WorkPrgMesg);
				workProgress_vis.setIndeterminate(true);
				// Cancelable, unlike the universal player's dialog. Cancelling only hides it, and
				// the worker may still start the player.
				workProgress_vis.setCancelable(true);
				return workProgress_vis;

		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebugLog.i("onDestroy", "--------- onDestroy() browserStreamPlayer.java---------");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyDebugLog.i("onPause", "--------- onPause() browserStreamPlayer.java---------");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyDebugLog.i("onRestart", "--------- onRestart() browserStreamPlayer.java---------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyDebugLog.i("onResume", "--------- onResume() browserStreamPlayer.java---------");
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		MyDebugLog.i("FLIP", "--------- FLIP OCCURED browserStreamPlayer.java---------");
		// Always call the superclass so it can save the view hierarchy state
	}
}
