/*
 * Shows the radio channels of one source and starts playback of a tapped channel. onCreate reads a
 * page URL and a source tag from the launching intent. An AsyncTask then shows a modal progress
 * dialog, runs the parser chosen by the tag on a background thread, and binds an adapter that
 * reads row data from parallel lists held in static fields of data_engine, indexed by row
 * position. A tap starts a worker thread that resolves a stream URL and posts back through
 * my_UI_Handler_Channels, either to open the player activity or to show a not-working toast.
 */
package com.solretra.android.radio;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;

public class Display_Channels extends ListActivity implements Filterable{
	String work_Progress = "Please wait while Loading ...";
	/**
	 * Id passed to showDialog; onCreateDialog builds the progress dialog only for this value and
	 * returns null for any other id.
	 */
	final int DIALOG_WORK_PROG = 1999;
	/**
	 * Created in onCreateDialog, so progress_Stop relies on progress_Show having shown the dialog
	 * at least once.
	 */
	ProgressDialog workProgress_UP;
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
	Get_Search_Channels obj_Get_All_Channels = null;
	Icecast_Html_Parser_Search obj_Icecast_Html_Parse = null;
	Get_WorkingURL obj_workurl_channels = null;
	ProgressBar myPro = null;
	/**
	 * parse_url is the page handed to the background parser, and Channel_Disply picks the parser,
	 * matched case-insensitively in doInBackground; both stay empty when the intent carries no
	 * extras, and then no parser branch matches.
	 */
	String parse_url = "",Channel_Disply = "";
	/* Here we have added Handler for working with Multithreading in Our Radio Player */
	
    final Runnable Show_SelectChannel_Dialog_Channels = new Runnable()
    {
    	public void run() 
    	{
    		scroll_AndSelectChannel();
    	}
    };  
    
	/**
	 * Built while the activity is constructed on the UI thread, so runnables posted to it from the
	 * tap thread run on the UI thread.
	 */
	final Handler my_UI_Handler_Channels = new Handler();
	
    final Runnable Show_List_channel_View = new Runnable()
    {
    	public void run() 
    	{
    		fill_set_channel_ListItems();
    	}
    };  
    
    final Runnable Show_Progress_Bar = new Runnable()
    {
    	public void run() 
    	{
    		progress_Show();
    	}
    };  
    
    final Runnable Cancel_Progress_Bar = new Runnable()
    {
    	public void run() 
    	{
    		progress_Stop();
    	}
    };  
    

	/**
	 * Written by the worker thread in start_UniversalPlayer and read on the UI thread when
	 * start_Player_Channels runs.
	 */
	String get_Url_Str = "",get_Url_Info = "",get_Url_Genre = "";
	/**
	 * Stream address returned by Get_WorkingURL; a null or blank value means the channel gave
	 * nothing playable.
	 */
	String working_Url_ch = "";
	
	final Runnable channel_notwork_Ch = new Runnable()
	{
    	public void run() 
    	{
    		display_channelNotWorkMsg_Ch();
    	}
    };  

    final Runnable start_Player_Channels = new Runnable()
	{
    	public void run() 
    	{
    		launchPlayer(working_Url_ch,get_Url_Genre,get_Url_Info);
    	}
    };  
        

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.progressbar_lv);
        setProgressBarVisibility(true);
        myPro = (ProgressBar)findViewById(R.id.progress_large_lv);
        obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();
        obj_Get_All_Channels = new Get_Search_Channels();
        obj_Icecast_Html_Parse = new Icecast_Html_Parser_Search();
        
     // check for extras from the caller activity..
        Bundle extras = getIntent().getExtras();
        if(extras != null ) //if not null then 
        {
            MyDebugLog.i("Display_Channels:::", "Extras not null::");
            parse_url = extras.getString("CHANNEL_URL");
            Channel_Disply = extras.getString("CHANNEL_IDENTITY");
        }
        // Created before the load starts, since every tap depends on it to resolve a stream URL.
        obj_workurl_channels = new Get_WorkingURL();
        // The list adapter is set only when this background load finishes, in onPostExecute.
        parse_gener_and_setList_byAsynctask();
        
        getListView().setSelector(R.drawable.list_item_selector);    
     } 
    
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) 
	{
	    setMMenu_PlayList(myMenu);
      	getMenuInflater().inflate(R.menu.all_menuitems,myMenu);
      	// removeItem only affects items already inflated, so these three calls must stay after
      	// inflate.
      	mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Favourite_Channel);
      	mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Visited_Channel);
      	mMenu_Add_Channel_Fave.removeItem(R.id.menuitem_Player);
      	return true;
    }
	
	private Menu mMenu_Add_Channel_Fave;
	private void setMMenu_PlayList(Menu arg_mMenu_PlayList)
	{
		mMenu_Add_Channel_Fave = arg_mMenu_PlayList;
	}
	public Menu getMMenu_PlayList()
	{
		return mMenu_Add_Channel_Fave;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem  item) 
    {
      	switch (item.getItemId()) 
      	{
      		case R.id.AddChannel_To_Favourite:
      			// getSelectedItemPosition gives -1 when no row holds keyboard or trackball
      			// selection, which is usual after a touch, so in that case the user gets the hint
      			// toast instead.
      			int pos_Selected_add = this.getListView().getSelectedItemPosition();
      			MyDebugLog.i("Add channel to Favourites","---Add channel to FAV database---[" + pos_Selected_add +"]");
      			if(-1 != pos_Selected_add)
      				add_Channel_ToFav(pos_Selected_add);
      			else
      				my_UI_Handler_Channels.post(Show_SelectChannel_Dialog_Channels);
      			break;
      		default:
      	}
      	return true;
    }
     
    /**
     * Copies the URL, name, genre and media type at arg_pos from data_engine into the favourites
     * database in MyMediaEngine. Nothing is added when the lists or the database are missing or
     * the URL is empty. Any exception is swallowed, so a failed add gives the user no feedback.
     */
    private void add_Channel_ToFav(int arg_pos)
    {
    	try
    	{
    		if ((data_engine.Channel_URL != null) && (data_engine.Channel_URL.size() >= arg_pos))
    		{
    			if ((MyMediaEngine.obj_DB_ArijaRadio != null))
    			{
    				String urlToAdd = data_engine.Channel_URL.elementAt(arg_pos);
    				String InfoToAdd = data_engine.Channel_Name.elementAt(arg_pos);
    				String GenreToAdd = data_engine.Channel_Genre.elementAt(arg_pos);
    				String MTypeToAdd = data_engine.Channel_MType.elementAt(arg_pos);
    				if (!urlToAdd.equals(""))
    				{
    					MyDebugLog.i("GoingTO ADD","[" +data_engine.Channel_URL.elementAt(arg_pos) + "]");
    					MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(InfoToAdd, urlToAdd, GenreToAdd, MTypeToAdd);
    				} 
    			}
    		}
    	}catch(Exception e)
    	{
    		
    	}
    }
      
  /**
   * Only shows a toast asking the user to pick a channel; no row is scrolled to or selected.
   */
  private void scroll_AndSelectChannel()
  {
	Toast.makeText(this, R.string.Select_Channel, Toast.LENGTH_LONG).show();
  }
    
  /** Here We are Trying to Parse the Html Page for Grabbing the Channel Name from The web page
     * ShoutCast.com   */
    private void parse_gener_and_setList_byAsynctask()
    {
    	MyDebugLog.i("Display_Channels","in parse_gener_and_setList_byAsynctask");
    	// Hides both the title-bar spinner and the large in-layout progress bar; loading progress
    	// comes from the dialog that onPreExecute shows instead.
    	setProgressBarVisibility(false);
    	myPro.setVisibility(View.GONE);
    	// pass the page URL to be parsed
    	new backgroundLoadListView().execute(parse_url);
    	
    }
    
    
    /** Shows the channel list once channel names are available */
    private void parse_gener_and_setList()
    {
    	// Posts only when at least one name exists, so a null or empty result leaves the list
    	// without an adapter.
    	if ((data_engine.Channel_Name != null) && (data_engine.Channel_Name.size() > 0))
    	{
    		my_UI_Handler_Channels.post(Show_List_channel_View);
    	}
    }
    
    public void fill_set_channel_ListItems()
    {
    	// Builds a new adapter on each call. The adapter reads data_engine when rows are drawn, so
    	// it shows whatever the parsers stored last.
    	setListAdapter(new EfficientAdapter(this));  
        getListView().setTextFilterEnabled(true);
    }
   
    /*  Adapter for the channel list rows   */
    private class EfficientAdapter extends BaseAdapter 
    {
	
	private LayoutInflater mInflater;
				    
		public EfficientAdapter(Context context)
	    {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	     }
	    
		public int getCount() 
		{
	        // The row count follows Channel_Name alone, so the other parallel lists must hold at
	        // least as many entries or the elementAt calls in getView throw.
	        return data_engine.Channel_Name.size();
	    }
	    
		public Object getItem(int position) 
	    {
	        // Returns the position itself; row data is always looked up in data_engine by index.
	        return position;
	    }
	    
		public long getItemId(int position) 
	    {
	        return position;
	    }
	    
		/**
	     * Create a ViewHolder to store references to the TextViews in each row so they don't
	     * need to be repeatedly looked up.
	     */
	        class ViewHolder 
	        {
	            TextView BRate_Text;
	            TextView MType_Text;
	            TextView CT_Text;
	            TextView Channel_Text;
	            TextView GENER_Text;
	        }
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) 
			{
			   // Shadows and the slide-in animation are set up only for newly inflated rows;
			   // recycled rows keep what they were given.
			   convertView = mInflater.inflate(R.layout.list_item_channel, null);
			   // Creates a ViewHolder and store references to the children views
	           // we want to bind data to.
	            holder = new ViewHolder();
	            holder.Channel_Text = (TextView) convertView.findViewById(R.id.Channel);
	            holder.MType_Text = (TextView) convertView.findViewById(R.id.MediaType);
	            holder.BRate_Text = (TextView) convertView.findViewById(R.id.Brate_textView);
	            holder.CT_Text = (TextView) convertView.findViewById(R.id.CT_TextView);
	            holder.GENER_Text = (TextView) convertView.findViewById(R.id.Gener_Text);
	            holder.Channel_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));
        		holder.MType_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler)); 
        		holder.BRate_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler)); 
        		holder.CT_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler)); 
        		holder.GENER_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler)); 
        		Animation mySimAnim = AnimationUtils.loadAnimation(Display_Channels.this, R.anim.right_to_left);
    			convertView.setAnimation(mySimAnim);
	            
	            convertView.setTag(holder);
	           } 
			else 
			{
			       // Get the ViewHolder back to get fast access to the TextViews.
				   holder = (ViewHolder) convertView.getTag();
			   }
	    	// Bind the data efficiently with the holder.
			if (data_engine.Channel_Name.size() >= position)
			{
				// Names longer than 24 characters are cut to their first 23 plus " ...". For
				// example, a 30-character name shows 23 characters and the suffix, while a
				// 24-character name is shown whole.
				if (data_engine.Channel_Name.elementAt(position).length() > 24)
				{
					holder.Channel_Text.setText(data_engine.Channel_Name.elementAt(position).substring(0, 23) + " ...");
				}
				else
				{
					holder.Channel_Text.setText(data_engine.Channel_Name.elementAt(position));
				}
				// The same 24-character limit and 23-character cut apply to the CT text.
				if (data_engine.Channel_CT.elementAt(position).length() > 24)
				{
					holder.CT_Text.setText(data_engine.Channel_CT.elementAt(position).substring(0, 23) + " ...");
				}
				else
				{
					holder.CT_Text.setText(data_engine.Channel_CT.elementAt(position));
				}
				holder.MType_Text.setText(data_engine.Channel_MType.elementAt(position));
				// " kbps" is appended only to a non-blank bitrate. A blank one empties the text view.
				if(!data_engine.Channel_Brate.elementAt(position).trim().equals(""))
					holder.BRate_Text.setText(data_engine.Channel_Brate.elementAt(position) + " kbps");
				else
					holder.BRate_Text.setText("");
				holder.GENER_Text.setText(data_engine.Channel_Genre.elementAt(position));
				
			}
			return convertView;
		}
      }
    
    
    private void progress_Show()
    {
    	showDialog(DIALOG_WORK_PROG);
    } 
   
    private void progress_Stop()
    {
    	workProgress_UP.dismiss();
    }

  @Override
  protected void onDestroy() 
  {
  	super.onDestroy();
  }
    
  /**
   * Stream resolution runs on a new thread so it does not block the UI thread. The only way
   * results come back is through posts to my_UI_Handler_Channels.
   */
  private void start_UniversalPlayer(final int arg_pos)
  {
	  Runnable player_ch = new Runnable() 
      {
		  public void run()
		  {
			  MyDebugLog.i("Clicked On", "--POSITION--->[" + arg_pos +"]");
	  			MyDebugLog.i("Clicked On", "--Channel--->[" + data_engine.Channel_Name.elementAt(arg_pos) +"]");
	  			// Posted rather than called directly, because showDialog must run on the UI
	  			// thread.
	  			my_UI_Handler_Channels.post(Show_Progress_Bar);// Multithreading for Showing Progress bar for every click event . 
	  			// retrieving data according to the getting position
	  			// nothing of an earlier tap is played when this row has no URL
	  			get_Url_Str = "";
	  			working_Url_ch = "";
	  			if (data_engine.Channel_URL != null && data_engine.Channel_URL.size() >= arg_pos)
	  			{
	  				get_Url_Str = data_engine.Channel_URL.elementAt(arg_pos);
	  				get_Url_Info = data_engine.Channel_Name.elementAt(arg_pos);
	  				get_Url_Genre = data_engine.Channel_Genre.elementAt(arg_pos);
	  			}
	  			
	  			
	  		if (!(get_Url_Str.equals("")))
	  		{
	  			// Turns the row URL into the address that is handed to the player, off the UI
	  			// thread.
	  			working_Url_ch = obj_workurl_channels.process_GetWorkingURL(get_Url_Str);
	  		}
	  		// A null, empty or blank result counts as not working: the dialog is dismissed and the
	  		// not-working toast is posted in that order.
	  		if ((working_Url_ch != null) && !(working_Url_ch.trim().equals("")))
	  		{
	  			my_UI_Handler_Channels.post(start_Player_Channels);
	  			MyDebugLog.i("STARTING ", "____________________________UNIVERSAL____PLAYER_______________________________________");
	  		}
	  		else
	  		{
	  			my_UI_Handler_Channels.post(Cancel_Progress_Bar);
	  			MyDebugLog.i("DONT START ", "________________________________DONT START PLAYER_______________________________________");
	  			my_UI_Handler_Channels.post(channel_notwork_Ch);
	  		}
		  }
	  };
	  new Thread(player_ch).start();
  }
  
  
  private void  display_channelNotWorkMsg_Ch()
  {
	  Toast.makeText(this, R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
  }
    
  //--------------------------------------------------------------------------------------------------
  // launching the Universal player ::::::
  private void launchPlayer(String arg_url,String arg_genre,String arg_info)
  {
  	// The genre and name come from the fields set on the worker thread just before this runnable
  	// was posted.
  	Intent intent_Player = new Intent(getApplication(),Solretra_Universal_Player.class);
	intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
	intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
	intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
	// With SINGLE_TOP, a player already on top of the stack is reused and receives this intent
	// through onNewIntent instead of being created again.
	intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	// Dismissal is posted, so it runs after startActivity has returned from this UI-thread pass.
	my_UI_Handler_Channels.post(Cancel_Progress_Bar);
	startActivity(intent_Player);
  }
    
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) 
  {
  	super.onListItemClick(l, v, position, id);
		start_UniversalPlayer(position);
  }
  
  /**
   * Loads channels for the current source tag. onPreExecute and onPostExecute run on the UI thread
   * around the parsing done in doInBackground. The task is started once from onCreate with
   * parse_url as its only argument.
   */
  public class backgroundLoadListView extends AsyncTask<String, Void, Void>
  {
     
		@Override
		protected void onPostExecute(Void v)
		{
			// The dialog is dismissed first, then the adapter is bound even if parsing found
			// nothing, which shows an empty list.
			progress_Stop();
			setListAdapter(new EfficientAdapter(Display_Channels.this));
  			getListView().setTextFilterEnabled(true);
		}
  		
  		@Override
  		protected void onPreExecute()
  		{
  			// Runs before doInBackground, so workProgress_UP exists by the time onPostExecute
  			// dismisses it.
  			progress_Show();
  		}
  
  	@Override
  	protected Void doInBackground(String... urls)
  	{
  		// Exactly one parser runs per recognised tag and fills data_engine; "Search" and unknown
  		// tags load nothing. The four Shoutcast-style tags differ only in the three booleans:
  		// mostpopular, userPopulated and States_US each set a different one true, and Shoutcast
  		// passes all false.
  		if (Channel_Disply.equalsIgnoreCase("AAC_AACP")) 
  		{
  			MyDebugLog.i("Display_Channels::", "url::" + urls[0]);
  			obj_Get_All_Channels.Search_Channels(urls[0], true);
		}
  		else if (Channel_Disply.equalsIgnoreCase("Icecast")) 
  		{
  			// Icecast needs two steps: parse the page, then Fill_show_channels_Ice.
  			obj_Icecast_Html_Parse.start_parsing_IcecastPage(urls[0], false);
  			obj_Icecast_Html_Parse.Fill_show_channels_Ice();
 		}
  		else if(Channel_Disply.equalsIgnoreCase("mostpopular")) 
  		{
  			MyDebugLog.i("Display_Channels::", "url::" + urls[0]);
  			obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0], true,false,false);	
 		}
  		else if (Channel_Disply.equalsIgnoreCase("userPopulated")) 
  		{
  			obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0], false,true,false);
  		} 
  		else if(Channel_Disply.equalsIgnoreCase("Shoutcast")) 
  		{
  			obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0], false,false,false);
  		} 
  		else if(Channel_Disply.equalsIgnoreCase("States_US")) 
  		{
  			obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0], false,false,true);
  		} 
  		else if(Channel_Disply.equalsIgnoreCase("Search")) 
  		{
  			
  		}
  		return null;
  	}
  }

  
@Override
public void onConfigurationChanged(Configuration newConfig)
{
    super.onConfigurationChanged(newConfig);
}

/**
 * showDialog calls this only the first time an id is used and reuses the cached dialog afterwards,
 * so workProgress_UP keeps referring to the same object.
 */
@Override
protected Dialog onCreateDialog(int dialogID) 
{
    Dialog dialog;
    MyDebugLog.i("onCreateDialog","Dialog Create called...!");
    switch(dialogID) 
    {
    case DIALOG_WORK_PROG: // progress dialog while loading
    	workProgress_UP = new ProgressDialog(this);
        workProgress_UP.setMessage(work_Progress);
        workProgress_UP.setIndeterminate(true);
        // Not cancelable, so the back key cannot dismiss it; it stays until progress_Stop runs.
        workProgress_UP.setCancelable(false);
        dialog = workProgress_UP;
        break;
 
    default:
        dialog = null;
        break;
    }
    return dialog;
}

@Override
public Filter getFilter() {
	return null;
}


}
