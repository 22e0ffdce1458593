/*
 * Downloads a station list for one genre, for the most-popular list, for a user-populated list or
 * for a US list, parses the XML with a DOM parser and fills the shared parallel vectors in
 * data_engine. parse_Geners_Channels builds a request URL from its flags and tries the primary
 * directory first. If anything throws, it repeats the request once against the fallback directory,
 * except for user-populated lists, which fail at once. Each station element then becomes one entry
 * at the same index in every Channel_ vector. The boolean result only says whether at least one
 * station was stored, and callers read the data from data_engine afterwards.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Parse_SH_Geners_Channels {

	/**
	 * Last request URL built by parse_Geners_Channels; it is overwritten on each attempt,
	 * including the fallback retry.
	 */
	String url_TO_Parse="";
	
	/**
	 * The flags are checked in the priority order isUsChannels, user_Populated, most_Popular, and
	 * arg_Gener is only used for US and normal genre requests. Returns false when the retry fails,
	 * when a user-populated request fails, or when no station was found.
	 */
	public boolean parse_Geners_Channels(String arg_Gener,boolean most_Popular,boolean user_Populated,boolean isUsChannels)
	{
		Document obj_doc=null;
		boolean got_Exception_WWW=false;
		
		
		// Fresh vectors replace the previous results before any network work, so a failed call
		// leaves them empty rather than holding the stations of an earlier call.
		data_engine.Channel_Name=new Vector<String>();
		data_engine.Channel_Id=new Vector<String>();
		data_engine.Channel_Brate=new Vector<String>();
		data_engine.Channel_MType=new Vector<String>();
		data_engine.Channel_CT=new Vector<String>();
		data_engine.Channel_LC=new Vector<String>();
		data_engine.Channel_Genre=new Vector<String>();
		data_engine.Channel_URL=new Vector<String>();
		
		
		DocumentBuilder doc_builder=null;
		
		//Connecting and Parsing for Data <--START-->
		try
		{
			MyDebugLog.i(getClass().getSimpleName(), " -> Getting DOM parser properties");

			//Get DOM parser properties (factory) and builder that instance.
			DocumentBuilderFactory doc_build_factory=DocumentBuilderFactory.newInstance();
			// Features are set on the factory before newDocumentBuilder, because a builder takes
			// the settings the factory has when the builder is created.
			disable_External_Entities(doc_build_factory);
			doc_builder=doc_build_factory.newDocumentBuilder();
			InputStream obj_is=null;
			//Connecting to the link for parse the XML from server 
			if(isUsChannels)
			{
					//Request for us channels
					MyDebugLog.i("us channels","Us Channels are to be loaded.....");
					url_TO_Parse = data_engine.usStationsXmlLink+arg_Gener+".xml";
			}
			else if(user_Populated)
			{
				MyDebugLog.i("user Populated","User populated channels ");
				// The limit suffix is appended here: search_limitStr "&limit=" and count 100 make
				// the URL end in "&limit=100".
				url_TO_Parse = data_engine.user_Populated_Channels+data_engine.search_limitStr+data_engine.search_limit_count;
			}
			else if(most_Popular)
			{
				MyDebugLog.i("Channels Popular","Most Popular Channel Parsing");
				url_TO_Parse = data_engine.channles_Most_Popular_www+data_engine.search_limitStr+data_engine.search_limit_count;
			}
			else 
			{
				MyDebugLog.i("Channels Normal","Normal Channels");
				// The genre is URI-encoded, so "Hip Hop" becomes "Hip%20Hop" before the limit
				// suffix is added.
				url_TO_Parse = data_engine.gener_channel_parse+Uri.encode(arg_Gener)+data_engine.search_limitStr+data_engine.search_limit_count;
			}
			URL url=new URL(url_TO_Parse);
			
			
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			obj_is=conn.getInputStream();
			if(obj_is!=null)
			{
				MyDebugLog.i(getClass().getSimpleName(), " -> inputstream is not null!!!");
				try {
					// The finally block closes the stream and disconnects whether parsing succeeds
					// or throws, and a thrown exception still reaches the catch blocks below.
					obj_doc=doc_builder.parse(obj_is);
				} finally {
					obj_is.close();
					conn.disconnect();
				}
			}
			else
			{
				MyDebugLog.i(getClass().getSimpleName(), "Inputstream is null on Both Connections!!!");				
			}
		}
		catch (IOException ioe) {
			MyDebugLog.i(this.getClass().getSimpleName(), "Got Exception at parsing ->"+ioe);
			got_Exception_WWW=true;
			// User-populated lists have no fallback source, so any failure ends the call here; for
			// every other request the flag starts the retry below.
			if(user_Populated) return false;
		}
		catch (ParserConfigurationException pce) {
			MyDebugLog.i(this.getClass().getSimpleName(), "Got ParserConfigurationException ->"+pce);
			got_Exception_WWW=true;
			if(user_Populated) return false;
		}
		catch (SAXException se) {
			MyDebugLog.i(this.getClass().getSimpleName(), "Got SAXException ->"+se);
			got_Exception_WWW=true;
			if(user_Populated) return false;
		}
		catch (Exception e) {
			MyDebugLog.i(this.getClass().getSimpleName(), "GOT EXCEPTION IN DOM PARSE:"+e);
			got_Exception_WWW=true;
			if(user_Populated) return false;
		}
		
		// The retry runs only after an exception in the first attempt. If the first stream was
		// simply null, obj_doc stays null and the call later returns false without retrying.
		if(got_Exception_WWW)
		{
			try
			{
				MyDebugLog.i(getClass().getSimpleName(), " -> Getting DOM parser properties");

				//Get DOM parser properties (factory) and builder that instance.
				DocumentBuilderFactory doc_build_factory=DocumentBuilderFactory.newInstance();
				disable_External_Entities(doc_build_factory);
				doc_builder=doc_build_factory.newDocumentBuilder();
				InputStream obj_is=null;
				//Connecting to the link for parse the XML from server 
				MyDebugLog.i("NUL-----","In WWW -- so use yp. in Channel Parsing");
				if(isUsChannels)
				{
						//Request for us channels
						MyDebugLog.i("us channels","Us Channels are to be loaded.....");
						// US requests use the same URL on retry, so only the directory-backed
						// cases actually switch to another source.
						url_TO_Parse = data_engine.usStationsXmlLink+arg_Gener+".xml";
				}
				else if(user_Populated)
				{
					url_TO_Parse = data_engine.user_Populated_Channels+data_engine.search_limitStr+data_engine.search_limit_count;
				}
				else if(most_Popular)
				{
					MyDebugLog.i("Channels Popular","Most Popular Channel Parsing");
					url_TO_Parse = data_engine.channles_Most_Popular_yp+data_engine.search_limitStr+data_engine.search_limit_count;
				}
				else 
				{
					MyDebugLog.i("Channels Normal","Normal Channels");
					url_TO_Parse = data_engine.gener_channel_parse_yp+Uri.encode(arg_Gener)+data_engine.search_limitStr+data_engine.search_limit_count;
				}
				URL url_yp=new URL(url_TO_Parse);
				
				
				HttpURLConnection conn_yp=(HttpURLConnection)url_yp.openConnection();
				conn_yp.setRequestMethod("GET");
				conn_yp.connect();
				obj_is=conn_yp.getInputStream();
				if(obj_is!=null)
				{
					MyDebugLog.i(getClass().getSimpleName(), " -> inputstream is not null!!!");
					try {
						obj_doc=doc_builder.parse(obj_is);
					} finally {
						obj_is.close();
						conn_yp.disconnect();
					}
				}
				else
				{
					MyDebugLog.i(getClass().getSimpleName(), "Inputstream is null on Both Connections!!!");				
				}
			}
			catch (IOException ioe) {
				MyDebugLog.i(this.getClass().getSimpleName(), "Got Exception at parsing ->"+ioe);
				// A failure on the retry is final, and the vectors stay empty.
				return false;
			}
			catch (ParserConfigurationException pce) {
				MyDebugLog.i(this.getClass().getSimpleName(), "Got ParserConfigurationException ->"+pce);
				return false;
			}
			catch (SAXException se) {
				MyDebugLog.i(this.getClass().getSimpleName(), "Got SAXException ->"+se);
				return false;
			}
			catch (Exception e) {
				MyDebugLog.i(this.getClass().getSimpleName(), "GOT EXCEPTION IN DOM PARSE:"+e);
				return false;
			}
		}
		//Connecting and Parsing for Data <--END-->

		MyDebugLog.i(getClass().getSimpleName(), " -> Started getting the elements and its values....");
		NodeList obj_nod_list=null;
		if(obj_doc!=null)
		{
			Element feed=obj_doc.getDocumentElement();
			// getElementsByTagName matches station elements at any depth below the root, in
			// document order.
			obj_nod_list=feed.getElementsByTagName("station");
		}		
		
		//Retrieve the vector size of the list and add each output to user created object.
		
		if(data_engine.Channel_Name!=null)
		if(obj_nod_list!=null)
		if(obj_nod_list.getLength()>0)
		{
			int i;
			for( i=0;i<obj_nod_list.getLength();i++)
			{
				// Missing attributes come back as empty strings, so every vector still gets one
				// entry per station and the indexes stay aligned.
				data_engine.Channel_Name.add(((Element) obj_nod_list.item(i)).getAttribute("name"));
				data_engine.Channel_Id.add(((Element) obj_nod_list.item(i)).getAttribute("id"));
				data_engine.Channel_Brate.add(((Element) obj_nod_list.item(i)).getAttribute("br"));
				data_engine.Channel_MType.add(((Element) obj_nod_list.item(i)).getAttribute("mt"));
				data_engine.Channel_CT.add(((Element) obj_nod_list.item(i)).getAttribute("ct"));
				data_engine.Channel_LC.add(((Element) obj_nod_list.item(i)).getAttribute("lc"));
				// After the genre, Channel_URL gets the id itself for user-populated and US lists.
				// Otherwise it gets the tune-in prefix of whichever directory answered joined with
				// the id, so id "123" after a fallback gives station_grner_yp + "123".
				data_engine.Channel_Genre.add(((Element) obj_nod_list.item(i)).getAttribute("genre"));
				//Adding url based on url request
				if(user_Populated || isUsChannels)
					data_engine.Channel_URL.add(((Element) obj_nod_list.item(i)).getAttribute("id"));
				else if(got_Exception_WWW)
					data_engine.Channel_URL.add(data_engine.station_grner_yp+((Element) obj_nod_list.item(i)).getAttribute("id"));
				else
					data_engine.Channel_URL.add(data_engine.station_grner+((Element) obj_nod_list.item(i)).getAttribute("id"));
				
				MyDebugLog.i("Name", "::["+((Element) obj_nod_list.item(i)).getAttribute("name")+"]");
				MyDebugLog.i("Genre", "::["+((Element) obj_nod_list.item(i)).getAttribute("genre")+"]");
				MyDebugLog.i("URL", "::["+((Element) obj_nod_list.item(i)).getAttribute("id")+"]");
			}
		}
		// True exactly when at least one station was stored.
		if(data_engine.Channel_Name!=null && data_engine.Channel_Name.size() > 0)
			return true;
		else
			return false;
	}

	//Keep the parser from resolving external entities in the downloaded XML, where the parser supports it
	private static void disable_External_Entities(DocumentBuilderFactory arg_factory)
	{
		// If the parser does not recognise these features, setFeature throws, the exception is
		// logged, and parsing goes on with the parser's default entity handling.
		try
		{
			arg_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			arg_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException pce) {
			MyDebugLog.i("Parse_SH_Geners_Channels", "External entity features not supported ->"+pce);
		}
	}
}
