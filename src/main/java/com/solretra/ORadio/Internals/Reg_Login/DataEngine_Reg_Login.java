/*
 * Holds static fields shared by the login and registration code for the life of the process. They
 * cover the app identifier, server endpoint URLs, query-argument fragments, the last server
 * response values and the current user's email and password. All fields except RadioAppName are
 * mutable public statics. CheckSiteLogging reads RadioAppName and url_SiteLogState and writes
 * LogMsgstoSite from its worker thread.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import java.util.Hashtable;

public class DataEngine_Reg_Login {

	/**
	 * CheckSiteLogging compares this with the trimmed radioname attribute using equals, so the
	 * match is exact and case-sensitive.
	 */
	public static final String RadioAppName = "AOR_V1_0_5";
	
	public static String PACKAGE_VERSION = "";
	public static String DEVIEC_ID = "";
	
	public static boolean LAUNCH_LOGIN_SCREEN = true;

	public static String url_Req_Register_URL 	= "http://dev.radio-service.example/AorProduction/v1_0_1/radioapi.php?request=register";
	public static String url_Req_Login_URL 		= "http://dev.radio-service.example/AorProduction/v1_0_1/radioapi.php?request=login";

	public static String url_Channel_Logger_URL 		= "http://dev.radio-service.example/AorProduction/v1_0_1/channellogger.php?";
	public static String url_Error_Msg_Logger_URL 	= "http://dev.radio-service.example/AorProduction/v1_0_1/buglogger.php?";
	public static String bunty_PageUrl = "http://dev.radio-service.example/AorProduction/v1_0_1/bountys.php?";
	/**
	 * CheckSiteLogging downloads and parses this XML to decide the value of LogMsgstoSite.
	 */
	public static String url_SiteLogState = "http://dev.radio-service.example/CountryRadios/datalogging/Logging.xml";
	public static String lyricsServerLoc = "http://dev.radio-service.example/AorProduction/v1_0_1/lyricsites.xml";
	
	/**
	 * Starts false, and CheckSiteLogging sets it true only after it finds an enabled entry for
	 * RadioAppName.
	 */
	public static boolean LogMsgstoSite = false;
	public static Hashtable<String,String> lyricServerlst = null;

	
	
	// ARGUMENTS
	public static String url_arg_EmailId 			= "&email=" ;
	/**
	 * Each argument fragment starts with "&" and ends with "=". The value goes right after it, and
	 * the fragment is appended to a URL that already has a query, such as the register and login
	 * URLs ending in request=register or request=login.
	 */
	public static String url_arg_Password 			= "&pwd=" ;
	public static String url_arg_DeviceId 			= "&devid=" ;
	public static String url_arg_Age 				= "&age=" ;
	public static String url_arg_Country 			= "&country=" ;
	public static String url_arg_PackageVersion 	= "&version=" ;
	
	//Server Response parameters 
		public static String server_Response_requestType 	= "";
		public static String server_Response_result 			= "";
		public static String server_Response_code 			= "";
		public static String server_Response_description 	= "";
		
		// Version parameter & return values
		public static String server_Response_VersionResult 	= "";		
		public static String server_Response_updateURl 		= "";
		public static String server_Response_DisplayMsg 		= "";
		public static String server_Response_ContinueCtrl 	= "";
		
		//User details
		public static String cur_UserEmail 					= "";
		public static String cur_UserPassword 				= "";
		

}
