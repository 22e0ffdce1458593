/*
 * Searches for radio channels by keyword. In advanced mode the search also uses a genre and
 * bitrate picked from fixed lists. The search runs on a background thread through one
 * Get_Search_Channels object, and its outcome is read from the static data_engine.Channel_Name
 * list. Every UI effect is posted to a main-thread Handler rather than done on the worker. These
 * effects are the progress dialog, the keyword-missing and no-results dialogs, and starting
 * Display_Channels. The search_act_alive flag stops results and error dialogs from appearing after
 * onDestroy. The toggle button flips button_simple and the visibility of the advanced controls,
 * and that flag decides which search call the worker makes.
 */
package com.solretra.android.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

public class Search_Channels extends Activity {
	/**
	 * Switches between simple and advanced mode; its label names the mode a tap will switch to.
	 */
	Button search_type_Button= null;
	Button go_search_button = null;
	/**
	 * True means simple search; flipped only by process_Button_Event on the UI thread and read by
	 * the search thread to pick which search call to make.
	 */
	boolean button_simple=true;
	/**
	 * Its selected item id is used directly as an index into Gener_searsh_strings, which works
	 * because ArrayAdapter reports each item's position as its id.
	 */
	Spinner Gener_Spinner = null;
	Spinner Bitrate_Spinner=null;
	EditText user_search_TextBox = null;
	LinearLayout Adv_Header_Lout = null;
	/**
	 * Created once per activity instance in onCreate and reused by every search thread started
	 * from this screen.
	 */
	Get_Search_Channels obj_Get_Search_Channels = null;
	/**
	 * Assigned only in onCreateDialog; because showDialog keeps dialogs per id, it is built on the
	 * first search and reused afterwards.
	 */
	ProgressDialog workProgress_Serch;
	String  work_Progress = "Please wait while Searching for Channels...";
	/**
	 * These three ids are matched in onCreateDialog, and each must be distinct so showDialog
	 * builds the right dialog.
	 */
	private final int DIALOG_WORK_PROG_SEARCH_CHANNELS = 12569;
	private static final int DIALOG_KEYWORD_MISSING = 24585;
	private static final int DIALOG_NO_CHANNEL_FOUND = 19090;
	/**
	 * Each instance has its own; it is true from onCreate or onResume until onDestroy, and stays
	 * true while paused.
	 */
	private boolean search_act_alive = false;
	
	/**
	 * Built on the main thread, so the runnables below run there even when posted from the search
	 * thread, which is where views and dialogs may be touched.
	 */
	final Handler my_Search_UI_Handler = new Handler();
	final Runnable Error_fill_Text = new Runnable() {
		public void run() {
			show_FillText_Dialogue();
			}
	};
	final Runnable Search_Ch_NotFound = new Runnable() {
		public void run() {
			no_ChannelsFound();
			}
	};

	final Runnable start_Search_Ch_Disp_Activity = new Runnable() {
		public void run() {
			// The flag check drops the result screen if the activity was destroyed while the
			// search thread was still running.
			if(search_act_alive) {
				Fill_show_channels();
			}
			}
	};

	final Runnable Show_Progress_Bar_search = new Runnable() {
		public void run() {
			progress_Show_search();
			}
	};
	final Runnable Cancel_Progress_Bar_search = new Runnable() {
		public void run() {
			progress_Stop_search();
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// Set before any listener exists, so any search launched from this instance starts with
		// the flag true.
		search_act_alive = true;
		obj_Get_Search_Channels = new Get_Search_Channels();  // New Object
		search_type_Button = (Button)findViewById(R.id.SearchButton);
		go_search_button = (Button)findViewById(R.id.go_search);
		user_search_TextBox =  (EditText)findViewById(R.id.SearchText);
		Bitrate_Spinner = (Spinner)findViewById(R.id.Bitrate_Spinner);
		Gener_Spinner = (Spinner)findViewById(R.id.Gener_Spinner);
		Adv_Header_Lout = (LinearLayout)findViewById(R.id.Advanced_Header_layout);
		
		//Set the Drop Down Adapter For the Generic Type  
		ArrayAdapter<String> adapter_Gener_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Gener_searsh_strings);
		// Sets the row layout for the opened drop-down list; simple_spinner_item above is used for
		// the closed spinner.
		adapter_Gener_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Gener_Spinner.setAdapter(adapter_Gener_Adapter);
		
		//Set the Drop Down Adapter For the Bit Rate Type
		ArrayAdapter<String> adapter_Bitrate_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Bitrate_searsh_strings);
		adapter_Bitrate_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Bitrate_Spinner.setAdapter(adapter_Bitrate_Adapter);
		
		// The advanced controls start hidden to match button_simple starting as true.
		Bitrate_Spinner.setVisibility(View.GONE);
		Gener_Spinner.setVisibility(View.GONE);
		Adv_Header_Lout.setVisibility(View.GONE);
		// Button Event
		search_type_Button.setOnClickListener(new View.OnClickListener(){
        public void onClick(View button_view){
        	process_Button_Event();
        }});
        
		// Go Search Button Event
        go_search_button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View button_view){
            	search_channels_and_Display();
            	}});
		
	}
	
	/**
	 * Each tap starts a new thread that reads the text box, runs the chosen search and posts the
	 * outcome back through my_Search_UI_Handler, so the search call itself is never made on the
	 * main thread.
	 */
	private void search_channels_and_Display() {
		Runnable search = new Runnable() {
			 public void run() {
				 	String search_Str,user_search_str;
				    String Brate,Genre;
				 	user_search_str = user_search_TextBox.getText().toString();
				 // A keyword that is empty or only whitespace skips the search and posts the
				 // keyword-missing dialog; otherwise the untrimmed text is passed on as entered.
				 if(!user_search_str.trim().equals("")) {
						my_Search_UI_Handler.post(Show_Progress_Bar_search);
						if(!button_simple) {	                        // Advance Search
							MyDebugLog.i("Advance", "------ADVANCED SEARCH----------");
	                 	// Example: if the genre spinner shows "Jazz", its id is Jazz's position in
	                 	// the array, and indexing with it yields "Jazz" again; the bitrate works
	                 	// the same, with id 0 giving "320 kbps".
	                 	long sel_gener_pos = Gener_Spinner.getSelectedItemId();
	                 	long sel_brate_pos = Bitrate_Spinner.getSelectedItemId();
	                 	MyDebugLog.i("getSelectedItemId", "["+sel_gener_pos+"]");
	                 	MyDebugLog.i("Bitrate_Spinner", "["+sel_brate_pos+"]");
	                 	MyDebugLog.i("Selected Gener", "--["+Gener_searsh_strings[(int)sel_gener_pos]+"]");
	                 	MyDebugLog.i("Selected Bitrate", "--["+Bitrate_searsh_strings[(int)sel_brate_pos]+"]");
	                 	Genre = Gener_searsh_strings[(int)sel_gener_pos];
	                 	Brate = Bitrate_searsh_strings[(int)sel_brate_pos];
			     	 obj_Get_Search_Channels.get_Gener_Search_Channels(Genre, Brate, user_search_str);
						}
	                    else {
	                    	MyDebugLog.i("Simple", "------SIMPLE SEARCH----------");
	                    	search_Str = user_search_str;
	                    	// Simple mode searches on the keyword alone, ignoring whatever the
	                    	// hidden spinners hold.
	                    	obj_Get_Search_Channels.Search_Channels(search_Str, false);
	                    }
						// Handler posts run in order, so this dismissal follows the progress
						// dialog posted before the search call.
						my_Search_UI_Handler.post(Cancel_Progress_Bar_search);
						// Success depends only on the static data_engine.Channel_Name list being
						// non-null and non-empty after the call returns; a null list counts as no
						// result.
						if(data_engine.Channel_Name != null && data_engine.Channel_Name.size() > 0) {
							my_Search_UI_Handler.post(start_Search_Ch_Disp_Activity);
							
						}
						else	{
							my_Search_UI_Handler.post(Search_Ch_NotFound);
						}
					} // End if
				 else	{
					my_Search_UI_Handler.post(Error_fill_Text);
				 }
		         } // END OF RUN
		};		
		Thread _Source_Thread = new Thread(search);
	    _Source_Thread.start();
		
	}
	
	
		private void show_FillText_Dialogue() {
			// The keyword-missing and no-results dialogs are shown only while search_act_alive is
			// true, so a search ending after onDestroy shows nothing.
			if(search_act_alive) {
					showDialog(DIALOG_KEYWORD_MISSING);
			}
		}
		
		private void no_ChannelsFound() {
			if(search_act_alive) {
				showDialog(DIALOG_NO_CHANNEL_FOUND);
			}
		}
		
		private void Fill_show_channels() {
			
				if(search_act_alive) {
				// No channel data goes into the intent; the only extra is CHANNEL_IDENTITY set to
				// "Search".
				Intent channel_Intent = new Intent(Search_Channels.this,Display_Channels.class);
		        // With SINGLE_TOP plus CLEAR_TOP, a Display_Channels already in the task is
		        // brought forward, and the activities above it are cleared.
		        channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        channel_Intent.putExtra("CHANNEL_IDENTITY", "Search");
		        startActivity(channel_Intent);
				MyDebugLog.i(getClass().getSimpleName(), "Activity alive show the founded channels +++");
				} else {                                        // Activity not alive so dont show the founded channels
					MyDebugLog.i(getClass().getSimpleName(), "Activity not alive  so dont show the founded channels ---");
				}
			}
		
		private void progress_Show_search() {
			// The first call builds the ProgressDialog in onCreateDialog; later calls reshow the
			// kept instance.
			showDialog(DIALOG_WORK_PROG_SEARCH_CHANNELS);
		}
		
		private void progress_Stop_search() {
				// Uses the dialog stored by onCreateDialog, which exists once progress_Show_search
				// has run, and its post always comes earlier in the same search.
				workProgress_Serch.dismiss();
			
		}
	private void process_Button_Event() {
		
			// Each tap flips the mode. Simple to advanced shows both spinners and the header and
			// relabels the button "Simple Search"; advanced to simple hides them again and
			// restores "Advanced Search".
			if(button_simple) {
				button_simple = false;
				search_type_Button.setText("Simple Search");
				
		Bitrate_Spinner.setVisibility(View.VISIBLE);
		Gener_Spinner.setVisibility(View.VISIBLE);
		Adv_Header_Lout.setVisibility(View.VISIBLE);	
			}
			else	{
				button_simple = true;
				search_type_Button.setText("Advanced Search");
		Bitrate_Spinner.setVisibility(View.GONE);
		Gener_Spinner.setVisibility(View.GONE);
		Adv_Header_Lout.setVisibility(View.GONE);	
			}
	}	
	/**
	 * Entry order must match the spinner's positions, because the selected item id indexes this
	 * array directly.
	 */
	String Bitrate_searsh_strings[] = {"320 kbps","256 kbps","224 kbps","192 kbps","160 kbps","144 kbps","128 kbps",
			"112 kbps","96 kbps","80 kbps","64 kbps","56 kbps","48 kbps","40 kbps","32 kbps","28 kbps","24 kbps","16 kbps"
	};
		
	/**
	 * Entry order must match the genre spinner's positions for the same reason; the trailing comma
	 * adds no element.
	 */
	String Gener_searsh_strings[] = {"24hs","40s","50s","60s","70s","80er","80s","90s","Acid","Adult","Adulto","Africa","African",
			"Albanian","All","Alles","Alt","Alternative","Alternativo","Amateur","Ambient","Americana","Anime","Anything","Arabesk",
			 "Arabic","Armenian","Art","Asian","Audio","Auto","Autopilot","Autorun","Bachata","Backup","Baladas","Beatles","Best",
			"Bible","Big","Black","Bluegrass","Blues","Boleros","Bollywood","Brazilian","Breakbeat","Breakcore","Breaks","Bulgarca","Business",
			"C64","Campus","Canal","Caribbean","Cat","Celtic","Chanson","Charts","Chill","Chillout","Chinese","Chr","Christian","Christmas",
			"Clasic","Classic","Classical","Club","College","Comedy","Community","Compas","Comunitaria","Contemporary",
			"Country","Cristian","Croatia","Croatian","Cultura","Cultural","Cumbia","Damar","Dance","Dancehall","Dark","Darkwave",
			"Das","Decades","Deep","Deportes","Deportiva","Der","Desi","Deutsch","Die","Dirty","Disco","Discofox",
			"Disney","Diverse","Dnb","Domaca","Downtempo","Drum","Dub","Dubstep","Dutch","Easy","Ebm","Ecl","Eclectic","Education","Electro","Electronic",
			"Electronica","Electronique","Eletro","Eletronic","Emisora","Emo","Euro","Eurodance","European","Evergreen","Everything","Exitos","Experimental",
			"Fantasy","Filipino","Film","Flamenco","Folk","Folklore","Fox","Francais","Free","Freeform","Freestyle","French","Fresh","Full",
			"Funk","Funky","Game","Garage","Gay","Generaliste","Genero","German","Goa","Golden","Good","Gospel","Goth","Gothic","Gra","Greece",
			"Greek","Grupero","Haiti","Haitian","Halk","Ham","Hands","Handsup","Happy","Hard","Hardcore","Hardstyle","Hbwa","Heavy","Her",
			"Hindi","Hip","Hiphop","Hit","Hits","Hity","Holiday","Hollands","Hollandse","Hot","House","Hrvatska","Http","Hungarian","Hungaryan",
			"Idm","Independent","Indian","Indie","Indonesia","Industrial","Infantil","Info","Informaci","Informacion",
			"Inspirational","Instrumental","International","Islam","Italian","Italiana","Italo","Izvorna","Japanese","Jazz","Jewish","Jornalismo",
			"Jpop","Jump","Jungle","Karadeniz","Karma","Kizomba","Kompa","Laika","Latin","Latina","Latino","Lexx","Life","Light","Live","Local","Lokaal",
			"Lokale","Lounge","Love","Low","Main","Mainstream","Malaysia","Manele","Mbalakh","Mdr","Merengue","Metal","Mexican","Middle",
			"Minimal","Misc","Mix","Mixed","Modern","More","Music","Musica","Musical","Musik","Musique","Muzica","Muziek","Muzika","Muzyczny",
			"Muzyka","Narodna","Native","Ned","Nederland","Nederlands","Nederlandse","Nederlandstalig","New","Newage","News","Nigerian","Non","Noticias","Npr","Old",
			"Oldies","Oldskool","Online","Only","Orthodox","Other","Otr","Party","Persian","Pilot","Pinoy","Piraat","Piraten",
			"Piratenhits","Playlist","Podcast","Political","Polka","Polska","Polskie","Pop","Popular","Populara","Por","Portuguese","Praise","Private","Prog","Progressive",
			"Psy","Psychedelic","Psytrance","Public","Punjabi","Punk","R&b","Radio","Radiostation","Radyo","Railroad","Random","Rap","Reggae","Reggaeton","Regional","Relax","Religioso","Religious",
			"Retro","Rhythmic","Rnb","Rock","Rom","Romaneasca","Romania","Romanian","Romantic","Roots","Russian","Salsa","Scanner","Schlager",
			"Sega","Sertanejo","Shortwave","Show","Shqip","Sinhala",
			"Ska","Slow","Smooth","Smoothjazz","Soca","Soft","Solo","Soul","Soundtrack","Soundtracks","Southern","Spain","Spanish","Spiritual",
			"Spoken","Sport","Sports","Student","Studio","Super","Synthpop","Talk","Tamil","Tango","Tasavvuf","Tech","Techno","Test",
			"Thai","The","Todo","Todos","Top","Top40","Total","Trance","Tropical","Trova","Tsm","Turk","Turkce","Turkish","Tylko",
			"Ukg","Underground","Unsigned","Urban","Vari","Variado","Variados","Varied","Variety","Varios","Various","Varius","Vedic",
			"Video","Vitrol","Vocal","Web","West","Wir","World","Wusf","Www","Xltrax","Your","Zabavna","Zam","Zouk",
								
	};
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes pending result and dialog runnables skip their work; the
		// progress show and dismiss runnables do not check it.
		search_act_alive = false;
		MyDebugLog.i("onDestroy", "------- SEARCH CHANNELS ------ON DESTROY------");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		search_act_alive = true;
		MyDebugLog.i("onResume", "------- SEARCH CHANNELS ------ON RESUME------");
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	 @Override
	 protected Dialog onCreateDialog(int id) {
		
		 switch (id) {
	     
		 case DIALOG_WORK_PROG_SEARCH_CHANNELS:
			  // Cancelable lets the back key close the dialog, but the search thread keeps running
			  // and still posts its outcome.
			  workProgress_Serch = new ProgressDialog(Search_Channels.this);
			  workProgress_Serch.setMessage(work_Progress);
			  workProgress_Serch.setIndeterminate(true);
			  workProgress_Serch.setCancelable(true);
			  return workProgress_Serch;
			
	            
	     case DIALOG_KEYWORD_MISSING:
	            return new AlertDialog.Builder(Search_Channels.this)
	                .setIcon(R.drawable.alert_dialog_icon)
	                .setTitle("Key Word missing...")
	                .setMessage("Please enter a key word to search")
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                 }
	                })
	              .create();
		 case DIALOG_NO_CHANNEL_FOUND:
	            return new AlertDialog.Builder(Search_Channels.this)
	                .setIcon(R.drawable.alert_dialog_icon)
	                .setTitle("No channels found...")
	                .setMessage("Sorry no channels found with the given keyword")
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                 }
	                })
	              .create();     
	     }
	  	// Any unmatched id falls through to null.
	  	return null;
	 }
}
