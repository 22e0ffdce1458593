/*
 * Reads the app's bundled raw XML resource of countries and returns the text of each country
 * element as a String array. set_Owner_Countries_Xml_Parser must be called first, since
 * getAll_Countries opens the resource through the stored Context. Without it, the
 * NullPointerException is caught by the generic handler, which logs it and returns null.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.content.Context;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Countries_Xml_Parser {

	Context ownerContext = null;
	
	public void set_Owner_Countries_Xml_Parser(Context arg_Context) 
	{
		ownerContext = arg_Context;
	}
	
	/**
	 * Returns null when opening or parsing fails or when there is no "countries" element. Only the
	 * first "countries" element is read.
	 */
	public String[] getAll_Countries()
	{
		Document document = null;
		Element feed;
		NodeList countriesNodes;
		String [] countries = null; 
		
		try{
			 	MyDebugLog.i(getClass().getSimpleName(), " -> Getting DOM parser properties Countries parser");
		        DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
		        DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
		        InputStream inputStream = ownerContext.getResources().openRawResource(R.raw.all_countries);

			    if(inputStream != null)			     	
			     {
			     	MyDebugLog.i(getClass().getSimpleName(), " -> inputstream is not null!!!");
			    	try {
			    		document = doc_builder.parse(inputStream);
			    	} finally {
			    		inputStream.close();
			    	}
			     }
			     else
			     {
			     	MyDebugLog.i(getClass().getSimpleName(), "Inputstream is null!!!");
			     }
		    } 	
		catch(IOException ioe)
		{
			MyMediaEngine.Log_Exception_Site(ioe);
			MyDebugLog.i(getClass().getSimpleName(), "" + ioe.toString());
			return null;
		}
		catch (ParserConfigurationException pce) {
			MyMediaEngine.Log_Exception_Site(pce);
			MyDebugLog.i(getClass().getSimpleName(), "" + pce.toString());
		    return null;
		} 
		catch (SAXException se) {
			MyMediaEngine.Log_Exception_Site(se);
			MyDebugLog.i(getClass().getSimpleName(), "" + se.toString());
		    return null;
		}
		catch (Exception e) {
		    MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
			return null;
		}

		feed = document.getDocumentElement();     
		countriesNodes = feed.getElementsByTagName("countries");   
	    
		if(countriesNodes != null && countriesNodes.getLength() > 0)
	    {
		   Node countriesNode = countriesNodes.item(0);
		   try
		   {
			   Element countriesElements = (Element) countriesNode;
			   
			   // getElementsByTagName searches all descendants, so country elements at any depth
			   // under the first countries element are included, in document order.
			   countriesNodes = countriesElements.getElementsByTagName("country");
			   // The array is sized to the element count, so three country elements give a
			   // length-3 array filled by index.
			   countries = new String[countriesNodes.getLength()];
			   
			   for(int j = 0; j < countriesNodes.getLength(); j++)
			   {
				   if(countriesNodes != null && countriesNodes.getLength() > 0)
				   {
					   Node countryNode = countriesNodes.item(j);
					   // Only the first child's value is taken. A country with no children throws
					   // here, the catch logs it, and the method still returns the partly filled
					   // array, with the remaining slots null.
					   countries[j] = countryNode.getFirstChild().getNodeValue();        
				   }
			   }
			   return countries;
		   }
		   catch(Exception e)
		   {
			   MyMediaEngine.Log_Exception_Site(e);
			   MyDebugLog.i(getClass().getSimpleName(), "" + e.toString());
		   }
		 }
	    return countries;
	}
}
