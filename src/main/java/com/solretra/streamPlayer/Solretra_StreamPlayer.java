/*
 * Runs the stream player screen for one radio channel. onCreate takes the stream URL and bitrate
 * from the intent extras or from the session held in MyMediaEngine, stores its views in
 * MyMediaEngine's static fields and calls startPLSPlayer. playAudio starts a local HTTP server for
 * MP3 or an RTSP server for AAC, points a new MediaPlayer at that local address and prepares it
 * asynchronously; onPrepared then starts playback and records the visit. A polling thread posts
 * update_UiBuffer every two seconds, which refreshes the status and buffer text, reads the current
 * song from metadata and starts a lyric lookup thread. stopPlayer, onError, onCompletion and the
 * sleep timer tear the player down and release the notification service, call listener and Wi-Fi
 * lock, much of this state being static and shared in MyMediaEngine.
 */
package com.solretra.streamPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine.Player_State;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.PhoneManager.MyPhoneCallManager;
import com.solretra.ORadio.Internals.PhoneManager.MynetworkChecker;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.AAC.Server.RTSP_Server;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.Server.ElementalHttpServer;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Radio_Tabs_View;
import com.solretra.streamPlayer.lyrics.GetLyric_servers;
import com.solretra.streamPlayer.lyrics.GetLyrics;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * The activity is itself the prepared, buffering, completion and error listener of every
 * MediaPlayer it creates in playAudio, so those callbacks all come back to this instance.
 */
public class Solretra_StreamPlayer extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Set true in onCreate and onResume, and false in onSaveInstanceState and onDestroy;
	 * update_Buffer_Percent checks it so the polling thread's posts redraw nothing while the
	 * screen is not shown.
	 */
	private static boolean isActivityAlive = false;
	
	
	static MynetworkChecker myNetCheckBR = null;

	
	/**
	 * Handle to the running sleep-timer thread, which the thread stores itself; startSleepTimer
	 * and stopSleepTimer interrupt it to cancel the countdown.
	 */
	static Thread mySleepTimerThread = null;

	/**
	 * Sleep-countdown display updates and the final sleepnow action are posted here, so the timer
	 * thread never touches views directly.
	 */
	static Handler myUiHandler = new Handler();

	/**
	 * Minutes the sleep timer was set to; 0 means no timer is running. Static, so a new instance
	 * of this screen can still show a countdown that is in progress.
	 */
	static int setSleep = 0;

	
	/**
	 * Whole minutes elapsed on the sleep timer; showRemTimeSleep displays setSleep minus this
	 * value.
	 */
	static int timeElaps = 0;
	
	
	/**
	 * Selector for playAudio; only this value sets up a player, and any other value falls through
	 * to the default branch.
	 */
	private final int LOCAL_WEB_AUDIO = 10;
/////////////////////////////////////////////  Player ///////////////////////////////////	
	
	private String shoutCast_Url = "";
	/**
	 * Together with shoutCast_Url, holds the channel this screen was opened for; startPLSPlayer
	 * compares that URL with MyMediaEngine.channel_Url to decide whether a new start is needed.
	 */
	private String shoutCast_Kbps = "";
	
	
	/**
	 * Seven entries, indexed by Calendar.DAY_OF_WEEK minus one in log_To_ArijaSite_Db.
	 */
	String[] day_of_week = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	
	
	Button lyricButton = null;
	GetLyrics obj_lyrics = null;
	/**
	 * Last non-blank song title read from the metadata; update_UiBuffer clears it when the polling
	 * thread reports a stop, and the lyric thread reads it.
	 */
	String current_Song = "";
	
	/**
	 * Result of the last lyric lookup, read for the keys artist, title, album and lyrics; cleared
	 * and set to null whenever a lookup yields nothing.
	 */
	Hashtable<String, String> Lyric_Dtls = null;
	
	ImageView IMV_leadappaInf = null;
	ImageView IMV_ChannelInf = null;
	/**
	 * Static holders for the two panels that ShowLyricView and ShowPlayerView swap, one made
	 * visible while the other is hidden.
	 */
	static LinearLayout LL_PlayerView = null;
	static LinearLayout LL_LyricView = null;
	static ImageView IMV_LyricDisplay = null;
	static ImageView IMV_PlayerDisplay = null;
	
	/**
	 * LR is played when the player panel comes back and RL when the lyric panel slides in.
	 */
	Animation mySimAnim_LR = null;
	Animation mySimAnim_RL = null;
	
	
	
	/**
	 * The polling and lyric threads post runnables to this handler, so all view changes they cause
	 * run on the thread that constructed the activity.
	 */
	private Handler myUiUpdateHandler = new Handler();

	/**
	 * Kilobits played so far, computed as whole seconds of position times url_Bit_Rate;
	 * update_UiBuffer divides it by eight for the kB figure, so 30 s at 128 gives 3840 and shows
	 * as 480 kB.
	 */
	int player_buffer_played=0;
	/**
	 * Player position in milliseconds, which update_UiBuffer turns into a metadata lookup offset.
	 */
	int player_curPos=0;
	/**
	 * Bitrate parsed from MyMediaEngine.browser_URL_Brate, or from default_Bitrate when that
	 * string does not parse.
	 */
	int url_Bit_Rate=0;

	/**
	 * Posted on every tick of the polling thread and once more when that thread is interrupted;
	 * when the screen is not alive it does nothing.
	 */
	private Runnable update_Buffer_Percent = new Runnable() {
		public void run() {
			if(isActivityAlive)
			{
				MyDebugLog.i(getClass().getSimpleName(),"Activity alive so update UI ++");
				update_UiBuffer();
			}
			else
			{
				MyDebugLog.i(getClass().getSimpleName(),"Activity not alive so stop drawing UI --");
			}
		}
	};

	
	/**
	 * Cycles the trailing dots on the status text so it visibly changes on each two-second tick.
	 */
	int no_of_dots = 0;
	
	
	int pre_played = 0;
	/**
	 * Set by the polling thread when it is interrupted, so the final update_UiBuffer call shows
	 * zeros and a stopped state.
	 */
	boolean stopped_Player = false;
	/**
	 * Played value from the previous tick; if it is unchanged while the player reports playing, no
	 * progress was made and the status reads Buffering.
	 */
	int previous_player_Loc = 0;

	////////////////////////////////// below are used on (Display) lyrics of current playing song///////////////////////
	
	static TextView LyrictextView = null;
	/**
	 * Edit and site links shown under the lyric text; showlyric and showNolyric toggle them along
	 * with LyrictextView.
	 */
	static TextView LfEdtLinkTxtView = null;
	static TextView LfSLinkTextView = null;

	/**
	 * Static, so lyrics already found survive the screen being recreated; onCreate shows them at
	 * once when they are non-empty. Null or empty means there is nothing to show.
	 */
	static String lyric = "";

	/**
	 * Details of the lyric server reached last by the lookup loop, which is the one that answered
	 * when lyrics were found; showlyric and startLfSitebrowser read them.
	 */
	static String LySerName = null;
	static String LySerEditUrl = null;
	static String LySerLinkApi = null;
	static String LySerSiteUrl = null;

	/**
	 * Local stream address handed to MediaPlayer.setDataSource, chosen in playAudio by stream
	 * type.
	 */
	private String path;

	/**
	 * Lets the background lyric thread run showlyric on the UI thread through myUiUpdateHandler.
	 */
	Runnable shLyrc = new Runnable() {
		public void run() {

			showlyric();
		}
	};

	/**
	 * Lets the lyric thread run showNolyric on the UI thread when no server returns lyrics.
	 */
	Runnable shNoLyric = new Runnable() {
		public void run() {

			showNolyric();
		}
	};

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_MY_MUSIC_SLEEP = 1234;

	/**
	 * The sleep dialog accepts 1 to 180 minutes and steps by 5 on each plus or minus click.
	 */
	final int MaxSleepTimelimit = 180;
	final int MinSleepTimelimit = 1;
	final int IncrenentTime = 5;

	/**
	 * Builds the screen, wires the buttons, picks which URL to play and starts playback, or
	 * finishes at once when there is nothing to play.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ////////////////////////// No Title bar ///////////////////////////////

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ////////////////////////// No Title bar ///////////////////////////////

		// ////////////////////////// Full Screen mode .///////////////////////////////

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ////////////////////////// Full Screen mode ///////////////////////////////

		MyDebugLog.i("OnCreateOfPlayer","//////////////////////////////////////ONCREATE OF PLAYER///////////////////////////////////////////////");
		// The no-title and full-screen requests above have to come before setContentView, and
		// setContentView has to come before any findViewById.
		setContentView(R.layout.player_screen);
		isActivityAlive = true;
		myNetCheckBR = new MynetworkChecker();
		LL_PlayerView = (LinearLayout) findViewById(R.id.LL_Image_details);
		
		LL_LyricView = (LinearLayout) findViewById(R.id.LL_LyricLayout);
		IMV_LyricDisplay = (ImageView)findViewById(R.id.IMV_LyricDisplay);
		IMV_PlayerDisplay = (ImageView)findViewById(R.id.IMV_PlayerDisplay);
		
		
		mySimAnim_LR = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
		mySimAnim_RL = AnimationUtils.loadAnimation(this, R.anim.right_to_left);

		LL_LyricView.setVisibility(View.GONE);
		IMV_LyricDisplay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ShowLyricView();
			}
		});
		IMV_PlayerDisplay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ShowPlayerView();
			}
		});
		
		IMV_ChannelInf = (ImageView)findViewById(R.id.IMV_SolretraSiteInfo);
		IMV_ChannelInf.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startWebPageofLink(MyMediaEngine.cur_Channel_SITEINFOURL);
			}
		});
		
		IMV_leadappaInf = (ImageView)findViewById(R.id.IMV_ChannelSiteInfo);
		IMV_leadappaInf.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startWebPageofLink("http://radio.example");
			}
		});

		
		LfEdtLinkTxtView = (TextView) findViewById(R.id.TextView_editLyric);
		LfSLinkTextView = (TextView) findViewById(R.id.TextView_linktosite);
		LfEdtLinkTxtView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		LfSLinkTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		LfEdtLinkTxtView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MyDebugLog.i("StreamPlayer","clicked on Edit link text view ...");
				startLfSitebrowser(false);

			}
		});
		LfSLinkTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MyDebugLog.i("StreamPlayer","clicked on Site link text view ...");
				startLfSitebrowser(true);

			}
		});
		
		
		obj_Calendar = Calendar.getInstance();
		// Audio, telephony and call-manager objects are shared through MyMediaEngine and created
		// only when no earlier screen left one behind.
		if (MyMediaEngine.arija_My_AudioManager == null) {
			MyMediaEngine.arija_My_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (MyMediaEngine.arija_My_TelephonyManager == null) {
			MyMediaEngine.arija_My_TelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (MyMediaEngine.myPhCallmgr == null) {
			MyMediaEngine.myPhCallmgr = new MyPhoneCallManager();
		}

		// These views are stored in static MyMediaEngine fields and replace any stored by an
		// earlier instance of this screen.
		MyMediaEngine.SleepButton = (ImageView) findViewById(R.id.IMV_sleep);
		MyMediaEngine.sleepStatustext = (TextView) findViewById(R.id.TextView_sleep);

		MyMediaEngine.Button_Add_To_Fav = (ImageView) findViewById(R.id.IMV_fav);
		MyMediaEngine.Button_Play_List = (ImageView) findViewById(R.id.IMV_Playlist);

		MyMediaEngine.obj_myMetadata = myMetadata.get_MetadataStoreObj();

	    
		
		// Picks the source: intent extras first, then the channel still held in
		// MyMediaEngine.cur_URL, and otherwise nothing, in which case the service and call
		// listener are dropped and the activity finishes before any view is wired.
		Bundle extras_ArijaPlauer = getIntent().getExtras();
		if (extras_ArijaPlauer != null) {
			MyDebugLog.i("FROM","************(((((((((((((((( TAB VIEW OR FLIP ))))))))))))))))****************");
			shoutCast_Url = extras_ArijaPlauer.getString(MyMediaEngine.URL_PLAY);
			shoutCast_Kbps = extras_ArijaPlauer.getString(MyMediaEngine.URL_KBPS);
			
			MyDebugLog.i("FROM","---UP---shoutCast_Url[" + shoutCast_Url + "]");
			MyDebugLog.i("FROM","---UP---shoutCast_Kbps[" + shoutCast_Kbps + "]");
		} else if (MyMediaEngine.cur_URL != null && !MyMediaEngine.cur_URL.equals("")) {
			
			
			MyDebugLog.i("FROM","************(((((((((((((((( NOTIFICATION ))))))))))))))))****************");
			shoutCast_Url = MyMediaEngine.cur_URL;
			shoutCast_Kbps = MyMediaEngine.cur_Channel_BITRATE;
			MyDebugLog.i("FROM","---NOTIFICATION---shoutCast_Url[" + shoutCast_Url + "]");
			MyDebugLog.i("FROM","---NOTIFICATION---shoutCast_Kbps[" + shoutCast_Kbps + "]");
			
		} else {
			try {
				
				MyDebugLog.i("DONT","DONT START Player please stop all and exit now ######");
				stopService(new Intent(this, MyNotificationService.class));
				unListenPhoneCall(); 
				finish();
				return;
			} catch (Exception e) {

			}

		}

		// Playback is about to start, so the toggle button shows the stop image.
		MyMediaEngine.play_Pause = (ImageView) findViewById(R.id.IMV_playpause);
		MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);
		
		MyMediaEngine.disp_Channel = (TextView) findViewById(R.id.TV_RadioReleaseName);
		MyMediaEngine.disp_Gener = (TextView) findViewById(R.id.TV_Genre);
		MyMediaEngine.disp_Kbps = (TextView) findViewById(R.id.TV_Bitrate);
		MyMediaEngine.disp_PlayerState = (TextView) findViewById(R.id.TV_playerstate);
		MyMediaEngine.text_BufferSize = (TextView) findViewById(R.id.TV_BufferSize);
		MyMediaEngine.disp_MediaType = (TextView) findViewById(R.id.TV_Mtype);
		MyMediaEngine.disp_SongName = (TextView) findViewById(R.id.TV_currentSong);
		MyMediaEngine.lyricsOfSong = (TextView) findViewById(R.id.TV_LyricsofSong);
		
		
		MyMediaEngine.disp_Channel.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_Gener.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_Kbps.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_PlayerState.setShadowLayer(2, 4, 4,R.color.na_cooler);
		MyMediaEngine.text_BufferSize.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_MediaType.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_SongName.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.lyricsOfSong.setShadowLayer(2, 4, 4, R.color.na_cooler);
		
		LyrictextView = (TextView) findViewById(R.id.TextView_lyric);
		LyrictextView.setShadowLayer(2, 4, 4, R.color.na_cooler);
		LyrictextView.setText("");

		// Names longer than 15 characters are cut to their first 14 and shown smaller; for example
		// "Classic Rock Radio Live" becomes "Classic Rock R ...".
		if (MyMediaEngine.cur_Info.length() > 15) {
			MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info
					.substring(0, 14) + " ...");
			MyMediaEngine.disp_Channel.setTextSize(17);
		} else {
			MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info);
		}

		MyMediaEngine.disp_Gener.setText(MyMediaEngine.cur_GENER);
		MyMediaEngine.disp_Kbps.setText(MyMediaEngine.cur_KBPS.trim() + " Kbps");
		MyMediaEngine.text_BufferSize.setText(MyMediaEngine.text_BufferSize
				.getText().toString());

		// Status text follows the shared player state; any other state leaves the layout's own
		// text.
		if (MyMediaEngine.player_state_obj == Player_State.PLAYING) {
			MyMediaEngine.disp_PlayerState.setText("Playing....");
		}
		if (MyMediaEngine.player_state_obj == Player_State.STOPPED) {
			MyMediaEngine.disp_PlayerState.setText("Stopped....");
		}
		if (MyMediaEngine.player_state_obj == Player_State.PREPARING) {
			MyMediaEngine.disp_PlayerState.setText("Preparing....");
		}
		MyMediaEngine.disp_MediaType
				.setText(MyMediaEngine.Channel_Stream_Type);

		// The single play/stop button toggles according to the shared player state (see
		// Process_ButtonEvent).
		MyMediaEngine.play_Pause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process_ButtonEvent();
			}
		});

		MyMediaEngine.SleepButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_MY_MUSIC_SLEEP);
			}
		});

		MyMediaEngine.Button_Add_To_Fav.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				add_Channel_toFavourites();
			}
		});

		MyMediaEngine.Button_Play_List.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_Channels_Display_View();
			}
		});

		obj_lyrics = new GetLyrics();
		MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);

		// Shows the remaining minutes of a sleep timer that may still be running from an earlier
		// screen, since its counters are static.
		if (myUiHandler != null) {
			myUiHandler.post(updateSleepTime);
		}
		// Lyrics found before the screen was recreated are shown right away.
		if (lyric != null && !lyric.equals("")) {
			myUiUpdateHandler.post(shLyrc);
		} 
		
		
		// Opens the shared database only if no other code holds it; the player-owned flag lets
		// close_Db_Connections close only what this screen opened.
		open_DB_Connection_Pl();

		MyDebugLog.i("PLAYER","calling startPLSPlayer()");
		startPLSPlayer();

	}

	
	Calendar obj_Calendar;

	/**
	 * Registers the shared MyPhoneCallManager for call-state changes; called once playback is set
	 * up and undone by unListenPhoneCall on every stop or error path.
	 */
	private void ListenPhoneCall() {

		try {

			if (MyMediaEngine.myPhCallmgr == null) {
				MyMediaEngine.myPhCallmgr = new MyPhoneCallManager();
			}
			TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tel.listen(MyMediaEngine.myPhCallmgr,PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
			MyDebugLog.e(e);
		}

	}

	/**
	 * Passing LISTEN_NONE for the same listener removes the call-state registration made in
	 * ListenPhoneCall.
	 */
	private void unListenPhoneCall() {

		try {
			if (MyMediaEngine.myPhCallmgr != null) {
				TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				tel.listen(MyMediaEngine.myPhCallmgr, PhoneStateListener.LISTEN_NONE);

			}
		} catch (Exception e) {
			MyDebugLog.e(e);
		}

	}
	
	
	/**
	 * Hides the player panel and slides the lyric panel in; exceptions, for example views not yet
	 * found, are swallowed.
	 */
	private void ShowLyricView() {
		try {
			LL_PlayerView.setVisibility(View.GONE);
			LL_LyricView.setVisibility(View.VISIBLE);
			LL_LyricView.startAnimation(mySimAnim_RL);
		} catch (Exception e) {}
	}
	
	/**
	 * Reverse of ShowLyricView, bringing the player panel back with the left-to-right animation.
	 */
	private void ShowPlayerView() {
		try {
			LL_LyricView.setVisibility(View.GONE);
			LL_PlayerView.setVisibility(View.VISIBLE);
			LL_PlayerView.startAnimation(mySimAnim_LR);
		} catch (Exception e) {}
	}

	/**
	 * db_Opened_By_Player is set before the database is created, marking this screen as the owner
	 * that must later close it.
	 */
	private void open_DB_Connection_Pl() {

		try
		{
			if (MyMediaEngine.obj_DB_ArijaRadio == null) 
			{
				MyMediaEngine.db_Opened_By_Player=true;
				MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);
				MyMediaEngine.obj_DB_ArijaRadio.open();
				MyDebugLog.i("OPENED","___________________________________DB OPENED BY PLAYER_____________________________");
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Saves the playing channel as a favourite, using MyMediaEngine.channel_Url, the URL actually
	 * playing; when cur_Info is null or empty, browser_URL_Name is used as the name instead.
	 */
	private void add_Channel_toFavourites() {

		String Channel_Info_l = MyMediaEngine.cur_Info;
		String Channel_Genre_l = MyMediaEngine.cur_GENER;
		String Channel_Url_l = MyMediaEngine.channel_Url;
		String Channel_Type = MyMediaEngine.Channel_Stream_Type;

		if (Channel_Info_l == null) {
			Channel_Info_l = MyMediaEngine.browser_URL_Name;
		}
		if (Channel_Info_l.equals("")) {
			Channel_Info_l = MyMediaEngine.browser_URL_Name;
		}

		// If the database is not open it is opened and the insert tried once more; the toast only
		// appears when the insert call was made.
		if (MyMediaEngine.obj_DB_ArijaRadio != null && Channel_Info_l != null) {
			MyDebugLog.i("GOING","TO FAVOURITE THE CHANNEL");
			MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l, Channel_Url_l, Channel_Genre_l, Channel_Type);
			Toast.makeText(this, "..: Channel :" + Channel_Info_l + " Favourited :..", Toast.LENGTH_SHORT).show();

		} else {
			open_DB_Connection_Pl();
			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyDebugLog.i("GOING","TO FAVOURITE THE CHANNEL");
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l, Channel_Url_l, Channel_Genre_l, Channel_Type);

				Toast.makeText(this, "..: Channel :" + Channel_Info_l + " Favourited :..", Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Closes a player-owned database, brings up the tab view with CLEAR_TOP and SINGLE_TOP so an
	 * existing instance is reused and anything above it is removed, then finishes; playback is not
	 * stopped here.
	 */
	private void show_Channels_Display_View() {

		close_Db_Connections();

		Intent intent_Channel_Display_Tab = new Intent(this,Radio_Tabs_View.class);

		intent_Channel_Display_Tab.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Channel_Display_Tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_Channel_Display_Tab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent_Channel_Display_Tab);
		finish();
	}

	/**
	 * Called from onPrepared to record the channel as visited under this screen's URL and then to
	 * log the visit; any exception is swallowed so a failed record cannot disturb playback.
	 */
	private void add_Channel_toVisited() {

		try {
			String Channel_Info_l = MyMediaEngine.cur_Info;
			String Channel_Genre_l = MyMediaEngine.cur_GENER;
			String Channel_Url_l = shoutCast_Url;
			String Channel_Type = MyMediaEngine.Channel_Stream_Type;

			if (Channel_Info_l == null) {
				Channel_Info_l = MyMediaEngine.browser_URL_Name;
			}
			if (Channel_Info_l.equals("")) {
				Channel_Info_l = MyMediaEngine.browser_URL_Name;
			}

			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyDebugLog.i("GOING","TO ADD VISITED CHANNEL");
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB(Channel_Info_l, Channel_Url_l, Channel_Genre_l, Channel_Type);

			} else {
				open_DB_Connection_Pl();
				if (MyMediaEngine.obj_DB_ArijaRadio != null) {
					MyDebugLog.i("GOING","TO FAVOURITE THE CHANNEL");
					MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB(Channel_Info_l, Channel_Url_l, Channel_Genre_l, Channel_Type);

				}
			}
			log_To_ArijaSite_Db();
		} catch (Exception e) {

		}
	}

	/**
	 * Sends a visit record only when DataEngine_Reg_Login.LogMsgstoSite is set, as six name=value
	 * pairs handed to MyMediaEngine.LogMessage_ToSite.
	 */
	private void log_To_ArijaSite_Db() {

		if (DataEngine_Reg_Login.LogMsgstoSite) {
			
			// Calendar.DAY_OF_WEEK starts at SUNDAY = 1, hence the - 1: Sunday maps to "Sun". The
			// time is the time of this visit.
			obj_Calendar = Calendar.getInstance();
			int day_w = obj_Calendar.get(Calendar.DAY_OF_WEEK);
			String day = day_of_week[day_w - 1];
			String time = day + "," + obj_Calendar.getTime().toGMTString();
			// Each value is wrapped in its label and brackets, then percent-encoded with
			// Uri.encode so spaces, commas and brackets pass as query text.
			String[] LogString = new String[6];
			LogString[0] = "UserMailId="+ Uri.encode("MailId::[" + DataEngine_Reg_Login.cur_UserEmail + "]");
			LogString[1] = "Time="+ Uri.encode("Time::[" + time + "]");
			LogString[2] = "DevId="+ Uri.encode("DevId::[" + DataEngine_Reg_Login.DEVIEC_ID + "]");
			LogString[3] = "ChannelName="	+ Uri.encode("ChannelName::["+ MyMediaEngine.cur_Channel_NAME + "]");
			LogString[4] = "Url="+ Uri.encode("ChannelUrl::[" + shoutCast_Url + "]");
			LogString[5] = "AppVersion="	+ Uri.encode("AppVersion::["+ DataEngine_Reg_Login.PACKAGE_VERSION + "]");
			
			MyMediaEngine.LogMessage_ToSite(LogString);
		}

	}

	/**
	 * Stops the local HTTP server; called from onPrepared once playback has begun and from
	 * stopPlayer. Failures are reported through Log_Exception_Site.
	 */
	private void stopMyLocalHttpServer() {

		MyDebugLog.i(getClass().getSimpleName(),"\n\n");
		MyDebugLog.i(getClass().getSimpleName(),"=======================stopMyLocalHttpServer()  ---- called \n");
		MyDebugLog.i(getClass().getSimpleName(),"\n\n");
		
		
		try {
			ElementalHttpServer.StopMainLocalServer();
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.e(e);
		}

	}

	/**
	 * Starts the local HTTP server through its main method with one directory argument; playAudio
	 * calls it for MP3 streams before pointing the MediaPlayer at the local path.
	 */
	private void startMyEleHttpServer() {
		MyDebugLog.i(getClass().getSimpleName(),"\n\n");
		MyDebugLog.i(getClass().getSimpleName(),"=======================startMyEleHttpServer()  +++++ called \n");
		MyDebugLog.i(getClass().getSimpleName(),"\n\n");
		
		String[] args = new String[1];
		args[0] = "/sdcard/songs/";

		try {
			ElementalHttpServer.main(args);
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.e(e);
		}

	}

	/**
	 * Starts the local RTSP server used for AAC streams, through its main method.
	 */
	private void startMyRTSP_Server() {
		String[] args_tosend = { "From", "Client" };
		try {
			RTSP_Server.main(args_tosend);
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.e(e);
		}
	}

	/**
	 * Toggles playback: STOPPED or ERROR starts it, while PLAYING or PREPARING stops it, clears
	 * the lyrics and shows the play image. In any other state (for example PREPARED or COMPLETED)
	 * the click does nothing.
	 */
	private void Process_ButtonEvent() {
		if (MyMediaEngine.player_state_obj == Player_State.STOPPED || MyMediaEngine.player_state_obj == Player_State.ERROR) {
			
			
			startPLSPlayer();
			
			
		} else if (MyMediaEngine.player_state_obj == Player_State.PLAYING || MyMediaEngine.player_state_obj == Player_State.PREPARING) {
			MyDebugLog.i("clickedon","--Stop");
			stopPLSPlayer();
			lyric = "";
			MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_playbutton);
		}
	}

	/**
	 * Starts only when this screen's URL differs from MyMediaEngine.channel_Url, so reopening the
	 * screen for the channel already playing leaves that player running. stopPlayer sets
	 * channel_Url to "", so pressing play after a stop restarts the same channel.
	 */
	private void startPLSPlayer() {
		try {
			
			if (!shoutCast_Url.equals(MyMediaEngine.channel_Url)) 
			{
				MyDebugLog.i("In","startPLSPlayer() channels are not equal");
				// A different channel is still active, so it is torn down before the new one is
				// prepared.
				if (MyMediaEngine.player_state_obj == Player_State.PLAYING || MyMediaEngine.player_state_obj == Player_State.PREPARING) 
				{
					
					stopPlayer();
				}
				MyMediaEngine.disp_PlayerState.setText("Preparing....");
				startPLSPlayer_Inner();
				MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);
				
			}
			else
			{
				MyDebugLog.i("In","startPLSPlayer() channels are EQUAL ");
				MyDebugLog.i("In","startPLSPlayer() channels shoutCast_Url["+shoutCast_Url+"]");
				MyDebugLog.i("In","startPLSPlayer() channels MyMediaEngine.channel_Url["+MyMediaEngine.channel_Url+"]");

			}
			
		} catch (Exception e) 
		{
			MyMediaEngine.Log_Exception_Site(e);
		}

	}

	/**
	 * Starts a player only when there is none or the existing one is not playing.
	 */
	private void startPLSPlayer_Inner() {

		
		if (MyMediaEngine.mMediaPlayer == null || MyMediaEngine.player_state_obj != Player_State.PLAYING) {
			MyDebugLog.i("PLAYER","---------------------------PLAYER----START--------------------");
			playAudio(LOCAL_WEB_AUDIO);
		}

	}

	/**
	 * Stops an active player in full; otherwise it still releases the notification service, the
	 * call listener and the Wi-Fi lock, which may be held from a failed start.
	 */
	private void stopPLSPlayer() {
		if (MyMediaEngine.mMediaPlayer != null	&& (MyMediaEngine.player_state_obj == Player_State.PLAYING || MyMediaEngine.player_state_obj == Player_State.PREPARING)) {
			stopPlayer();
			MyDebugLog.i("PLAYER","---------------------------PLAYER-----STOP-------------------");
		}
		else 
		{
			try {
				
				stopService(new Intent(this, MyNotificationService.class));
				unListenPhoneCall();
				release_Wifi_Lock();
				
			} catch (Exception e) {
				MyDebugLog.e(e);
			}
		}

	}

	/**
	 * Sets up a new MediaPlayer for the local server that matches the stream type and prepares it
	 * asynchronously; onPrepared starts it later. Any exception is passed to onError.
	 */
	private void playAudio(Integer media) {
		try {
			
			MyDebugLog.i("In","playAudio() ");
			
			switch (media) {
			
////////////////////////////  Local web server Audio  ////////////////////////////

			case LOCAL_WEB_AUDIO: {
				path = "";
				// MP3 is served over local HTTP and AAC over local RTSP; for any other type path
				// stays empty.
				if (MyMediaEngine.Channel_Stream_Type.equals("MP3")) {
					
					MyDebugLog.i("Calling","--startMyEleHttpServer()");
					path = "http://localhost:9099/a2songdummy";
					
					startMyEleHttpServer();

				} else if (MyMediaEngine.Channel_Stream_Type.equals("AAC")) {

					path = "rtsp://127.0.0.1:9990/file_aac_sync.aac";
					MyMediaEngine.channel_Url = shoutCast_Url;
					startMyRTSP_Server();
				}
				// The polling thread starts before the player exists, so the status text ticks
				// while the stream is preparing.
				MyMediaEngine.start_BufferThread=true;
				startBufferUpdate(); 
				MyMediaEngine.disp_PlayerState.setText("Preparing....");
				// The shared state is advanced one step after each call succeeds, so if
				// setDataSource throws, the state left for onError is INITILIZED.
				MyMediaEngine.player_state_obj = Player_State.UNINITIALIZED;
				MyMediaEngine.container_Url = path;
				MyMediaEngine.channel_Url = shoutCast_Url;
				MyMediaEngine.mMediaPlayer = new MediaPlayer();
				MyMediaEngine.player_state_obj = Player_State.INITILIZED;
				MyMediaEngine.mMediaPlayer.setDataSource(path);
				MyMediaEngine.player_state_obj = Player_State.PREPARING;
				// Listeners are registered before prepareAsync so that prepared and error events
				// reach this activity; prepareAsync returns at once.
				MyMediaEngine.mMediaPlayer.setOnPreparedListener(this);
				MyMediaEngine.mMediaPlayer.setOnBufferingUpdateListener(this);
				MyMediaEngine.mMediaPlayer.setOnCompletionListener(this);
				MyMediaEngine.mMediaPlayer.setOnErrorListener(this);
				
				 MyMediaEngine.mMediaPlayer.prepareAsync();
				
				
				
				break;
			}
	

			default: {

				break;
			}
			}
		} catch (Exception e) {
			MyDebugLog.e(e);
			MyMediaEngine.Log_Exception_Site(e);
			// A player that could not be set up is handled as one that failed: all is let go
			onError(MyMediaEngine.mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}

		
		
		// These run once the player is set up: the notification service, the call listener and
		// the Wi-Fi lock.
		startService(new Intent(this, MyNotificationService.class));
		ListenPhoneCall();
		get_Wifi_Lock();
	}

	/**
	 * Stops the polling thread and the player, then releases the notification service, the call
	 * listener and the Wi-Fi lock, and clears the metadata, whatever state the player is in.
	 */
	private void stopPlayer() {

		try {
			
			
			
			
			if (MyMediaEngine.mMediaPlayer != null
					&& MyMediaEngine.player_state_obj != Player_State.PREPARING) {
				stopMyLocalHttpServer();
			}
			
			// Clearing the flag and interrupting the thread makes its sleep throw, so it sets
			// stopped_Player, posts one last update and ends.
			MyMediaEngine.start_BufferThread = false;
			player_buffer_played = 0;
			MyMediaEngine.downloaded_Buffer = 0;
			update_UiBuffer();
			if (MyMediaEngine.BufferUpadateThread != null) {
				MyMediaEngine.BufferUpadateThread.interrupt();
				MyMediaEngine.BufferUpadateThread = null;
			}
			// A player that is not preparing is stopped and released; channel_Url is cleared so
			// startPLSPlayer will restart this channel.
			if (MyMediaEngine.mMediaPlayer != null
					&& MyMediaEngine.player_state_obj != Player_State.PREPARING) {

				MyDebugLog.i("PLAYING","stopPlayer *********************************************=Player Stopping===============)");
				
				// stop() is not valid once the player has failed; release() still is
				if (MyMediaEngine.player_state_obj != Player_State.ERROR)
					MyMediaEngine.mMediaPlayer.stop();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				MyMediaEngine.container_Url = "";
				MyMediaEngine.channel_Url = "";
				MyMediaEngine.disp_PlayerState.setText("Stopped...");
				MyMediaEngine.player_state_obj = Player_State.STOPPED;
				
				
			} else if (MyMediaEngine.player_state_obj == Player_State.PREPARING	&& MyMediaEngine.mMediaPlayer != null) {
				MyDebugLog.i("PREPARING","stopPlayer *****************************=Player Preparing===============)");
				stopMyLocalHttpServer();
				
				MyMediaEngine.mMediaPlayer.reset();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				MyMediaEngine.container_Url = "";
				MyMediaEngine.channel_Url = "";
				MyMediaEngine.disp_PlayerState.setText("Stopped...");
				MyMediaEngine.player_state_obj = Player_State.STOPPED;
			}

			// These run even when no player existed, so a start that failed before a player was
			// created still lets go of everything.
			if (stopService(new Intent(this, MyNotificationService.class))) 
			{
				MyDebugLog.i("Notification","----stopped---");
			} else 
			{
				MyDebugLog.i("Notification","---not stopped--");
			}
			unListenPhoneCall();

			release_Wifi_Lock();

			MyMediaEngine.text_BufferSize.setText("0 Kb ..");
			
			MyMediaEngine.obj_myMetadata.clear_Metadata();
		} catch (Exception e) {

			MyMediaEngine.Log_Exception_Site(e);

		}
	}

////////////////////////////////////////// player Events /////////////////////////////////////

	public void onPrepared(MediaPlayer mp) {
		try {
			
			

				// Playback is started on the shared mMediaPlayer, the local HTTP server is
				// stopped, the state moves to PLAYING and the visit is recorded.
				MyMediaEngine.player_state_obj = Player_State.PREPARED;
				MyDebugLog.i("PREPARED","onPrepared(==========================Player Prepared==================================)");
				
				
				MyMediaEngine.mMediaPlayer.start();
				
				MyDebugLog.i("STARTED","============AT Buffer=============["	+ MyMediaEngine.text_BufferSize.getText().toString() + "]");

				stopMyLocalHttpServer();
				MyMediaEngine.disp_PlayerState.setText("Playing...");
				MyMediaEngine.player_state_obj = Player_State.PLAYING;
				
				
				add_Channel_toVisited();
			

		} catch (Exception e) {

			MyMediaEngine.Log_Exception_Site(e);

		}

	}

	// // onBufferingUpdate(MediaPlayer arg0, int percent) is called when more
	// buffer is added

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		// Only logs; the buffer figures on screen come from the polling thread instead.
		MyDebugLog.i("onBufferingUpdate","onBufferingUpdate-->[" + percent + "%]");
	}

	/**
	 * When a stream ends, the player is released and, unless an error was flagged, the same
	 * channel is set up again through playAudio.
	 */
	public void onCompletion(MediaPlayer mp) {
		try {

			MyDebugLog.i("onCompletion","============onCompletion-->");
			MyMediaEngine.player_state_obj = Player_State.COMPLETED;
			if (MyMediaEngine.mMediaPlayer != null) {
				MyMediaEngine.mMediaPlayer.stop();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				// Set to STOPPED after the release so the ERROR check below lets the reconnect go
				// ahead.
				MyMediaEngine.player_state_obj = Player_State.STOPPED;

			}
			// stopPlayer finds no player here, so it only stops the polling thread and releases
			// the services before playAudio builds a new player.
			if (MyMediaEngine.play_Pause.isClickable()
					&& MyMediaEngine.player_state_obj != Player_State.ERROR) {
				
					stopPlayer();
					playAudio(LOCAL_WEB_AUDIO);
				
				
				
			}
		} catch (Exception e) {

			MyMediaEngine.Log_Exception_Site(e);

		}
	}

	/**
	 * Also called directly from playAudio's catch, possibly with a null player. The state is set
	 * to ERROR before stopPlayer so that stopPlayer skips stop() and only releases the player.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {

		try {
			
			
			MyMediaEngine.start_BufferThread = false;
			if (MyMediaEngine.BufferUpadateThread != null) {
				MyMediaEngine.BufferUpadateThread.interrupt();
				MyMediaEngine.BufferUpadateThread = null;
			}

			MyDebugLog.i("IN MEDIAPLAYER","-----------------------onError()---------------------what-["	+ what + "]--extra[" + extra + "]");

			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				MyDebugLog.i("IN MEDIAPLAYER","-------onError()--[MEDIA_ERROR_SERVER_DIED]-extra[" + extra+ "]");

			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				MyDebugLog.i("IN MEDIAPLAYER","-------onError()--[MEDIA_ERROR_UNKNOWN]-extra[" + extra+ "]");
			}

			MyMediaEngine.player_state_obj = Player_State.ERROR;
			stopService(new Intent(this, MyNotificationService.class));
			unListenPhoneCall();
			release_Wifi_Lock();

			MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_playbutton);
			
				stopPlayer(); 
			

		} catch (Exception e) 
		{

			MyMediaEngine.Log_Exception_Site(e);

		}

		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion,
		// which would try to reconnect.
		return true;
	}

	/**
	 * After an error, the current channel info is cleared so that a later onCreate with no extras
	 * finds cur_URL empty and finishes instead of retrying.
	 */
	private void ClearAndExit() {
		try
		{
			if(MyMediaEngine.player_state_obj==Player_State.ERROR)
			{
				MyMediaEngine.cur_URL="";
				MyMediaEngine.cur_Info="";
				MyMediaEngine.cur_KBPS="";
				MyMediaEngine.cur_GENER="";
			}
			System.gc();
		}
		catch (Exception e) {
			MyDebugLog.e(e);
		}
	}
	/**
	 * Marks the screen not alive so pending buffer posts draw nothing, closes a player-owned
	 * database and clears info after an error; playback itself is not stopped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebugLog.i("OnDestroyOfPlayer","//////////////////////////////////////ON DESTROY OF PLAYER///////////////////////////////////////////////");
		isActivityAlive=false;
		
		close_Db_Connections();
		
		ClearAndExit();
	}

	/**
	 * Closes the database only when this screen opened it, leaving one opened elsewhere untouched.
	 */
	private void close_Db_Connections() {

		try {
			
			
			if (MyMediaEngine.obj_DB_ArijaRadio != null	&& MyMediaEngine.db_Opened_By_Player) {
				MyMediaEngine.db_Opened_By_Player = false;
				MyDebugLog.i("CLOSED","___________________________________DB CLOSED BY PLAYER _____________________________");
				MyMediaEngine.obj_DB_ArijaRadio.close();
				MyMediaEngine.obj_DB_ArijaRadio = null;
				MyMediaEngine.db_Opened_By_Player = false;
				
			}
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}

	/**
	 * Re-enables UI updates from the polling thread, which keeps posting while the screen is
	 * hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActivityAlive=true;
		MyDebugLog.i("OnResumeOfPlayer","//////////////////////////////////////ON RESUME OF PLAYER///////////////////////////////////////////////");

	}
	
	/**
	 * Stores the channel URL and bitrate and pauses buffer UI updates until onResume sets the flag
	 * again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyDebugLog.i("onSaveInstanceState","=======in arijaStreamPlayer.java=====onSaveInstanceState===================>");
		
		outState.putString("PlayerStarted", "true");
		isActivityAlive=false;
		
			outState.putString(MyMediaEngine.URL_PLAY,	shoutCast_Url);
			outState.putString(MyMediaEngine.URL_KBPS, shoutCast_Kbps);
			
			
	}

	
	/**
	 * Starts a new polling thread that every two seconds computes kilobits played and posts
	 * update_Buffer_Percent; stopPlayer and onError interrupt it through
	 * MyMediaEngine.BufferUpadateThread, which it sets to itself.
	 */
	private void startBufferUpdate() {

		
		
		Runnable myBufferUpdateThread= new Runnable() {
			
			public void run() {
				
				player_buffer_played = 0;
				stopped_Player = false;
				try {
					url_Bit_Rate = Integer.parseInt(MyMediaEngine.browser_URL_Brate.trim());
				} catch (Exception numex) {
					MyDebugLog.i("Number", " Parsing integer to string EXCEPTION"+ numex.toString());
					MyMediaEngine.Log_Exception_Site(numex);
					url_Bit_Rate = Integer.parseInt(MyMediaEngine.default_Bitrate.trim());
				}

	            while (true) 
	            {
	            	try
	            	{
	            		// The thread publishes its own reference on every loop so that the
	            		// interrupt in stopPlayer or onError reaches it.
	            		MyMediaEngine.BufferUpadateThread = Thread.currentThread();
	            		Thread.sleep(2000);
	            	}
					catch (InterruptedException e) 
	            	{
							MyDebugLog.i(getClass().getSimpleName(), "InterruptedException ::" +e.toString());
							stopped_Player = true;
							myUiUpdateHandler.post(update_Buffer_Percent);
							break;
					}
				   try
	               {    
						if (MyMediaEngine.player_state_obj == Player_State.PLAYING) 
						{
							
							if (MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying()) 
							{
								// Whole seconds times kbps: at 45,300 ms and 128 this is 45 * 128
								// = 5760 kilobits.
								player_buffer_played = (MyMediaEngine.mMediaPlayer.getCurrentPosition() / 1000)	* url_Bit_Rate;
							}
							if (MyMediaEngine.mMediaPlayer != null&& MyMediaEngine.mMediaPlayer.isPlaying()) 
							{
								player_curPos = MyMediaEngine.mMediaPlayer.getCurrentPosition();

							}
						}
						
						
	               }
	
	               	catch (Exception me) 
	               	{

	            	   MyDebugLog.i("Exception", ""+me.toString());
	            		   	
	                }
	               
	               
	               myUiUpdateHandler.post(update_Buffer_Percent);
	               
	            }

	          }
	    };

		
		new Thread(myBufferUpdateThread).start();

	}

	/**
	 * Refreshes the channel, genre, bitrate, status and buffer text, then uses the player position
	 * to look up the current song and start a lyric search when one is found.
	 */
	private void update_UiBuffer() {
		try {
			
			String dots = ".";
			if(no_of_dots==0)
			{
				dots = ".";
			}
			else if(no_of_dots==1)
			{
				dots = "..";
			}
			else if(no_of_dots==2)
			{
				dots = "...";
			}
			
			// The old value is compared, so the dots go ".", "..", "...", then "." again when the
			// counter hits 3 and is reset to 0, giving "." on two ticks in a row.
			if(no_of_dots++==3)
			{
				no_of_dots=0;
			}			
			
			// m_bandwidth divided by 1024 minus kilobits played over eight; for example 1,048,576
			// and 5760 give 1024 - 720 = 304, which is positive, so the "1024 kB / 720 kB" branch
			// runs.
			int buf_show = MyMediaEngine.m_bandwidth / 1024 - player_buffer_played/8;

			if (MyMediaEngine.cur_Info.length() > 15) { // long names are cut to 14 characters
				MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info
						.substring(0, 14) + " ...");
				MyMediaEngine.disp_Channel.setTextSize(17);
			} else {
				MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info);
			}

			MyMediaEngine.disp_Gener.setText(MyMediaEngine.cur_GENER);

			if (!MyMediaEngine.cur_Channel_BITRATE.equals("")) 
			{
				MyMediaEngine.disp_Kbps.setText(MyMediaEngine.cur_Channel_BITRATE.trim()+ " Kbps");
			}

			if (buf_show > 0) 
			{

				if (MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying()) {

					if (previous_player_Loc == player_buffer_played)
					{
						MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
					} else
					{
						MyMediaEngine.disp_PlayerState.setText("Playing "+dots);
					}

					previous_player_Loc = player_buffer_played;

				} else if (MyMediaEngine.mMediaPlayer != null && !MyMediaEngine.mMediaPlayer.isPlaying())
				{
					MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
				}
				MyMediaEngine.text_BufferSize.setText((MyMediaEngine.m_bandwidth / 1024) + " kB"+ " / "+ player_buffer_played/8 + " kB "+dots);
	
			} else {

				MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
				MyMediaEngine.text_BufferSize.setText((MyMediaEngine.m_bandwidth / 1024) + " kB"+ " / "+ previous_player_Loc/8 + " kB "+dots);

			}
			

			// A stop reported by the polling thread overrides the figures above with zeros and
			// clears the song name.
			if (stopped_Player) {

				MyMediaEngine.text_BufferSize.setText("0 kB" + " / " + "0 kB "+dots);
				MyMediaEngine.disp_PlayerState.setText("Stopped "+dots);
				MyMediaEngine.m_bandwidth = 0;
				player_buffer_played=0;
				player_curPos = 0 ;
				current_Song = "";
				MyMediaEngine.disp_SongName.setText("");

			}
				
			// The position in milliseconds times the bitrate over eight is the offset looked up in
			// the metadata; for example 45,300 ms at 128 gives 724,800.
			int buf_size = (player_curPos*url_Bit_Rate)/8;
			String Song = MyMediaEngine.obj_myMetadata.get_Metadata(buf_size);
			MyDebugLog.i("Current", " playing song =[" + Song + "]");
			// Each tick on which get_Metadata returns non-blank text starts a new lyric lookup
			// thread for that title.
			if (!Song.trim().equals(""))
			{
				
				current_Song = Song;
				
				getLyricsOfSong();
				
			}
			// Titles of two characters or fewer are not shown, and titles over 40 characters get a
			// smaller font.
			if (!current_Song.trim().equals("") && current_Song.trim().length() > 2) 
			{
				if(current_Song.trim().length()>40)
				{
					MyMediaEngine.disp_SongName.setTextSize(11);
				}
				MyMediaEngine.disp_SongName.setText(current_Song);
				
				
			}

		} catch (Exception e)
		{
			MyDebugLog.i("Exception", " In Update buffer" + e.toString());
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	/**
	 * Runs on its own thread, trying each lyric server in turn for current_Song and posting shLyrc
	 * for the first that answers or shNoLyric when none does.
	 */
	private void getLyricsOfSong()
	{
		Runnable ly = new Runnable() {
			public void run()
			{ 
				try
				{
						 
					MyDebugLog.i(getClass().getSimpleName(),"getLyricsOfSong()  .... called  with current_Song["+current_Song+"]");
					// The server list is loaded once and kept in DataEngine_Reg_Login for later
					// lookups.
					if(DataEngine_Reg_Login.lyricServerlst==null)
					{
						DataEngine_Reg_Login.lyricServerlst = GetLyric_servers.parseGetLyricServers();
					}
						
					if(DataEngine_Reg_Login.lyricServerlst!=null && DataEngine_Reg_Login.lyricServerlst.size()>0)
					{
						
						int j;
						// Each server uses four keys (name_j, location_j, edit_j, siteurl_j), so
						// the count is size/4; a map of 8 entries gives servers 0 and 1.
						for (j=0;j<(DataEngine_Reg_Login.lyricServerlst.size()/4);j++)
						{
							LySerName =	DataEngine_Reg_Login.lyricServerlst.containsKey("name_"+j)?DataEngine_Reg_Login.lyricServerlst.get("name_"+j):"";
							LySerLinkApi = DataEngine_Reg_Login.lyricServerlst.containsKey("location_"+j)?DataEngine_Reg_Login.lyricServerlst.get("location_"+j):"";
		
							
											
							LySerEditUrl =DataEngine_Reg_Login.lyricServerlst.containsKey("edit_"+j)?DataEngine_Reg_Login.lyricServerlst.get("edit_"+j):"";
							LySerSiteUrl = DataEngine_Reg_Login.lyricServerlst.containsKey("siteurl_"+j)?DataEngine_Reg_Login.lyricServerlst.get("siteurl_"+j):"";
							
									MyDebugLog.i(getClass().getSimpleName(),"LySerLinkApi ["+LySerLinkApi+"]");
								
									if (LySerLinkApi != null && !LySerLinkApi.equals(""))
									{
										Lyric_Dtls = obj_lyrics.getLyricOfSong(LySerLinkApi,current_Song);
									}
									
	
									if (Lyric_Dtls != null && Lyric_Dtls.size() > 0)  /// below are shown if we sget lyric
									{
										// The text is built from whichever of artist, title, album
										// and lyrics are present, each set off by newlines.
										lyric = "";
										
										lyric += Lyric_Dtls.containsKey("artist") ? "\n"+Lyric_Dtls.get("artist") + "\n": "";
										lyric += Lyric_Dtls.containsKey("title") ? "\n"+
														Lyric_Dtls.get("title")
														+ "\n" : "";
										lyric += Lyric_Dtls.containsKey("album") ? "\n"+Lyric_Dtls.get("album") + "\n": "";
										lyric += Lyric_Dtls.containsKey("lyrics") ? "\n"+Lyric_Dtls.get("lyrics") + "\n": "";
										
										
										
										if (lyric != null && !lyric.equals(""))
										{
											myUiUpdateHandler.post(shLyrc);
											// Leaving the loop early keeps j below size/4, so the
											// no-lyrics branch below is skipped.
											break;
										}
										else   // If lyric not found from one server then we have to erase all the data stored in Hashtable and lyric String
										{
											if(Lyric_Dtls!=null)
											{
												Lyric_Dtls.clear();
												Lyric_Dtls=null;
											}
											lyric = null;
										}
										
									} 
									
								
								
						}
						// if lyric not retrived from all servers then send "No Lyric found " message:
						// lyric is then null, or still the last song's text
						
						if(((DataEngine_Reg_Login.lyricServerlst.size()/4)==j) && (lyric == null || !lyric.equals("")))
						{
							myUiUpdateHandler.post(shNoLyric);
							MyDebugLog.i(getClass().getSimpleName(),"No Lyric found here.,,,,,,,,,,,,,,,");
							lyric = null;
							if(Lyric_Dtls!=null)
							{
								Lyric_Dtls.clear();
								Lyric_Dtls=null;
							}
						}
						
					}
					else
					{
						// With no servers at all, lyrics are cleared and the not-found text is
						// shown.
						MyDebugLog.i(getClass().getSimpleName(),"No Lyric Servers founded here....");
						
						lyric = null;
						if(Lyric_Dtls!=null)
						{
							Lyric_Dtls.clear();
							Lyric_Dtls=null;
						}
						myUiUpdateHandler.post(shNoLyric);
					}
					
				}
				catch(Exception e)
				{
					// On any exception the partial result is dropped and nothing is posted.
					if(Lyric_Dtls!=null)
					{
						Lyric_Dtls.clear();
						Lyric_Dtls=null;
					}
				}
			 }
		  };
		  
		
		  new Thread(ly).start();
		 
		
	}

	/**
	 * Switches to the lyric panel and fills in the text; the Edit and site links are made visible
	 * but get text only when their URLs are non-empty, so an empty link shows nothing.
	 */
	private void showlyric() {
		if (lyric != null && !lyric.equals("")) {
			
			
			ShowLyricView();
				
			LyrictextView.setText(lyric);
			LfEdtLinkTxtView.setVisibility(View.VISIBLE);
			LfSLinkTextView.setVisibility(View.VISIBLE);

			
			if (LySerEditUrl == null || LySerEditUrl.equals("")) {
				LfEdtLinkTxtView.setText("");
			} else {
				LfEdtLinkTxtView.setText("Edit");
			}

			if (LySerSiteUrl == null || LySerSiteUrl.equals("")) {
				LfSLinkTextView.setText("");
			} else {
				LfSLinkTextView.setText("Lyrics by: "+LySerName);
			}
		}

	}

	/**
	 * Returns to the player panel, puts placeholder text in the lyric view and hides both links.
	 */
	private void showNolyric() {
		ShowPlayerView();
		LyrictextView.setText("...: Lyrics not found :...");
		LfEdtLinkTxtView.setVisibility(View.GONE);
		LfSLinkTextView.setVisibility(View.GONE);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Opens the site link when site is true and the edit link otherwise, by ACTION_VIEW; an empty
	 * URL is only logged, and a failure such as no activity to handle the intent is caught.
	 */
	private void startLfSitebrowser(boolean site) {

		String siteUrl;
		if (site) {
			siteUrl = LySerSiteUrl;
		} else {
			siteUrl = LySerEditUrl;
		}
		try {

			if (siteUrl != null && !siteUrl.equals("")) {
				MyDebugLog.i("StreamPlayer","open web link [" + siteUrl + "]");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl)));
			} else {
				MyDebugLog.i("StreamPlayer","web link empty = [" + siteUrl + "]");
			}
		} catch (Exception e) {
			MyDebugLog.e(e);
		}

	}
	
	/**
	 * Opens the trimmed link in a viewer activity, doing nothing for null or empty input.
	 */
	private void startWebPageofLink(String argLink) {

		if (argLink != null && !argLink.equals("")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(argLink.trim())));
		}

	}

	// //Sleep tiemer
	
	

	private void stopSleepTimer() {
		// Interrupting the timer makes its sleep throw so the thread leaves its loop; the zeroed
		// counters then make the display go blank.
		try {
			if (mySleepTimerThread != null) {
				mySleepTimerThread.interrupt();
				mySleepTimerThread = null;
			}
			// Cancel All in sleep timer.........
			timeElaps = 0;
			setSleep = 0;
			myUiHandler.post(updateSleepTime);
		} catch (Exception e) {}
	}

	/**
	 * Replaces any running timer with one that sleeps a minute per step, counting up to the
	 * requested minutes and posting display updates. When the count is reached it posts sleepnow;
	 * 0 only refreshes the display.
	 */
	private void startSleepTimer(final int time_remtosleep) {
		if (mySleepTimerThread != null) {
			mySleepTimerThread.interrupt();
			mySleepTimerThread = null;
		}
		setSleep = time_remtosleep;
		timeElaps = 0;
		if (time_remtosleep == 0) {
			myUiHandler.post(updateSleepTime);
		} else {

			myUiHandler.post(updateSleepTime);
			Runnable startSleepTh = new Runnable() {

				public void run() {

					mySleepTimerThread = Thread.currentThread();
					// For 15 minutes the display reads 15 at the start, then 14 and down to 0,
					// which shows blank, then sleepnow runs.
					while (timeElaps < time_remtosleep) {

						try {

							Thread.sleep(60000L);
						} catch (Exception e) {
							MyDebugLog.e(e);
							// a newer timer may have taken the reference already
							if (mySleepTimerThread == Thread.currentThread())
								mySleepTimerThread = null;
							break;
						}
						timeElaps++;

						myUiHandler.post(updateSleepTime);

					}

					// A timer that was interrupted leaves early with a smaller count, so it does
					// not trigger the stop.
					if (timeElaps == time_remtosleep) {
						mySleepTimerThread = null;
						myUiHandler.post(sleepnow);

					}
				}
			};
			new Thread(startSleepTh).start();

		}

	}

	private Runnable updateSleepTime = new Runnable() {
		public void run() {
			showRemTimeSleep();

		}
	};

	/**
	 * The static counters are read once into locals; 30 set and 12 elapsed shows "Will stop in [
	 * 18 ] min.", while 0 or less clears the text.
	 */
	private void showRemTimeSleep() {

		int setSleep = Solretra_StreamPlayer.setSleep;
		int timeElaps = Solretra_StreamPlayer.timeElaps;

		try {
			int rem = setSleep - timeElaps;

			if (rem > 0) {

				MyMediaEngine.sleepStatustext.setText("Will stop in [ " + rem + " ] min.");

			} else {

				MyMediaEngine.sleepStatustext.setText("");

			}

		} catch (Exception e) {
			MyDebugLog.e(e);
		}

	}

	private Runnable sleepnow = new Runnable() {
		public void run() {
			gotoSleepNow();

		}
	};

	/**
	 * Runs on the UI thread when the timer runs out: clears the countdown, shows the play image,
	 * stops playback and closes the screen.
	 */
	private void gotoSleepNow() {
		try {
			MyDebugLog.i("Time up","Sleep Now ::::::::");
			
			
			MyMediaEngine.sleepStatustext.setText("");
			MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_playbutton);
			
			
			stopPlayer();
			finish();
		} catch (Exception e) {
			MyDebugLog.e(e);
		}

	}

	
	/**
	 * Activity keeps and reuses the dialog built for an id on later showDialog calls, so the
	 * minutes field keeps its last value between openings.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {

		case DIALOG_MY_MUSIC_SLEEP:

			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.sleep_timedialog, null);

			ImageView inc = (ImageView) textEntryView.findViewById(R.id.IMV_plus);
			ImageView dec = (ImageView) textEntryView.findViewById(R.id.IMV_minus);
			inc.setLongClickable(true);
			dec.setLongClickable(true);
			final EditText timeE = (EditText) textEntryView.findViewById(R.id.EditText_sleeptime);
			

			timeE.setText(MinSleepTimelimit + "");

			inc.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {

						String time = timeE.getText().toString().trim();
						int cur_time = Integer.parseInt(time);
						// Adds 5 while the result stays within 180; otherwise it clamps to 180, so
						// 176 goes to 180, and 0 or less also becomes 180. Text that is not a
						// number resets to 1.
						if (cur_time < MaxSleepTimelimit && cur_time >= MinSleepTimelimit&& ((cur_time + IncrenentTime) <= MaxSleepTimelimit)) {
							
							timeE.setText("" + (cur_time += IncrenentTime));
							
						} else {
							timeE.setText(MaxSleepTimelimit + "");
						}

					} catch (Exception e) {
						timeE.setText(MinSleepTimelimit + "");
					}
				}
			});

			dec.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {

						String time = timeE.getText().toString().trim();
						int cur_time = Integer.parseInt(time);
						// Subtracts 5 while the result stays at least 1; otherwise it resets to 1,
						// so 6 goes to 1, 4 goes to 1, and values above 180 become 1.
						if ((cur_time > MinSleepTimelimit && cur_time <= MaxSleepTimelimit) && ((cur_time - IncrenentTime) >= MinSleepTimelimit)) {
							
							timeE.setText("" + (cur_time -= IncrenentTime));
							
						} else {
							timeE.setText(MinSleepTimelimit + "");
						}

					} catch (Exception e) {
						timeE.setText(MinSleepTimelimit + "");
					}

				}
			});

			dialog = new AlertDialog.Builder(this)
					.setTitle("Sleep time setup")
					.setView(textEntryView)
					.setIcon(R.drawable.sleeptime)
					.setPositiveButton("Sleep",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									try {
										String time = timeE.getText()
												.toString().trim();

										int cur_time = Integer.parseInt(time);
										// Only 1 to 180 minutes starts a timer; typed values
										// outside that range or that do not parse show a toast and
										// reset the field.
										if (cur_time >= MinSleepTimelimit && cur_time <= MaxSleepTimelimit) {
											MyDebugLog.i("Going to","Sleep timer setup of min ["	+ cur_time + "]");
											startSleepTimer(cur_time);

										} else {

											Toast.makeText(
													Solretra_StreamPlayer.this,
													"Enter valid time between ("+ MinSleepTimelimit + "-"+ MaxSleepTimelimit + ") ",
													Toast.LENGTH_SHORT).show();
											timeE.setText(MinSleepTimelimit + "");
										}

									} catch (Exception e) {
										Toast.makeText(
												Solretra_StreamPlayer.this,
												"Enter valid time between ("+ MinSleepTimelimit + "-"+ MaxSleepTimelimit + ") ",
												Toast.LENGTH_SHORT).show();
										timeE.setText(MinSleepTimelimit + "");
									}

								}
							})
					.setNegativeButton("Cancel all",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									MyDebugLog.i("Cancel all","Sleep timer now.....");
									stopSleepTimer();

								}
							}).create();
			break;

		

		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	/**
	 * Creates the WifiManager and a reference-counted lock once, sharing them in MyMediaEngine,
	 * and acquires the lock only when it is not held, so the count never goes above one.
	 */
	private void get_Wifi_Lock() {
		try {
			
			if (MyMediaEngine.wifi_ManagerObj == null)
			{
				MyMediaEngine.wifi_ManagerObj  = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			}
			if (MyMediaEngine.my_Wifi_Lock == null && MyMediaEngine.wifi_ManagerObj  != null) 
			{
				String wifilockname = "arija_wifi";
				MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj.createWifiLock(wifilockname);
				MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
				
				MyDebugLog.i("WiFi AVAILABLE","-------------------WiFi AVAILABLE--------------------");
				MyDebugLog.i("WiFi AVAILABLE","-------------------WiFi NOT AVAILABLE--------------------");
				
			}
			else
			{
				MyDebugLog.i("WIFI","-------in---get_Wifi_Lock()-------WIFI Lock available --------------------------");
				
			}
			
			if(MyMediaEngine.my_Wifi_Lock!=null && !MyMediaEngine.my_Wifi_Lock.isHeld())
			{
				MyMediaEngine.my_Wifi_Lock.acquire();
				MyDebugLog.i("WIFI","-------in---get_Wifi_Lock()-------WIFI LOCK AQUIRED---------------------------");
			}
				
			
		} catch (Exception e) {
			MyDebugLog.e(e);
		}
	}

	/**
	 * Releases the shared lock only when it is held, so calling this on any stop path more than
	 * once is harmless.
	 */
	private void release_Wifi_Lock() {

		try {
			
			if (MyMediaEngine.my_Wifi_Lock != null) 
			{
				if(MyMediaEngine.my_Wifi_Lock.isHeld())
				{
					MyDebugLog.i("WIFI","--------------in---release_Wifi_Lock()-------WIFI AQUIRED---Going to release----------------------------");
					MyMediaEngine.my_Wifi_Lock.release(); 
				}
				else
				{
					MyDebugLog.i("WIFI","--------------in---release_Wifi_Lock()-------WIFI NOT AQUIRED---------------------------");
				}
			}
			
		} catch (Exception e) 
		{
			MyDebugLog.e(e);
		}
	}

}
