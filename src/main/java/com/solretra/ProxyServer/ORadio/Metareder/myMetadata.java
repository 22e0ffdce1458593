/*
 * Queues song titles against buffer positions so that a title is shown once the player reaches the
 * point where it arrived. set_Metadata extracts a title and appends it with its position to two
 * parallel vectors. get_Metadata hands out the front entry only when the player position has
 * reached it, and clear_Metadata empties both vectors. One lazily created instance is shared
 * through get_MetadataStoreObj.
 */
package com.solretra.ProxyServer.ORadio.Metareder;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.util.Vector;

public class myMetadata {
	
	private static myMetadata obj_myMetadataStr = null;
	
	//FILTER STRING
	String s_title_head = "StreamTitle=";
	String s_url_head = "StreamUrl=";
	
	/**
	 * Index i of metaData and index i of bufferLoc describe the same entry, so the two are always
	 * added and removed together.
	 */
	public Vector<String> metaData = new Vector<String>();
	public Vector<Integer> bufferLoc = new Vector<Integer>();
	
	private myMetadata() 
    {
    }	 
	public static myMetadata get_MetadataStoreObj() 
	{
		if (obj_myMetadataStr == null) 
		{
			obj_myMetadataStr = new myMetadata();
		}
		return obj_myMetadataStr;
	}
	
	public void set_Metadata(Integer buf_value , String metadata)
	{
		if(!metadata.trim().equals(""))
		{
			
		MyDebugLog.i("set_Metadata" , " at buff ["+buf_value+"] and song ["+metadata+"]");
		 
		  
		  
		  String song_name = "";
		  try
		    {
				if( metadata.contains(s_title_head) && metadata.contains(s_url_head) )
				 {
				 // The end index stops one character before StreamUrl, which drops the separating
				 // semicolon; "StreamTitle='Song';StreamUrl='';" gives "'Song'" with the quotes
				 // kept.
				 song_name = metadata.substring( metadata.indexOf(s_title_head) + s_title_head.length() , metadata.indexOf(s_url_head)-1);
				 }
				 else if( metadata.contains(s_title_head) )
				 {
					 // Without a StreamUrl the last character is dropped; "StreamTitle='Song';"
					 // gives "'Song'".
					 song_name = metadata.substring( metadata.indexOf(s_title_head) + s_title_head.length() , metadata.length()-1);
				 }
		 	}
		  catch(Exception e)
          {
        	  
        	  
        	  MyDebugLog.i("Getting song name in myMetadata", ""+e.toString());
        	  MyMediaEngine.Log_Exception_Site(e);
        	  
        	  song_name = "";
          }
			 // The entry is added even when the title came out empty, so the two vectors keep the
			 // same length.
			 bufferLoc.add(buf_value);
		     metaData.add(song_name);
		 
		
	
		
		}
	}
	
	

	
	public String get_Metadata(  int player_buf )
	{
		 String Song ="";
		 
		 
		 try
		 { 
	
			
		 if(bufferLoc!=null && metaData!=null )
		 {
			
			 for(int i = 0; i < bufferLoc.size(); i++ )		
			 {			 
				
				
			 }
		
			 if(bufferLoc!=null && bufferLoc.size() > 0 )
			 {
				 
			   

				// Only the head is checked, so one call returns at most one title, in arrival
				// order. The result is an empty string while the player is still behind that
				// position.
				if( bufferLoc.elementAt(0).intValue() <= player_buf )
				{
					
					Song = metaData.elementAt(0);
					
					metaData.remove(0);
					bufferLoc.remove(0);
				}
			 }
		
		 }
		 }
		 catch(Exception ee)
		 {
			 MyMediaEngine.Log_Exception_Site(ee);
			 Song = "";
		 }
		
		return Song; 
	}

	public void clear_Metadata()
	{
		
		
		if(bufferLoc!=null && metaData!=null )
		{
			try
			{
		    bufferLoc.clear();
		    metaData.clear();
			}
			catch(Exception ve)
			{
				MyMediaEngine.Log_Exception_Site(ve);
				MyDebugLog.i("Clearing vectors", ""+ve.toString());
			}
		  
		}
		
	
	}
	
	
	
}
