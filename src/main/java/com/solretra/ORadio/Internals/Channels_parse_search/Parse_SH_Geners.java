/*
 * Fetches a genre list as XML and returns the name attribute of each genre element, stored in
 * data_engine.Geners_List. The constructor clears that shared vector. parse_Geners then tries
 * geners_addr and, only if that attempt throws, repeats the same request and parse against
 * geners_addr_yp. parse_Geners appends to the list and never clears it, so calling it twice on one
 * instance adds the genres a second time.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.content.Context;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

public class Parse_SH_Geners
{

  String url_address;
  Context ownerContext = null;
  
  public Parse_SH_Geners()
  {
    // Each new instance resets the shared list, which discards genres collected by any earlier
    // instance.
    data_engine.Geners_List = new Vector<String>();
  }
  
  void set_Owner(Context arg_Context)
  {
	  ownerContext = arg_Context;
  }
  
  /**
   * Returns the filled Geners_List, or null when the fallback request fails. If the primary
   * address yields no document without throwing, the fallback is skipped and the list is returned
   * as it was.
   */
  public Vector<String> parse_Geners()
  {
  	  DocumentBuilderFactory Factory;
  	  DocumentBuilder doc_builder;
  	  Document obj_doc = null;
  	  NodeList obj_nod_list = null;
  	  // Set by every catch of the first attempt; this flag alone decides whether the fallback
  	  // address is tried.
  	  boolean got_Exception_WWW=false;
  	  
  	  	try
  	    {
  	  	  MyDebugLog.i(getClass().getSimpleName()," -> Getting DOM parser properties");
  	  	  Factory = DocumentBuilderFactory.newInstance();
  	  	  try {
  	  		  Factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
  	  		  Factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  	  		  Factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  	  	  } catch (ParserConfigurationException unsupported) {
  	  		  // parser does not support these features; keep its defaults
  	  	  }
  	  	  doc_builder = Factory.newDocumentBuilder();
  	  	 
  	  	  // The address is kept in the field, so after a fallback it holds geners_addr_yp.
  	  	  url_address = data_engine.geners_addr;
  	  	  
  	  	  URL url = new URL(url_address);
  	  	  //Connect using URL
  		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
  		  conn.setRequestMethod("GET");
  		  conn.connect();
  		  
  		  InputStream obj_is = conn.getInputStream();
  		  
  		  if (null != obj_is)
  		  {
  		  MyDebugLog.i(getClass().getSimpleName()," -> inputstream is not null!!!");
  		  try {
  		  	obj_doc = doc_builder.parse(obj_is);
  		  } finally {
  		  	obj_is.close();
  		  	conn.disconnect();
  		  }
  		  }
  		  else
  		  {
  		  MyDebugLog.i(getClass().getSimpleName(),"Inputstream is On Both Connections null!!!");
  		  }
  		  
  		  }
  		  catch(IOException ioe)
  		  {
  			got_Exception_WWW = true;
  		    MyDebugLog.i(getClass().getSimpleName(),"Got Exception at parsing WWW ->"+ioe);
  		  }
  		  catch (ParserConfigurationException pce)
  		  {
  			got_Exception_WWW = true;
  		    MyDebugLog.i(getClass().getSimpleName(),"Got ParserConfigurationException WWW ->"+pce);
  		  }
  		  catch (SAXException se)
  		  {
  			got_Exception_WWW = true;
  		    MyDebugLog.i(getClass().getSimpleName(),"Got SAXException WWW ->"+se);
  		  }
  		  catch (Exception e)
  		  {
  		  got_Exception_WWW = true;
  		  MyDebugLog.i(getClass().getSimpleName(),"GOT EXCEPTION IN DOM PARSE: WWW "+e);
  		  }
  		

  		// The fallback rebuilds the factory and builder from scratch and, unlike the first
  		// attempt, returns null from every catch.
  		if (got_Exception_WWW == true) //Try with YP
  		{
  			try
    	    {
    	  	  MyDebugLog.i(getClass().getSimpleName()," -> Getting DOM parser properties");
    	  	  Factory = DocumentBuilderFactory.newInstance();
    	  	  try {
    	  		  Factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	  		  Factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	  		  Factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	  	  } catch (ParserConfigurationException unsupported) {
    	  		  // parser does not support these features; keep its defaults
    	  	  }
    	  	  doc_builder = Factory.newDocumentBuilder();
    	  	  
    	  	  MyDebugLog.i("NUL-----", "In  WWW -- so use yp.   in GENER Parsing");
    	  	  url_address = data_engine.geners_addr_yp;
    	  	  
    	  	  URL url_yp = new URL(url_address);
    	  	  //Connect using URL
    		  HttpURLConnection conn_yp = (HttpURLConnection) url_yp.openConnection();
    		  conn_yp.setRequestMethod("GET");
    		  conn_yp.connect();
    		  
    		  InputStream obj_is = conn_yp.getInputStream();
    		  
    		  if (null != obj_is)
    		  {
    		  MyDebugLog.i(getClass().getSimpleName()," -> inputstream is not null!!!");
    		  try {
    		  	obj_doc = doc_builder.parse(obj_is);
    		  } finally {
    		  	obj_is.close();
    		  	conn_yp.disconnect();
    		  }
    		  }
    		  else
    		  {
    		  MyDebugLog.i(getClass().getSimpleName(),"Inputstream is On Both Connections null!!!");
    		  }
    		  
    		  }
    		  catch(IOException ioe)
    		  {
    		    MyDebugLog.i(getClass().getSimpleName(),"Got Exception at parsing YP ->"+ioe);
    			return null;
    		  }
    		  catch (ParserConfigurationException pce)
    		  {
    		    MyDebugLog.i(getClass().getSimpleName(),"Got ParserConfigurationException .YP ->"+pce);
    		    return null;
    		  }
    		  catch (SAXException se)
    		  {
    		    MyDebugLog.i(getClass().getSimpleName(),"Got SAXException .YP ->"+se);
    		    return null;
    		  }
    		  catch (Exception e)
    		  {
    		  MyDebugLog.i(getClass().getSimpleName(),"GOT EXCEPTION IN DOM PARSE: .YP "+e);
    		  return null;
    		  }
  		}
  		
  		 MyDebugLog.i(getClass().getSimpleName()," -> Started getting the elements and its values....");
  		 
  		 if (null != obj_doc) 
  		 {
  			Element feed = obj_doc.getDocumentElement();
  		    obj_nod_list = feed.getElementsByTagName("genre");
  		 }
  		 
  		// If no genre elements are found, the list is returned unchanged, which after a fresh
  		// constructor means empty.
  		if ((null != data_engine.Geners_List) && (null != obj_nod_list) && (obj_nod_list.getLength() > 0))
  		{
  			for(int i = 0; i < obj_nod_list.getLength(); i++)
  			{
  				String Gener;
  				Element ele  = (Element)obj_nod_list.item(i);
  				// getAttribute returns an empty string when the attribute is absent, so such a
  				// genre adds an empty entry.
  				Gener = ele.getAttribute("name");
  				try {
					// The name is written out as ISO-8859-1 bytes and read back with the platform
					// default charset. Plain ASCII such as "Rock" comes back unchanged, while
					// characters outside ISO-8859-1 are replaced by '?' before decoding.
					data_engine.Geners_List.add(new String (Gener.getBytes("ISO8859_1")));
  				} catch (UnsupportedEncodingException e1) {
					MyDebugLog.e(e1);
				}
  			}
  		}

	    // The shared vector itself is returned, so callers see any later change to
	    // data_engine.Geners_List.
	    return data_engine.Geners_List;
	}
}
