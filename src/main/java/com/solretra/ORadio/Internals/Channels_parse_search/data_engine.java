/*
 * Holds static state shared by the channel parsers and other classes: genre and state lists, the
 * current genre, the parallel per-station result vectors, and the request base strings. Parsers
 * join these base strings with a genre, search term or station id and a limit suffix. Nothing here
 * is reset by this class; the parser replaces the vectors itself.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import java.util.Vector;

public class data_engine {

	public static Vector<String> Geners_List=null;
	
	public static String currentGenre="";
	
	/**
	 * Appended after search_limitStr, so directory requests end in "&limit=100".
	 */
	public static final int search_limit_count=100;
	/**
	 * The Channel_ vectors are parallel: index i in each describes the same station. They are null
	 * until the first parse and are replaced with new vectors on every parse.
	 */
	public static Vector<String> Channel_Name=null;
	public static Vector<String> Channel_Genre=null;
	public static Vector<String> Channel_Brate=null;
	public static Vector<String> Channel_Id=null;
	public static Vector<String> Channel_MType=null;
	public static Vector<String> Channel_CT=null;
	public static Vector<String> Channel_LC=null;
	public static Vector<String> Channel_URL=null;
	
	public static Vector<String> User_Buntyes=null;


	public static String user_Added_Channel="";
		
	/**
	 * Base strings with no public modifier are visible only inside this package.
	 */
	static String geners_addr="http://yp.shoutcast.com/sbin/newxml.phtml";
	static String gener_channel_parse="http://yp.shoutcast.com/sbin/newxml.phtml?genre=";
	/**
	 * Joined with a station id to build the per-station link stored in Channel_URL when the list
	 * came from the primary directory.
	 */
	static String station_grner="http://yp.shoutcast.com/sbin/tunein-station.pls?id=";
	
	//Fallback directory, used when the primary one fails
	static String geners_addr_yp="http://classic.shoutcast.com/sbin/newxml.phtml";
	/**
	 * These are the fallback counterparts. The parser switches to them only after the primary
	 * request fails, and then builds station links from station_grner_yp so the links match the
	 * directory that answered.
	 */
	static String gener_channel_parse_yp="http://classic.shoutcast.com/sbin/newxml.phtml?genre=";
	static String station_grner_yp="http://classic.shoutcast.com/sbin/tunein-station.pls?id=";
		
	static String channel_Search_yp="http://classic.shoutcast.com/sbin/newxml.phtml?search=";
	static String channel_Search="http://yp.shoutcast.com/sbin/newxml.phtml?search=";

	static String channles_Most_Popular_www="http://yp.shoutcast.com/sbin/newxml.phtml?genre=Top500";
	static String channles_Most_Popular_yp="http://classic.shoutcast.com/sbin/newxml.phtml?genre=Top500";
	
	/**
	 * Ends in "?" so the "&limit=" suffix follows it directly as the first query parameter.
	 */
	public static String user_Populated_Channels="http://api.example/v1_0_1/searchapis/userpopulated.php?";
	public static String solretra_Search="http://api.example/v1_0_1/searchapis/search.php?";
	
	//Append the search limit string to url at the end
	public static String search_limitStr = "&limit=";
	
	public static Vector<String> Ice_Channel_Name=null;
	public static Vector<String> Ice_Channel_MType=null;
	public static Vector<String> Ice_Channel_CT=null;
	public static Vector<String> Ice_Channel_LC=null;
	public static Vector<String> Ice_Channel_URL=null;
	
	public static String IceCast_Search_URL="http://dir.xiph.org/search?search=";
	public static String Icecast_Directory="http://dir.xiph.org";
	public static String Icecast_Channels_ByFormat_URL="http://dir.xiph.org/by_format/";
	public static String Icecast_Channels_ByGenre_URl="http://dir.xiph.org/by_genre/";
	
	
	public static String usStateXmlLink="http://192.168.1.101:9002/stream_center/states.xml";
	/**
	 * US station lists are fetched as this base plus the genre argument plus ".xml", with no limit
	 * suffix.
	 */
	public static String usStationsXmlLink="http://192.168.1.101:9002/stream_center/stations_xml_files/";
	public static Vector<String> us_StatesList=null;
				
}
