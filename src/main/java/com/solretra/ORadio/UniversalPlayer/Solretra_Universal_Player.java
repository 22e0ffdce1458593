/*
 * Turns its intent extras into a running stream and records the login and registration outcome in
 * flags on MyMediaEngine. onCreate shows the progress dialog before it starts the worker thread,
 * because the dismiss runnable needs the dialog object that onCreateDialog creates. The worker
 * thread only posts back to the main-thread handler, where StartPlayer fills the shared
 * current-stream fields, launches the stream player and finishes. The login and registration
 * threads run alongside this handoff and can still be running after the activity finishes.
 */
package com.solretra.ORadio.UniversalPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.Request_And_Get_Response;
import com.solretra.android.radio.R;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Takes a stream URL, genre and info from its extras, shows a progress dialog and hands off to
 * Solretra_StreamPlayer. Along the way it retries login and registration on their own threads when
 * the shared flags say they have not succeeded.
 */
public class Solretra_Universal_Player extends Activity {
	/**
	 * Assigned only in onCreateDialog; stop_ProgressDialogue dereferences it, so
	 * showDialog(DIALOG_WORK_PROG) must run before anything posts that runnable.
	 */
	ProgressDialog workProgress_UP;
	String work_Progress = "Please wait while Connecting server...";
	final int DIALOG_WORK_PROG = 1999;
	/**
	 * Stays "" when there are no extras, so the null check in the worker still passes and the
	 * player starts with an empty URL; it becomes null only when extras exist but lack the
	 * URL_PLAY key.
	 */
	String url_Success = "";
	String url_Genere = "";
	String url_Info = "";

	Request_And_Get_Response obj_req_resp = null;

	/**
	 * Built during instance setup on the activity's thread, so posted runnables run on the main
	 * thread where dialogs and startActivity belong.
	 */
	final Handler myUniversalPlayerHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browser_player);

		Bundle extras_ArijaUP = getIntent().getExtras();
		if (extras_ArijaUP != null) {

			MyDebugLog.i("FROM", "************((((((((((((((("
					+ " TAB VIEW [IN Universal Player]  FLIP "
					+ ")))))))))))))))****************");
			// Read the stream URL, genre and info passed by the calling activity
			url_Success = extras_ArijaUP.getString(MyMediaEngine.URL_PLAY);
			url_Genere = extras_ArijaUP.getString(MyMediaEngine.URL_GENER);
			url_Info = extras_ArijaUP.getString(MyMediaEngine.URL_INFO);
			MyDebugLog.i("FROM List activity", "===Player_Url[" + url_Success + "]");
		}
		
		// Fetched before the registration thread starts, because that thread reads obj_req_resp
		// without checking for null.
		obj_req_resp = Request_And_Get_Response.get_obj_Req_Response();
		// Must come before startPorcessingUrl_Player so workProgress_UP exists when the worker
		// posts a dismiss.
		showDialog(DIALOG_WORK_PROG);
		startPorcessingUrl_Player(url_Success);

		// These flags are shared static state, so each retry runs only while its flag is still
		// false.
		if (!MyMediaEngine.LoginProcessSuccess) {
			do_Login_Entry_IfNotDone();
		}
		if (!MyMediaEngine.RegistrationProcessSuccess) {
			do_Registration_Entry_IfNotDone();
		}
	}

	private void startPorcessingUrl_Player(final String arg_url) {
		
		Runnable UP = new Runnable() {
			public void run() {
				{
					// When the URL is null, the dialog dismiss is posted and the activity finishes
					// without launching a player.
					if (arg_url != null) {
						myUniversalPlayerHandler.post(StartPlayer);
					} else {
						myUniversalPlayerHandler.post(stop_ProgressDialogue);
						finish();
					}
				}
			}
		};
		new Thread(UP).start();
	}

	final Runnable StartPlayer = new Runnable() {
		public void run() {
			// Posted rather than called, so the dismiss runs after this runnable has already
			// started the player and finished.
			myUniversalPlayerHandler.post(stop_ProgressDialogue);
			MyDebugLog.i("Calling", "-------Start Player------HANDLING NW()---------------");
			start_Arija_MainPlayer();
		}
	};

	final Runnable stop_ProgressDialogue = new Runnable() {
		public void run() {
			MyDebugLog.i("Closing", "-DIALOGUE - STOPPING---");
			workProgress_UP.dismiss();
		}
	};

	public void start_Arija_MainPlayer() {
		Intent main_Streaming_Player = new Intent(getApplication(), Solretra_StreamPlayer.class);

		main_Streaming_Player.putExtra(MyMediaEngine.URL_PLAY, url_Success);
		// The bitrate comes from the shared browser_URL_Brate, not from this activity's extras: "
		// 128 " trims and parses to 128, while "abc" or "" both fall back to 64.
		int b_rate;
		if (!MyMediaEngine.browser_URL_Brate.equals("")) {
			try {
				b_rate = Integer.parseInt(MyMediaEngine.browser_URL_Brate.trim());
				main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS, "" + b_rate);
			} catch (Exception e) {
				main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS, "64");
				b_rate = 64;
			}
		} else {
			main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS, "64");
			b_rate = 64;
		}
		// Published in shared fields so the rest of the app can see the current stream's URL,
		// info, bitrate and genre.
		MyMediaEngine.cur_URL = url_Success;
		MyMediaEngine.cur_Info = url_Info;
		MyMediaEngine.cur_KBPS = b_rate + "";
		MyMediaEngine.cur_GENER = url_Genere;
		// Reuses a Solretra_StreamPlayer already at the top of the stack instead of stacking a
		// second one.
		main_Streaming_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(main_Streaming_Player);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		MyDebugLog.i("onCreateDialog", "Dialog Create called...!");
		switch (id) {
		// DIALOG_WORK_PROG is the only id handled; any other id returns null.
		case DIALOG_WORK_PROG:
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(work_Progress);
			workProgress_UP.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it before the handoff to the player.
			workProgress_UP.setCancelable(false);
			return workProgress_UP;
	
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebugLog.i("OnDestroyOfPlayer", "//////////////////////////////////////ON DESTROY OF Arija_Universal_Player/////////////////////////////////////////////");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyDebugLog.i("OnResumeOfPlayer", "//////////////////////////////////////ON RESUME OF Arija_Universal_Player///////////////////////////////////////////////");
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		MyDebugLog.i("onSaveInstanceState", "=======in Arija_Universal_Player.java=====onSaveInstanceState===================>");
		// Always call the superclass so it can save the view hierarchy state
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void do_Registration_Entry_IfNotDone() {
		Runnable reg_todo = new Runnable() {

			public void run() {
				// The device ID is used as the email, password and device ID, each Uri-encoded,
				// with a fixed age range and country.
				String url_toReq_Register = DataEngine_Reg_Login.url_Req_Register_URL
						+ DataEngine_Reg_Login.url_arg_EmailId
						+ Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)
						+ DataEngine_Reg_Login.url_arg_Password
						+ Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)
						+ DataEngine_Reg_Login.url_arg_DeviceId
						+ Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)
						+ // TELEPHOME ID
						DataEngine_Reg_Login.url_arg_Age + Uri.encode("21-30")
						+ DataEngine_Reg_Login.url_arg_Country + Uri.encode("Unknown");
				MyDebugLog.i("RegistrationURl", "=[" + DataEngine_Reg_Login.url_Req_Register_URL + "]");
				String server_result = obj_req_resp.Connect_And_getResult(url_toReq_Register);

				// "Exception" clears the flag and stores REG_FAIL values; "ok" or "Error" sets it
				// and stores the device ID. A null or any other reply changes neither the flag nor
				// the database.
				if (server_result != null && server_result.equals("Exception")) {
					MyMediaEngine.RegistrationProcessSuccess = false;
					if (MyMediaEngine.obj_DB_ArijaRadio != null) {
						long res = MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details("REG_FAIL", "REG_FAIL",
								"REG_FAIL", "REG_FAIL");
						MyDebugLog.i("Inserted Config Details", "==[" + res + "]");
					}
				} else if (server_result != null && (server_result.equals("ok") || server_result.equals("Error"))) {
					MyMediaEngine.RegistrationProcessSuccess = true;

					if (MyMediaEngine.obj_DB_ArijaRadio != null) {
						long res = MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(
								DataEngine_Reg_Login.DEVIEC_ID, DataEngine_Reg_Login.DEVIEC_ID,
								DataEngine_Reg_Login.DEVIEC_ID, "21-30");
						MyDebugLog.i("Inserted Config Details", "==[" + res + "]");
					}
				}
			}
		};
		new Thread(reg_todo).start();
	}

	private void do_Login_Entry_IfNotDone() {
		Runnable login_todo = new Runnable() {

			public void run() {
				MyDebugLog.i("Login Entry", "||||||||||||||||||||||||| Startup login failed due to exception so Login entry in to site  at player startup..|||||||||||||||||||||||||||||||||||||||||||||||");

				// Unlike the registration URL, these values are appended without Uri encoding.
				String url_toReq_Login = DataEngine_Reg_Login.url_Req_Login_URL
						+ DataEngine_Reg_Login.url_arg_EmailId + DataEngine_Reg_Login.DEVIEC_ID
						+ DataEngine_Reg_Login.url_arg_Password + DataEngine_Reg_Login.DEVIEC_ID
						+ DataEngine_Reg_Login.url_arg_DeviceId + DataEngine_Reg_Login.DEVIEC_ID
						+ DataEngine_Reg_Login.url_arg_PackageVersion + DataEngine_Reg_Login.PACKAGE_VERSION;

				HttpParams my_httpParams = new BasicHttpParams();
				// The connect and socket-read timeouts are both 5000 ms, so a silent server fails
				// this thread after about five seconds per phase.
				HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
				HttpConnectionParams.setSoTimeout(my_httpParams, 5000);
				HttpClient my_httpclient = new DefaultHttpClient(my_httpParams);

				String response = null;
				try {

					MyDebugLog.i("Timeout", "is--->" + HttpConnectionParams.getConnectionTimeout(my_httpParams));
					HttpGet myHttpGet = new HttpGet(url_toReq_Login);
					MyDebugLog.i("connecting to srver", "executing request " + DataEngine_Reg_Login.url_Req_Login_URL);

					// Create a response handler
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler returns the body as a String and throws for status
					// codes of 300 and above, leaving response null.
					response = my_httpclient.execute(myHttpGet, responseHandler);

				} catch (Exception e) {
					MyDebugLog.i("Exception", "Http Connection" + e.toString());
					MyMediaEngine.Log_Exception_Site(e);
					MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
				}
				// Sits outside the try block, so the connection manager is shut down whether the
				// request succeeded or failed.
				my_httpclient.getConnectionManager().shutdown();

				// Any non-empty body counts as a successful login, whatever its content; otherwise
				// the flag is left unchanged.
				if (response != null && !response.equals("")) {
					MyMediaEngine.LoginProcessSuccess = true;
				}
				MyDebugLog.i("response", "[" + response + "]");
			}
		};
		new Thread(login_todo).start();
	}
}
