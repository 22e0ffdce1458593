/*
 * Shows a form for sending a request or problem report, checks its fields, and posts them to a
 * logging URL on a background thread. The Send button's listener calls valid_Filds, which copies
 * the subject, description and type into fields and sets Error_value when a check fails. When all
 * checks pass it builds an encoded query string, posts the progress dialog to the UI handler and
 * starts send_Error_Message. The worker thread always posts the dialog dismissal first, then
 * either the completion runnable, which toasts and finishes the activity, or the error toast. The
 * activity is also the description box's TextWatcher, which caps the text at MSG_MAX_SIZE
 * characters.
 */
package com.solretra.ORadio.Internals.DataEngine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRequest_Bug_Fun extends Activity implements TextWatcher
{

	ProgressDialog workProgress_SendBug;
	/**
	 * Upper limit on description length in characters, kept by onTextChanged reverting any edit
	 * that would make the text longer.
	 */
	int MSG_MAX_SIZE = 310;

	Button send_Req_Button = null;
	Spinner bug_Spinner = null;

	EditText bug_Subject = null;
	EditText bug_Description = null;

	/**
	 * Spinner entries, indexed by the selected position, so their order matters: index 0 is a
	 * placeholder that valid_Filds rejects, and index 1 is what a "Channel" request preselects.
	 */
	private String[] bug_Types = { "Select Request Type", "Channel Request", "Application Crash", "Functionality Error", "Other Request" };
	/**
	 * Filled by valid_Filds just before sending; description_bug is also written by
	 * beforeTextChanged with the untrimmed text.
	 */
	private String subj_bug = "", description_bug = "", bug_type = "";
	/**
	 * Message read by the toast runnables; set either by valid_Filds on the UI thread or by the
	 * worker thread just before it posts the runnable that reads it.
	 */
	private String Error_value = "";
	private String args_ToSend = "";
	private String work_Prog_err_sending = "Please wait while sending Report...";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG_SENDING_BUG = 1818;
	
	String Request_type = "";
	/**
	 * Created while the activity is built on the UI thread, so runnables posted to it run there;
	 * the worker thread does all its UI work through it.
	 */
	Handler my_Bug_ReportHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_req_bug);

		Bundle extras_request = getIntent().getExtras();

		if (extras_request != null)
		{
			MyDebugLog.i("SendReport", "--Functionality Bundle not null so get request type value");
			// Null when the extra is absent, which the null check before the Channel branch
			// handles.
			Request_type = extras_request.getString("Request_1");
		}

		bug_Spinner = (Spinner) findViewById(R.id.Spinner_BugType);
		send_Req_Button = (Button) findViewById(R.id.send_bug_Button);
		bug_Subject = (EditText) findViewById(R.id.Sub_EditText);
		bug_Description = (EditText) findViewById(R.id.Description_EditText);
		bug_Description.addTextChangedListener(this);

		ArrayAdapter<String> adapter_Bitrate_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bug_Types);
		adapter_Bitrate_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		bug_Spinner.setAdapter(adapter_Bitrate_Adapter);

		send_Req_Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (valid_Filds())
				{
					// Each value is percent-encoded, so a type of "Channel Request" is sent as
					// "Channel%20Request"; the description is prefixed with the package version in
					// square brackets.
					args_ToSend = "type=" + Uri.encode(bug_type) + "&subject=" + Uri.encode(subj_bug)
							+ "&summary=" + Uri.encode("[" + DataEngine_Reg_Login.PACKAGE_VERSION + "]" + description_bug)
							+ "&devid=" + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID) + "&emailid="
							+ Uri.encode(DataEngine_Reg_Login.cur_UserEmail);
					// Show the progress dialog and send the report in the background
					my_Bug_ReportHandler.post(Show_Progress_Bar_sending);
					// The show runnable is queued before the thread starts, so it runs ahead of
					// the dismissal the thread posts later, and workProgress_SendBug exists by the
					// time progress_Stop_sending uses it.
					send_Error_Message(args_ToSend);
				}
				else
				{
					// Error_value was set by valid_Filds just before this.
					my_Bug_ReportHandler.post(show_Error);
				}
			}

		});

		// Needs an exact match after trimming; any other value, or no extras, leaves the
		// placeholder type and an empty subject.
		if ((Request_type != null) && Request_type.trim().equals("Channel"))
		{
			// for channel request make this as request and all other values
			// remain as it is ...
			bug_Spinner.setSelection(1);
			bug_Subject.setText("Channel Request");
		}

	}

	/**
	 * Runs the HTTP request on a new thread so the UI thread is not blocked; an empty argument
	 * string makes the thread do nothing.
	 */
	private void send_Error_Message(final String req_args)
	{

		Runnable sendMsg = new Runnable()
		{

			@Override
			public void run()
			{
				if (!req_args.equals(""))
				{
					// The encoded parameters are appended straight to the logger URL, so they
					// travel in the POST's URL and no request body is set.
					String url_ToReq = DataEngine_Reg_Login.url_Error_Msg_Logger_URL + req_args;
					int TIMEOUT_MILLISEC = 10000; // = 10 seconds
					HttpParams my_httpParams = new BasicHttpParams();
					// Both connecting and waiting for data give up after 10 seconds, and the
					// timeout exception lands in the catch block below.
					HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
					HttpClient ErrorMsgClient = new DefaultHttpClient(my_httpParams);
					HttpPost myHttpPost;
					String responseBody = "";
					try
					{
						myHttpPost = new HttpPost(url_ToReq);
						MyDebugLog.i("Logging content", "executing request in POST" + myHttpPost.getURI());

						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						// BasicResponseHandler returns the body as a string and throws for a
						// status of 300 or more, so such replies also reach the catch with
						// responseBody still empty.
						responseBody = ErrorMsgClient.execute(myHttpPost, responseHandler);
					}
					catch (Exception e)
					{
						MyMediaEngine.Log_Exception_Site(e);
						MyDebugLog.i("Exception", "Http Connection" + e.toString());
					}

					MyDebugLog.i(this.getClass().getSimpleName(), "-------------responseBody---------------------");
					MyDebugLog.i("Response", "[" + responseBody + "]");

					// Only a body that equals "success" after trimming counts; an exception, a
					// timeout or any other reply takes the failure path.
					if (responseBody.trim().equals("success"))
					{
						// Handler runs posts in order, so the dialog closes before the toast
						// runnable posted next.
						my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
						// Assigned after the dismissal is posted but before the runnable that
						// reads it is posted.
						Error_value = "Thank you for your response.....";
						my_Bug_ReportHandler.post(completed_SendMsg);
					}
					else
					{
						my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
						Error_value = "Sorry for inconvenience...\nMesage Sending failed \nPlease try again...";
						my_Bug_ReportHandler.post(show_Error);
					}
				}
			}
		};
		new Thread(sendMsg).start();
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported; a 31-character subject,
	 * for example, gets the length message even if no type is chosen. Every failure also clears
	 * args_ToSend.
	 */
	private boolean valid_Filds()
	{
		boolean result = true;

		subj_bug = bug_Subject.getText().toString().trim();
		description_bug = bug_Description.getText().toString().trim();
		// ArrayAdapter uses the position as the item id, so this picks bug_Types by the selected
		// position.
		bug_type = bug_Types[(int) bug_Spinner.getSelectedItemId()];

		// Length is measured after trimming, so leading and trailing spaces do not count toward
		// the 30.
		if (subj_bug.length() > 30) // 30 max charecters for subject
		{
			Error_value = "Subject max length 30 charecters";
			args_ToSend = "";
			result = false;
		}
		else if (subj_bug.equals(""))
		{
			Error_value = "Subject Field must not empty";
			args_ToSend = "";
			result = false;
		}
		else if (bug_Spinner.getSelectedItemId() == 0)
		{
			Error_value = "Please select Request Type";
			args_ToSend = "";
			result = false;
		}
		else if (description_bug.equals(""))
		{
			Error_value = "Description Field must not empty";
			args_ToSend = "";
			result = false;
		}

		return result;
	}

	private Runnable show_Error = new Runnable()
	{

		@Override
		public void run()
		{
			error();
		}
	};

	private void error()
	{
		Toast.makeText(SendRequest_Bug_Fun.this, Error_value, Toast.LENGTH_LONG).show();
	}

	private Runnable completed_SendMsg = new Runnable()
	{

		@Override
		public void run()
		{
			Completed_MessageSending_Close();
		}
	};

	private void Completed_MessageSending_Close()
	{
		Toast.makeText(SendRequest_Bug_Fun.this, Error_value, Toast.LENGTH_LONG).show();
		// Only the success path closes the activity; the failure toast leaves the form open for
		// another try.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void afterTextChanged(Editable s)
	{

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

		// Saves the text as it was before the edit, so onTextChanged can put it back.
		description_bug = s.toString();

	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Revert to the previous text when the description exceeds the limit
		if (s.length() > MSG_MAX_SIZE)
		{
			// Restoring fires this watcher again, but with the saved text at or under the limit,
			// so it does not repeat. For example, at 310 characters typing one more at position
			// 310 gives 311, and the 310 saved characters come back with the cursor at 310.
			bug_Description.setText(description_bug);
			bug_Description.setSelection(start);
		}
	}

	final Runnable Show_Progress_Bar_sending = new Runnable()
	{

		@Override
		public void run()
		{
			progress_Show_sending();
		}
	};

	final Runnable Cancel_Progress_Bar_sending = new Runnable()
	{

		@Override
		public void run()
		{
			progress_Stop_sending();
		}
	};

	private void progress_Stop_sending()
	{
		// Depends on onCreateDialog having already set workProgress_SendBug, which the posting
		// order in the click handler ensures.
		workProgress_SendBug.dismiss();
	}

	private void progress_Show_sending()
	{
		// showDialog builds the dialog through onCreateDialog only the first time this id is shown
		// and reuses it afterwards, so later sends show the same ProgressDialog.
		showDialog(DIALOG_WORK_PROG_SENDING_BUG);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog work_Progress_Dialog = null;

		switch (id)
		{

			case DIALOG_WORK_PROG_SENDING_BUG:
				work_Progress_Dialog = null;
				// Kept in a field so progress_Stop_sending can dismiss it; it is not cancelable,
				// so Back cannot close it while the request runs.
				workProgress_SendBug = new ProgressDialog(SendRequest_Bug_Fun.this);
				workProgress_SendBug.setMessage(work_Prog_err_sending);
				workProgress_SendBug.setIndeterminate(true);
				workProgress_SendBug.setCancelable(false);
				work_Progress_Dialog = workProgress_SendBug;
				break;
		}
		// Null for any id other than the progress dialog's.
		return work_Progress_Dialog;

	}

}
