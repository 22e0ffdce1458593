/*
 * Resolves a request URL into a working link through Process_Get_Working_URL and retries playlist
 * requests. URLs containing tunein-station.pls? get up to no_Retrys attempts, and after each
 * failed one the yp and classic shoutcast host prefixes are swapped before the next; any other URL
 * gets a single attempt.
 */
package com.solretra.android.radio;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;

public class Get_WorkingURL {
    Process_Get_Working_URL obj_Url_Processor = null;
    String working_Url_Link = "";
    String shoutcast_yp = "http://yp.shoutcast";
    String shoutcast_classic = "http://classic.shoutcast";
    int no_Retrys = 3;

    public Get_WorkingURL() {
        working_Url_Link = "";
        obj_Url_Processor = new Process_Get_Working_URL();
    }

    public String process_GetWorkingURL(String arg_reqUrl) {
        if (obj_Url_Processor != null) {
            obj_Url_Processor.set_Url_Value(arg_reqUrl);
            if (arg_reqUrl.contains("tunein-station.pls?")) {
                MyDebugLog.i("It's PLS", " so connect and get working urls....");
                for (int i = 0; i < no_Retrys; i++) {
                    working_Url_Link = obj_Url_Processor.get_Url_Woking();
                    // A result counts only when it is non-empty and
                    // MyMediaEngine.response_Pls_Is_Empty is false. For example, a yp URL fails,
                    // runs again as classic, fails, then runs as yp; the swap after the third
                    // failure is set but never fetched.
                    if (working_Url_Link != null && !working_Url_Link.equals("")
                            && !MyMediaEngine.response_Pls_Is_Empty) {
                        break;
                    } else {
                        if (arg_reqUrl.startsWith(shoutcast_yp)) {
                            arg_reqUrl = arg_reqUrl.replace(shoutcast_yp, shoutcast_classic);
                            MyDebugLog.i("url_parse - 2", "[" + arg_reqUrl + "]");
                        } else if (arg_reqUrl.startsWith(shoutcast_classic)) {
                            arg_reqUrl = arg_reqUrl.replace(shoutcast_classic, shoutcast_yp);
                            MyDebugLog.i("url_parse - 3", "[" + arg_reqUrl + "]");
                        }
                        obj_Url_Processor.set_Url_Value(arg_reqUrl);
                        MyDebugLog.i("Reconnect with", "arg_reqUrl == >[" + arg_reqUrl + "]");
                    }
                }
            } else {
                working_Url_Link = obj_Url_Processor.get_Url_Woking();
            }
        }
        // May be null or empty when every attempt fails; if the processor is null, the value from
        // the previous call is returned.
        return working_Url_Link;
    }
}
