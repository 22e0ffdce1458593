/*
 * Lists a fixed set of Icecast genres and formats and opens Display_Channels for the tapped entry.
 * A tap builds a listing URL from a base URL in data_engine plus the entry text, records the entry
 * as data_engine.currentGenre, and starts Display_Channels with the "Icecast" tag, which then does
 * the fetching and parsing. isActivityAlive is true from onCreate or onResume until onDestroy, and
 * it gates the posted channel-launch runnable.
 */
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

import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

public class Display_Geners_Icecast extends ListActivity 
{
	ProgressDialog workProgress_UP_Ice_Genre;
	Icecast_Html_Parser_Search  obj_Icecast_Html_Parse = null;
	String work_Progress_Ice_Genre = "Please wait while Loading Channels...";
	final int DIALOG_WORK_PROG_Ice_Genre = 1999;
	String parse_URL = "";
	/**
	 * Set in onCreate and onResume and cleared in onDestroy. Start_Channel_Activity_Ice checks it
	 * so a late post does not start an activity from a destroyed screen.
	 */
	private boolean isActivityAlive = false;
	/* Handling Message Box when ever Error occurs during Network Connection Failure */
	final Handler my_UI_Handler_Ice_Genre = new Handler();
	final Runnable Error_View_Ice = new Runnable()
    {
    	public void run() 
    	{
    		Error_Message_Ic_Genre();
    	}
    }; 
    
    final Runnable Start_Channel_Activity_Ice = new Runnable()
    {
    	public void run() 
    	{
    		if (isActivityAlive)
    		{
    			Fill_show_channels_Ice();	
    		}
    	}
    }; 
    
  	final Runnable Show_Progress_Bar_Ice_GenreParsing = new Runnable()
    {
    	public void run() 
    	{
    		progress_Show_Ice_Genre();
    	}
    }; 
    
    final Runnable Cancel_Progress_Bar_Ice_GenreParsing = new Runnable()
    {
    	public void run() 
    	{
    		progress_Stop_Ice_Genre();
    	}
    };  
    
    /**
     * Entries are shown exactly as written. The last three are formats rather than genres, and
     * get_gener_details sends them to a different base URL.
     */
    private String[] My_Icecast_Genres = new String[] 
	{ "80s", "Alternative", "Dance","Electronic", "House", "Metal", "Mixed","Pop","Radio","Reggae","Rock","Scanner","Techno","Trance","Various","MP3","AAC","AAC+"};
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Set The List view with helpOfArrayAdapter and simpleListItem1 from framework
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, My_Icecast_Genres));
        getListView().setTextFilterEnabled(true);
        isActivityAlive = true;
        getListView().setSelector(R.drawable.list_item_selector);
        obj_Icecast_Html_Parse = new Icecast_Html_Parser_Search();
     } 
    
   
  private void Error_Message_Ic_Genre()
  {
  	workProgress_UP_Ice_Genre.dismiss();
  	Toast.makeText(this, "Error In Network Connection", Toast.LENGTH_LONG).show();
  }
    
  	private void Fill_show_channels_Ice()
  	{
  		Intent channel_Intent = new Intent(this,Display_Channels.class);
	  	channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  	// Together with SINGLE_TOP, this reuses a Display_Channels already in the task and removes
	  	// the activities above it, instead of stacking a new copy.
	  	channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	channel_Intent.putExtra("CHANNEL_URL", parse_URL);
	  	// This tag makes Display_Channels run the Icecast parser on CHANNEL_URL.
	  	channel_Intent.putExtra("CHANNEL_IDENTITY", "Icecast");
       	startActivity(channel_Intent);
  	}  
    
    
  private void progress_Show_Ice_Genre()
  {
  	showDialog(DIALOG_WORK_PROG_Ice_Genre);
  } 
  
  private void progress_Stop_Ice_Genre()
  {
  	workProgress_UP_Ice_Genre.dismiss();
  }
    

  
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) 
  {
		super.onListItemClick(l, v, position, id);
		/*
		 * getItemAtPosition(position) - Get the item at the clicked position.
		 * .toString() - Extract the genre String from it.
		 */
		get_gener_details(getListView().getItemAtPosition(position).toString());	
  }
  
  private void get_gener_details(String arg_gener)
  {
		// Exact, case-sensitive match on the three format entries. For example, "AAC+" gives
		// Icecast_Channels_ByFormat_URL + "AAC+", while "Rock" gives Icecast_Channels_ByGenre_URl
		// + "Rock".
		if (arg_gener.equals("MP3") || arg_gener.equals("AAC") || arg_gener.equals("AAC+"))
		{
			parse_URL = data_engine.Icecast_Channels_ByFormat_URL + arg_gener.trim();
		}
		else
		{
			parse_URL = data_engine.Icecast_Channels_ByGenre_URl + arg_gener.trim();
		}
		// Stored in shared data_engine state before the channel screen opens.
		data_engine.currentGenre = arg_gener;
		Fill_show_channels_Ice();
  }
  
@Override
public void onConfigurationChanged(Configuration newConfig)
{
    super.onConfigurationChanged(newConfig);
}


@Override
protected Dialog onCreateDialog(int dialogID) 
{
    Dialog dialog;
    MyDebugLog.i("onCreateDialog","Dialog Create called...!");
    switch(dialogID) 
    {
    case DIALOG_WORK_PROG_Ice_Genre: // progress dialog while loading channels
    	workProgress_UP_Ice_Genre = new ProgressDialog(this);
    	workProgress_UP_Ice_Genre.setMessage(work_Progress_Ice_Genre);
    	workProgress_UP_Ice_Genre.setIndeterminate(true);
    	// Cancelable, so the back key can dismiss it, unlike the loading dialog in
    	// Display_Channels.
    	workProgress_UP_Ice_Genre.setCancelable(true);
        dialog = workProgress_UP_Ice_Genre;
        break;
    default:
        dialog = null;
        break;
    }
    return dialog;
}

@Override
protected void onDestroy() 
{
    super.onDestroy();
    isActivityAlive = false;
    MyDebugLog.i("onDestroy", "------- DISPLAY GENERS ICE CAST------ON DESTROY------");
}


@Override
protected void onResume() 
{
	super.onResume();
	isActivityAlive = true;
	MyDebugLog.i("OnResume", "------- DISPLAY GENERS ICE CAST------ON RESUME------");
}

}
