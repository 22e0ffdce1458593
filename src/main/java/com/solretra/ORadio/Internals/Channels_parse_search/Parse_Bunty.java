/*
 * Downloads a per-device XML message feed and collects the text of its message elements into
 * data_engine.User_Buntyes. The request URL is bunty_PageUrl followed by devid= and the device id.
 * The body is parsed into a DOM, with external entities and external DTD loading turned off where
 * the parser allows it. Any network or parse failure is logged and the method returns, leaving
 * User_Buntyes as it was.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Parse_Bunty {
	
	public void parse_Buntyes() {

		DocumentBuilderFactory Factory_Buntys;
		DocumentBuilder doc_builder_bunty;
  	  	Document obj_doc_bunty = null;
		
		try
		  {
	  	  Factory_Buntys = DocumentBuilderFactory.newInstance();
	  	  // All three features share one try, so if the first one is unsupported the other two are
	  	  // never attempted.
	  	  try {
	  		  Factory_Buntys.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  		  Factory_Buntys.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  		  Factory_Buntys.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	  	  } catch (ParserConfigurationException unsupported) {
	  		  // parser does not support these features; keep its defaults
	  	  }
	  	  doc_builder_bunty = Factory_Buntys.newDocumentBuilder();
	  	  
	  	  String url_bounty = DataEngine_Reg_Login.bunty_PageUrl + "devid="+DataEngine_Reg_Login.DEVIEC_ID;
	  	  URL url = new URL(url_bounty);
		   
	  	  //Connect using URL
		  HttpURLConnection conn_bunty = (HttpURLConnection) url.openConnection();
		  conn_bunty.setRequestMethod("GET");
		  conn_bunty.connect();
		  
		  InputStream obj_is_bunty = conn_bunty.getInputStream();
		  
		  // With no stream the document stays null, and the method returns further down without
		  // changing anything.
		  if (null != obj_is_bunty)
	  	  {
		  MyDebugLog.i(getClass().getSimpleName()," -> inputstream is not null!!!");
		  try {
		  	obj_doc_bunty = doc_builder_bunty.parse(obj_is_bunty);
		  } finally {
		  	obj_is_bunty.close();
		  	conn_bunty.disconnect();
		  }
	  	  }
		  else
	  	  {
		  MyDebugLog.i(getClass().getSimpleName(),"Inputstream is On Both Connections null!!!");
	  	  }
		  
		  }
		  catch(IOException ioe)
		  {
		    MyDebugLog.i(getClass().getSimpleName(),"Got Exception at parsing WWW ->"+ioe);
		    return;
		  }
		  catch (ParserConfigurationException pce)
		  {
		    MyDebugLog.i(getClass().getSimpleName(),"Got ParserConfigurationException WWW ->"+pce);
		    return;
		  }
		  catch (SAXException se)
		  {
		    MyDebugLog.i(getClass().getSimpleName(),"Got SAXException WWW ->"+se);
		    return;
		  }
		  catch (Exception e)
		  {
			MyDebugLog.i(getClass().getSimpleName(),"GOT EXCEPTION IN DOM PARSE: WWW "+e);
		    return;
		  }
		
		NodeList message_headers = null;
		
		if (null != obj_doc_bunty)
		{
			  Element Buntys = obj_doc_bunty.getDocumentElement();
		
			  // getElementsByTagName matches at any depth below the root, not only the root's
			  // direct children.
			  message_headers = Buntys.getElementsByTagName("messages");
			  MyDebugLog.i("Total messages", "==["+message_headers.getLength()+"]");
		}
		else{
			return;
		}
		
		// The vector is replaced only when at least one messages element exists, so a feed without
		// any keeps the old messages.
		if (null != message_headers && message_headers.getLength() > 0)
		{
			data_engine.User_Buntyes = new Vector<String>();
			
			for(int j = 0; j < message_headers.getLength(); j++)
            {
				Node n = null;
				String bunty_msg;
	            Element message_head_el = (Element)message_headers.item(j);
	
				// Each messages element contributes all of its message descendants, in document
				// order.
				NodeList message = message_head_el.getElementsByTagName("message");
				MyDebugLog.i("Total message", "==["+message.getLength()+"]");
				
				for(int i = 0; i < message.getLength(); i++)
	            {
	                if (null != message && message.getLength() > 0)
	                {
	                	n = message.item(i);
	                	// An empty message has no child and is passed over
	                	if (n.getFirstChild() == null) continue;
	                	// Only the first child's value is taken, so text split across several
	                	// child nodes is cut after the first one, and a first child that is an
	                	// element yields null.
	                	bunty_msg = n.getFirstChild().getNodeValue();
	    				MyDebugLog.i(this.getClass().getSimpleName(),"Message  is->"+ bunty_msg);
	    				
	    				if (null != data_engine.User_Buntyes) data_engine.User_Buntyes.addElement(bunty_msg);
	    			 }
	            }	
            }
		}
	}
}
