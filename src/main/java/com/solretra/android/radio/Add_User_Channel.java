/*
 * The add button shows a progress dialog and starts a background probe through Get_WorkingURL. The
 * outcome returns to the UI thread through my_Add_Handler: first the dismiss, then a success or
 * failure toast. A working URL is stored as a favourite, together with the browser name, genre and
 * stream type that MyMediaEngine currently holds, and is also kept in
 * data_engine.user_Added_Channel. showDialog runs before the thread starts, so workProgress_Add
 * already exists when the dismiss is posted.
 */
package com.solretra.android.radio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;

/**
 * Probes a typed stream URL and adds a working one to the favourites; its request button opens the
 * channel request form.
 */
public class Add_User_Channel extends Activity {

	EditText channel_Url_Text = null;
	Get_WorkingURL obj_workurl_add = null;
	String working_Url_add = "";

	ProgressDialog workProgress_Add;
	/**
	 * Any id that is unique among this Activity's dialogs works here; onCreateDialog matches on
	 * it.
	 */
	final int DIALOG_WORK_PROG_ADD = 1717;
	String work_Progress_Add = "Please wait while checking the channel...";

	final Handler my_Add_Handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_channel);

		channel_Url_Text = (EditText) findViewById(R.id.add_channel_url_Text);
		Button add_Button = (Button) findViewById(R.id.add_channel_Button);
		Button request_Button = (Button) findViewById(R.id.Channel_req_Button);

		add_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty and gets the toast
				// instead of a probe.
				String url_Typed = channel_Url_Text.getText().toString().trim();
				if (url_Typed.equals("")) {
					Toast.makeText(Add_User_Channel.this, "Please enter the channel URL", Toast.LENGTH_LONG).show();
				} else {
					showDialog(DIALOG_WORK_PROG_ADD);
					probe_And_Add_Channel(url_Typed);
				}
			}
		});

		request_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent request_Intent = new Intent(Add_User_Channel.this, SendRequest_Bug_Fun.class);
				request_Intent.putExtra("Request_1", "Channel");
				startActivity(request_Intent);
			}
		});
	}

	private void probe_And_Add_Channel(final String arg_url) {
		Runnable probe = new Runnable() {
			public void run() {
				// Runs off the UI thread because the probe makes network connections; views are
				// touched only through the Runnables posted to my_Add_Handler, which was made with
				// the Activity on the UI thread.
				obj_workurl_add = new Get_WorkingURL();
				working_Url_add = obj_workurl_add.process_GetWorkingURL(arg_url);
				MyDebugLog.i("Add Channel", "working url[" + working_Url_add + "]");
				// The dismiss is posted before the outcome toast, and the handler runs posts in
				// order, so the dialog is gone before either toast shows.
				my_Add_Handler.post(Cancel_Progress_Add);
				if (working_Url_add != null && !working_Url_add.equals("")) {
					// Without an open database the channel isn't stored, yet user_Added_Channel is
					// still set and the success toast still shows.
					if (MyMediaEngine.obj_DB_ArijaRadio != null) {
						MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(MyMediaEngine.browser_URL_Name, working_Url_add,
								MyMediaEngine.browser_URL_Gener, MyMediaEngine.Channel_Stream_Type);
					}
					data_engine.user_Added_Channel = working_Url_add;
					my_Add_Handler.post(channel_Added);
				} else {
					my_Add_Handler.post(channel_NotWorking);
				}
			}
		};
		new Thread(probe).start();
	}

	final Runnable Cancel_Progress_Add = new Runnable() {
		public void run() {
			workProgress_Add.dismiss();
		}
	};

	final Runnable channel_Added = new Runnable() {
		public void run() {
			Toast.makeText(Add_User_Channel.this, "Channel added to Favourites", Toast.LENGTH_LONG).show();
		}
	};

	final Runnable channel_NotWorking = new Runnable() {
		public void run() {
			Toast.makeText(Add_User_Channel.this, R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WORK_PROG_ADD:
			// Managed dialogs are created once per id and shown again on later showDialog calls,
			// so workProgress_Add stays the same object. Because it is cancelable, the user can
			// close it with Back while the probe thread keeps running.
			workProgress_Add = new ProgressDialog(this);
			workProgress_Add.setMessage(work_Progress_Add);
			workProgress_Add.setIndeterminate(true);
			workProgress_Add.setCancelable(true);
			return workProgress_Add;
		}
		return null;
	}
}
