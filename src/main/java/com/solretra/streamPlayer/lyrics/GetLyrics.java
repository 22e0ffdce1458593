/*
 * Builds a lyric query URL from a server link and a song string, sends it as an HTTP POST, and
 * parses the XML reply into a Hashtable of song fields. getLyricOfSong picks the URL shape,
 * getlyric downloads the body, and parseLyricsResponse cleans some markup and fills the
 * LyricDetails field, which getLyricOfSong then reads back. The result travels through that shared
 * field rather than through return values, so concurrent calls on one instance would share it.
 */
package com.solretra.streamPlayer.lyrics;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetLyrics {
	

	/**
	 * Sent as the i parameter on the marked-server branch and as the k parameter on the other
	 * branch.
	 */
	String ApiKey = "YOUR_API_KEY";

	/**
	 * Path and key parameter for artist/title queries on the marked server type. url_L is the
	 * matching path for single-string lyric queries.
	 */
	String url_AT = "/api.php?i=";
	String url_L = "/txt-api.php?i=";
	
	/**
	 * Filled by parseLyricsResponse and read back by getLyricOfSong after each request.
	 */
	Hashtable<String, String> LyricDetails = null;
	
	public GetLyrics() {
		
	}

	/**
	 * With a hyphen, songDetails is read as "artist - title"; without one, it is sent whole as one
	 * lyric query. Returns null on empty input or on an exception. Otherwise it returns what this
	 * request parsed into LyricDetails, which is null when the request got no reply.
	 */
	public Hashtable<String, String> getLyricOfSong(String serverLink, String songDetails)
	{
		Hashtable<String, String> result = null;
		
		// Apostrophes are removed and the ends trimmed before the emptiness test, so input made
		// only of spaces and apostrophes counts as empty.
		songDetails = songDetails.replace("'", "");
		songDetails = songDetails.trim();
		
		if((songDetails != null) && (!songDetails.equals("")))
		{
		try
		{
			// Reset so that a request with no usable reply returns null instead of the previous
			// song's details.
			LyricDetails = null;
			if(songDetails.contains("-"))
			{
				MyDebugLog.i(getClass().getSimpleName(), "get lyrics of songDetails [" +
						songDetails + "]");
				
			// Splits at the first hyphen only. For "A - B - C", the artist is "A" and the song is
			// "B - C".
			String artist = songDetails.substring(0,songDetails.indexOf("-")).trim();
			String song = songDetails.substring(songDetails.indexOf("-")+1,songDetails.length()).trim();
			
			String finUrl;
			// Links containing this marker use the path-style query. Spaces are first turned into
			// %, and Uri.encode then encodes each %, so "Red Hot" is sent as Red%25Hot.
			if(serverLink.contains("lyricsfly"))
			{
				artist = artist.replace(" ", "%");
				song = song.replace(" ", "%");
				finUrl = serverLink + url_AT + ApiKey + "&a=" + Uri.encode(artist) + "&t=" + Uri.encode(song) + "";
				MyDebugLog.i(getClass().getSimpleName(), "songDetails url finUrl[" +
						finUrl + "]");
				getlyric(finUrl);
			}
			else
			{
				// Other servers get k, a and t parameters appended straight to the link. Spaces
				// are left to Uri.encode, which sends them as %20.
				finUrl = serverLink + "?k=" + ApiKey + "&a=" + Uri.encode(artist) + "&t=" + Uri.encode(song) + "";
				MyDebugLog.i(getClass().getSimpleName(), "songDetails url finUrl[" +
						finUrl + "]");
				getlyric(finUrl);
			}
			
			
			}
			else
			{
				// Without a hyphen, the whole string goes into the l parameter, with the same two
				// server shapes.
				String finUrl;
				if(serverLink.contains("lyricsfly"))
				{
					songDetails = songDetails.replace(" ", "%");
					
					finUrl = serverLink + url_L + ApiKey + "&l=" + Uri.encode(songDetails) + "";
					MyDebugLog.i(getClass().getSimpleName(), "songDetails url finUrl[" +
							finUrl + "]");
					getlyric(finUrl);
				}
				else
				{
					
					finUrl = serverLink + "?k=" + ApiKey + "&l=" + Uri.encode(songDetails) + "";
					MyDebugLog.i(getClass().getSimpleName(), "songDetails url finUrl[" +
							finUrl + "]");
					getlyric(finUrl);
				}
				
					
				
			}
			
			 // getlyric's return value is not used. The result is whatever parseLyricsResponse
			 // stored in LyricDetails during this call.
			 result = LyricDetails;
		}
		catch(Exception e)
		{
			 MyDebugLog.e(e);
		}
		}
		else
		{
			MyDebugLog.i(getClass().getSimpleName(), "songDetails null or songDetails = \" \"");
		}
		return result;
	}
	/**
	 * Posts to the URL and reads exactly the declared Content-Length bytes into a buffer. The text
	 * is parsed as a side effect and also returned. It returns null for an empty URL, a missing
	 * entity, a length of zero or less (an unknown length is reported as -1), or any exception.
	 */
	private String getlyric( String urlToProcess ) {

		DefaultHttpClient httpclient;
		HttpEntity my_entity;
		HttpPost httpost;
		String responseString;

		responseString = null;
		InputStream input_Stream;
		int len;
		int req_sz, bytes_toRead, st_pos;
		int read_cnt, read_now;

		if (null == urlToProcess || urlToProcess.equals("")) 
		{
			return null;
		}
		try {
			httpclient = new DefaultHttpClient();
			httpost = new HttpPost(urlToProcess);
			MyDebugLog.i(getClass().getSimpleName(), "connecting .to [" + urlToProcess + "]");
			

			HttpResponse mainResponse = null;
			mainResponse = httpclient.execute(httpost);
			

			my_entity = mainResponse.getEntity();

			if (my_entity != null) {
				input_Stream = my_entity.getContent();

				len = (int) my_entity.getContentLength();

				if (len > 0) {
					MyDebugLog.i("Length of content..", "[" + len + "]");

					byte[] byteresp = new byte[len];
					st_pos = 0;
					req_sz = len;
					bytes_toRead = len;
					read_cnt = 0;

					// A read may return fewer bytes than asked for, so the loop advances st_pos
					// and shrinks req_sz until len bytes are in or the stream ends. For example,
					// with len 100, reads of 60 and then 40 finish after two passes.
					while (read_cnt < bytes_toRead) {
						read_now = 0;
						if (null != input_Stream)
							read_now = input_Stream.read(byteresp, st_pos, req_sz);

						if (-1 == read_now)
							break;

						read_cnt += read_now;
						st_pos += read_now;
						req_sz = bytes_toRead - read_cnt;

					}

					// Bytes are decoded with the platform default charset.
					responseString = new String(byteresp);
					MyDebugLog.i(getClass().getSimpleName() , "Response = [" + responseString + "]");
					parseLyricsResponse(responseString);
					return responseString;
				} else {
					MyDebugLog.i(getClass().getSimpleName(), "No response.....");
					return null;
				}
			} else {
				MyDebugLog.i(getClass().getSimpleName(), "entity is NULL");
			}
		} catch (Exception e) {
			MyDebugLog.e(e);

			return null;
		}

		return null;
	}

/**
 * Turns [br] markers into newlines and a few entity strings into plain text, then parses the text
 * as XML and copies fields of the first sg element into LyricDetails under readable keys. It
 * returns null if the text cannot be parsed or has no sg element.
 */
private Hashtable<String, String> parseLyricsResponse(String arg_lyric) {

	InputStream obj_is = null;
	DocumentBuilderFactory doc_build_fact;
	DocumentBuilder doc_builder;
	Document obj_doc = null;
	Element feed;

	if (null == arg_lyric) {
		return null;
	}
	
	try{
	if (arg_lyric.contains("[br]")) {
		arg_lyric = arg_lyric.replace("[br]", "\n");
	}
	if (arg_lyric.contains("[br]")) {
		arg_lyric = arg_lyric.replace("[br]", "\n");
	}
	
	if (arg_lyric.contains("&amp;")) {
		arg_lyric = arg_lyric.replace("&amp;", " ");
	}
	if (arg_lyric.contains("&quot;")) {
		arg_lyric = arg_lyric.replace("&quot;", "\"");
	}
	if (arg_lyric.contains("&#169;")) {
		arg_lyric = arg_lyric.replace("&#169;", "\u00a9");
	}
	
	}
	catch(Exception e)
	{
		 return null;
	}

	// Created before parsing, so a parse failure below leaves an empty table, which getLyricOfSong
	// still returns.
	LyricDetails = new Hashtable<String, String>();
	try {
		MyDebugLog.i(getClass().getSimpleName()," -> Getting DOM parser properties Lyric Parser");
		doc_build_fact = DocumentBuilderFactory.newInstance();
		try {
			doc_build_fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			doc_build_fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; it keeps its own defaults
		}
		doc_builder = doc_build_fact.newDocumentBuilder();
		byte[] bytedata = arg_lyric.getBytes();
		obj_is = new ByteArrayInputStream(bytedata);
		if (null != obj_is) {
			MyDebugLog.i(getClass().getSimpleName(), " -> Lyrics inputstream is not null!!!");
			obj_doc = doc_builder.parse(obj_is);
		} else {
			MyDebugLog.i(getClass().getSimpleName()," LyricsInputstream is null!!!");
		}
		if (null == obj_doc) {
			return null;
		}
	} catch (IOException e) {
		MyMediaEngine.Log_Exception_Site(e);
		MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		return null;
	} catch (ParserConfigurationException e) {
		MyMediaEngine.Log_Exception_Site(e);
		MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		return null;
	} catch (SAXException e) {
		MyMediaEngine.Log_Exception_Site(e);
		MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		return null;
	} catch (Exception e) {
		MyMediaEngine.Log_Exception_Site(e);
		MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		return null;
	}

	feed = obj_doc.getDocumentElement();
	NodeList obj_nod_list = feed.getElementsByTagName("sg");
	MyDebugLog.i(getClass().getSimpleName() , "Total elements [" + obj_nod_list.getLength() + "]");
	Element el = null;
	NodeList nl_cs = null, nl_id = null, nl_ar = null, nl_tt = null, nl_al = null, nl_tx = null;

	if (obj_nod_list == null || obj_nod_list.getLength() <= 0) {
		MyDebugLog.i(getClass().getSimpleName(), "--- No nodes founded in respone .....---");
		return null;
	}
	// only the first song entry is read
	for (int loop_counter = 0; loop_counter < 1; loop_counter++) {
		try{
		String cs, id, ar, tt, al, tx;

		el = (Element) obj_nod_list.item(loop_counter);
		// Mapping of tags to keys: cs to checksum, id to songID, ar to artist, tt to title, al to
		// album, tx to lyrics. A missing tag just leaves its key out.
		nl_cs = el.getElementsByTagName("cs");
		if (nl_cs != null && nl_cs.getLength() > 0) {
			// Each field takes the text of the first child of its first matching element. An
			// element with no child throws, which the catch below logs, and fields stored before
			// it are kept.
			cs = nl_cs.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("cs" , "=[" + cs + "]");
			LyricDetails.put("checksum", cs);
		}
		nl_id = el.getElementsByTagName("id");
		if (nl_id != null && nl_id.getLength() > 0) {
			id = nl_id.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("id" , "=[" + id + "]");
			LyricDetails.put("songID", id);
		}
		nl_ar = el.getElementsByTagName("ar");
		if (nl_ar != null && nl_ar.getLength() > 0) {
			ar = nl_ar.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("ar",	 "=[" + ar + "]");
			LyricDetails.put("artist", ar);
		}
		nl_tt = el.getElementsByTagName("tt");
		if (nl_tt != null && nl_tt.getLength() > 0) {
			tt = nl_tt.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("tt" , "=[" + tt + "]");
			LyricDetails.put("title", tt);
		}
		nl_al = el.getElementsByTagName("al");
		if (nl_al != null && nl_al.getLength() > 0) {
			al = nl_al.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("al", "=[" + al + "]");
			LyricDetails.put("album", al);
		}
		nl_tx = el.getElementsByTagName("tx");
		if (nl_tx != null && nl_tx.getLength() > 0) {
			tx = nl_tx.item(0).getFirstChild().getNodeValue();
			MyDebugLog.i("After clear Final lyric here ... tx" , "=[" + tx + "]");
			LyricDetails.put("lyrics", tx);
		}
		}
		catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		}
	}
	return LyricDetails;
}
}
