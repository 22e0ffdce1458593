/*
 * Shows the list of US states read from an XML feed and opens the channel screen for the chosen
 * state. onCreate posts the progress dialog and starts a thread that fills the shared
 * data_engine.us_StatesList through parse_Us_States. That method downloads
 * data_engine.usStateXmlLink with a DOM parser and collects the text of each state element. The
 * thread posts Show_List_View when a list exists and Error_View when it is null, and both run on
 * the main thread through my_UI_Handler. A tap on a state passes its name to Display_Channels as
 * CHANNEL_URL with the identity States_US.
 */
package com.solretra.android.radio;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Display_States_Us extends ListActivity {
    /**
     * Separate from the flag of Display_Geners_Shoutcast. It is set in onCreate and onResume and
     * cleared in onSaveInstanceState and onDestroy.
     */
    private static boolean isActivityAlive = false;
    /**
     * Assigned only by onCreateDialog, so it stays null until the posted Show_Progress_Bar has
     * run.
     */
    private ProgressDialog workProgress_UP;
    private Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
    private final int DIALOG_WORK_PROG = 1999;
    private String work_Progress = "Please wait while Loading Channel...";
    String parse_url = "";

    final Handler my_UI_Handler = new Handler();
    final Runnable Error_View = new Runnable() {
        public void run() {
            Error_Message();
        }
    };
    final Runnable Show_List_View = new Runnable() {
        public void run() {
            fill_set_ListItems();
        }
    };
    final Runnable Start_Channel_Activity = new Runnable() {
        public void run() {
            Fill_show_channels();
        }
    };
    final Runnable Show_Progress_Bar = new Runnable() {
        public void run() {
            progress_Show();
        }
    };

    final Runnable Cancel_Progress_Bar = new Runnable() {
        public void run() {
            progress_Stop();
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so getListView falls back to the list layout that ListActivity
        // builds itself.
        isActivityAlive = true;
        obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();
        // Queued before the loader thread starts, so the dialog is on screen before any dismiss
        // that the thread posts later.
        my_UI_Handler.post(Show_Progress_Bar);
        download_statexml_and_setList();
        getListView().setSelector(R.drawable.list_item_selector);
    }

    private void download_statexml_and_setList() {
        Runnable par_show = new Runnable() {
            public void run() {
                // Parsed only once per process while the static list stays non-null; an empty
                // vector counts as loaded and is shown as an empty list rather than as an error.
                if (data_engine.us_StatesList == null) {
                    data_engine.us_StatesList = parse_Us_States();
                }
                if (data_engine.us_StatesList != null) {
                    my_UI_Handler.post(Show_List_View);
                } else {
                    my_UI_Handler.post(Error_View);
                }
            }
        };
        new Thread(par_show).start();
    }

    private void Error_Message() {
        workProgress_UP.dismiss();
        Toast.makeText(this, "Error In Network Connection", Toast.LENGTH_LONG).show();
    }

    private void fill_set_ListItems() {
        // Posted instead of called directly, so the dismiss runs after this method; it happens
        // even when the flag is off and the adapter update is skipped.
        my_UI_Handler.post(Cancel_Progress_Bar);
        if (isActivityAlive) {
            setListAdapter(new ArrayAdapter<String>(Display_States_Us.this,
                    android.R.layout.simple_list_item_1, data_engine.us_StatesList));
            getListView().setTextFilterEnabled(true);
        }
    }

    private void Fill_show_channels() {
        if (isActivityAlive) {
            Intent channel_Intent = new Intent(Display_States_Us.this, Display_Channels.class);
            // The same flag pair as on the genre screen: an existing Display_Channels is brought
            // forward with the new intent and the activities above it are cleared.
            channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            channel_Intent.putExtra("CHANNEL_URL", parse_url);
            channel_Intent.putExtra("CHANNEL_IDENTITY", "States_US");
            startActivity(channel_Intent);
        }
    }

    private void progress_Show() {
        showDialog(DIALOG_WORK_PROG);
    }

    private void progress_Stop() {
        workProgress_UP.dismiss();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        MyDebugLog.i("ClickedOn", "--" + getListView().getItemAtPosition(position).toString());
        get_state_Channels(getListView().getItemAtPosition(position).toString());
    }

    private void get_state_Channels(String arg_state) {
        // The state name itself, as shown in the row, is what Display_Channels receives as
        // CHANNEL_URL.
        parse_url = arg_state;
        Fill_show_channels();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Dialog onCreateDialog(int dialogID) {
        MyDebugLog.i("onCreateDialog", "Dialog Create called...!");
        switch (dialogID) {
            case DIALOG_WORK_PROG:
                workProgress_UP = new ProgressDialog(Display_States_Us.this);
                workProgress_UP.setMessage(work_Progress);
                workProgress_UP.setIndeterminate(true);
                // Unlike on the genre screen, back can dismiss this dialog; loading continues on
                // its thread and still posts its result.
                workProgress_UP.setCancelable(true);
                return workProgress_UP;
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityAlive = false;
        // Only a request; the runtime may ignore it.
        System.gc();
        MyDebugLog.i("onDestroy", "-------VISITED CHANNELS USER------ON DESTROY------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityAlive = true;
        MyDebugLog.i("OnResume", "------- GENRES DISPLAY CHANNELS USER------ON RESUME------");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Turns off list and navigation updates from the moment state is saved until the next
        // onResume.
        isActivityAlive = false;
    }

    /**
     * Returns null on any network, parser or extraction failure, and an empty vector when the
     * document has no states element; the loader thread treats only null as an error.
     */
    public Vector<String> parse_Us_States() {
        Document obj_doc = null;
        try {
            MyDebugLog.i(this.getClass().getSimpleName(), " -> Getting DOM parser properties");
            DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
            // keep external entities out of the downloaded document
            doc_build_fact.setExpandEntityReferences(false);
            try {
                // Some parsers reject these feature names; the catch logs that, and parsing goes
                // on with entity expansion already turned off.
                doc_build_fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
                doc_build_fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                MyDebugLog.i(this.getClass().getSimpleName(), "Entity features not supported ->" + unsupported);
            }
            DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
            String url_address = data_engine.usStateXmlLink;
            java.net.URL url = new java.net.URL(url_address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream obj_is = conn.getInputStream();
            if (obj_is == null) {
                MyDebugLog.i(getClass().getSimpleName(), "Inputstream is On Both Connections null!!!");
                return null;
            }
            MyDebugLog.i(this.getClass().getSimpleName(), " -> inputstream is not null!!!");
            // The finally closes the stream and drops the connection whether or not parse throws;
            // a parse error then reaches the outer catches and yields null.
            try {
            	obj_doc = doc_builder.parse(obj_is);
            } finally {
            	obj_is.close();
            	conn.disconnect();
            }

        } catch (IOException ioe) {
            MyDebugLog.i(this.getClass().getSimpleName(), "Got Exception at parsing WWW ->" + ioe);
            return null;

        } catch (ParserConfigurationException pce) {
            MyDebugLog.i(this.getClass().getSimpleName(), "Got ParserConfigurationException WWW ->" + pce);
            return null;
        } catch (SAXException se) {
            MyDebugLog.i(this.getClass().getSimpleName(), "Got SAXException WWW ->" + se);
            return null;
        } catch (Exception e) {
            // Catches anything else, such as a malformed URL or a failed cast, so the caller gets
            // either a document-based result or null.
            MyDebugLog.i(getClass().getSimpleName(), "GOT EXCEPTION IN DOM PARSE: WWW " + e);
            return null;
        }
        MyDebugLog.i(this.getClass().getSimpleName(), " -> Started getting the elements and its values....");
        Vector<String> states = new Vector<String>();
        Element feed = obj_doc.getDocumentElement();
        // getElementsByTagName searches all descendants, and only the first states element found
        // is read; any others are ignored.
        NodeList obj_nod_list = feed.getElementsByTagName("states");
        if (obj_nod_list != null && obj_nod_list.getLength() > 0) {

            Node el = obj_nod_list.item(0);
            try {
                NodeList nl1 = ((Element) el).getElementsByTagName("state");

                for (int j = 0; j < nl1.getLength(); j++) {
                    if (nl1 != null && nl1.getLength() > 0) {
                        Node ele = nl1.item(j);
                        // The first child of each state element is taken as its text; a state with
                        // no child makes getFirstChild return null, the exception lands in the
                        // catch below, and the whole result becomes null.
                        states.add(ele.getFirstChild().getNodeValue());
                    }
                }
            } catch (Exception e) {
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                return null;
            }
        }
        return states;
    }
}
