/*
 * Fetches an XML document over HTTP GET on a background thread and uses it to set the shared
 * static flag DataEngine_Reg_Login.LogMsgstoSite. checkLogState starts a new thread that runs
 * checkSiteLogState, which downloads and parses the document and then scans its "radio" elements.
 * It looks for one whose radioname attribute matches RadioAppName and whose logvalue parses to 1.
 * Callers return at once and see the result only through the flag, after the worker thread has
 * finished.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// This class is used to check if the logging to site enable
public class CheckSiteLogging {
	/**
	 * Each call starts a separate thread and returns without waiting, so the flag keeps its old
	 * value until that thread writes it.
	 */
	public static void checkLogState()
	{
		Runnable runnable_checkLogState = new Runnable() 
        {
			public void run() {
				checkSiteLogState();
			    				
			}
		};
		
		new Thread(runnable_checkLogState).start();

	}

	/**
	 * Network and parse failures in the first try block are only logged and leave document null,
	 * and the second block turns that into a false flag.
	 */
	private static void checkSiteLogState() {
		Document document = null;
		String radioName = null;
		String logstate = null;
		 URL url;
		 
		    try {
		    	MyDebugLog.i("", " -> Getting DOM parser properties");
		        DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory
		                .newInstance();
		        DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
		        // The document comes from the network, so external entities are never resolved
		        doc_builder.setEntityResolver(new EntityResolver() {
		        	public InputSource resolveEntity(String publicId, String systemId) {
		        		return new InputSource(new StringReader(""));
		        	}
		        });
		       
		        String url_address = DataEngine_Reg_Login.url_SiteLogState;
		        url = new URL(url_address);
		        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		        conn.setRequestMethod("GET");
		        conn.connect();	
		        // HttpURLConnection throws an IOException here for error status codes such as 404,
		        // which is caught below and leaves document null.
		        InputStream inputStream = conn.getInputStream();	
		        if(inputStream != null) {
		        	MyDebugLog.i("Check Site log state", " -> inputstream is not null!!!");
		        	try {
		        		document = doc_builder.parse(inputStream);
		        	} finally {
		        		inputStream.close();
		        		conn.disconnect();
		        	}
		        }else {
		        	MyDebugLog.i("Check Site log state", "Inputstream is On Both Connections null!!!");
		        } 
		    } catch (IOException e) {
		    	MyDebugLog.i("Check Site log state", " ->" + e);
		    } catch (ParserConfigurationException e) {
		    	MyDebugLog.i("Check Site log state", " ->" + e);
		    } catch (SAXException e) {
		    	MyDebugLog.i("Check Site log state", "->" + e);
		    } catch (Exception e) {
		    	MyDebugLog.i("Check Site log state", "GOT EXCEPTION IN DOM PARSE: WWW " + e);
		    }
		    try {
		    	MyDebugLog.i("Check Site log state", " -> Started getting the elements and its values....");
	    
		    NodeList nodeList = null;
		    if(document != null)
		         nodeList = document.getDocumentElement().getElementsByTagName("radio");
	    
		    // nodeList is null only when no document was parsed. A document with no radio elements
		    // gives an empty list, so the loop never runs and the flag keeps whatever value it had
		    // before.
		    if(nodeList == null)
		    	 DataEngine_Reg_Login.LogMsgstoSite = false;
		    else
		    {
		    		// Every pass that ends without a break resets the flag to false, so it ends
		    		// true only through the break at a matching entry with value 1. Example:
		    		// entries [other,1] then [AOR_V1_0_5,1] give false on the first pass, then
		    		// true and a break on the second. A matching entry with value 0 leaves false
		    		// and scanning goes on.
		    		for (int i = 0; i < nodeList.getLength(); i++) {
		                 radioName = ((Element) nodeList.item(i)).getAttribute("radioname");
		                 logstate = ((Element) nodeList.item(i)).getAttribute("logvalue");
		                  
		                 MyDebugLog.i("Check Site log state","Radio ["+ radioName +"]");
		                 MyDebugLog.i("Check Site log state","logstate ["+ logstate +"]");
		                 
		                 if(radioName != null && radioName.trim().equals(DataEngine_Reg_Login.RadioAppName)) {
		                  
		                	 try {
		                		// The radio name is trimmed but logvalue is not, so a value such
		                		// as " 1" makes parseInt throw and lands in the catch below.
		                		int state = Integer.parseInt(logstate);
		                		 if(state == 1) {
		                			 MyDebugLog.i("Check Site log state","Log enable for ["+ radioName +"]");
		                			 DataEngine_Reg_Login.LogMsgstoSite = true; 
		                			 break;
		                		 }
		                	 }catch(Exception e)
		                	 {
		                		 // An unparseable logvalue on a matching entry stops the scan at
		                		 // once with the flag false, even if a later matching entry has
		                		 // value 1.
		                		 DataEngine_Reg_Login.LogMsgstoSite = false; 
		                		 MyDebugLog.e(e);
		                		 break;
		                	 }
		                 }
		                 
		                 DataEngine_Reg_Login.LogMsgstoSite = false;
		    	}
		    }
		    }catch(Exception e)
		    {
		    	DataEngine_Reg_Login.LogMsgstoSite = false;
		    	 MyDebugLog.e(e);
		    }
	    
		}

}
