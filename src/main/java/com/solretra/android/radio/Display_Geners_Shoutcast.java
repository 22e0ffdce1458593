/*
 * Shows a list of genre names loaded on a background thread and lets the user open the channel
 * screen for a picked genre. onCreate wires seven letter buttons and two arrows that page through
 * A to Z, posts the progress dialog, then starts download_and_setList. That method's thread fills
 * the shared data_engine.Geners_List and posts either Show_List_View or Error_View back to the
 * main thread. The static isDGSActAlive flag decides whether list and navigation updates are
 * applied; it is set in onCreate and onResume and cleared in onSaveInstanceState and onDestroy. A
 * tap on a genre sends its text to Display_Channels as CHANNEL_URL.
 */
package com.solretra.android.radio;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;

public class Display_Geners_Shoutcast extends ListActivity {
    /**
     * Static, so it is shared by every instance of this screen; a later instance's onCreate or
     * onDestroy changes it for an earlier one too.
     */
    private static boolean isDGSActAlive = false;
    Parse_SH_Geners obj_xml_parse_sh_Geners = null;
    Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
    ProgressDialog workProgress_UP;
    final int DIALOG_WORK_PROG = 1999;
    String work_Progress = "Please wait while Loading Channel...";
    TextView[] arr_Textview_Index = new TextView[7];
    String parse_url = "";
    TextView drag_left = null, drag_right = null;
    String click_text = "";
    /**
     * Index into my_Alpha_Index of the letter shown in the first of the seven buttons; the arrow
     * handlers keep it between 0 and 19, so cur_pos + 6 stays within the 26 letters.
     */
    int cur_pos = 0;
    private String[] my_Alpha_Index = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the loader thread run on the UI thread, in the order they were posted.
     */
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
        setContentView(R.layout.genre_indexlayout);
        isDGSActAlive = true;

        drag_left = (TextView) findViewById(R.id.LeftIndexText);
        drag_right = (TextView) findViewById(R.id.RightIndexText);
        arr_Textview_Index[0] = (TextView) findViewById(R.id.index_Text_1);
        arr_Textview_Index[1] = (TextView) findViewById(R.id.index_Text_2);
        arr_Textview_Index[2] = (TextView) findViewById(R.id.index_Text_3);
        arr_Textview_Index[3] = (TextView) findViewById(R.id.index_Text_4);
        arr_Textview_Index[4] = (TextView) findViewById(R.id.index_Text_5);
        arr_Textview_Index[5] = (TextView) findViewById(R.id.index_Text_6);
        arr_Textview_Index[6] = (TextView) findViewById(R.id.index_Text_7);
        for (int i = 0; i < 7; i++) {
            arr_Textview_Index[i].setText(my_Alpha_Index[i]);
            arr_Textview_Index[i].setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Each button gets its own listener instance, and the listener finds which button was
            // tapped by comparing the view against the array.
            arr_Textview_Index[i].setOnClickListener(new textButtonClick());
        }

        drag_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handle_leftClick();
            }
        });
        drag_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handle_rightClick();
            }
        });

        obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();
        // Posted rather than called, so the dialog shows after onCreate returns; because the
        // loader's later post lands behind it in the same queue, the dialog exists before
        // Cancel_Progress_Bar or Error_View dismisses it.
        my_UI_Handler.post(Show_Progress_Bar);
        download_and_setList();
        getListView().setSelector(R.drawable.list_item_selector);
    }

    private void handle_leftClick() {
        // Moves back one page of seven; from 5 it goes to -2 and is clamped to 0, so the first
        // page then starts at A.
        cur_pos -= 7;
        if (cur_pos < 0) {
            cur_pos = 0;
        }
        for (int l = 0; l < 7; l++) {
            arr_Textview_Index[l].setText(my_Alpha_Index[cur_pos + l]);
        }
    }

    private void handle_rightClick() {
        cur_pos += 7;
        // From 14 a step gives 21, which is above 20 and becomes 19, the last start that shows T
        // through Z; from 0 the steps give 7 and 14 unchanged.
        if (cur_pos > 20) {
            cur_pos = 19;
        }

        for (int r = 0; r < 7; r++) {
            arr_Textview_Index[r].setText(my_Alpha_Index[cur_pos + r]);
        }
    }

    private void download_and_setList() {
        Runnable par_show = new Runnable() {
            public void run() {
                // The genre list lives in the static data_engine.Geners_List, so it is parsed only
                // when that list is null or empty, and later visits reuse it.
                if (data_engine.Geners_List == null) {
                    obj_xml_parse_sh_Geners = new Parse_SH_Geners();
                    data_engine.Geners_List = obj_xml_parse_sh_Geners.parse_Geners();
                } else if (data_engine.Geners_List != null
                        && data_engine.Geners_List.size() <= 0) {
                    obj_xml_parse_sh_Geners = new Parse_SH_Geners();
                    data_engine.Geners_List = obj_xml_parse_sh_Geners.parse_Geners();
                }
                // Checked again after the parse, since parse_Geners may leave the list null or
                // empty; either case ends in the error toast instead of the list.
                if (data_engine.Geners_List != null
                        && data_engine.Geners_List.size() > 0) {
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
        // The dialog is dismissed even when the flag is off; only the adapter update is skipped,
        // and onResume makes that up later.
        my_UI_Handler.post(Cancel_Progress_Bar);
        if (isDGSActAlive) {
            setListAdapter(new ArrayAdapter<String>(Display_Geners_Shoutcast.this,
                    android.R.layout.simple_list_item_1, data_engine.Geners_List));
            // Lets setFilterText from the letter buttons narrow the list to the matching genres.
            getListView().setTextFilterEnabled(true);
        }
    }

    private void Fill_show_channels() {
        if (isDGSActAlive) {
            Intent channel_Intent = new Intent(Display_Geners_Shoutcast.this,
                    Display_Channels.class);
            // With SINGLE_TOP and CLEAR_TOP, an existing Display_Channels in the task receives the
            // new intent after the activities above it are cleared, instead of a second copy being
            // stacked.
            channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            channel_Intent.putExtra("CHANNEL_URL", parse_url);
            channel_Intent.putExtra("CHANNEL_IDENTITY", "Shoutcast");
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
        // The genre name shown in the row is what becomes parse_url and travels as CHANNEL_URL.
        get_gener_details(getListView().getItemAtPosition(position).toString());
    }

    private void get_gener_details(String arg_gener) {
        parse_url = arg_gener;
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
                // showDialog keeps the dialog for this id, so this runs once per activity and is
                // what sets workProgress_UP for the later dismiss calls.
                workProgress_UP = new ProgressDialog(Display_Geners_Shoutcast.this);
                workProgress_UP.setMessage(work_Progress);
                workProgress_UP.setIndeterminate(true);
                // Not cancelable, so the back key cannot close the wait dialog; it closes only
                // through Cancel_Progress_Bar or Error_View.
                workProgress_UP.setCancelable(false);
                return workProgress_UP;
            default:
                return null;
        }
    }

    class textButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int c = 0; c < 7; c++) {
                // Only the tapped button matches, so the filter becomes exactly that one letter;
                // tapping the first button after one right-arrow step sets the filter to H.
                if (v == arr_Textview_Index[c]) {
                    click_text = arr_Textview_Index[c].getText().toString();
                    getListView().setFilterText(click_text);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDGSActAlive = false;
        MyDebugLog.i("onDestroy", "-------VISITED CHANNELS USER------ON DESTROY------");

    }

    @Override
    protected void onResume() {
        super.onResume();
        isDGSActAlive = true;
        // A list that came while the screen was away is shown now
        if (getListAdapter() == null && data_engine.Geners_List != null && data_engine.Geners_List.size() > 0) {
            fill_set_ListItems();
        }
        MyDebugLog.i("OnResume", "------- GENRES DISPLAY CHANNELS USER------ON RESUME------");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared here so results arriving after the state is saved do not touch the list or start
        // Display_Channels; onResume sets it again.
        isDGSActAlive = false;
    }
}
