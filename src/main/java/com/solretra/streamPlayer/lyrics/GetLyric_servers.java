/*
 * Fetches the list of lyric servers with an HTTP GET to the location held in
 * DataEngine_Reg_Login.lyricsServerLoc, parses the reply as XML with the DOM parser, and flattens
 * every server element into one Hashtable. Each server's name, location, edit and siteurl
 * attributes are stored under keys suffixed with that server's index, so the first server uses
 * name_0, location_0, edit_0 and siteurl_0. Network, parser and attribute failures end in a null
 * return rather than a thrown exception.
 */
package com.solretra.streamPlayer.lyrics;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetLyric_servers {
	static String TAG = GetLyric_servers.class.getSimpleName();
	public static Hashtable<String ,String> parseGetLyricServers() {

		MyDebugLog.i(TAG, "In parseGetLyricServers().....");

		InputStream obj_is = null;

		Document obj_doc = null;
		DocumentBuilderFactory doc_build_fact;
		DocumentBuilder doc_builder;
		URL url;
		HttpURLConnection conn;

		try {
			MyDebugLog.i(TAG, " -> Getting DOM parser properties Lyric Parser");
			doc_build_fact = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities are switched off where the parser allows
				// it, so entity references in the downloaded XML are not resolved from outside
				// sources.
				doc_build_fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
				doc_build_fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features; it keeps its own defaults
			}
			doc_builder = doc_build_fact.newDocumentBuilder();

			url = new URL(DataEngine_Reg_Login.lyricsServerLoc);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			MyDebugLog.i("Lyricserverlocation" , "["+DataEngine_Reg_Login.lyricsServerLoc+"]");
			conn.connect();
			obj_is = conn.getInputStream();
			if (null != obj_is) {
				MyDebugLog.i(TAG, " -> ** Lyrics Servers inputstream is not null!!!");
				try {
					obj_doc = doc_builder.parse(obj_is);
				} finally {
					obj_is.close();
					conn.disconnect();
				}
			} else {
				MyDebugLog.i(TAG, " Lyrics Servers Inputstream is null!!!");
			}
			if (null == obj_doc) {
				return null;
			}

		} catch (IOException e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(TAG, "" + e.toString());
			return null;
		} catch (ParserConfigurationException e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(TAG, "" + e.toString());
			return null;
		} catch (SAXException e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(TAG, "" + e.toString());
			return null;
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(TAG, "" + e.toString());
			return null;
		}

		// Server elements are gathered from anywhere under the root element, not just from its
		// direct children.
		NodeList obj_nod_list = obj_doc.getDocumentElement().getElementsByTagName("server");
		MyDebugLog.i(TAG, "Total elements [" + obj_nod_list.getLength() + "]");

		// A reply with no server elements gives null rather than an empty table.
		if (obj_nod_list == null || obj_nod_list.getLength() <= 0) {
			MyDebugLog.i(TAG, "--- No nodes founded in respone .....---");
			return null;
		}
		Hashtable<String, String> lyricServer = new Hashtable<String, String>();
		for (int i = 0; i < obj_nod_list.getLength(); i++) {
			try {
				String name = ((Element) obj_nod_list.item(i)).getAttribute("name");
				String location = ((Element) obj_nod_list.item(i)).getAttribute("location");
				String edit = ((Element) obj_nod_list.item(i)).getAttribute("edit");
				String siteurl = ((Element) obj_nod_list.item(i)).getAttribute("siteurl");
				
				// Keys carry the node index i, so a caller can walk the servers by counting up
				// from 0 until name_i is missing. An absent attribute is stored as the empty
				// string that getAttribute returns.
				lyricServer.put("name_"+i, name);
				lyricServer.put("location_"+i, location);
				lyricServer.put("edit_"+i, edit);
				lyricServer.put("siteurl_"+i, siteurl);
				
			}catch (Exception e) {
				return null;
			}
		}
	return lyricServer;
}
}
