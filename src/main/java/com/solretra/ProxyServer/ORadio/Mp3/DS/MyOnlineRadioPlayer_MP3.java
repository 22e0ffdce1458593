/*
 * Connects over a plain socket to an ICY radio stream, sends an HTTP/1.0 GET that asks for in-band
 * metadata, and reads the response header line by line. ParseUrls splits the URL into parts, and
 * ProperChannel.publish writes them into the host, port and path fields. PrepareConnectCMD builds
 * the request from those fields. prepare_and_ConnectStream connects, sends the request and stores
 * the header's metadata interval, name, bitrate, URL and genre in MyMediaEngine. GetInputStream
 * then wraps the body that follows, and closeMOP releases the streams and the socket.
 */
package com.solretra.ProxyServer.ORadio.Mp3.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;

public class MyOnlineRadioPlayer_MP3
{
   
	 
    /**
     * url_Extension holds the path plus any query string. request holds the text of the last
     * request built.
     */
    String url_Extension,  
	
    request;

	String url = "";

	///////// CONSTANTS //
	
	final String KSCOKHeader = "ICY 200 OK";
	final String KSCContentTypeTag = "content-type";
	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";
	final String KSCIcyMetaintTag = "icy-metaint";
	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";
	final String KSCIcyUrlTag = "icy-url";
	final int SOCKET_TIMEOUT = 5000;
	
	/////////////////////////////////////
	
    int port = 0;  
	
	  
	 
	
	StringBuffer sb = new StringBuffer();
	

	/**
	 * Holds the last byte read. The line loop and the outer loop share it, and -1 marks the end of
	 * the stream.
	 */
	int c = 0;
	/////// SERVER /////////////////
	
	
	

	InputStream input_Stream;
	
	OutputStream out_Stream;
	Socket player_requestSocket;
	
	/**
	 * Holds the parsed URL parts until publish copies them into the enclosing player's fields.
	 */
	public class ProperChannel
	{
		public String IpUri;
		 
		public String KextStr;
		 
		public String Port; 
		public String QueryStr;
		
		public void publish()
		{
			MyDebugLog.i("IpUri", IpUri);
			MyDebugLog.i("Port", Port);

			MyDebugLog.i("KextStr", KextStr);

			url   = IpUri;	
			 
			try
			{
			port = Integer.parseInt(Port.trim());
			}
			catch(Exception numExp)
			{
				port = 80;
				MyDebugLog.e(numExp);
			}
			
			
			// Example: path "/live" with query "type=mp3" gives "/live?type=mp3"; an empty or
			// absent query leaves the path as it is.
			url_Extension = KextStr + ((QueryStr!=null && QueryStr.length()>0 )?"?"+QueryStr:"");

		}
		
	}
	/*
	 * Parses the given stream URL and logs the resulting host, port and path.
	 */
	public boolean OnlineRadioExample(String totalUrl) {

		
		MyDebugLog.i("MP3:Total",
				"MP3:URL___" +totalUrl);

		if (!ParseUrls(totalUrl)) {
			

			return false;
		}
		else
		{

		MyDebugLog.i("Mp3serv", "MP3:totalUrl url is :"
				+ totalUrl);
		MyDebugLog.i("Mp3serv", "MP3:url is :" + url);
		MyDebugLog.i("Mp3serv", "MP3:port is: " + port);
		MyDebugLog.i("Mp3serv", "MP3:Extra: " + url_Extension);
         
		return true;
		}
	}
	 
	
	 public boolean ParseUrls(String Bigurl)
	   {
	 
	       
	   // Null or empty input, and strings holding script link handlers, are rejected before any
	   // parsing.
	   if(Bigurl!=null && !Bigurl.contains("window.open") && !Bigurl.contains("javascript:void") && !Bigurl.equals("") )
	   {
	   MyDebugLog.i("Uri",Bigurl);
	                   
	   ProperChannel pc = new ProperChannel();

	   try
	   {
	   URI auri =new URI(Bigurl);
	    
	   if(auri==null)
	   {
	       return false;
	   }
	    
	   pc.IpUri =   auri.getHost();

	   int ch = (auri.getPort()== -1 )?80 : auri.getPort();
	   pc.Port =   ""+ch;
	                               
	   // The raw forms keep percent-escapes exactly as written, so the request path matches the
	   // URL.
	   pc.KextStr =    auri.getRawPath();

	   pc.QueryStr = auri.getRawQuery();
	   }
	   catch(Exception wvce )
	   {
	           MyDebugLog.e(wvce);
	           return false;
	   }

	   // The outer fields change only after every part has parsed; a parse failure returns false
	   // and leaves them untouched.
	   pc.publish();

	   return true;
	   }

	        
	   return false;
	   }

	
	 public String PrepareConnectCMD()
		{
			String KSCHost = "Host: "+url+"\r\n";


			// A slash is added only when the path lacks one; "/live" stays as it is, and an empty
			// path becomes "/".
			String iPath = "/";


			if(url_Extension!=null && url_Extension.startsWith("/"))

				{

				iPath = "";

				}

			 iPath = iPath + url_Extension;

		MyDebugLog.i("Mp3serv", "SendRequestToServerL: "

					 + iPath); 

				String HttpRequest_String = "GET " + iPath
						+ " HTTP/1.0\r\n";

				HttpRequest_String += KSCHost;

				HttpRequest_String += "User-Agent:RadioPlayerClient/2.0\r\n";
				HttpRequest_String += "Accept:*/*\r\n";

				// Asks the server to interleave a metadata block every icy-metaint bytes;
				// MyMetadataReader reads these blocks.
				HttpRequest_String += "icy-metadata:1\r\n";

				HttpRequest_String += "\r\n\r\n";

				return HttpRequest_String;

			
			
		
		
		
	}
	 
	public void MakeconnectionandTest(String url_Play)
	{
		if(OnlineRadioExample(url_Play))
		{
			prepare_and_ConnectStream();
		}
	}
	
	
	public  void prepare_and_ConnectStream()
	{
		// Set to -1 first, so a header without icy-metaint leaves the interval at -1.
		MyMediaEngine.ResetM_metaint(-1);
		
		request = PrepareConnectCMD();
		
		
		
		
		MyDebugLog.i("Mp3serv", "Request=" + request);
		try {
			MyDebugLog.i("Mp3serv", "connecting to :" + url + " at " + port);
			
			InetSocketAddress myAddRess = new InetSocketAddress(url, port);
			
			
			player_requestSocket = new Socket();
			
			
			
			try
			{
			MyDebugLog.i("Try", "To connect in 5 sec");
			// Waits at most SOCKET_TIMEOUT ms. On a timeout the socket is closed and the method
			// returns with no streams set; other connect failures reach the outer catch.
			player_requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
			}
			catch (SocketTimeoutException SE) 
			{
				MyDebugLog.e(SE);
				player_requestSocket.close();
				player_requestSocket = null;
				return ;

			}
			 
			if (player_requestSocket != null) {

				out_Stream = player_requestSocket.getOutputStream();
				input_Stream = player_requestSocket.getInputStream();

				out_Stream.write(request.getBytes());
				out_Stream.write("\r\n".getBytes());
				out_Stream.flush();

				do {
					
					
					
					try
					{
					sb = new StringBuffer();
					
					input_Stream.available();
					
					// Reading one byte at a time up to LF (10) consumes no body bytes beyond the
					// header.
					while ( (c=input_Stream.read()) != 10 && c != -1) {

						sb.append((char) c);
					}

					}
					catch(Exception err)
					{
						MyDebugLog.e(err);
						// the catch below closes the connection, so GetInputStream returns null
						throw err;
					}
					
				   // The LF is appended back, so each line keeps its CRLF, and the blank line that
				   // ends the header becomes exactly "\r\n".
				   sb.append((char) c);
				   // Lower-casing makes header names match in any case, but the stored values are
				   // lower-cased too.
				   String sr = sb.toString().toLowerCase();

				   MyDebugLog.i("RESPONSE",  "--FROM-- SERVER-->"+sr);

					if (sr.startsWith(KSCOKHeader.toLowerCase()))
					{
						 MyDebugLog.i("RESPONSE",  "\n\n  THE RESPONSE IS OK.\n\n");
                    }
					
					if (sr.startsWith(KSCIcyMetaintTag.toLowerCase()) )
					{

						int endofStrIndex = sr.indexOf("\r\n");
						
						
				   // The value runs from just past the colon to the CR; "icy-metaint:16000\r\n"
				   // gives "16000".
				   String metainvalStr = sr.substring( KSCIcyMetaintTag.length() + 1, endofStrIndex);

					  MyDebugLog.i("Mp3serv", "number:{"+metainvalStr +"}");
						int lm_metaInt = 0;
						try
						{
							String ametainvalStr = metainvalStr.trim();// Trim the output to get the number only
							
							lm_metaInt = Integer.parseInt(ametainvalStr.trim(), 10);
						
							MyMediaEngine.setM_metaint(lm_metaInt);
							 MyDebugLog.i("number:",ametainvalStr);
						
							 MyDebugLog.i("lm_metaInt[**]: ",lm_metaInt+"{**}");
						
						}
						catch(Exception e)
						{
							MyDebugLog.e(e);
							// An interval that does not parse is stored as -1.
							MyMediaEngine.setM_metaint(-1);
							
						}
					}
					if (sr.startsWith(KSCIcyNameTag.toLowerCase()) )
					{

						int endofStrIndex = sr.indexOf("\r\n");
						
				         // The name is cut the same way, and any space after the colon is kept.
				         MyMediaEngine.cur_Channel_NAME = sr.substring( KSCIcyNameTag.length() + 1, endofStrIndex);

					 	 MyDebugLog.i("Mp3serv", "Channel Name :"+MyMediaEngine.cur_Channel_NAME);
					 	
					 	 
						
					}
					if (sr.startsWith(KSCIcyBrTag.toLowerCase()) )
					{

						int endofStrIndex = sr.indexOf("\r\n");
						
				         MyMediaEngine.cur_Channel_BITRATE = sr.substring( KSCIcyBrTag.length() + 1, endofStrIndex);

					 	 MyDebugLog.i("Mp3serv", "Bitrate :"+MyMediaEngine.cur_Channel_BITRATE);
					 	
					 	 
						
					}
					if (sr.startsWith(KSCIcyUrlTag.toLowerCase()) )
					{

						int endofStrIndex = sr.indexOf("\r\n");
						
				         MyMediaEngine.cur_Channel_SITEINFOURL = sr.substring( KSCIcyUrlTag.length() + 1, endofStrIndex);

					 	 MyDebugLog.i("Mp3serv", "Server info URL :"+MyMediaEngine.cur_Channel_SITEINFOURL);
					 	
					 	 
						
					}
					if (sr.startsWith(KSCIcyGenreTag.toLowerCase()) )
					{

						int endofStrIndex = sr.indexOf("\r\n");
						
				         MyMediaEngine.cur_Channel_GENER = sr.substring( KSCIcyGenreTag.length() + 1, endofStrIndex);

					 	 MyDebugLog.i("Mp3serv", "Gener Name :"+MyMediaEngine.cur_Channel_GENER);
					 	
					 	 
						
					}
					// An empty line ends the response header
					if (sr.equals("\r\n")) {

						MyDebugLog.i("Mp3serv", "End of Header---");

						// Breaking here leaves input_Stream positioned at the first audio byte.
						break;

					}

				} while (c != -1);
				
				// The stream ended before the blank line. Throwing here sends control to the
				// catch, which closes everything.
				if(c== -1)
				{
					MyDebugLog.i("Mp3serv", "OnlineRadio connectin error.");
					throw new IOException("OnlineRadio connectin error.");
				}

		       }
			
			
		} catch (Exception e) {
			
			
			
			// Any failure after the connect lands here. The socket and streams are closed and
			// their fields nulled.
			try {
				if (player_requestSocket != null) {
					player_requestSocket.close();
					player_requestSocket = null;
				}

				if (input_Stream != null) {
					input_Stream.close();
					input_Stream = null;
				}
				if (out_Stream != null) {
					out_Stream.close();
					out_Stream = null;
				}

				if (player_requestSocket != null) {
					player_requestSocket.close();
					player_requestSocket = null;
				}

			} catch (IOException e1) {
				MyDebugLog.e(e1);

				return;
			}

		}/* End Catch */

	}
  
	
	
	
	
	/*
	 * Returns an InputStreamWrap_MP3 around the received stream, or null if not connected.
	 */
	public InputStream GetInputStream()
	{
		
		 InputStream iswrap = null;
		 
		 if(input_Stream!=null)
		 {
			// Each call puts a new InputStreamWrap_MP3 around the same underlying stream.
			iswrap = new InputStreamWrap_MP3(input_Stream);
			 
		 }
		return iswrap;
	}
	
	/**
	 * Closes the input, the output and the socket, each in its own try so that one failure does
	 * not skip the rest. Nulling the input makes a later GetInputStream return null.
	 */
	public void closeMOP()
	{
		
		MyDebugLog.i(this.getClass().getName(),
				" -----CLOSE---MOP mp3");
	        
         if(input_Stream!=null)
         {
         try 
         {
			input_Stream.close();
			input_Stream = null;
			 
		 } 
         catch (IOException e) 
         {
			
        	 MyDebugLog.e(e);
		}
        
         }
         if(out_Stream!=null)
         {
         try 
         {
			out_Stream.close();
			out_Stream = null;
			 
		 } 
         catch (IOException e) 
         {
			
        	 MyDebugLog.e(e);
		}
         
         
         }
         if(player_requestSocket!=null)
         {
        try 
        {
        	
			player_requestSocket.close();
			player_requestSocket = null;
			
		} 
        catch (IOException e)
        {
			
        	MyDebugLog.e(e);
		}
         
   }

   
	}
	 
}
