package com.solretra.android.radio;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;

/**
 * Shows the messages for this device that Parse_Bunty left in data_engine.User_Buntyes, one a row.
 */
public class Display_Buntyes extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (data_engine.User_Buntyes != null) {
			setListAdapter(new ArrayAdapter<String>(this, R.layout.bunty_meg, R.id.buntyMsg, data_engine.User_Buntyes));
		}
		getListView().setSelector(R.drawable.list_item_selector);
	}
}
