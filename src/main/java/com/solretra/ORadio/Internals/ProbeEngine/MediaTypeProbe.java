/*
 * Resolves a station link to a stream URL that classifies as SHOUTCAST. Links ending in ".m3u" or
 * ".pls" are downloaded and parsed into candidates, and each candidate is tried in order with
 * check_Working_URL. Other links are classified by plainUrlParser. Redirect targets are read back
 * from parsingError.RedirectUrl_founded, and when classification gives null,
 * parsingError.Content_Type_IN_PLAIN_URL can send the same link to the PLS or M3U parser.
 * url_To_Caller and redirect_Depth are instance fields shared between getWorkingUrl and
 * check_Working_URL across calls.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MediaTypeProbe {

    plainUrlParser plain_parser_obj = new plainUrlParser();
    PlsContentParser plsParser_obj = null;
    m3uContentParser m3uParser_obj = null;
    /**
     * Holds the candidate being tried and is returned on success. check_Working_URL overwrites it
     * with a redirect target, so the value returned can be that target rather than the list entry.
     */
    String url_To_Caller = "";

    public enum eMediaType {
        M3U, SHOUTCAST, ICECAST, SIMPLE_MP3, SIMPLE_AAC, SIMPLE_M4A, SIMPLE_MEDIA, DEFAULT_MEDIA
    }

    /**
     * Returns null for a null link, for a failed download or empty list, or when no candidate
     * classifies as SHOUTCAST.
     */
    public String getWorkingUrl(String MediaLink) {

        if (MediaLink == null) {
            return null;
        }
        // String.endsWith is case-sensitive, so a link ending in ".M3U" takes the plain-URL
        // branch.
        if (MediaLink.endsWith(".m3u")) {
            MyDebugLog.i("MEDIATYPE--PROBE--", "------------------------------------------M3U---------------------------------");
            m3uParser_obj = new m3uContentParser(MediaLink);
            Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
            if (m3u_urls_Found == null) {
                return null;
            }
            if (m3u_urls_Found.size() <= 0) {
                return null;
            }
            for (int m3uIndex = 0; m3uIndex < m3u_urls_Found.size(); m3uIndex++) {
                url_To_Caller = m3u_urls_Found.elementAt(m3uIndex);
                // An empty entry ends the whole search with null rather than moving on to the next
                // candidate.
                if (url_To_Caller.equals("")) {
                    return null;
                }
                boolean WorkingStatus = check_Working_URL(url_To_Caller);
                if (WorkingStatus) {
                    // Because check_Working_URL may have followed a redirect, this returns the
                    // final target, not necessarily the list entry.
                    return url_To_Caller;
                }
            }
        } else if (MediaLink.endsWith(".pls")) {

            MyDebugLog.i("MEDIATYPE--PROBE--", "------------------------------------------PLS---------------------------------");
            Vector<String> Plsurls_Found = null;
            plsParser_obj = new PlsContentParser(MediaLink);
            try {
                // If FileNotFoundException is thrown, it is logged, Plsurls_Found stays null and
                // the method returns null just below.
                Plsurls_Found = plsParser_obj.processLineByLine();
            } catch (FileNotFoundException e) {
                MyMediaEngine.Log_Exception_Site(e);
                MyDebugLog.e(e);
            }

            if (Plsurls_Found == null) {
                return null;
            }
            if (Plsurls_Found.size() <= 0) {
                return null;
            }
            for (int plsIndex = 0; plsIndex < Plsurls_Found.size(); plsIndex++) {
                url_To_Caller = Plsurls_Found.elementAt(plsIndex);
                if (url_To_Caller.equals("")) {
                    return null;
                }
                boolean WorkingStatus = check_Working_URL(url_To_Caller);
                if (WorkingStatus) {
                    return url_To_Caller;
                }
            }
        } else {
            MyDebugLog.i("MEDIATYPE--PROBE--", "------------------------------------------NORMAL---------------------------------");
            String type = null;
            int no_try = 0;
            // The branches below handle the types "SHOUTCAST" and "URL_REDIRECT" and a null
            // result.
            type = plain_parser_obj.parsr_url(MediaLink);
            if (type != null && type.equals("SHOUTCAST")) {
                url_To_Caller = MediaLink;
                return url_To_Caller;
            } else if (type != null && type.equals("URL_REDIRECT")) {
                // follow redirects until a working url is found, giving up after maxRetrys retries
                while (type != null && type.equals("URL_REDIRECT")) {
                    // If no redirect target is stored, type is not reparsed, so the loop repeats
                    // unchanged until the retry cap ends it.
                    MyDebugLog.i("Plain URL", " Reconnect loop to get Redirected working Url");
                    if (parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals("")) {
                        url_To_Caller = parsingError.RedirectUrl_founded;
                        type = plain_parser_obj.parsr_url(url_To_Caller);
                    }
                    // With maxRetrys 4, no_try goes 0 to 3 over four passes and the fifth pass
                    // breaks, so the loop parses at most five times.
                    if (no_try == maxRetrys) {
                        break;
                    }
                    no_try++;
                }

                // If the loop ends still on URL_REDIRECT, neither this branch nor the null check
                // below matches, and the method falls through to return null.
                if (type != null && type.equals("SHOUTCAST")) {
                    // got a working redirected url, so reset the shared redirect url
                    parsingError.RedirectUrl_founded = "";
                    return url_To_Caller;
                }
            }
            // A null type, either at first or after the redirects, consults the content hint in
            // parsingError. The lists below are fetched from the original MediaLink, not from any
            // redirect target.
            if (type == null) {
                if (parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_Pls")) {
                    //setback to default value
                    parsingError.Content_Type_IN_PLAIN_URL = "";
                    MyDebugLog.i("MEDIATYPE--PROBE--", "-----------------------IN PLAIN PLS-------------------");
                    Vector<String> Plsurls_Found = null;
                    // Same PLS handling as the ".pls" branch, started from the hint rather than
                    // from the suffix.
                    plsParser_obj = new PlsContentParser(MediaLink);
                    try {
                        Plsurls_Found = plsParser_obj.processLineByLine();
                    } catch (FileNotFoundException e) {
                        MyMediaEngine.Log_Exception_Site(e);
                        MyDebugLog.e(e);
                    }

                    if (Plsurls_Found == null) {
                        return null;
                    }
                    if (Plsurls_Found.size() <= 0) {
                        return null;
                    }
                    for (int innerPlsIndex = 0; innerPlsIndex < Plsurls_Found.size(); innerPlsIndex++) {
                        url_To_Caller = Plsurls_Found.elementAt(innerPlsIndex);
                        if (url_To_Caller.equals("")) {
                            return null;
                        }
                        boolean WorkingStatus = check_Working_URL(url_To_Caller);
                        if (WorkingStatus) {
                            return url_To_Caller;
                        }
                    }
                } else if (parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_M3u")) {
                    //setback to default value
                    parsingError.Content_Type_IN_PLAIN_URL = "";
                    MyDebugLog.i("MEDIATYPE--PROBE--", "------------------------------------------M3U---------------------------------");
                    m3uParser_obj = new m3uContentParser(MediaLink);
                    Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
                    if (m3u_urls_Found == null) {
                        return null;
                    }
                    if (m3u_urls_Found.size() <= 0) {
                        return null;
                    }
                    for (int innerM3uIndex = 0; innerM3uIndex < m3u_urls_Found.size(); innerM3uIndex++) {
                        url_To_Caller = m3u_urls_Found.elementAt(innerM3uIndex);
                        if (url_To_Caller.equals("")) {
                            return null;
                        }
                        boolean WorkingStatus = check_Working_URL(url_To_Caller);
                        if (WorkingStatus) {
                            return url_To_Caller;
                        }
                    }
                }
            }
        }

        // Reached when every candidate failed, or when the plain type matched none of the handled
        // cases.
        return null;
    }

    /**
     * Caps both the redirect loop in getWorkingUrl and the recursion depth in check_Working_URL.
     */
    final int maxRetrys = 4;

    /**
     * How many redirects deep check_Working_URL is now.
     */
    int redirect_Depth = 0;

    /**
     * True only for SHOUTCAST. A redirect is followed by recursing on its target, at most
     * maxRetrys deep, and stores that target in url_To_Caller. Any other type gives false.
     */
    public boolean check_Working_URL(String arg_urlToCheck) {
        boolean WorkingStatus = false;

        String type = null;
        MyDebugLog.i("MEDIATYPE--PROBE--", "------------------------------------------CHECK FOR SHOUT CAST ---------------------------------");
        type = plain_parser_obj.parsr_url(arg_urlToCheck);
        if (type != null && type.equals("SHOUTCAST")) {
            WorkingStatus = true;
        } else if (type != null && type.equals("URL_REDIRECT")) {
            // Depth rises before the recursive call and falls after it, so it returns to its
            // starting value. Depths 0 to 3 recurse, so at most four redirect hops are followed,
            // and a redirect seen at depth 4 gives false.
            if (parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals("") && redirect_Depth < maxRetrys) {
                // Overwriting url_To_Caller is how getWorkingUrl learns the final redirect target.
                url_To_Caller = parsingError.RedirectUrl_founded;
                redirect_Depth++;
                WorkingStatus = check_Working_URL(url_To_Caller);
                redirect_Depth--;
                return WorkingStatus;
            }
            return false;
        } else if (type == null) {
            return false;
        }

        // Only SHOUTCAST reaches here with true; any other non-null type leaves it false.
        return WorkingStatus;
    }
}
