/*
 * Builds a tabbed main screen that hosts four child activities (live sources, favourites, visited
 * and search), each started in its own tab from an intent flagged FLAG_ACTIVITY_CLEAR_TOP. It also
 * manages a database handle kept in a static field of MyMediaEngine. That handle is opened in
 * onCreate and onResume when it is null, and closed and set back to null in onDestroy. The options
 * menu leads to one of three places. It can open a bug-report screen, or show an about dialog
 * posted through a Handler. It can also open the stream player, which starts only when the static
 * player state is playing or preparing.
 */
package com.solretra.android.radio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

public class Radio_Tabs_View extends TabActivity {
/**
 * Holds the options menu passed to onCreateOptionsMenu; it stays null until the menu is first
 * created.
 */
private Menu myMenu_Tabs;
/**
 * Passed to showDialog and matched in onCreateDialog to build the about dialog.
 */
private final int DIALOG_ABOUT_APP_MESSAGE = 5432;
/**
 * Created while the activity is built on the main thread, so posted runnables run on the main
 * thread's loop.
 */
Handler myTabsUIHandler = new Handler();
//Handler and Runnables
    final Runnable Show_AboutApp = new Runnable() {
                public void run() {
                	display_About_App();
                                    }
                                };
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the shared handle first means it exists before any tab's activity is started by
		// the addTab calls below.
		open_DB_Connections();
	     TabHost  my_Radio_TabHost = getTabHost();
	      
	     /*** Tab 1 Live Tab	*/					// Adding Live Tab
	     
	     my_Radio_TabHost.addTab(my_Radio_TabHost.newTabSpec("My_Live_Sources").setIndicator("Live", 
	    		                                           getResources().getDrawable(R.drawable.live_channels)).setContent( 
	                      new Intent(this,My_Live_Sources.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	     
	     
	     /** Tab 2 Favourite Channel Tab	*/
         my_Radio_TabHost.addTab(my_Radio_TabHost.newTabSpec("User_Favourite_Channels").setIndicator("Favourites",
 		        getResources().getDrawable(R.drawable.fav_icon)).setContent(
 		        new Intent(this,User_Favourite_Channels.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
 		
         /** Tab 3 Visited Channel Tab	*/
         my_Radio_TabHost.addTab(my_Radio_TabHost.newTabSpec("User_Visited_Channels").setIndicator("Visited",
 		        		getResources().getDrawable(R.drawable.visited_iconn)).setContent(
 		        new Intent(this,User_Visited_Channels.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
 		      
         /** Tab 4 Search Channel Tab	*/
         
         my_Radio_TabHost.addTab(my_Radio_TabHost.newTabSpec("Search_Channels").setIndicator("Search",
                 getResources().getDrawable(R.drawable.search_icon)).setContent(
                          new Intent(this,Search_Channels.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
         
	}

	private void startPlayerIfStarted() {
	    // Only a playing or preparing state counts as running; any other state shows a short toast
	    // instead of opening the player.
	    if (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING ||
	       MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING) {
	    	// Get the Current Running Data
	    	
		Intent intent_Player = new Intent(getApplication(), Solretra_StreamPlayer.class);
		
		// The current stream's URL, info, bitrate and genre are copied from MyMediaEngine's static
		// fields into extras under its key constants.
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, MyMediaEngine.cur_URL);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, MyMediaEngine.cur_Info);
		intent_Player.putExtra(MyMediaEngine.URL_KBPS, MyMediaEngine.cur_KBPS);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, MyMediaEngine.cur_GENER);
		// SINGLE_TOP reuses a player already at the top instead of stacking another; NO_HISTORY
		// keeps the player out of the back stack once the user leaves it.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		startActivity(intent_Player);
	    } else {
		Toast.makeText(this, "Radio not running", Toast.LENGTH_SHORT).show();
	    }
	}
	
	private void open_DB_Connections() {
		// The null check makes the pair of calls from onCreate and onResume open the database only
		// once.
		if(MyMediaEngine.obj_DB_ArijaRadio == null) {
			// Open DataBase Connections
			MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);
			MyMediaEngine.obj_DB_ArijaRadio.open();
			MyDebugLog.i("OPENED", "___________________________________DB OPENED TAB ACTIVITY_____________________________");
			}
	}
	
	private void close_DB_Connections() {
		if(MyMediaEngine.obj_DB_ArijaRadio != null) {
			MyMediaEngine.obj_DB_ArijaRadio.close();
			// Clearing the field after close lets the next open_DB_Connections call build a fresh
			// database object.
			MyMediaEngine.obj_DB_ArijaRadio = null;
			MyDebugLog.i("CLOSED", "___________________________________DB CLOSED_TAB ACTIVITY____________________________");
		}
	}
	
	 @Override
	public boolean onCreateOptionsMenu(Menu myTabMenu) {
		 setMyMenu_TabsMenu(myTabMenu);  // Keep a reference to the menu
		 MenuInflater mMenuInflater = getMenuInflater();
		 mMenuInflater.inflate(R.menu.tabview_menu, myTabMenu);
		 return true;
	 }
	
	 private void setMyMenu_TabsMenu(Menu arg_mMenu_PlayList) {
		myMenu_Tabs = arg_mMenu_PlayList; 
		}
	 
	public Menu getMyMenu_TabsMenu() {
		return myMenu_Tabs;
	}
	 
	 /**
	  * Returns true for every item, including unknown ids, so every selection is treated as
	  * handled.
	  */
	 public boolean onOptionsItemSelected(MenuItem arg_item) {
		 
		 	switch(arg_item.getItemId())
	      	{
		 	case R.id.Send_Error:
				start_SendErrorReportActivity();
	      		break;
	      		
		 	case R.id.About_App:
        		// Posting instead of calling directly shows the dialog on a later pass of the main
        		// loop, after this menu callback has returned.
        		myTabsUIHandler.post(Show_AboutApp);
        		break;
        		
		 	case R.id.Player:
		 		startPlayerIfStarted();
		 		break;
		 		
	      		default:
	      			break;
	      	 
	      	};
	      return true;
		 
	 }
	 private void start_SendErrorReportActivity() {
		    Intent intent_BugReport = new Intent(getApplication(), SendRequest_Bug_Fun.class);
            // With SINGLE_TOP plus CLEAR_TOP, an existing bug-report activity in the task is
            // brought forward, and the activities above it are cleared.
            intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
		    startActivity(intent_BugReport);
	 }
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
	 }
	 @Override
	 protected void onDestroy() {
			super.onDestroy();
			// Closing here sets the shared static handle to null, so a later onCreate or onResume
			// creates a new one.
			close_DB_Connections();
			System.gc();
			MyDebugLog.i(getClass().getSimpleName(), "__________________________________________onDestroy() TAB Activity______________________________________________");
		}
		@Override
		protected void onResume() {
			super.onResume();
			// If the shared handle was cleared while this screen was away, it is created again
			// here; otherwise the null check makes this do nothing.
			open_DB_Connections();
			MyDebugLog.i(getClass().getSimpleName(), "__________________________________________onResume() TAB Activity______________________________________________");
		}
		
		private void display_About_App() {
			// showDialog keeps the dialog per id, so onCreateDialog builds it on first use and
			// later calls reshow that instance.
			showDialog(DIALOG_ABOUT_APP_MESSAGE);
		}
		
		@Override
		protected Dialog onCreateDialog(int id) {
			
			// Any id other than the about id leaves this null, and null is returned.
			AlertDialog dialog1 = null;
			switch(id){
				case DIALOG_ABOUT_APP_MESSAGE:
		            dialog1=	new AlertDialog.Builder(this)
		                .setIcon(R.drawable.alert_dialog_icon)
		                .setTitle("About OnlineRadio")
		                .setMessage(R.string.about_Onlineradio_App)
		                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		                 // Left empty; an AlertDialog button closes the dialog on its own, so OK
		                 // only dismisses it.
		                 public void onClick(DialogInterface dialog, int whichButton) {
		                 }
		                })
		              .create();
		    		break; 	
		    		
		                   }
			return(dialog1);
		}
		
}
