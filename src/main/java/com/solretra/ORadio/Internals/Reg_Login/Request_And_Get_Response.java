/*
 * Opens an HTTP connection to the given URL, parses the XML body with DOM and copies eight named
 * elements into static fields of DataEngine_Reg_Login, where other screens read them.
 * get_obj_Req_Response hands out one shared instance, but the instance keeps no state of its own,
 * so every result lives in those statics and each successful call overwrites all eight. A call
 * that fails before parsing completes leaves the earlier values in place and only returns
 * "Exception".
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Sends a register or login request to the radio API and reads its reply:
 * <response><requesttype/><result/><code/><description/><version/><updateurl/><displaymsg/><continue/></response>
 */
public class Request_And_Get_Response {

	private static Request_And_Get_Response obj_Req_Response = null;

	/**
	 * Synchronized so that two threads asking at the same moment both get the one lazily created
	 * instance.
	 */
	public static synchronized Request_And_Get_Response get_obj_Req_Response() {
		if (obj_Req_Response == null) {
			obj_Req_Response = new Request_And_Get_Response();
		}
		return obj_Req_Response;
	}

	/**
	 * Returns the reply's result ("ok" or "Error"), or "Exception" when the server can't be
	 * reached or its reply can't be read.
	 */
	public String Connect_And_getResult(String arg_url) {
		try {
			DocumentBuilder doc_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Every external entity or DTD reference is answered with empty input, so parsing a
			// reply that has a DOCTYPE never opens a second connection.
			doc_builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			HttpURLConnection conn = (HttpURLConnection) new URL(arg_url).openConnection();
			// Both limits are 10 seconds, so an unreachable or stalled server ends in the
			// "Exception" result instead of blocking the calling thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream inputStream = conn.getInputStream();
			Element reply = doc_builder.parse(inputStream).getDocumentElement();
			inputStream.close();

			DataEngine_Reg_Login.server_Response_requestType = get_Value(reply, "requesttype");
			DataEngine_Reg_Login.server_Response_result = get_Value(reply, "result");
			DataEngine_Reg_Login.server_Response_code = get_Value(reply, "code");
			DataEngine_Reg_Login.server_Response_description = get_Value(reply, "description");
			DataEngine_Reg_Login.server_Response_VersionResult = get_Value(reply, "version");
			DataEngine_Reg_Login.server_Response_updateURl = get_Value(reply, "updateurl");
			DataEngine_Reg_Login.server_Response_DisplayMsg = get_Value(reply, "displaymsg");
			DataEngine_Reg_Login.server_Response_ContinueCtrl = get_Value(reply, "continue");
			MyDebugLog.i("Server Response", "result[" + DataEngine_Reg_Login.server_Response_result + "] code["
					+ DataEngine_Reg_Login.server_Response_code + "]");
			// This is the trimmed text of <result>, or "" when the reply has no such element;
			// callers compare it with the strings named in the doc comment.
			return DataEngine_Reg_Login.server_Response_result;
		} catch (Exception e) {
			MyDebugLog.i("Request_And_Get_Response", "Exception " + e.toString());
			return "Exception";
		}
	}

	/**
	 * Takes the first element with that tag anywhere under the root, at any depth, and trims it;
	 * for example "<result> ok </result>" gives "ok". A missing tag gives "" rather than null, so
	 * the stored fields can be compared with equals without null checks.
	 */
	private String get_Value(Element arg_reply, String arg_tag) {
		NodeList nodes = arg_reply.getElementsByTagName(arg_tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent().trim();
	}
}
