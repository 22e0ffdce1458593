package com.solretra.android.radio;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

/**
 * Show the list of live channel sources: Shoutcast and Icecast directories,
 *  most popular, user populated, AAC / AAC+ channels, Add Channel and Bounty
 * See the List of the Shout Categories
 * See The Most popular channels
 * See the List of Icecast Categories
 * See List of channels Added by users
 * Go to the Add channel Activity
 * Show the Bounties
 **/
public class My_Live_Sources extends ListActivity {
	

	// Shoutcast Parsing
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_MostPopular = null;
	Get_Search_Channels obj_Get_All_Channels = null;
	Parse_Bunty obj_Parse_Bunty = null;

	// True while the activity is in the foreground
	private static boolean isActAlive = false;

	public My_Live_Sources() {
		super();
	}

	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);	
		
		obj_Parse_SH_Geners_MostPopular = new Parse_SH_Geners_Channels();
		obj_Get_All_Channels = new Get_Search_Channels();
		obj_Parse_Bunty = new Parse_Bunty();
		
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, My_Live_Source_Names));
		getListView().setTextFilterEnabled(true);	
		
		
		// The activity is in Alive Mode now
		isActAlive = true;		
		
		getListView().setSelector(R.drawable.list_item_selector);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String item_Clicked = getListView().getItemAtPosition(position)
				.toString();
		MyDebugLog.i("ClickedOn", "--" + item_Clicked);
		// The label is trimmed before matching, so entries in My_Live_Source_Names must carry no
		// leading or trailing spaces or they will never match.
		Process_Live_Item_Click(item_Clicked.trim());
	}

	// The Click process of Different Items of Live_Sources List
	private void Process_Live_Item_Click(String arg_Clicked) {
		
		// Dispatch matches the label text, not the position, so each branch is tied to a fixed
		// index of My_Live_Source_Names. Reordering or renaming that array changes which action runs.
		// A label that matches no entry does nothing.
		if (arg_Clicked.equals(My_Live_Source_Names[4])) {
			get_All_Channels_of_Selected("AAC", false,false);
		} else if (arg_Clicked.equals(My_Live_Source_Names[5])) {
			get_All_Channels_of_Selected("AACP", false,false);
		} else if (arg_Clicked.equals(My_Live_Source_Names[3])) {
			get_All_Channels_of_Selected("uesrpopulated", false,true);
		} else if (arg_Clicked.equals(My_Live_Source_Names[1])) {
			get_All_Channels_of_Selected("popular", true,false);
		} else if (arg_Clicked.equals(My_Live_Source_Names[0])) { 
			start_Shoutcast_Live();
		} else if (arg_Clicked.equals(My_Live_Source_Names[2])) {
			start_Icecast_Live();
		}else if (arg_Clicked.equals(My_Live_Source_Names[6])) {
			start_AddChannelActivity();
		} 
		else if (arg_Clicked.equals(My_Live_Source_Names[7])) {
			start_GettingBuntyes();
		}
		else if (arg_Clicked.equals(My_Live_Source_Names[8])) {
			start_States_Us();
		}
	}


	// Start Getting the Bounties on a background thread
	private void start_GettingBuntyes() {
		
		// Parsing runs off the UI thread. All dialog and activity work goes back through
		// my_LiveHnadler, which is built with the activity, so the posted runnables run on the UI
		// thread.
		Runnable byntyMsg = new Runnable() {
			public void run() {
				// Posted first, so the show runs before either cancel below in the handler's
				// queue. The dismiss then finds workProgress_Live already created.
				my_LiveHnadler.post(Show_Progress_Bar_Live);
				if (obj_Parse_Bunty != null) {
					obj_Parse_Bunty.parse_Buntyes();
				} 
				if (data_engine.User_Buntyes != null && 
						data_engine.User_Buntyes.size() > 0) {
					// The dialog is always dismissed, whether or not bounties came back. The page
					// opens only when User_Buntyes is non-null and has at least one entry.
					my_LiveHnadler.post(Cancel_Progress_Bar_Live);
					my_LiveHnadler.post(buntyesPage);
				} else {
					my_LiveHnadler.post(Cancel_Progress_Bar_Live);
				}
			}
		};
		new Thread(byntyMsg).start();
	}

	// Start the Bounties Page View
	private void startBuntyPageView() {
		
		// The flag is checked again on the UI thread, because the activity can be saved or
		// destroyed while the background parse is still running.
		if (isActAlive) {
			Intent IceCast_channel_Intent = new Intent(this,
					Display_Buntyes.class);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(IceCast_channel_Intent);
		}
	}

	// Start the Display Master IceCast Genre View
	private void start_Icecast_Live() {
		
		if (isActAlive) {
			Intent IceCast_channel_Intent = new Intent(this,
					Display_Geners_Icecast.class);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(IceCast_channel_Intent);
		}
	}
	
	// Start the Display Master Shoutcast Genre View
	private void start_Shoutcast_Live() {
		
		if (isActAlive) {
			Intent ShoutCast_channel_Intent = new Intent(this,
					Display_Geners_Shoutcast.class);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(ShoutCast_channel_Intent);
		}
	}
	
	// Start the US States View
	private void start_States_Us() {
		
		if (isActAlive) {
			Intent states_Intent = new Intent(this,
					Display_States_Us.class);
			states_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			states_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(states_Intent);
		}
	}
	
	// Start Add Channel Activity
	private void start_AddChannelActivity() {
		
		if (isActAlive) {
			Intent intent_AddChannel = new Intent(getApplication(),
					Add_User_Channel.class);
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);			
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_AddChannel);
		}
	}
   
	/**
	* Start the Display Channels Activity for the selected channel source
	* Pass the (Parse_url) of The Select Channel source
	* Pass the (Live_Source) of The Select Channel source
	**/ 
    public void Fill_show_channels() {
    	if (isActAlive) {
			Intent popular_channel_Intent = new Intent(this,
					Display_Channels.class);
			popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Display_Channels receives the source through the extras CHANNEL_URL and
			// CHANNEL_IDENTITY.
			popular_channel_Intent.putExtra("CHANNEL_URL", parse_url);
			popular_channel_Intent.putExtra("CHANNEL_IDENTITY",Live_Source);
			startActivity(popular_channel_Intent);
		}
	}
    
	/**
	* Show the network error message to the user as a Toast
	**/
	public void Error_Message() {
		
		Toast.makeText(this, "Error In Network Connection",
				Toast.LENGTH_LONG).show();
	}

	
	/** Set the parse url and source identity of the selected channel source and show its channels****/
	public void get_All_Channels_of_Selected(String arg_gener, boolean isPopularChannel,boolean is_usrPopulated) {
		
		// is_usrPopulated wins over isPopularChannel. parse_url is always the passed value. For
		// example, ("AAC", false, false) gives parse_url "AAC" and Live_Source "AAC_AACP".
		if(is_usrPopulated){			
			parse_url =arg_gener;
			Live_Source="userPopulated";
		}else if(isPopularChannel){			
			parse_url = arg_gener;
			Live_Source="mostpopular";
		}else{		
			parse_url =arg_gener;
			Live_Source="AAC_AACP";
		}
		// Start the Display Channels Activity
		Fill_show_channels();
	}

	/*
	 * Show Progress Bar While Downloading and Parsing	 
	 */
	private void progress_Show_Live() {
		
		showDialog(DIALOG_WORK_PROG_LIVE);
	}
	
	// Stop and Dismiss the Progress bar
	private void progress_Stop_Live() {
		
		// workProgress_Live is set only in onCreateDialog. This relies on a show for
		// DIALOG_WORK_PROG_LIVE having run first.
		workProgress_Live.dismiss();
	}

	/**
	 * Only DIALOG_WORK_PROG_LIVE builds a dialog. Any other id gets null.
	 */
	protected Dialog onCreateDialog(int dialogID) {
		
		MyDebugLog.i("onCreateDialog", "Dialog Create called...!");
		Dialog dialog = null;
		switch (dialogID) {
		case DIALOG_WORK_PROG_LIVE:
			workProgress_Live = new ProgressDialog(this);
			workProgress_Live.setMessage(work_Progress_Live);
			workProgress_Live.setIndeterminate(true);
			// The user may cancel the dialog with back. The later cancel post still calls dismiss
			// on it.
			workProgress_Live.setCancelable(true);
			dialog = workProgress_Live;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	// WorkProgress Dialog Parameters
	ProgressDialog workProgress_Live;
	final int DIALOG_WORK_PROG_LIVE = 34333;
	String work_Progress_Live = "Please wait while Loading Channel...";

	// Some initialization ...............................
	String parse_url = "";
	String Live_Source = "";
	/**
	 * Order matters: Process_Live_Item_Click refers to these entries by index 0 to 8.
	 */
	private String[] My_Live_Source_Names = new String[] { "Shoutcast directory",
			"Popular shoutcast Channels", "Icecast directory",
			 "User populated channels", "AAC  Channels",
			"AAC+ Channels", "Add Channel", "Bounty", "US States" };

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	

	// The activity is no longer alive once destroyed
	protected void onDestroy() {
		super.onDestroy();
		isActAlive = false;
	}

	// The activity is alive again when it resumes
	protected void onResume() {
		super.onResume();
		isActAlive = true;
	}

	// The activity is treated as not alive once its state is being saved
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Cleared here so no activity is started after state is saved. onResume sets it back. The
		// flag is static, so every instance of this class shares it.
		isActAlive = false;
	}
	
	// Start Display of the Bounties
	final Runnable buntyesPage = new Runnable() {

		public void run() {
			startBuntyPageView();
		}

	};
	
	
	// Go for Fill channel View
	final Runnable Start_Channel_Activity_MostPopular = new Runnable() {

		public void run() {
			Fill_show_channels();
		}

	};

	// Handler used to post UI work from the background thread
	final private Handler my_LiveHnadler = new Handler();

	// Show the network error message
	final Runnable Error_View_Live = new Runnable() {

		public void run() {
			Error_Message();
		}
	};

	// Show the Progress bar While loading 
	final Runnable Show_Progress_Bar_Live = new Runnable() {

		public void run() {
			progress_Show_Live();
		}

	};

	// For cancellation of progress bar of Progress Dialog
	final Runnable Cancel_Progress_Bar_Live = new Runnable() {
		public void run() {
			progress_Stop_Live();
		}
	};
	
	
}
