/*
 * Scrapes an Icecast directory's HTML result pages into five parallel vectors held on data_engine,
 * then copies them into the generic channel vectors. start_parsing_IcecastPage must run first. It
 * clears the Ice_Channel vectors and fetches numbered pages one after another. On each page it
 * reads the HTML line by line and cuts field values out between fixed text markers.
 * Fill_show_channels_Ice then rebuilds the Channel vectors from those entries by index, so the
 * five Ice vectors must stay equal in length. That holds because every channel is appended to all
 * five in a single block.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

public class Icecast_Html_Parser_Search {
	
	/**
	 * Caps the page counter, not the number of pages read: the counter is bumped before it is
	 * compared, so only pages 0 to 3 are ever fetched.
	 */
	final int max_PageCount = 5;
	private BufferedReader iceCasttReader = null;
	
   /**
    * Searches for arg_searchStr when isSearch is true; otherwise arg_searchStr is the full listing
    * URL, and ?page= is appended to it. Any connection or read failure returns at once and keeps
    * the rows that earlier pages already added.
    */
   public void start_parsing_IcecastPage(String arg_searchStr, boolean isSearch){
	   
	   HttpURLConnection conn_yp;
       InputStream obj_is;
       // The vectors are fresh on every call, so results never mix with a previous run; after an
       // early return they hold only what was parsed up to that point.
       data_engine.Ice_Channel_CT = new Vector <String>();
       data_engine.Ice_Channel_LC = new Vector <String>();
       data_engine.Ice_Channel_MType = new Vector <String>();
       data_engine.Ice_Channel_Name = new Vector <String>();
       data_engine.Ice_Channel_URL = new Vector <String>();
       
       String url_address = arg_searchStr, search_PageStr="";
       
       if (isSearch)
       {
    	   // A query with spaces only has each space turned into '+', with no further encoding; a
    	   // one-word query is trimmed and URI-encoded instead, so "a&b" becomes "a%26b".
    	   if (arg_searchStr.contains(" ")) {
			arg_searchStr = arg_searchStr.replaceAll(" ", "+");
    	   } else {
				arg_searchStr = Uri.encode(arg_searchStr.trim());
			}
    	   url_address = data_engine.IceCast_Search_URL + arg_searchStr;
    	   // The search URL already carries a query string, so the page number is joined with &
    	   // rather than ?.
    	   search_PageStr = "&page=";
       }
       else
    	   search_PageStr = "?page=";
       
       int page_count = 0;
       String url_add_formed = url_address;
       
       while (true)
       {
           boolean Server_List_Found = false; //If Any Channels Found in That Start Page. Else Skip that page. Dont look for after pages.
           boolean stop_parsing = false; 
           // These are declared once per page, so a field that is missing from one channel's lines
           // keeps the previous channel's value on the same page.
           String channel_Name="", channel_Desc="", channel_Listeners="", channel_Mtype="", channel_Url="";
           
           // Page numbers start at 0, so the first request ends in page=0.
           url_address = url_add_formed + search_PageStr + page_count;
           MyDebugLog.i("url_address", "*********************url_address[" + url_address + "]");
           
           // On the fifth pass page_count goes from 4 to 5 and the method returns: the URL with
           // page=4 has been built but is never requested.
           if (max_PageCount == (++page_count))
        	   	return;
           
           try 
           {
               URL yp_url = new URL(url_address);
               conn_yp = (HttpURLConnection) yp_url.openConnection();
               conn_yp.setRequestMethod("GET");
               conn_yp.connect();
               obj_is = conn_yp.getInputStream();
               
               if (null == obj_is)
               {
                   return;
               }
           } 
           catch (MalformedURLException e)
           {
               MyDebugLog.e(e);
               return;
           } 
           catch (ProtocolException e)
           {
               MyDebugLog.e(e);
               return;
           } 
           catch (IOException e)
           {
               MyDebugLog.e(e);
               return;
           }
           
           iceCasttReader = new BufferedReader(new InputStreamReader(obj_is));
           String str_Temp = null;
           
           try 
           {
    		while (null != (str_Temp = iceCasttReader.readLine()))
    		{
    			// Lines before the servers-list table are skipped. Finding the table marks the
    			// page as having results, and that decides below whether the next page is tried.
    			if (str_Temp.contains("<table class=\"servers-list\">"))
    				Server_List_Found = true;
    		
    			else
    				continue;
    			
    			while (true)
				{
					if (null != (str_Temp = iceCasttReader.readLine()))
					{
						// Only the first row marker matters: the loop inside keeps reading every
						// later row until the closing table tag or the end of input.
						if(str_Temp.contains("<tr class=\"row")) //		row-oddt row-even row-first
						{
						while (true)
							{					
							if (null != (str_Temp = iceCasttReader.readLine()))  //	fetch each line
								{					
								str_Temp = str_Temp.trim();  //	remove unncessary whitespaces after and before the each line content
								
								// All three markers must sit on one line. The name runs from just
								// after the website link's closing quote and bracket to one
								// character before </a></span>.
								if (str_Temp.contains("<span class=\"name\">") && str_Temp.contains("</a></span>") && str_Temp.contains("/stream/website');\">")) // Name seems to be Complete
			    					{
									String str_name = "/stream/website');\">";
			    					channel_Name  = str_Temp.substring(str_Temp.indexOf(str_name) + str_name.length(), str_Temp.indexOf("</a></span>")-1);
			    					}
							    	
							    	if (str_Temp.contains("<span class=\"listeners\">") && str_Temp.contains("&nbsp;"))
			    					{
			    					// The marker includes "[", so the count starts after the
			    					// bracket and stops at "&nbsp;".
			    					String listen_str = "<span class=\"listeners\">[";
			    					channel_Listeners = str_Temp.substring(str_Temp.indexOf(listen_str) + listen_str.length(), str_Temp.indexOf("&nbsp;"));
			    					}
							    	
							    	if (str_Temp.contains("<p class=\"stream-description\">") && str_Temp.contains("</p>"))
			    					{
			    					String str_desc = "<p class=\"stream-description\">";
			    					channel_Desc = str_Temp.substring(str_Temp.indexOf(str_desc) + str_desc.length(), str_Temp.indexOf("</p>")-1);
			    					}
							    	
							    	// The playlist link is kept up to and including its ".m3u"
							    	// suffix, and it is stored with Icecast_Directory in front.
							    	if (str_Temp.contains("<p>[ <a href=") && str_Temp.contains(".m3u"))
			    					{
			    					String url_str = "<p>[ <a href=\"";
			    					channel_Url = str_Temp.substring(str_Temp.indexOf(url_str) + url_str.length(), str_Temp.indexOf(".m3u")+4);
			    					}
							    	
							    	// The format line closes a channel entry: the text between
							    	// streams"> and the stream span becomes the media type, and
							    	// only then is the channel recorded.
							    	if (str_Temp.contains("<a href=\"/by_format") && str_Temp.contains("streams\">") && str_Temp.contains("<span class=\"stream\">"))
			    					{
			    					String mtype_str = "streams\">";
			    					channel_Mtype = str_Temp.substring(str_Temp.indexOf(mtype_str) + mtype_str.length(), str_Temp.indexOf("<span class=\"stream\">"));
			    					// Ogg Vorbis streams are dropped. Every other format appends
			    					// the current field values to all five vectors together, which
			    					// keeps them index-aligned.
			    					if (!channel_Mtype.trim().equals("Ogg Vorbis")){
				    					data_engine.Ice_Channel_CT.add(channel_Desc);
				    					data_engine.Ice_Channel_LC.add(channel_Listeners);
				    					data_engine.Ice_Channel_MType.add(channel_Mtype);
				    					data_engine.Ice_Channel_Name.add(channel_Name);
				    					data_engine.Ice_Channel_URL.add(data_engine.Icecast_Directory + channel_Url);
			    					}
			    					}
			    					
							    	// The end of the table finishes this page, and the
							    	// stop_parsing flag then unwinds both outer loops.
							    	if (str_Temp.contains("</table>"))
			    					{
							    		 stop_parsing = true;
							    		break;
			    					}
								}
							else
								break;
							}
							if (stop_parsing) break;
						}
					}
					else
						break;
					if(stop_parsing)break;
				}
				
				if(stop_parsing)
				{
					break;
				}
			}
		   
		   }
            catch (IOException e) {
    				
    				return;
    		}
           
    	   if(!Server_List_Found){ // if any servers found or not in that page. If not found just stop. Dont need to parse after pages.
    		   // page_count has already been bumped, so page_count-1 is the number of the page
    		   // just read.
    		   MyDebugLog.i("Completed Pages", "===TotalPages Parsed =["+(page_count-1)+"]====================");
    		   MyDebugLog.i("NO Servers", "---============== NO SERVERS ===Found in this ["+(page_count-1)+"] page so completely exit====================");
    		   return;
           	}
    	   else MyDebugLog.i("Completed Parsing", "==========================================================================");
		} // endof while(true) for next page parsing.
   }
   			
   /**
    * Rebuilds the eight Channel vectors from the Ice_Channel entries, one row per stored URL; with
    * no entries the vectors are left empty.
    */
   public void Fill_show_channels_Ice(){
	   
	   data_engine.Channel_Name = new Vector<String>();
	   data_engine.Channel_Id = new Vector<String>();
	   data_engine.Channel_Brate = new Vector<String>();
	   data_engine.Channel_MType = new Vector<String>();
	   data_engine.Channel_CT = new Vector<String>();
	   data_engine.Channel_LC = new Vector<String>();
	   data_engine.Channel_Genre = new Vector<String>();
	   data_engine.Channel_URL = new Vector<String>();
	   
	   if ((null != data_engine.Ice_Channel_URL) && (data_engine.Ice_Channel_URL.size() > 0))
	   {
			for(int i=0; i < data_engine.Ice_Channel_URL.size(); i++){
						data_engine.Channel_Name.add(data_engine.Ice_Channel_Name.elementAt(i));
						// Icecast rows have no id or bitrate, so fixed placeholders keep these
						// vectors the same length as the others.
						data_engine.Channel_Id.add("NULL");
						data_engine.Channel_Brate.add("");
						data_engine.Channel_MType.add(data_engine.Ice_Channel_MType.elementAt(i));
						data_engine.Channel_CT.add((data_engine.Ice_Channel_CT.elementAt(i)));
						data_engine.Channel_LC.add(data_engine.Ice_Channel_LC.elementAt(i));
						// Every row is tagged with whatever genre is current at the moment of
						// copying.
						data_engine.Channel_Genre.add(data_engine.currentGenre);
						data_engine.Channel_URL.add(data_engine.Ice_Channel_URL.elementAt(i));
			} // End of for loop
	   }
    	}
}
