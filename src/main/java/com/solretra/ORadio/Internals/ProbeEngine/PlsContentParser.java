/*
 * Downloads a PLS playlist over HTTP and collects the values of lines whose key contains "File".
 * processLineByLine fetches the text with get_Pls and feeds each line to processLine, which
 * appends to url_Address. It then sets MyMediaEngine.response_Pls_Is_Empty and returns the list,
 * or null when the download produced nothing.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlsContentParser {

    String pls_To_Parse;
    Vector<String> url_Address = null;

    public PlsContentParser(String pls_File) {
        pls_To_Parse = pls_File;
        // The list is created once per parser and processLineByLine never clears it, so a second
        // call appends to the first call's results.
        url_Address = new Vector<String>();
    }

    public final Vector<String> processLineByLine() throws FileNotFoundException {
        String pls_Content = null;
        try {
            pls_Content = get_Pls(pls_To_Parse);
        } catch (Exception e) {
            MyMediaEngine.Log_Exception_Site(e);
            MyDebugLog.i("Exception", "get_Pls" + e.toString());
        }

        // get_Pls returns null on any request failure, including an HTTP error status.
        if (pls_Content != null) {
            Scanner scanner = new Scanner(pls_Content);
            try {
                while (scanner.hasNextLine()) {
                    processLine(scanner.nextLine());
                }
            } finally {
                scanner.close();
            }

            if (url_Address != null && url_Address.size() > 0) {
                MyDebugLog.i("Response PLS", "[______________________ PLS FULL OK ______________________]");
                MyMediaEngine.response_Pls_Is_Empty = false;
            } else {
                MyDebugLog.i("Response PLS", "[______________________ PLS IS EMPTY SO RECONNECT AND GET PLS AGAIN (try 3 times) ______________________]");
                MyMediaEngine.response_Pls_Is_Empty = true;
            }
            MyDebugLog.i("URL", "<=========FOUND URL VALUES==========>");
            for (int j = 0; j < url_Address.size(); j++) {
                MyDebugLog.i("Url::>" + j, "-->IS-->" + url_Address.elementAt(j));
            }
            MyDebugLog.i("URL", "<=========FOUND URL VALUES ENDED==========>");
        } else {
            MyDebugLog.i("ERROR", "===================STATION NOT WORKING====================");
            // A null result, unlike an empty list, marks a failed download; getWorkingUrl returns
            // null for both.
            url_Address = null;
        }

        return url_Address;
    }

    protected void processLine(String aLine) {
        Scanner scanner_line = new Scanner(aLine);
        scanner_line.useDelimiter("=");
        if (scanner_line.hasNext()) {
            String name = scanner_line.next();
            String value = null;
            if (scanner_line.findInLine("=") != null) {
                if (scanner_line.hasNext()) {
                    // The rest of the line, so an "=" in the stream URL's query stays in it
                    value = scanner_line.nextLine();
                }
                // The key match is a case-sensitive substring test, so "File2" matches while
                // "file2", "Title1" and "NumberOfEntries" do not.
                if (name.contains("File") && value != null) {
                    url_Address.add(value);
                }
            }
        } else {
            // Reached for an empty line. Lines with a key but no "=" are dropped silently above.
            MyDebugLog.i("Empty or invalid line. Unable to process.", "");
        }
        scanner_line.close();
    }

    /**
     * Performs one GET with 10-second connect and read timeouts and returns the body as text, or
     * null if anything throws.
     */
    public String get_Pls(String url_Pls) {
        //------------------TIME OUT SETTING-----------------------------------------
        int TIMEOUT_MILLISEC = 10000;  // = 10 seconds
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
        //---------------------------------------------------------------------------

        HttpClient httpclient = new DefaultHttpClient(my_httpParams);
        String responseBody = null;
        try {
            HttpGet httpget = new HttpGet(url_Pls);
            MyDebugLog.i("PLS CONTENT GET", "executing request " + httpget.getURI());

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the entity as a String and throws for status codes of
            // 300 and above; the catch then leaves responseBody null.
            responseBody = httpclient.execute(httpget, responseHandler);
        } catch (Exception e) {
            MyMediaEngine.Log_Exception_Site(e);
            MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
        }
        // The connection manager is shut down after every request, so each call builds and
        // discards its own client.
        httpclient.getConnectionManager().shutdown();

        MyDebugLog.i(this.getClass().getSimpleName(), "-------------START---------------------------");
        MyDebugLog.i("Response", "" + responseBody);
        MyDebugLog.i(this.getClass().getSimpleName(), "---------------END-------------------------");
        return responseBody;
    }
}
