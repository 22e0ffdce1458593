/*
 * Probes a stream URL by raw HTTP and classifies the answer as an ICY-style audio stream, a
 * redirect or neither. parsr_url drives each probe: ParseUrls splits the URL, and
 * ProperChannel.publish stores host, port and path in this object's fields. plain_url_parser then
 * sends the GET built by PrepareConnectCMD and reads the response headers line by line, tallying
 * evidence in ok_Count and url_Redirect. Results leave through static fields on MyMediaEngine and
 * parsingError. The connection fields and counters are shared by every call on one instance, so
 * publishing must come before plain_url_parser and probes on one instance cannot overlap.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Holds the connection target, the open socket and streams, the header counters and the stream
 * details collected between parsr_url's start and its reset at the end.
 */
public class plainUrlParser {

	Socket requestSocket;
	OutputStream out;
	InputStream in;
	String request;
	String url_connect = "";
	String url_Extension;
	int port = 0;
	StringBuffer lineBuffer = new StringBuffer();
	/**
	 * Keeps the last byte read so the header loop can tell a newline from end of stream (-1) after
	 * the inner read loop ends.
	 */
	int  lastChar = 0;
	
	

	
	/**
	 * Builds an HTTP/1.0 request for "/" plus the path that publish stored, without its leading
	 * slash. For path live the request line is "GET /live HTTP/1.0". The icy-metadata header asks
	 * ICY servers to announce their metadata interval.
	 */
	public String PrepareConnectCMD()
	{
		String CMDPATH = "/";
		CMDPATH += url_Extension;
		
		MyDebugLog.i(this.getClass().getSimpleName(), "SendRequestToServerL: No error, sending HTTP request (path has %d bytes)" + CMDPATH);
		
		String HttpReq = "GET " + CMDPATH + " HTTP/1.0" + "\r\n";
		HttpReq += "User-Agent:ExampleAndroidRadio/2.0" + "\r\n";
		HttpReq += "Accept:*/*"+ "\r\n";
		HttpReq += "icy-metadata:1"+ "\r\n";
		// Adds two CRLF pairs after the last header's own CRLF, and plain_url_parser writes one
		// more, so the request ends with several blank lines.
		HttpReq += "\r\n\r\n";
		
		return HttpReq;
	}
	
	final String KSCOKHeader = "ICY 200 OK";
	final String KSCOKHeader_Http = "HTTP/1.0 200 OK";
	final String KSCOKHeader_Http_1 = "HTTP/1.1 200 OK";
	final String KSCContentTypeTag = "content-type";
	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";
	final String KSCIcyMetaintTag = "icy-metaint";
	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";
	final String KSCMimeType_PLS_1 = "audio/x-scpls";
	final String KSCMimeType_PLS_2 = "audio/scpls";
	final String KSCMimeType_M3U = "audio/playlist";
	final String KSCOKHeader_Http_Redirect = "HTTP/1.0 302";
	final String KSCOKHeader_Http_Redirect_1 = "HTTP/1.1 302";
	final String KSCOKHeader_Http_Redirect_mvp = "HTTP/1.0 301";
	final String KSCOKHeader_Http_Redirect_mvp1 = "HTTP/1.1 301";
	final String KSCRdirectLocationTag = "Location";
	
	
	
	/**
	 * Evidence that the URL is a stream: an OK status line and each icy-name, icy-genre, icy-br or
	 * audio content-type header add one, and parsr_url needs at least 2.
	 */
	int ok_Count = 0;
	/**
	 * Counts 301 and 302 status lines; parsr_url reports a redirect only when exactly one was
	 * seen.
	 */
	int url_Redirect = 0;
	int SOCKET_TIMEOUT = 10000;
	boolean FoundContentype = false;
	
	
	String browser_local_url_Name = "";
	String browser_local_url_Gener = "";
	String browser_local_url_Bitrate = "";
	boolean change = false;
	String channel_Name = "";
	
	
	/**
	 * Returns "SHOUTCAST", "URL_REDIRECT" or null. Null covers a null path, browser script links
	 * and a probe that found too little evidence.
	 */
	public String parsr_url(String FilePath)
	{
		String ret = null;
		if((FilePath != null) && (!FilePath.contains("window.open")) && (!FilePath.contains("javascript:void")))
		{

		ParseUrls(FilePath);

		// The results of the last probe are cleared here, after ParseUrls, so that stale values
		// are not read when this probe's headers lack the tag.
		parsingError.RedirectUrl_founded = "";
		parsingError.Content_Type_IN_PLAIN_URL = "";
		FoundContentype = false;
		browser_local_url_Name = "";
		browser_local_url_Gener = "";
		browser_local_url_Bitrate = "";
		plain_url_parser();

		if(ok_Count >=2)
		{
			ret = "SHOUTCAST";
		}
		// Checked second, so a redirect wins over stream evidence. For example, a 302 response
		// whose headers also carry icy-name and icy-br still returns URL_REDIRECT.
		if(url_Redirect == 1)
		{
			ret = "URL_REDIRECT";
		}

		//Reset The count for next call
		ok_Count = 0;		
		url_Redirect = 0;

		
		}//* END IF BRACKET

		return ret;
		
	}
	
	/**
	 * Connects to the published host and port, sends the request and reads the header block until
	 * a blank line, end of stream or a read error. When the evidence reaches 2 it copies the
	 * channel name, genre, bitrate and stream type into MyMediaEngine. Every path ends in the
	 * closing block at the bottom.
	 */
	public void plain_url_parser()
	{

		request = PrepareConnectCMD();
		InetSocketAddress myAddRess = new InetSocketAddress(url_connect,port);
		try{
			MyDebugLog.i("connecting to :"+ url_connect + "]", " at port [" + port +"]");
			requestSocket = new Socket();
			try
			{
				MyDebugLog.i("Try", "To connect in 10 sec");
				requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
				// A server that accepts but sends nothing ends the header read after the same wait
				requestSocket.setSoTimeout(SOCKET_TIMEOUT);
			}
			catch (SocketTimeoutException SE)
			{
				MyDebugLog.i("SocketTimeoutException", "-----------"+SE.toString());
				// A connect timeout leaves requestSocket null, which skips the exchange and falls
				// through to the closing block.
				requestSocket.close();
				requestSocket = null;
			}
			if(requestSocket != null)
			{
				if(requestSocket != null)
				{
					MyDebugLog.i("SOCKET","Socket connection established.---YES---");
				}
				else
				{
					MyDebugLog.i("SOCKET","Socket connection ---NOT--- established.");
				}
				out = requestSocket.getOutputStream();
				in = requestSocket.getInputStream();
	    		out.write(request.getBytes());
	    		out.write("\r\n".getBytes());
	    		out.flush();
	    		while(true)
	    		{
		    		try{
		    			// A fresh buffer per line keeps each header separate. A read timeout from
		    			// setSoTimeout lands in the catch below and ends the header loop.
		    			lineBuffer = new StringBuffer();
		    			
		    			in.available();
		    			
		    			// read one header line up to '\n' or end of stream
		    			while(true)
		    			{	
		    				lastChar = in.read();
		    				if(lastChar == '\n' || lastChar == -1)
		    				{
		    					break;
		    				}
		    				
		    				lineBuffer.append((char)lastChar);
		    				
		    			}
		    		}
		    		catch(Exception err)
		    		{
		    			MyMediaEngine.Log_Exception_Site(err);
		    			MyDebugLog.i(this.getClass().getSimpleName(),"Error catched :" + err.getMessage() + "\n");
		    			break;
		    		}
		    			
		    		// Puts the terminating '\n' back, so a CRLF line ends in "\r\n". The substring
		    		// calls below depend on that ending, and the blank-line test compares against
		    		// it.
		    		lineBuffer.append((char)lastChar);
		    		
		    		String sr = lineBuffer.toString();
		    		String sr_lowercase = sr.toLowerCase();
		    		
		    		MyDebugLog.i("Data",sr +"");
		    		
		    		
		    		
		    		// Status and tag matches are done on the lowercased line, so "Icy 200 ok"
		    		// counts as well. The values are cut from the original line, so their case is
		    		// kept.
		    		if (sr_lowercase.startsWith(KSCOKHeader.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_1.toLowerCase()))
		    		{
		    			ok_Count++;	
		    		}
		    		
		    		if (sr_lowercase.startsWith(KSCOKHeader_Http_Redirect.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_1.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_mvp.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_mvp1.toLowerCase()))
		    		{
		    			url_Redirect ++;
		    		}
		    		
		    		if (sr_lowercase.startsWith(KSCRdirectLocationTag.toLowerCase()))
		    		{
		    			int endofStrIndex = sr.indexOf("\r\n");
		    			// Skips the tag and one more character. "Location: x\r\n" gives " x", and
		    			// trim removes the space.
		    			String RedirectLink = sr.substring(KSCRdirectLocationTag.length()+1, endofStrIndex);
		    			MyDebugLog.i("Redirection URL ", "Redirect URL founded here ::: ->->->->->->->->->->->->->->->->->->["+RedirectLink+"]");
		    			parsingError.RedirectUrl_founded = RedirectLink.trim();
		    		}
		    		if (sr_lowercase.startsWith(KSCIcyNameTag.toLowerCase()))
		    		{
		    			int endofStrIndex = sr.indexOf("\r\n");
		    			String ChannelName = sr.substring(KSCIcyNameTag.length()+1, endofStrIndex);
		    			browser_local_url_Name = ChannelName;
		    			ok_Count++;
		    		}
		    		if (sr_lowercase.startsWith(KSCIcyGenreTag.toLowerCase()))
		    		{
		    			int endofStrIndex = sr.indexOf("\r\n");
		    			String ChannelGener = sr.substring(KSCIcyGenreTag.length()+1, endofStrIndex);
		    			browser_local_url_Gener = ChannelGener;
		    			ok_Count++;
		    		}
		    		
		    		if (sr_lowercase.startsWith(KSCIcyBrTag.toLowerCase()))
		    		{
		    			int endofStrIndex = sr.indexOf("\r\n");
		    			// The start index is the tag length plus one, to skip the colon.
		    			// "icy-br:128\r\n" gives substring(7, 10), which is "128".
		    			String ChannelBitrate = sr.substring(KSCIcyBrTag.length()+1, endofStrIndex);
		    			browser_local_url_Bitrate = ChannelBitrate;
		    			MyMediaEngine.browser_URL_Brate = ChannelBitrate;
		    			ok_Count++;
		    		}
		    		
		    		
		    		
		    		if (sr_lowercase.startsWith(KSCContentTypeTag.toLowerCase()))
		    		{
		    			int endofStrIndex = sr.indexOf("\r\n");
		    			// Here the value comes from the lowercased line and keeps any space after
		    			// the colon. It is only logged, since the tests below search the whole
		    			// line.
		    			String ContentTypeStr = sr_lowercase.substring(KSCContentTypeTag.length()+1, endofStrIndex);
		    			MyDebugLog.i("ContentTypeStr", ContentTypeStr);
		    			
		    			//if plain url contain a playlist in its content type
		    			if(sr_lowercase.contains(KSCMimeType_PLS_1))
		    			{
		    				parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
		    				MyDebugLog.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK #################################");
		    			}
		    			else if(sr_lowercase.contains(KSCMimeType_PLS_2))
		    			{
		    				parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
		    				MyDebugLog.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK ###################################");
		    			}
		    			else if(sr_lowercase.contains(KSCMimeType_M3U))
		    			{
		    				parsingError.Content_Type_IN_PLAIN_URL = "Inner_M3u";
		    				MyDebugLog.i("ContentTypeStr", "M3U FOUND IN PLAIN LINK ###################################");
		    			}
		    			// "audio/aacp" also contains "audio/aac", so aacp servers set both flags.
		    			// Either flag selects AAC, and AAC is tested before MP3.
		    			boolean aac = sr_lowercase.contains(KSCMimeTypeAudioAac);
		    			boolean aacp = sr_lowercase.contains(KSCMimeTypeAudioAacp);
		    			boolean itsAudio = sr_lowercase.contains(KSCMimeTypeAudioMpeg);
		    			
		    			if(aac==true || aacp==true)
		    			{
		    				MyMediaEngine.Channel_Stream_Type = "AAC";
		    				FoundContentype = true;
		    			}
		    			else if(itsAudio==true)
		    			{
		    				MyMediaEngine.Channel_Stream_Type = "MP3";
		    				FoundContentype = true;
		    			}
		    			else
		    			{
		    				// A content type that is neither AAC nor MPEG still marks
		    				// FoundContentype. The "NULL" value is replaced with MP3 later only if
		    				// the evidence threshold is met.
		    				MyMediaEngine.Channel_Stream_Type = "NULL";
		    				FoundContentype = true;
		    			}
		    			
		    			if ((aac == true) || (aacp == true) || (itsAudio == true))
		    			{
		    				ok_Count++;
		    			}
		    		}
		    		
		    		// Only a line holding just CR before the LF equals this. A bare "\n" blank
		    		// line becomes "\n\n" after the append and does not end the loop here.
		    		if(sr.equals("\r\n"))
		    		{
		    			MyDebugLog.i(this.getClass().getSimpleName(),"End of Header---");   
		    			MyDebugLog.i("Shoutcatst", "=========================================================");
		    			break;
		    		}
		    		// End of stream before a blank line also ends the loop, and the headers read
		    		// so far still count.
		    		if (lastChar == -1)
		    		{
		    			MyDebugLog.i(this.getClass().getSimpleName(),"OnlineRadio connectin error.");
		    			MyDebugLog.i("ErrorConnection", "OnlineRadio connectin error");
		    			break;
		    		}
	    		}//* END WHILE TRUE LOOP
	    		// Example: "ICY 200 OK" plus "icy-name:X" gives 2. "HTTP/1.1 200 OK" with a
	    		// text/html content type gives only 1, so MyMediaEngine is left untouched.
	    		if(ok_Count >= 2)
	    		{
					if((FoundContentype == false) || (MyMediaEngine.Channel_Stream_Type.equals("NULL")))
					{
						//No contentype return MP3
						MyMediaEngine.Channel_Stream_Type = "MP3";
					}
					MyMediaEngine.browser_URL_Name = "";
					MyMediaEngine.browser_URL_Gener = "";
					MyDebugLog.i("Response", "OK---URL WORKING::ok_count["+ok_Count+"]");
					if(!browser_local_url_Name.equals(""))
					{
						MyMediaEngine.browser_URL_Name = browser_local_url_Name;
					}
					else
					{
						// Without an icy-name header, the host string from ParseUrls becomes the
						// displayed name.
						MyMediaEngine.browser_URL_Name = url_connect;
					}
					if(!browser_local_url_Gener.equals(""))
					{
						MyMediaEngine.browser_URL_Gener = browser_local_url_Gener;
					}
					if(!browser_local_url_Bitrate.equals(""))
					{
						MyMediaEngine.browser_URL_Brate = browser_local_url_Bitrate;
					}
					else
					{
						MyMediaEngine.browser_URL_Brate = MyMediaEngine.default_Bitrate;
					}

				}
				else
				{
					MyDebugLog.i("Response", "NOT--OK"+ok_Count);
				}
	    		MyDebugLog.i("Response", "Data=====================================END");
			}
			//connection timed out
			else
			{
				MyDebugLog.i("NOT WORKING", "=====================NOT WORKING=======================");
			}
		}
		catch(UnknownHostException unknownHost)
		{
			MyMediaEngine.Log_Exception_Site(unknownHost);
			MyDebugLog.i(this.getClass().getSimpleName(),"" + unknownHost.toString());

		}
		catch(IOException ioException)
		{
			MyMediaEngine.Log_Exception_Site(ioException);
			MyDebugLog.i(this.getClass().getSimpleName(),"" + ioException.toString());
			MyDebugLog.e(ioException);

		}
		catch (Exception e) 
		{
			// Any other failure, such as a substring error on a tag line without CRLF, closes the
			// streams and socket here. Each is nulled so the closing block below skips it.
			try 
			{
				if(in != null) {
				in.close();
				in = null;
				}
				if(out != null) {
				out.close();
				out = null;
				}
				if(requestSocket != null) {
				requestSocket.close();
				requestSocket = null;
				}
			} 
			catch (IOException e1) {
				MyDebugLog.e(e1);

			}
			MyDebugLog.e(e);
		}
		// Runs on every path. The null checks keep it from closing again what the generic catch
		// already closed.
		try {
			MyDebugLog.i("ChannelChecking", "============COMPLETED CLOSING CONNECTIONS==========");
				if(in != null) {
				in.close();
				in = null;
				}
				if(out != null) {
				out.close();
				out = null;
				}
				if(requestSocket != null) {
				requestSocket.close();
				requestSocket = null;
				}

		} catch (IOException e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(this.getClass().getSimpleName(),"" + e.toString());

		}
	}
	
	/**
	 * Inner, non-static class: publish writes straight into the enclosing parser's url_connect,
	 * port and url_Extension.
	 */
	public class ProperChannel
	{
		public String IpUri;
		public String Port;
		public String KextStr;
		
		public void publish()
		{
			MyDebugLog.i("IpUri", IpUri);
			MyDebugLog.i("Port", Port);
			MyDebugLog.i("KextStr", KextStr);
			url_connect = IpUri;
			try
			{
				// An empty or non-numeric port, as in a host followed by ":/", falls back to port
				// 80.
				port = Integer.parseInt(Port.trim());
			}
			catch(Exception numE)
			{
				MyDebugLog.i("In urlparse publish()", "--"+numE.toString());
				port = 80;
			}
			url_Extension = KextStr;
			MyDebugLog.i("In urlparse publish()", "url_connect["+url_connect+"]port["+port+"]url_Extension["+url_Extension+"]");
		}
	}
	
	/**
	 * Splits the URL into host, port and path, and publishes them into the parser's fields. It
	 * always returns null, and parsr_url uses only the published fields.
	 */
	public Vector<ProperChannel> ParseUrls(String Bigurl)
	{
		MyDebugLog.i("Uri", Bigurl);
		ProperChannel pc = new ProperChannel();
		int HStart = 0;
		int KS = 0;
		int PS = 0;
		// Every URL, a ".pls" one too, is split and published, so no earlier host is probed.
		{
			HStart = Bigurl.indexOf("http://");
			if(-1 == HStart)
			{
				HStart = 0;
			}
			else
			{
				HStart = "http://".length();
			}
			
			// Take the text after the scheme "h:8000/live". Then KS is 13, the path is "live", PS
			// is 8, the port is "8000" and the host is "h".
			KS = Bigurl.indexOf("/",HStart);
			if(-1 == KS)
			{
				KS = Bigurl.length();
				pc.KextStr = "";
			}
			else
			{
				if((KS+1)<Bigurl.length())
				{
					pc.KextStr = Bigurl.substring(KS+1, Bigurl.length());
				}
				else
				{
					pc.KextStr = "";
				}
			}
			
			PS = Bigurl.indexOf(":", HStart);
			// A colon past the first slash is in the path or query, not a port.
			if(-1 == PS || PS > KS)
			{
				PS = KS;
				pc.Port = "";
				pc.Port = "80";
				pc.IpUri = Bigurl.substring(HStart,PS);
			}
			else
			{
				pc.Port = Bigurl.substring(PS+1,KS);
				pc.IpUri = Bigurl.substring(HStart,PS);
			}
			
			pc.publish();
		}
		return null;
	}

}
