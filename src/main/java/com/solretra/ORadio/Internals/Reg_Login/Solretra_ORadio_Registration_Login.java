/*
 * Decides at launch between logging in and registering, based on whether the local database holds
 * a stored user row, and then opens the radio tabs screen. Network requests and channel loading
 * run on plain worker threads. They report back by posting Runnables to a Handler built on the UI
 * thread, which shows and dismisses the progress dialog, opens dialogs and starts the next
 * activity. Login sends the telephony device id and the package version; the reply code and
 * version flag read from DataEngine_Reg_Login then choose between starting the radio, offering an
 * update, or leaving through RegistrationFailed_Exit. Registration stores the user config, then
 * copies up to 25 channels for the chosen country into favourites before the radio starts. State
 * is shared through static fields of DataEngine_Reg_Login, MyMediaEngine and data_engine.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Radio_Tabs_View;

public class Solretra_ORadio_Registration_Login extends Activity{

	/**
	 * Device id from the telephony service, later used as email, password and device id in the
	 * login URL; it stays null when the service is unavailable.
	 */
	String reg_Dev_ID;
	private TelephonyManager my_TP_Manager = null;
	
	Countries_Xml_Parser obj_countries = null;
	Request_And_Get_Response obj_Request_And_Get_Response = null;
	
	Get_Search_Channels obj_Get_Search_Channels = null;
	Parse_SH_Geners_Channels obj_sh_gener_Popular = null;
	
	/**
	 * Created in onCreateDialog the first time DIALOG_WORK_PROG is shown, so cancel_ProgressBar
	 * depends on showProgress having run before it.
	 */
	ProgressDialog workProgress_RG;
	
	Spinner reg_Country_Spinner = null;
	Button Reg_Login_Button = null;
	
	LinearLayout country_Age_Layouyt= null;
	LinearLayout reg_Log_buttonLayout = null;
	
	//Register Page Data variables
	String Email_Reg_Login = "";
	/**
	 * Password, like the email above, is filled with the device id rather than typed input;
	 * get_validate_Reg_Fields resets both on every tap.
	 */
	String Paswd_Reg_Login = "";
	String Age_Reg = "";
	/**
	 * Set from the spinner selection in get_validate_Reg_Fields and used both in the registration
	 * URL and as the channel search term.
	 */
	String Country_Reg = "";
	
	/**
	 * Message set by get_validate_Reg_Fields and shown as a toast when validation fails.
	 */
	String Reg_Error = "";
	String work_Progress_msg = "Please wait....";
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG = 1234;
	final int DIALOG_UPDATE_APP_MESSAGE = 2345;
	
	/**
	 * Built on the UI thread during construction, so Runnables posted from worker threads run on
	 * the main thread in the order they were posted.
	 */
	final Handler my_Reg_UI_Handler = new Handler();
	
	/**
	 * Country names loaded once on a worker thread; the spinner position indexes into this array.
	 */
	String[] countries_All = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.or_register);
		
		//Logic to read the package version
		PackageManager my_Pack_Man = getPackageManager();
		try{
			PackageInfo my_Pack_Info = my_Pack_Man.getPackageInfo(this.getPackageName(), 0);
			MyDebugLog.i("PackageName=", "--->"+my_Pack_Info.packageName);
			MyDebugLog.i("PackageVersionCode=", "--->"+my_Pack_Info.versionCode);
			MyDebugLog.i("PackageVersionName=", "--->"+my_Pack_Info.versionName);
			// The version name is appended to the login URL and reported to the server.
			DataEngine_Reg_Login.PACKAGE_VERSION = my_Pack_Info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(this.getClass().getSimpleName(), ""+e.toString());
		}
		
		
		//Request for Unique Id for Register process
		my_TP_Manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		if(my_TP_Manager != null){
			reg_Dev_ID = my_TP_Manager.getDeviceId();
			DataEngine_Reg_Login.DEVIEC_ID = reg_Dev_ID;
		}
		
		reg_Country_Spinner = (Spinner)findViewById(R.id.Reg_Country_Spinner);
		Reg_Login_Button = (Button)findViewById(R.id.Reg_Register_Button);
		
		obj_countries = new Countries_Xml_Parser();
		obj_countries.set_Owner_Countries_Xml_Parser(this);
		obj_Request_And_Get_Response  =Request_And_Get_Response.get_obj_Req_Response();
		
		country_Age_Layouyt = (LinearLayout)findViewById(R.id.reg_country_age_Layout);
		reg_Log_buttonLayout = (LinearLayout)findViewById(R.id.Reg_button_Layout);
		
		this.obj_Get_Search_Channels = new Get_Search_Channels();
		this.obj_sh_gener_Popular = new Parse_SH_Geners_Channels();
		
		Email_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		
		//A stored user row means login, none means the registration form
		MyMediaEngine.open_CompleteDB(this);
		Cursor user_Config_Cursor = MyMediaEngine.obj_DB_ArijaRadio.get_User_Config_Details();
		// True only when the cursor is non-null and has at least one row; columns 0 and 1 of the
		// first row become the current email and password.
		DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN = (user_Config_Cursor != null && user_Config_Cursor.moveToFirst());
		if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN == true){
			DataEngine_Reg_Login.cur_UserEmail = user_Config_Cursor.getString(0);
			DataEngine_Reg_Login.cur_UserPassword = user_Config_Cursor.getString(1);
		}
		// The cursor is closed whether or not a row was found.
		if(user_Config_Cursor != null){
			user_Config_Cursor.close();
		}
		CheckSiteLogging.checkLogState();
		
		// In login mode the country and button layouts are hidden and login starts at once without
		// a tap.
		if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN == true){
			country_Age_Layouyt.setVisibility(View.GONE);
			reg_Log_buttonLayout.setVisibility(View.GONE);
			
			Reg_Login_Button.setText("Login");
			// Posting showProgress before starting the worker queues the dialog ahead of any
			// cancleProgress the worker posts later.
			my_Reg_UI_Handler.post(showProgress);
			do_Login();
			
		}
		
		Reg_Login_Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The same button either logs in or registers, depending on the mode chosen above.
				boolean res_fields_val = get_validate_Reg_Fields();
				if(res_fields_val == true){
					//Field validation was successful so process with the registration...
					if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN == true){
						//Do Login...
						my_Reg_UI_Handler.post(showProgress);
						do_Login();
					}else{
						my_Reg_UI_Handler.post(showProgress);
						do_Regestration();
					}
					
				}else{
					//Field validation was Failed...
					Toast.makeText(Solretra_ORadio_Registration_Login.this, Reg_Error, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		//Not in login mode so load the countries and show the registration form
		if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN == false){
			// Only the registration path loads countries; in login mode the spinner is never
			// filled.
			start_Processing_and_show_Form();
		}
	}

	/**
	 * Runs registration on a new thread. A reply of "Exception" (no connection) stores a
	 * placeholder row of "REG_FAIL" values, and "ok" or "Error" stores the real values; a null or
	 * any other reply stores nothing. Every case then goes on to load channels.
	 */
	private void do_Regestration(){
		
		Runnable t_reg = new Runnable() {
			
			public void run() {
				
				MyDebugLog.i("Email_Reg", "["+Email_Reg_Login+"]");
				MyDebugLog.i("Paswd_Reg", "["+Paswd_Reg_Login+"]");
				MyDebugLog.i("Age_Reg", "["+Age_Reg+"]");
				MyDebugLog.i("Country_Reg", "["+Country_Reg+"]");
				MyDebugLog.i("Device Unique ID", "=["+reg_Dev_ID+"]");
				
				// The shared database may have been closed and nulled by close_All_DB_Connections,
				// so it is reopened here before rows are written.
				if(MyMediaEngine.obj_DB_ArijaRadio == null){
					MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(Solretra_ORadio_Registration_Login.this);
					MyMediaEngine.obj_DB_ArijaRadio.open();
					MyDebugLog.i("OPENED", "___________________________________DB OPENED REGISTRATION PAGE_____________________________");
				}
				
				// Each value is passed through Uri.encode, so a country like "United States" is
				// sent as "United%20States" and cannot break the query string.
				String url_toReq_Register = DataEngine_Reg_Login.url_Req_Register_URL+DataEngine_Reg_Login.url_arg_EmailId+Uri.encode(Email_Reg_Login)+
					DataEngine_Reg_Login.url_arg_Password+Uri.encode(Paswd_Reg_Login)+
					DataEngine_Reg_Login.url_arg_DeviceId+Uri.encode(reg_Dev_ID)+
					DataEngine_Reg_Login.url_arg_Age+Uri.encode(Age_Reg)+
					DataEngine_Reg_Login.url_arg_Country+Uri.encode(Country_Reg)
				;
				
				MyDebugLog.i("RegistrationURl", "=["+url_toReq_Register+"]");
				String server_result = obj_Request_And_Get_Response.Connect_And_getResult(url_toReq_Register);
				MyDebugLog.i("server_result=", "["+server_result+"]");
				// "Exception" counts as an unreachable server: the app continues and
				// RegistrationProcessSuccess is false.
				if(server_result != null && server_result.equals("Exception")){
					//Server is not connected so allow to process app
					MyMediaEngine.RegistrationProcessSuccess = false;
					if(MyMediaEngine.obj_DB_ArijaRadio != null){
						long res = MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details("REG_FAIL", "REG_FAIL", "REG_FAIL", "REG_FAIL");
						MyDebugLog.i("Inserted Config Details", "==["+res+"]");
					}
				}
				else if(server_result != null && (server_result.equals("ok") || server_result.equals("Error")) ){
					//Server is connected but we need to process based on the result code
					MyMediaEngine.RegistrationProcessSuccess = true;
					// Both "ok" and "Error" mean the server answered, so the real registration
					// values are stored as the user row that makes the next launch use login mode.
					long res = MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(Email_Reg_Login, Paswd_Reg_Login, Country_Reg, Age_Reg);
					MyDebugLog.i("Inserted Config Details", "==["+res+"]");
				}
				
				//After Regestration of the user.. get the channels of the country of the user
				//and store in favorites and show popular channels of shoucast under specific genre
				parse_GetChannels_UserCountry();
			}
		};
		
		// The request runs off the UI thread; the UI only changes through Handler posts.
		Thread t1 = new Thread(t_reg);
		t1.start();	
	}
	
	/**
	 * On another thread, searches channels by the registered country name; results land in the
	 * static vectors of data_engine. An empty result falls back to popular genre channels for that
	 * country. Up to 25 results are then added to favourites, and the radio is started.
	 */
	private void parse_GetChannels_UserCountry(){
		
		Runnable c_ch = new Runnable() {
			
			public void run() {
				
				MyDebugLog.i("Calling", "..Search_Channels with arg..["+Country_Reg+"]");
				obj_Get_Search_Channels.Search_Channels(Country_Reg, false);
				//If no channels were found then load popular genre channels from shoutcast
				if(data_engine.Channel_Name != null && data_engine.Channel_Name.size() == 0){
					MyDebugLog.i("Contry of", " - user ["+Country_Reg+"] has no channels so load to channels of shoutcast _+++++++++++++");
					obj_sh_gener_Popular.parse_Geners_Channels(Country_Reg, true, false, false);
				}
				
				//get the first 25 channels and add to favorites
				if(MyMediaEngine.obj_DB_ArijaRadio != null){
					if(data_engine.Channel_Name != null && data_engine.Channel_Name.size() > 0){
						
						String creg_c_Name = "";
						String creg_c_url = "";
						String creg_c_Genre = "";
						String creg_c_Mtype = "";
						// j counts rows added and the loop breaks after the 25th: with 40
						// channels, indexes 0 to 24 are added; with 10, all ten are added.
						int j=0;
						for(int i=0;i<data_engine.Channel_Name.size();i++){
							j++;
							creg_c_Name = data_engine.Channel_Name.elementAt(i);
							// The name, URL, genre and media type vectors are read at the same
							// index, so they must stay the same length and order.
							creg_c_url =  data_engine.Channel_URL.elementAt(i);
							creg_c_Genre = data_engine.Channel_Genre.elementAt(i);
							creg_c_Mtype = data_engine.Channel_MType.elementAt(i);
							MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(creg_c_Name, creg_c_url, creg_c_Genre, creg_c_Mtype);
							if(j == 25){
								break;
							}
						}//End of For Loop
					}
				}
				// start_Radio runs first and posts its own cancleProgress, which queues behind the
				// one posted here.
				my_Reg_UI_Handler.post(start_Radio);
				my_Reg_UI_Handler.post(cancleProgress);
				
			}
		};
		Thread t1c = new Thread(c_ch);
		t1c.start();
		
	}
	/**
	 * Logs in on a new thread with the device id as email, password and device id, plus the
	 * package version. "ok" or "Exception" let the app continue, with an update prompt if the
	 * version result is "update". Any other reply checks the response code: "2" exits through
	 * RegistrationFailed_Exit, anything else starts the radio anyway.
	 */
	private void do_Login(){
		Runnable login = new  Runnable() {
			
			public void run() {
				MyDebugLog.i("Email_Reg", "["+Email_Reg_Login+"]");
				MyDebugLog.i("Paswd_Reg", "["+Paswd_Reg_Login+"]");
				MyDebugLog.i("Device Unique ID", "=["+reg_Dev_ID+"]");
				
				// Unlike registration, these values are appended without Uri.encode.
				String url_toReq_Login = DataEngine_Reg_Login.url_Req_Login_URL+DataEngine_Reg_Login.url_arg_EmailId+reg_Dev_ID+
				DataEngine_Reg_Login.url_arg_Password+reg_Dev_ID+
				DataEngine_Reg_Login.url_arg_DeviceId+reg_Dev_ID+
				DataEngine_Reg_Login.url_arg_PackageVersion+DataEngine_Reg_Login.PACKAGE_VERSION;
				
				MyDebugLog.i("Login URl", "=["+url_toReq_Login+"]");
				String server_result = obj_Request_And_Get_Response.Connect_And_getResult(url_toReq_Login);
				
				if(server_result != null && server_result.equals("Exception")){
					//Server is not connected so allow to process app
					MyMediaEngine.LoginProcessSuccess = false;
				}
				else if(server_result != null && (server_result.equals("ok") || server_result.equals("Error")) ){
					//Server is connected but we need to process based on the result code
					MyMediaEngine.LoginProcessSuccess = true;
				}
				
				//Go to the app if the result is ok or the server could not be reached
				if(server_result != null && (server_result.equals("ok") || server_result.equals("Exception"))){
					// The version check also runs on the "Exception" path, so it reads whatever
					// server_Response_VersionResult currently holds.
					if(DataEngine_Reg_Login.server_Response_VersionResult.equals("update")){
						//Show dialogue Message saying that new version is available in market
						my_Reg_UI_Handler.post(updateApp);
						
					}else{
						//Start Arija Radio
						my_Reg_UI_Handler.post(start_Radio);
					}
					
				}else{
					MyDebugLog.i(this.getClass().getSimpleName(), "Server result code["+DataEngine_Reg_Login.server_Response_code+"]");
					// Code "2" ends the app through the failure screen instead of starting the
					// radio.
					if(DataEngine_Reg_Login.server_Response_code.equals("2")){
						MyDebugLog.i(this.getClass().getSimpleName(), "Show Market Page");
						my_Reg_UI_Handler.post(outOfCredit_Reg_Login_Failed_finish_App);
						my_Reg_UI_Handler.post(cancleProgress);
					}else{
						MyDebugLog.i(this.getClass().getSimpleName(), "Show Login Error but continue app");
						my_Reg_UI_Handler.post(start_Radio);
						my_Reg_UI_Handler.post(cancleProgress);
					}
				}
				
			}
		};
		
		Thread t1 = new Thread(login);
		t1.start();	
	}
	
	private Runnable outOfCredit_Reg_Login_Failed_finish_App = new Runnable() {
		
		public void run() {
			finish_app_exit();
			
		}
	};
	
	/**
	 * Closes the shared database, opens RegistrationFailed_Exit with CLEAR_TOP and finishes this
	 * activity.
	 */
	private void finish_app_exit(){
		close_All_DB_Connections();
		Intent Error_Activity_Intent = new Intent(Solretra_ORadio_Registration_Login.this, RegistrationFailed_Exit.class);
		Error_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Error_Activity_Intent);
		finish();
	}
	
	/**
	 * The dismissal is queued before the activity switch, so the progress dialog is closed while
	 * this activity is being finished.
	 */
	private Runnable start_Radio = new Runnable() {
		
		public void run() {
			my_Reg_UI_Handler.post(cancleProgress);
			start_ArijaRadio();
			
		}
	};
	
	/**
	 * The database is closed before Radio_Tabs_View starts; finish() keeps Back from returning to
	 * this screen.
	 */
	private void start_ArijaRadio(){
		close_All_DB_Connections();
		Intent Login_Activity_Intent = new Intent(Solretra_ORadio_Registration_Login.this, Radio_Tabs_View.class);
		Login_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Login_Activity_Intent);
		finish();
	}
	
	/**
	 * The worker posts showProgress itself, so the dialog is queued ahead of show_Reg_Page, which
	 * later dismisses it.
	 */
	private void start_Processing_and_show_Form(){
		
		Runnable rwg = new Runnable() {
			
			public void run() {
				my_Reg_UI_Handler.post(showProgress);
				// The country list is parsed only once per activity instance; later calls reuse
				// the cached array.
				if(countries_All == null){
					countries_All = obj_countries.getAll_Countries();	
				}
				my_Reg_UI_Handler.post(show_Reg_Page);
			}
		};
		
		Thread trg = new Thread(rwg);
		trg.start();
		
	}
	private Runnable show_Reg_Page = new Runnable() {
		
		
		public void run() {
			show_Registration_Page();
			
		}
	};
	/**
	 * Fills the spinner from countries_All, preselects index 225, then dismisses the progress
	 * dialog opened by start_Processing_and_show_Form.
	 */
	private void show_Registration_Page(){
		//Show Country names in the spinner
		ArrayAdapter<String> adapter_Country_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries_All);
		adapter_Country_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reg_Country_Spinner.setAdapter(adapter_Country_Adapter);
		
		//Default country selection
		reg_Country_Spinner.setSelection(225, true);
		
		my_Reg_UI_Handler.post(cancleProgress);
	}
	
	public void reset_Fields(){
	}
	
	/**
	 * Resets the credentials to the device id and reads the selected country. Login mode always
	 * passes; registration passes only when the country is non-empty.
	 */
	public boolean get_validate_Reg_Fields(){
		boolean result_Flag = false;
		
		Email_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		
		long sel_Country_pos = reg_Country_Spinner.getSelectedItemId();
		
		if(countries_All != null){
			// For an ArrayAdapter the selected item id equals the position, so it indexes
			// countries_All directly.
			Country_Reg = countries_All[(int)sel_Country_pos];	
		}
		
		if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN == true){
			//Only UserName and password required for Login so do no valid Country and Age
			Reg_Error = "Register fieds validation success";
			result_Flag = true;
		}
		else{
			// When countries_All is null, Country_Reg keeps its earlier value, which is "" at
			// first, so registration fails with the country message.
			if(!(Country_Reg.equals(""))){
				Reg_Error = "Register fieds validation success";
				result_Flag = true;
			}
			else{
				Reg_Error = "Please Enter your country.";
				result_Flag = false;
			}	
		}
		
		return result_Flag;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Nulling the static reference marks the database closed; do_Regestration checks for null and
	 * opens a new instance.
	 */
	private void close_All_DB_Connections(){
		if(MyMediaEngine.obj_DB_ArijaRadio != null){
			MyMediaEngine.obj_DB_ArijaRadio.close();
			MyMediaEngine.obj_DB_ArijaRadio = null;
			MyDebugLog.i("CLOSED", "___________________________________DB CLOSED__UESR REGISTRATION___________________________");
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Runnable updateApp = new Runnable() {
		
		public void run() {
			show_UpdatAppDialogue();
			
		}
	};
	
	/**
	 * The progress dialog is dismissed before the update dialog is shown so the two do not
	 * overlap.
	 */
	private void show_UpdatAppDialogue(){
		my_Reg_UI_Handler.post(cancleProgress);
		showDialog(DIALOG_UPDATE_APP_MESSAGE);
	}
	
	private Runnable showProgress = new Runnable() {
		
		public void run() {
			show_ProgressBar();
		}
	};
	
	private Runnable cancleProgress = new Runnable() {
		
		public void run() {
			cancel_ProgressBar();
		}
	};
	
	private void show_ProgressBar(){
		// showDialog calls onCreateDialog only the first time an id is shown, then reuses that
		// dialog, so workProgress_RG is created once per activity instance.
		showDialog(DIALOG_WORK_PROG);
	}
	
	private void cancel_ProgressBar(){
		workProgress_RG.dismiss();
	}
	/**
	 * With no update URL from the server, the radio starts as if Later had been chosen. Otherwise
	 * the URL opens in a viewer and this activity stays open.
	 */
	private void goto_Market_Updates(){
		MyDebugLog.i("Clicked On Market", "--Go to market......");
		
		if(DataEngine_Reg_Login.server_Response_updateURl.equals("")){
			//Server didnt send any URL so no need to launch the market: the radio starts as with Later
			my_Reg_UI_Handler.post(start_Radio);
		}
		else{
			//Launch Market page in AppStore from the server sent url
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataEngine_Reg_Login.server_Response_updateURl)));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int dialogID) {
		MyDebugLog.i("onCreateDialog", "Dialog Create called...!");
		
		 Dialog my_Created_Dialog = null;
		  switch (dialogID) {
		  case DIALOG_WORK_PROG:
			  workProgress_RG = new ProgressDialog(this);
			  workProgress_RG.setMessage(work_Progress_msg);
			  workProgress_RG.setIndeterminate(true);
			  // Not cancelable, so Back cannot close it; only cancel_ProgressBar dismisses it.
			  workProgress_RG.setCancelable(false);
			  my_Created_Dialog = workProgress_RG;
			  break;
		  case DIALOG_UPDATE_APP_MESSAGE:
			  my_Created_Dialog = new AlertDialog.Builder(this)
			  .setIcon(R.drawable.alert_dialog_icon)
			  .setCancelable(false)	
			  .setTitle("Update Application")
			  .setMessage("New version is available in Market \nUpdate to New")
			  .setPositiveButton("Later", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		        	  MyDebugLog.i("User Clicked", " on Later so go a head");
		        	  my_Reg_UI_Handler.post(start_Radio);
		          }
		      })
		      .setNegativeButton("Go To Market", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		        	  MyDebugLog.i("User Clicked", " on Go to Market so go to market");
		        	  goto_Market_Updates();
		          }
		      })
			  .create();
			  break;
		  }
		  return my_Created_Dialog;
	}
}
