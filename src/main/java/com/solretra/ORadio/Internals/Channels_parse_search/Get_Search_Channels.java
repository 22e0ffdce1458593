/*
 * Searches internet radio directories for stations and collects the results into the parallel
 * Channel_* vectors held in data_engine. Each public search replaces those vectors with new empty
 * ones. It then fetches an XML station list over HTTP GET from a primary directory, retries an
 * alternate directory only if that fetch or parse fails, and appends one entry per station
 * element. Next it runs the Icecast page parser and copies whatever data_engine.Ice_Channel_*
 * holds, and finally appends results from the stationfinder query in get_Channels_LeadaapsSearch.
 * Results are read from data_engine by callers; the boolean returns only report whether any
 * channel name was collected.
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

public class Get_Search_Channels {

	/**
	 * Created in the constructor, so it is non-null for the unguarded call in Search_Channels.
	 * Both public searches call start_parsing_IcecastPage on it before reading the
	 * data_engine.Ice_Channel_* vectors.
	 */
	Icecast_Html_Parser_Search obj_Icecast_Html_Search = null;
	/**
	 * Overwritten by every request in every method, so it holds only the most recently built URL,
	 * including a failed primary one if the fallback also threw before reassigning it.
	 */
	String url_TO_Parse = "";

	public Get_Search_Channels() {

		obj_Icecast_Html_Search = new Icecast_Html_Parser_Search();
	}

	/**
	 * Genre search filtered by free text: fetches all stations of arg_Gener, keeps those whose
	 * name, genre or ct contains arg_userText, and falls back to a bitrate filter when nothing
	 * matches. It then appends Icecast results for the text and the stationfinder results, and
	 * returns true when at least one channel was collected from any source.
	 */
	public boolean get_Gener_Search_Channels(String arg_Gener,
			String arg_Brate, String arg_userText) {
		Document obj_doc = null;
		boolean got_Exception = false;
		// Replacing all eight vectors together discards earlier results and keeps every index
		// aligned, so entry i in each vector describes the same station.
		data_engine.Channel_Name = new Vector<String>();
		data_engine.Channel_Id = new Vector<String>();
		data_engine.Channel_Brate = new Vector<String>();
		data_engine.Channel_MType = new Vector<String>();
		data_engine.Channel_CT = new Vector<String>();
		data_engine.Channel_LC = new Vector<String>();
		data_engine.Channel_Genre = new Vector<String>();
		data_engine.Channel_URL = new Vector<String>();

		// These staging vectors stay null unless a document was parsed; the later checks on
		// m_Channel_Name depend on that to skip filtering when both fetches failed.
		Vector<String> m_Channel_Name = null;
		Vector<String> m_Channel_Genre = null;
		Vector<String> m_Channel_Brate = null;
		Vector<String> m_Channel_Id = null;
		Vector<String> m_Channel_MType = null;
		Vector<String> m_Channel_CT = null;
		Vector<String> m_Channel_LC = null;
		Vector<String> m_Channel_URL = null;

		try {
			MyDebugLog.i(getClass().getSimpleName(),
					" -> Getting DOM parser properties");
			DocumentBuilderFactory obj_doc_build_fact = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder obj_doc_builder = obj_doc_build_fact
					.newDocumentBuilder();

			// Built as base + encoded genre + limit string + limit count; Uri.encode
			// percent-escapes the genre, so "Hip Hop" is sent as "Hip%20Hop".
			url_TO_Parse = data_engine.gener_channel_parse + Uri.encode(arg_Gener) + data_engine.search_limitStr+data_engine.search_limit_count;
			URL obj_url = new URL(url_TO_Parse);
			MyDebugLog.i("url_TO_Parse", " yp [" + url_TO_Parse + "]");
			HttpURLConnection conn = (HttpURLConnection) obj_url
					.openConnection();
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream obj_is = conn.getInputStream();
			if (obj_is != null) {
				MyDebugLog.i(this.getClass().getSimpleName(),
						" -> inputstream is not null!!!");
				// The finally block closes the stream and disconnects even when parse throws, and
				// that SAXException still reaches the outer catch, which sets the flag for the
				// fallback.
				try {
					obj_doc = obj_doc_builder.parse(obj_is);
				} finally {
					obj_is.close();
					conn.disconnect();
				}
			} else {
				MyDebugLog.i(this.getClass().getSimpleName(),
						"Inputstream is null!!!");
				// A missing stream counts as a failure so the alternate directory is tried.
				got_Exception = true;
			}

		} catch (IOException ioe) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got Exception at parsing ->" + ioe);
			got_Exception = true;
		} catch (ParserConfigurationException pce) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got ParserConfigurationException ->" + pce);
			got_Exception = true;
		} catch (SAXException se) {
			MyDebugLog.i(getClass().getSimpleName(), "Got SAXException ->"
					+ se);
			got_Exception = true;
		} catch (Exception e) {
			MyDebugLog.i(getClass().getSimpleName(),
					"GOT EXCEPTION IN DOM PARSE:" + e);
			got_Exception = true;
		}
		// first source failed, fall back to the alternate directory
		if(got_Exception)
		{
			// Same request against gener_channel_parse_yp. Failures here are only logged; obj_doc
			// then stays null, no directory stations are added, and the method still continues to
			// the Icecast and stationfinder sources.
			try {
				MyDebugLog.i(getClass().getSimpleName(),
						" -> Getting DOM parser properties");
				DocumentBuilderFactory obj_doc_build_fact = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder obj_doc_builder = obj_doc_build_fact
						.newDocumentBuilder();

				MyDebugLog.i("NULL-----", "In WWW -- so use yp. in Channel Parsing using"+data_engine.gener_channel_parse_yp);
				url_TO_Parse = data_engine.gener_channel_parse_yp + Uri.encode(arg_Gener) + data_engine.search_limitStr+data_engine.search_limit_count;
				URL obj_url = new URL(url_TO_Parse);
				MyDebugLog.i("url_TO_Parse", " shoutcast www [" + url_TO_Parse + "]");
				HttpURLConnection conn = (HttpURLConnection) obj_url
						.openConnection();
				conn.setRequestMethod("GET");

				conn.connect();
				InputStream obj_is = conn.getInputStream();
				if (obj_is != null) {
					MyDebugLog.i(this.getClass().getSimpleName(),
							" -> inputstream is not null!!!");
					try {
						obj_doc = obj_doc_builder.parse(obj_is);
					} finally {
						obj_is.close();
						conn.disconnect();
					}
				} else {
					MyDebugLog.i(this.getClass().getSimpleName(),
							"Inputstream is null!!!");

				}

			} catch (IOException ioe) {
				MyDebugLog.i(getClass().getSimpleName(),
						"Got Exception at parsing ->" + ioe);
			} catch (ParserConfigurationException pce) {
				MyDebugLog.i(getClass().getSimpleName(),
						"Got ParserConfigurationException ->" + pce);
			} catch (SAXException se) {
				MyDebugLog.i(getClass().getSimpleName(), "Got SAXException ->"
						+ se);
			} catch (Exception e) {
				MyDebugLog.i(getClass().getSimpleName(),
						"GOT EXCEPTION IN DOM PARSE:" + e);
			}
		}

		Element feed = null;
		NodeList obj_nod_list = null;
		if (obj_doc != null) {
			feed = obj_doc.getDocumentElement();
			// getElementsByTagName returns station elements at any depth below the root in
			// document order. Per DOM, getAttribute gives "" for a missing attribute, so the
			// staging vectors receive no nulls.
			obj_nod_list = feed.getElementsByTagName("station");
			m_Channel_Name = new Vector<String>();
			m_Channel_Genre = new Vector<String>();
			m_Channel_Brate = new Vector<String>();
			m_Channel_Id = new Vector<String>();
			m_Channel_MType = new Vector<String>();
			m_Channel_CT = new Vector<String>();
			m_Channel_LC = new Vector<String>();
			m_Channel_URL = new Vector<String>();
		}

		if (m_Channel_Name != null && obj_nod_list != null
				&& obj_nod_list.getLength() > 0) {
			for (int i = 0; i < obj_nod_list.getLength(); i++) {
				m_Channel_Name.add(((Element) obj_nod_list.item(i))
						.getAttribute("name"));
				m_Channel_Id.add(((Element) obj_nod_list.item(i))
						.getAttribute("id"));
				m_Channel_Brate.add(((Element) obj_nod_list.item(i))
						.getAttribute("br"));
				m_Channel_MType.add(((Element) obj_nod_list.item(i))
						.getAttribute("mt"));
				m_Channel_CT.add(((Element) obj_nod_list.item(i))
						.getAttribute("ct"));
				m_Channel_LC.add(((Element) obj_nod_list.item(i))
						.getAttribute("lc"));
				m_Channel_Genre.add(((Element) obj_nod_list.item(i))
						.getAttribute("genre"));
				// The station_grner_yp prefix is used here whichever of the two directories
				// supplied the document.
				m_Channel_URL.add(data_engine.station_grner_yp
						+ ((Element) obj_nod_list.item(i)).getAttribute("id"));

			}
		}

		boolean channels_Found = false;
		if (m_Channel_Name != null && m_Channel_Name.size() > 0) {
			
			for (int i = 0; i < m_Channel_Name.size(); i++) {
				
				// Case-insensitive substring match on name, genre or ct. For example, "rock"
				// matches a name of "Classic ROCK Radio". An empty arg_userText matches every
				// station because contains("") is true.
				if (m_Channel_Name.elementAt(i).toLowerCase()
						.contains(arg_userText.toLowerCase())
						|| m_Channel_Genre.elementAt(i).toLowerCase()
								.contains(arg_userText.toLowerCase())
						|| m_Channel_CT.elementAt(i).toLowerCase()
								.contains(arg_userText.toLowerCase())) {
					channels_Found = true;

					data_engine.Channel_Name.add(m_Channel_Name.elementAt(i));
					data_engine.Channel_Id.add(m_Channel_Id.elementAt(i));
					data_engine.Channel_Brate.add(m_Channel_Brate.elementAt(i));
					data_engine.Channel_MType.add(m_Channel_MType.elementAt(i));
					data_engine.Channel_CT.add(m_Channel_CT.elementAt(i));
					data_engine.Channel_LC.add(m_Channel_LC.elementAt(i));
					data_engine.Channel_Genre.add(m_Channel_Genre.elementAt(i));
					data_engine.Channel_URL.add(m_Channel_URL.elementAt(i));

				}

			}
		}
		// Reached both when no station matched the text and when no document was parsed at all.
		if (!channels_Found) {
			MyDebugLog
					.i("No Match Found ",
							"===User entered text and gener so display all channels of the gener selected");

			// Takes everything up to one character before the first "k", then trims. For "128
			// kbps", indexOf("k") is 4, so the substring is "128". For "128kbps" it would cut to
			// "12", so the format expects one separator character before the k.
			String bitRate = arg_Brate.substring(0,
					arg_Brate.indexOf("k") - 1).trim();
			MyDebugLog.i("bitRate", "===========[" + bitRate + "]");
			if (m_Channel_Name != null && m_Channel_Name.size() > 0) {
				
				for (int i = 0; i < m_Channel_Name.size(); i++) {
					
					// Exact string comparison with the br attribute, so "128" matches "128" but
					// not "128.0" or " 128".
					if (m_Channel_Brate.elementAt(i).equals(bitRate)) {
							
						
							data_engine.Channel_Name.add(m_Channel_Name
									.elementAt(i));
							data_engine.Channel_Id
									.add(m_Channel_Id.elementAt(i));
							data_engine.Channel_Brate.add(m_Channel_Brate
									.elementAt(i));
							data_engine.Channel_MType.add(m_Channel_MType
									.elementAt(i));
							data_engine.Channel_CT.add(m_Channel_CT
									.elementAt(i));
							data_engine.Channel_LC.add(m_Channel_LC
									.elementAt(i));
							data_engine.Channel_Genre.add(m_Channel_Genre
									.elementAt(i));
							data_engine.Channel_URL.add(m_Channel_URL
									.elementAt(i));
							
						
					
				
					}
				}
			}
		}
		// Icecast is searched with the trimmed user text and the true flag, the same form
		// Search_Channels uses for a non-format search.
		if (obj_Icecast_Html_Search != null) {
			obj_Icecast_Html_Search.start_parsing_IcecastPage(arg_userText.trim(), true);
		}
		
		// Index i is used on every Ice_Channel_* vector, so they must each hold at least as many
		// entries as Ice_Channel_URL. The placeholders Id "NULL", Brate "" and Genre "Icecast"
		// keep all eight Channel_* vectors the same length.
		if (data_engine.Ice_Channel_URL != null && data_engine.Ice_Channel_URL.size() > 0) {
			
			for (int i = 0; i < data_engine.Ice_Channel_URL.size(); i++) {
				
				
					data_engine.Channel_Name.add(data_engine.Ice_Channel_Name.elementAt(i));
					data_engine.Channel_Id.add("NULL");
					data_engine.Channel_Brate
							.add("");
					data_engine.Channel_MType.add(data_engine.Ice_Channel_MType.elementAt(i));
					data_engine.Channel_CT.add(data_engine.Ice_Channel_CT.elementAt(i));
					data_engine.Channel_LC.add(data_engine.Ice_Channel_LC.elementAt(i));
					data_engine.Channel_Genre.add("Icecast");
					data_engine.Channel_URL.add(data_engine.Ice_Channel_URL
								.elementAt(i));

				
			
		}
		}
		
		// Stationfinder results are appended last and its return value is ignored, so a failure
		// there never changes this method's result.
		get_Channels_LeadaapsSearch(arg_Gener,arg_Brate,arg_userText);
		// True when any source contributed at least one name.
		return data_engine.Channel_Name != null
				&& data_engine.Channel_Name.size() > 0 ? true : false;
	}
	
	
	/**
	 * Queries the stationfinder search and appends its stations to the existing data_engine
	 * vectors without resetting them, so it must run after a caller has created those vectors. If
	 * Channel_Name is null, parsed stations are skipped. It returns false on any exception or a
	 * null stream, and true otherwise, even when zero stations came back.
	 */
	public boolean get_Channels_LeadaapsSearch(String arg_Gener,
			String arg_Brate, String arg_userText) {
		Document obj_doc = null;
		boolean got_Exception = false;
		String search_lap_Genre="&Genre=";
		String search_lap_Br="&Br=";
		String search_lap_Keword="Keyword=";
	
		MyDebugLog.i(getClass().getSimpleName(),
				" -> Getting DOM parser properties of Our Search stationfinder.example search");
		try {
			DocumentBuilderFactory obj_doc_build_fact = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder obj_doc_builder = obj_doc_build_fact
					.newDocumentBuilder();

			// genre and bitrate are only sent when both are given
			if(!(arg_Gener.trim().equals("NONE"))&&!(arg_Brate.trim().equals("NONE")))
			url_TO_Parse ="" +data_engine.solretra_Search+ search_lap_Keword +Uri.encode(arg_userText) + search_lap_Genre +Uri.encode(arg_Gener)+search_lap_Br +Uri.encode(arg_Brate)+data_engine.search_limitStr+data_engine.search_limit_count;
			else
				url_TO_Parse ="" +data_engine.solretra_Search+ search_lap_Keword +Uri.encode(arg_userText) + data_engine.search_limitStr+data_engine.search_limit_count;
			
			
			// With both filters, the query has the form Keyword=<text>&Genre=<genre>&Br=<bitrate>
			// followed by the limit. Search_Channels passes "NONE" for both, so only the keyword
			// is sent, and a single "NONE" also drops both filters.
			MyDebugLog.i("url_TO_Parse", " stationfinder [" + url_TO_Parse + "]");
			URL obj_url = new URL(url_TO_Parse);
			HttpURLConnection conn = (HttpURLConnection) obj_url
					.openConnection();
			conn.setRequestMethod("GET");
			

			conn.connect();
			InputStream obj_is = conn.getInputStream();
			if (obj_is != null) {
				MyDebugLog.i(this.getClass().getSimpleName(),
						" -> inputstream is not null!!!");
				try {
					obj_doc = obj_doc_builder.parse(obj_is);
				} finally {
					obj_is.close();
					conn.disconnect();
				}
			} else {
				MyDebugLog.i(this.getClass().getSimpleName(),
						"Inputstream is null!!!");
				got_Exception = true;
			}

		} catch (IOException ioe) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got Exception at parsing stationfinder search ->" + ioe);
			// Every catch returns at once, so nothing from this source is appended after a
			// failure.
			return false;
		} catch (ParserConfigurationException pce) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got ParserConfigurationException stationfinder search ->" + pce);
			return false;
		} catch (SAXException se) {
			MyDebugLog.i(getClass().getSimpleName(), "Got SAXException stationfinder search ->"
					+ se);
			return false;
		} catch (Exception e) {
			MyDebugLog.i(getClass().getSimpleName(),
					"GOT EXCEPTION IN DOM PARSE: stationfinder search" + e);
			return false;
		}
		

		Element feed = null;
		NodeList obj_nod_list = null;
		if (obj_doc != null) {
			feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("station");
			
		}

		if (data_engine.Channel_Name != null && obj_nod_list != null
				&& obj_nod_list.getLength() > 0) {
			for (int i = 0; i < obj_nod_list.getLength(); i++) {
				data_engine.Channel_Name.add(((Element) obj_nod_list.item(i))
						.getAttribute("name"));
				data_engine.Channel_Id.add(((Element) obj_nod_list.item(i))
						.getAttribute("id"));
				data_engine.Channel_Brate.add(((Element) obj_nod_list.item(i))
						.getAttribute("br"));
				data_engine.Channel_MType.add(((Element) obj_nod_list.item(i))
						.getAttribute("mt"));
				data_engine.Channel_CT
						.add(((Element) obj_nod_list.item(i))
								.getAttribute("ct"));
				data_engine.Channel_LC
						.add(((Element) obj_nod_list.item(i))
								.getAttribute("lc"));
				data_engine.Channel_Genre.add(((Element) obj_nod_list.item(i))
						.getAttribute("genre"));
				// Unlike the other sources, the id attribute is stored as the URL with no prefix
				// added.
				data_engine.Channel_URL.add(((Element) obj_nod_list.item(i))
						.getAttribute("id"));
				MyDebugLog.i("URL", "::["+((Element) obj_nod_list.item(i)).getAttribute("id")+"]");

			}
		}

		// False only for the null-stream case, since all exceptions have already returned.
		return !got_Exception;

	}
	
	/**
	 * Free-text or format search across the same sources, with no genre filter. by_Format changes
	 * only how the Icecast parser is queried. Returns true when any channel was collected.
	 */
	public boolean Search_Channels(String arg_search_Str, boolean by_Format) {

		Document obj_doc = null;
		boolean got_Exception_WWW = false;
		data_engine.Channel_Name = new Vector<String>();
		data_engine.Channel_Id = new Vector<String>();
		data_engine.Channel_Brate = new Vector<String>();
		data_engine.Channel_MType = new Vector<String>();
		data_engine.Channel_CT = new Vector<String>();
		data_engine.Channel_LC = new Vector<String>();
		data_engine.Channel_Genre = new Vector<String>();
		data_engine.Channel_URL = new Vector<String>();

		try {
			MyDebugLog.i(getClass().getSimpleName(),
					" -> Getting DOM parser properties www");
			DocumentBuilderFactory obj_doc_build_fact = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder obj_doc_builder = obj_doc_build_fact
					.newDocumentBuilder();

			// Built as channel_Search + encoded trimmed text + limit string + count; the fallback
			// uses the same shape with channel_Search_yp.
			url_TO_Parse = data_engine.channel_Search
					+ Uri.encode(arg_search_Str.trim())
					+ data_engine.search_limitStr+data_engine.search_limit_count;
			URL obj_url = new URL(url_TO_Parse);
			MyDebugLog.i("url_TO_Parse", " shoutcast [" + url_TO_Parse + "]");
			HttpURLConnection conn = (HttpURLConnection) obj_url
					.openConnection();
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream obj_is = conn.getInputStream();
			if (obj_is != null) {
				MyDebugLog.i(this.getClass().getSimpleName(),
						" -> inputstream is not null www !!!");
				try {
					obj_doc = obj_doc_builder.parse(obj_is);
				} finally {
					obj_is.close();
					conn.disconnect();
				}
			} else {
				MyDebugLog.i(this.getClass().getSimpleName(),
						"Inputstream is null www !!!");
				got_Exception_WWW = true;
			}

		} catch (IOException ioe) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got Exception at parsing www ->" + ioe);
			got_Exception_WWW = true;
		} catch (ParserConfigurationException pce) {
			MyDebugLog.i(getClass().getSimpleName(),
					"Got ParserConfigurationException  www->" + pce);
			got_Exception_WWW = true;
		} catch (SAXException se) {
			MyDebugLog.i(getClass().getSimpleName(), "Got SAXException www ->"
					+ se);
			got_Exception_WWW = true;
		} catch (Exception e) {
			MyDebugLog.i(getClass().getSimpleName(),
					"GOT EXCEPTION IN DOM PARSE: www" + e);
			got_Exception_WWW = true;
		}

		// first source failed, fall back to the alternate directory
		if (got_Exception_WWW) {
			// Runs only when the primary request failed. Its failures are logged and leave obj_doc
			// null, which the code below handles by adding no directory stations.
			try {
				MyDebugLog.i(getClass().getSimpleName(),
						" -> Getting DOM parser properties  yp");
				DocumentBuilderFactory obj_doc_build_fact = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder obj_doc_builder = obj_doc_build_fact
						.newDocumentBuilder();

				MyDebugLog
						.i("NUL-----", "In WWW -- so use yp. in Channel Parsing");
				url_TO_Parse = data_engine.channel_Search_yp
						+ Uri.encode(arg_search_Str.trim())
						+ data_engine.search_limitStr+data_engine.search_limit_count;
				URL obj_url = new URL(url_TO_Parse);
				MyDebugLog.i("url_TO_Parse", " shoutcast [" + url_TO_Parse
						+ "]");
				HttpURLConnection conn = (HttpURLConnection) obj_url
						.openConnection();
				conn.setRequestMethod("GET");

				conn.connect();
				InputStream obj_is = conn.getInputStream();
				if (obj_is != null) {
					MyDebugLog.i(this.getClass().getSimpleName(),
							" -> inputstream is not null!!!  yp");
					try {
						obj_doc = obj_doc_builder.parse(obj_is);
					} finally {
						obj_is.close();
						conn.disconnect();
					}
				} else {
					MyDebugLog.i(this.getClass().getSimpleName(),
							"Inputstream is null!!! yp");
				}
			} catch (IOException ioe) {
				MyDebugLog.i(getClass().getSimpleName(),
						"Got Exception at parsing yp ->" + ioe);
			} catch (ParserConfigurationException pce) {
				MyDebugLog.i(getClass().getSimpleName(),
						"Got ParserConfigurationException yp ->" + pce);
			} catch (SAXException se) {
				MyDebugLog.i(getClass().getSimpleName(),
						"Got SAXException  yp->" + se);
			} catch (Exception e) {
				MyDebugLog.i(getClass().getSimpleName(),
						"GOT EXCEPTION IN DOM PARSE: yp " + e);
			}
		}

		MyDebugLog.i(getClass().getSimpleName(),
				" -> Started getting the elements and its values.... yp  ");
		Element feed = null;
		NodeList obj_nod_list = null;
		if (obj_doc != null)
		{	feed = obj_doc.getDocumentElement();}
		else
			MyDebugLog.i("Total stations in sh","---[obj_doc == null] shoutcast");
		// Without a root element obj_nod_list stays null, so the copy loop below is skipped.
		if(feed!=null)
		{obj_nod_list = feed.getElementsByTagName("station");
		MyDebugLog.i("Total stations in sh","---->["+obj_nod_list.getLength()+"]");}
		else
			MyDebugLog.i("Total stations in sh","---[obj_nod_list == null] shoutcast");

		if (data_engine.Channel_Name != null && obj_nod_list != null
				&& obj_nod_list.getLength() > 0) {
			
			for (int i = 0; i < obj_nod_list.getLength(); i++) {
				data_engine.Channel_Name.add(((Element) obj_nod_list.item(i))
						.getAttribute("name"));
				data_engine.Channel_Id.add(((Element) obj_nod_list.item(i))
						.getAttribute("id"));
				data_engine.Channel_Brate.add(((Element) obj_nod_list.item(i))
						.getAttribute("br"));
				data_engine.Channel_MType.add(((Element) obj_nod_list.item(i))
						.getAttribute("mt"));
				data_engine.Channel_CT
						.add(((Element) obj_nod_list.item(i))
								.getAttribute("ct"));
				data_engine.Channel_LC
						.add(((Element) obj_nod_list.item(i))
								.getAttribute("lc"));
				data_engine.Channel_Genre
						.add(((Element) obj_nod_list.item(i))
								.getAttribute("genre"));
				// The URL prefix follows the directory that actually supplied the document:
				// station_grner_yp after a primary failure, station_grner otherwise. The genre
				// search always uses the yp prefix instead.
				if (got_Exception_WWW)

					data_engine.Channel_URL
							.add(data_engine.station_grner_yp
									+ ((Element) obj_nod_list.item(i))
											.getAttribute("id"));
				else
					data_engine.Channel_URL
							.add(data_engine.station_grner
									+ ((Element) obj_nod_list.item(i))
											.getAttribute("id"));

			}
		}

		// For a format search the argument is a URL: Icecast_Channels_ByFormat_URL plus the
		// format, with "AACP" rewritten to "AAC+" and other values such as "MP3" appended as
		// given. It is passed with false, while a text search passes the plain text with true.
		if (by_Format) {
			String parse_URL = "";
			if (arg_search_Str.trim().equals("AACP")) {
				parse_URL = data_engine.Icecast_Channels_ByFormat_URL + "AAC+";
			} else {
				parse_URL = data_engine.Icecast_Channels_ByFormat_URL
						+ arg_search_Str.trim();
			}
			obj_Icecast_Html_Search.start_parsing_IcecastPage(parse_URL, false);
		} else {
			obj_Icecast_Html_Search.start_parsing_IcecastPage(
					arg_search_Str.trim(), true);
		}
		
		// Same merge as in the genre search: parallel indexing over the Ice_Channel_* vectors with
		// placeholder Id, Brate and Genre values keeps the eight vectors aligned.
		if (data_engine.Ice_Channel_URL != null && data_engine.Ice_Channel_URL.size() > 0) {
			
			for (int i = 0; i < data_engine.Ice_Channel_URL.size(); i++) {
				
				
					data_engine.Channel_Name.add(data_engine.Ice_Channel_Name.elementAt(i));
					data_engine.Channel_Id.add("NULL");
					data_engine.Channel_Brate
							.add("");
					data_engine.Channel_MType.add(data_engine.Ice_Channel_MType.elementAt(i));
					data_engine.Channel_CT.add(data_engine.Ice_Channel_CT.elementAt(i));
					data_engine.Channel_LC.add(data_engine.Ice_Channel_LC.elementAt(i));
					data_engine.Channel_Genre.add("Icecast");
					data_engine.Channel_URL.add(data_engine.Ice_Channel_URL
								.elementAt(i));

				
			
		}
		}
		// "NONE" for genre and bitrate makes the stationfinder query carry only the keyword.
		get_Channels_LeadaapsSearch("NONE","NONE",arg_search_Str);
		return data_engine.Channel_Name != null
				&& data_engine.Channel_Name.size() > 0 ? true : false;
	}
}
