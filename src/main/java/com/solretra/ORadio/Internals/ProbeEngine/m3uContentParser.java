/*
 * Downloads an M3U playlist and returns its meaningful lines as candidate stream URLs.
 * ProcssM3UContent passes the body from getResponse to parse. parse handles plain lists and
 * extended "#EXTM3U" lists, dropping EXTINF lines in the extended form, and records in m3uStatus
 * whether the result looks like a single stream or a playlist. A null or empty body yields null.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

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

public class m3uContentParser {

    String m3uToParse;
    Vector<String> mcontentVctr;
    final int M3USTREAMING = 1;
    final int M3UPLAYLIST = 2;
    final int EXTENDEDM3U = 3;
    Scanner scanner;
    final String EXTENDEDM3U_TAG = "#EXTM3U";
    final String EXTENDEDM3U_SUB_TAG = "EXTINF";
    /**
     * Stays 0 until parse classifies a non-empty response as M3USTREAMING or M3UPLAYLIST.
     */
    int m3uStatus = 0;
    plainUrlParser plainParser = null;

    public m3uContentParser(String arg_url) {
        m3uToParse = arg_url;
        // Created once per parser and never cleared, so results from repeated parsing accumulate
        // in the same vector.
        mcontentVctr = new Vector<String>();
    }

    public Vector<String> ProcssM3UContent() {
        return parse(getResponse(m3uToParse));


    }

    /**
     * Same request pattern as the PLS download: 10-second timeouts, null on any exception or HTTP
     * error status, and the client shut down afterwards.
     */
    public String getResponse(String url) {
        //--------------Time out Setting--------------------
        int TIMEOUT_MILLISEC = 10000;  // = 10 seconds
        HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
        //--------------------------------------------------

        HttpClient httpclient = new DefaultHttpClient(my_httpParams);
        String responseBody = null;
        try {
            HttpGet httpget = new HttpGet(url);
            MyDebugLog.i(this.getClass().getSimpleName(), "executing request " + httpget.getURI());
            // Create a response handler
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            responseBody = httpclient.execute(httpget, responseHandler);
        } catch (Exception e) {
            MyMediaEngine.Log_Exception_Site(e);
            MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
        }
        httpclient.getConnectionManager().shutdown();
        if (responseBody != null) {
            MyDebugLog.i(this.getClass().getSimpleName(), responseBody);
        }

        MyDebugLog.i(this.getClass().getSimpleName(), "----------------------------------------");
        return responseBody;
    }


    private Vector<String> parse(String response) {
        MyDebugLog.i(this.getClass().getSimpleName(), "M3U Content= \n" + response);
        try {
            // A null body, from a failed request, or an empty body sets the vector to null, which
            // getWorkingUrl treats as no candidates.
            if (response == null || response.equals("")) {
                MyDebugLog.i("RESPONCE", "--------NULL------");
                mcontentVctr = null;
            } else {
                MyDebugLog.i(this.getClass().getSimpleName(), "is extended m3u ? ans:" + response.contains(EXTENDEDM3U_TAG));
                MyDebugLog.i(this.getClass().getSimpleName(), "is extended m3u ? ans:" + EXTENDEDM3U_TAG + " ->" + response.contains(EXTENDEDM3U_TAG.trim()));
                // The tag is searched anywhere in the body, not only on the first line.
                if (!response.contains(EXTENDEDM3U_TAG.trim())) {
                    scanner = new Scanner(response);
                    // Splitting on "\n" leaves a trailing "\r" on CRLF lines; the trim below
                    // removes it.
                    scanner.useDelimiter("\n");
                    String scanning = "";
                    try {
                        while (scanner.hasNextLine()) {
                            scanning = scanner.next();
                            MyDebugLog.i(this.getClass().getSimpleName(), "scanner ->" + scanning + " and its length ->" + scanning.length());
                            // Lines shorter than two characters after trimming are skipped, which
                            // drops blank lines.
                            if (scanning.trim().length() > 1 && scanning != "\n") {
                                mcontentVctr.addElement(scanning.trim());
                            }
                        }
                    } catch (Exception e) {
                        MyMediaEngine.Log_Exception_Site(e);
                        MyDebugLog.i(this.getClass().getSimpleName(), "Exception got at scanning in m3uEngine.java ->" + e);
                    }

                    if (mcontentVctr.size() == 1) {

                        if (mcontentVctr.elementAt(0).endsWith(".mp3")) {
                            m3uStatus = M3UPLAYLIST;
                        } else {
                            m3uStatus = M3USTREAMING;
                        }
                    } else {
                        m3uStatus = M3UPLAYLIST;
                    }

                    for (int i = 0; i < mcontentVctr.size(); i++) {
                        MyDebugLog.i(this.getClass().getSimpleName(), "Vector elements ->" + mcontentVctr.elementAt(i));
                    }
                } else {
                    // EXTINF lines are not collected into the vector


                    //removing EXTM3U tag



                    String new_response = response.substring(response.indexOf(EXTENDEDM3U_TAG) + EXTENDEDM3U_TAG.length() + 1);



                    MyDebugLog.i(this.getClass().getSimpleName(), "new response: \n" + new_response);

                    scanner = new Scanner(new_response);
                    scanner.useDelimiter("\n");
                    String scanning = "";
                    try {
                        while (scanner.hasNextLine()) {
                            scanning = scanner.next();
                            MyDebugLog.i(this.getClass().getSimpleName(), "scanner ->" + scanning + " and its length ->" + scanning.length());
                            // Any line containing "EXTINF" is dropped, so "#EXTINF:-1,Station" is
                            // skipped while the URL line after it is kept. Other "#" lines are
                            // kept.
                            if (scanning.trim().length() > 1 && scanning != "\n" && !scanning.contains(EXTENDEDM3U_SUB_TAG.trim())) {
                                mcontentVctr.addElement(scanning.trim());
                            }

                        }

                        MyDebugLog.i(this.getClass().getSimpleName(), "mcontentVctr.size() ->" + mcontentVctr.size());

                    } catch (Exception e) {
                        MyDebugLog.i(this.getClass().getSimpleName(), "Exception got at scanning in m3uEngine.java (Extended M3U) ->" + e);
                        MyMediaEngine.Log_Exception_Site(e);
                        MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                    }

                    // Extended form: exactly one entry counts as a stream, with no ".mp3" check;
                    // any other count counts as a playlist.
                    if (mcontentVctr.size() == 1) {
                        m3uStatus = M3USTREAMING;
                    } else {
                        m3uStatus = M3UPLAYLIST;
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is logged, and the vector is returned as it stands.
            MyMediaEngine.Log_Exception_Site(e);
        }
        return mcontentVctr;
    }

}
