/*
 * Keeps the player's global state in static fields: the MediaPlayer, database handle, system
 * service managers, view references, current channel strings, stream statistics and a Player_State
 * value. Other classes read and write these fields directly, so a value set by one screen or
 * thread is seen by all of them. open_CompleteDB must run before obj_DB_ArijaRadio is used.
 * LogMessage_ToSite sends its request on a thread of its own without blocking the caller.
 */
package com.solretra.ORadio.Internals.DataEngine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.PhoneManager.MyPhoneCallManager;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.AAC.Server.AudioStream;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyMediaEngine {

	public static MediaPlayer mMediaPlayer;
	public static ArijaORadio_Database obj_DB_ArijaRadio=null;

	public static AudioStream obj_AudeoStream=null;
	public static boolean LoginProcessSuccess=false;
	public static boolean RegistrationProcessSuccess=false;
	
	public static int Metadata_Length= 0;
	public static int download_FileSize=15;
	public static int downloaded_Buffer=0;
	public static int player_Used_Buffer=0;
	public static int Stream_Sampling_Rate=0;
	public static int Stream_Channels=0;
	public static int samplingFrequencyIndex=0;
	public static int profile=0;
	public static int channel_configuration=0;
	public static int m_bandwidth=0;
	
	//Global managers for entire this radio 
	public static WifiManager.WifiLock 		my_Wifi_Lock=null;
	public static WifiManager 				wifi_ManagerObj=null;
	public static TelephonyManager 			arija_My_TelephonyManager=null;
	public static AudioManager 				arija_My_AudioManager=null;
	public static MyPhoneCallManager		myPhCallmgr=null;

	//CONFIGURE BUTTONS
	public static TextView disp_Channel = null;
	public static TextView disp_Gener = null;
	public static TextView disp_Kbps = null;
	
	public static TextView text_BufferSize = null;
	public static TextView disp_PlayerState = null;
	public static TextView disp_MediaType = null;
	public static TextView disp_SongName=null;
	
	public static ImageView  play_Pause = null;
	public static TextView lyricsOfSong=null;
	public static ImageView  Button_Add_To_Fav = null;
	public static ImageView  Button_Play_List = null;
	public static ImageView  SleepButton = null;
	public static TextView sleepStatustext = null;
	
	//Global 
	public static Thread BufferUpadateThread=null;
	public static String default_Bitrate="64";
	public static String channel_Url="";
	public static String container_Url = "";
	//MISCELLANEOUS
	public static String URL_PLAY="shoutCast_URL";
	public static String URL_INFO="shoutCast_Info";
	public static String URL_KBPS="shoutCast_Kbps";
	public static String URL_GENER="shoutCast_Geners";
	public static String cur_Channel_SITEINFOURL="";				//This holds the URL from which we get info
	public static String cur_URL="";
	public static String cur_Info="";
	
	public static String cur_KBPS="";
	public static String cur_GENER="";
	
	public static String browser_URL_Name="";
	public static String browser_URL_Brate="";
	public static String browser_URL_Gener="";
	
	public static String cur_Channel_GENER="";
	public static String cur_Channel_NAME="";
	public static String cur_Channel_BITRATE="";
	
	public static String WEB_LAUNCH_URL="WEB_LAUNCH_URL";
	
	public static String aac_channel_To_Play="";
	public static String Channel_Stream_Type="";
	
	public static boolean db_Opened_By_Player=false;
		
	//Stream Stats
	public static boolean Stream_Ended=false;
	public static boolean network_Connection_Alive=true;
	public static boolean start_BufferThread=false;
	
	public static int STREAM_ERROR=-1;
	/**
	 * Messages are looked up by position: index 0 is the success message and index 1 the closed or
	 * bad stream message.
	 */
	public static String Error_CODE[]={"Stream Connection Sucess Full","Stream Closed or Bad Stream","",""};

	/**
	 * Starts as UNINITIALIZED until another class assigns a different state.
	 */
	public static Player_State player_state_obj=Player_State.UNINITIALIZED;
	
	
	public enum  Player_State {UNINITIALIZED, INITILIZED,PREPARING,PREPARED,PLAYING,STOPPED,ERROR,COMPLETED };
	
	public static boolean response_Pls_Is_Empty = false;

	/**
	 * Creates and opens a new database object on each call and stores it in obj_DB_ArijaRadio,
	 * which stays null until this runs.
	 */
	public static void open_CompleteDB(Context arg_contest)
	{
		obj_DB_ArijaRadio=new ArijaORadio_Database(arg_contest);
		obj_DB_ArijaRadio.open();
		
	}
	
	public static void Log_Exception_Site(Exception arg_exception)
	{
	}
	
	/**
	 * Joins the arguments with "&" and appends them to the logger base URL, so {"a=1","b=2"} gives
	 * a URL ending in "a=1&b=2". Arguments are not encoded here, so callers must pass ready-made
	 * query pairs. The request runs on a new thread, so the method returns at once and the caller
	 * never learns the outcome.
	 */
	public static void LogMessage_ToSite(final String[] args_tosend) 
	{
		Runnable logger = new Runnable(){
			
			public void run()
			{
				String req_args="";
				// Arrays with zero entries, or with ten or more, send nothing.
				if(args_tosend.length>0 && args_tosend.length <10)
				{
					for(int c=0;c<args_tosend.length;c++)
					{
						// Every entry except the last gets a trailing "&".
						if(!(c+1==args_tosend.length))
							req_args=req_args+args_tosend[c]+"&";
						else
							req_args=req_args+args_tosend[c];
					}
					// Only a single empty argument can leave the string empty, and then no request
					// is sent.
					if(!req_args.equals(""))
					{
						
						String url_ToReq=DataEngine_Reg_Login.url_Channel_Logger_URL+req_args;
					
								// The same value is used for both the connect timeout and the
								// socket read timeout.
								int TIMEOUT_MILLISEC = 10000;  // = 10 seconds
								HttpParams my_httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
								HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
								HttpClient LoggerClient=new DefaultHttpClient(my_httpParams);
								try
								{
									HttpGet httpget = new HttpGet(url_ToReq);
									MyDebugLog.i("Logging content", "executing request " + httpget.getURI());
									// The response is never read; only an exception is logged.
									LoggerClient.execute(httpget);
								}
								catch(Exception e)
								{
									MyDebugLog.i("Exception","Http Connection General Logger"+e.toString());
								}
								// Runs after the try whether or not the request failed, releasing
								// the client's connections.
								LoggerClient.getConnectionManager().shutdown();
							}
						}
				
			}
		};
		
		new Thread(logger).start();
	}

	/**
	 * Holds -1 until set; setM_metaint and ResetM_metaint both just assign the given value.
	 */
	private static int m_metaint=-1;
	public static void setM_metaint(int val){m_metaint=val;}
	public static int getM_metaint(){return m_metaint;}
	public static void ResetM_metaint(int val){m_metaint=val;}
	
	public static myMetadata obj_myMetadata=null;
}
