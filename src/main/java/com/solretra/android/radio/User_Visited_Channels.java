/*
 * Shows the stored visited-channel table as a list and lets the user play a row, delete it, clear
 * the table or copy a row to favourites, from the options menu or a long-press dialog.
 * get_VisitedChannels_Show reads every row of the database object held on MyMediaEngine into five
 * parallel vectors, then posts a Runnable that installs a fresh adapter reading those vectors by
 * list position. Each delete, clear or add re-runs that reload so the list matches the table.
 * Tapping a row starts a worker thread that resolves a playable URL through Get_WorkingURL. The
 * worker posts back to the UI handler to show or hide the progress dialog and then launches the
 * player or shows a toast.
 */
package com.solretra.android.radio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.util.Vector;

public class User_Visited_Channels extends ListActivity {

	/**
	 * Current query result; closed before being replaced in get_VisitedChannels_Show and again in
	 * onDestroy if still open.
	 */
	private Cursor myChannelCursor_Visited;
	String work_Progress_V = "Please wait while loading ...";
	/**
	 * Dialog id handed to showDialog; onCreateDialog builds the progress dialog for it.
	 */
	final int DIALOG_WORK_PROG_V = 1999;
	/**
	 * Assigned in onCreateDialog when DIALOG_WORK_PROG_V is first shown; progress_Stop dismisses
	 * this instance.
	 */
	ProgressDialog workProgress_UP_V;
	Get_WorkingURL obj_getWorkUrl = null;
	/**
	 * The five vectors are parallel: element i of each comes from the same database row and maps
	 * to list position i. They are always rebuilt together.
	 */
	Vector<String> V_Channel_URL = null;
	Vector<String> V_Channel_Name = null;
	Vector<String> V_Channel_Genre = null;
	Vector<String> V_Channel_CT = null;
	Vector<String> V_Channel_MType = null;

	private Menu mMenu_Add_Delete_Visited;

	/**
	 * Posted when a delete or add is asked for but no row is selected, so the user gets a hint
	 * instead of an action.
	 */
	final Runnable Show_SelectChannel_Dialog_V = new Runnable() {

		@Override
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	/**
	 * Created while the activity is constructed on the UI thread, so Runnables posted here from
	 * the worker thread run on the UI thread.
	 */
	final Handler my_Visited_UI_Handler = new Handler();
	final Runnable Show_Visited_List_channel_View = new Runnable() {
		@Override
		public void run() {
			fill_set_visited_channel_ListItems();
		}
	};

	final Runnable Show_Progress_Bar = new Runnable() {
		@Override
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar = new Runnable() {
		@Override
		public void run() {
			progress_Stop();
		}
	};
	/**
	 * The get_Url_* and working_Url fields are written by the worker thread in
	 * start_UniversalPlayer and read later on the UI thread by start_Player_vis.
	 */
	String Working_Url;
	String get_Url_Str = "";
	String get_Url_Info = "";
	String get_Url_Genre = "";
	String working_Url = "";

	/**
	 * The rows are loaded here, and onResume, which follows in the lifecycle, loads them again.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		obj_getWorkUrl = new Get_WorkingURL();

		get_VisitedChannels_Show();

		// Clicking List Item Selector
		this.getListView().setSelector(R.drawable.list_item_selector);

		// Registering the LongClick
		this.getListView().setOnItemLongClickListener(visit_longclick);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {

		setMMenu_PlayList(myMenu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.all_menuitems, myMenu);

		// The shared menu resource also has the favourites-delete item, which is removed here so
		// only visited-channel actions show.
		mMenu_Add_Delete_Visited.removeItem(R.id.Delete_Favourite_Channel);

		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		this.mMenu_Add_Delete_Visited = arg_mMenu_PlayList;
	}

	public Menu getMMenu_PlayList() {
		return mMenu_Add_Delete_Visited;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.Delete_Visited_Channel:

			// getSelectedItemPosition gives -1 when no row holds selection (typical in touch
			// mode), which sends the user the select-a-channel toast.
			int pos_Selected = this.getListView().getSelectedItemPosition();

			MyDebugLog.i("Add channel to Favourites",
					"---Delete channel from VISITED database---[" + pos_Selected + "]");

			if (-1 != pos_Selected) {
				delete_Visited_Channel(pos_Selected);
			} else {
				my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
			}

			break;

		case R.id.AddChannel_To_Favourite:

			int pos_Selected_add = this.getListView().getSelectedItemPosition();

			MyDebugLog.i("Add channel to Favourites", "---Add channel to FAV database---[" + pos_Selected_add + "]");

			if (-1 != pos_Selected_add) {
				add_Visited_Channel_ToFav(pos_Selected_add);
			} else {
				my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
			}

			break;

		case R.id.menuitem_Player: {

			startPlayerIfStarted();

			break;

		}
		default:
			break;
		}

		return true;
	}

	/**
	 * Reopens the stream player only while the engine state is PLAYING or PREPARING, passing its
	 * current URL, info, bitrate and genre. SINGLE_TOP reuses an instance already on top, and
	 * NO_HISTORY keeps it off the back stack.
	 */
	private void startPlayerIfStarted() {

		if ((MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING)
				|| (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING)) {

			Intent intent_Player = new Intent(getApplication(), Solretra_StreamPlayer.class);
			intent_Player.putExtra(MyMediaEngine.URL_PLAY, MyMediaEngine.cur_URL);
			intent_Player.putExtra(MyMediaEngine.URL_INFO, MyMediaEngine.cur_Info);
			intent_Player.putExtra(MyMediaEngine.URL_KBPS, MyMediaEngine.cur_KBPS);
			intent_Player.putExtra(MyMediaEngine.URL_GENER, MyMediaEngine.cur_GENER);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_Player);

		} else {

			Toast.makeText(this, "Radio not running", Toast.LENGTH_SHORT).show();

		}
	}

	private void delete_Visited_Channel(int arg_pos) {

		// A position past the end of the vectors is ignored. The row is removed by its URL, not by
		// its position.
		if ((null != V_Channel_URL) && (V_Channel_URL.size() > arg_pos)) {

			String Channel_urlToDel = V_Channel_URL.elementAt(arg_pos);

			// An empty URL is never sent to the database.
			if ((null != MyMediaEngine.obj_DB_ArijaRadio) && (!Channel_urlToDel.equals(""))) {

				MyDebugLog.i("GoingTODelete", "[" + V_Channel_URL.elementAt(arg_pos) + "]");
				MyMediaEngine.obj_DB_ArijaRadio.delete_VisitedChannel(Channel_urlToDel);

				get_VisitedChannels_Show();
			}
		}

	}

	/**
	 * Runs only after a first load has built the vectors; the reload runs even when no database
	 * object is open.
	 */
	private void deleteAll_Visited_Channels() {

		if (null != V_Channel_URL) {

			if (null != MyMediaEngine.obj_DB_ArijaRadio) {

				MyDebugLog.i("User_Visited_Channels:", "Delete All visited channels::");

				MyMediaEngine.obj_DB_ArijaRadio.delete_AllVisitedChannels();
			}

			get_VisitedChannels_Show();
		}

	}

	/**
	 * Copies name, URL, genre and media type from one index into favourites; the CT value is not
	 * carried over.
	 */
	private void add_Visited_Channel_ToFav(int arg_pos) {

		if ((null != V_Channel_URL) && (V_Channel_URL.size() > arg_pos)
				&& (null != MyMediaEngine.obj_DB_ArijaRadio)) {

			String urlToAdd = V_Channel_URL.elementAt(arg_pos);
			String InfoToAdd = V_Channel_Name.elementAt(arg_pos);
			String GenreToAdd = V_Channel_Genre.elementAt(arg_pos);
			String MTypeToAdd = V_Channel_MType.elementAt(arg_pos);

			if (!urlToAdd.equals("")) {

				MyDebugLog.i("GoingTO ADD", "[" + V_Channel_URL.elementAt(arg_pos) + "]");
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(InfoToAdd, urlToAdd, GenreToAdd, MTypeToAdd);

				get_VisitedChannels_Show();
			}
		}

	}

	private void scroll_AndSelectChannel() {
		Toast.makeText(this, R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the database when needed, swaps in a new cursor and refills the vectors by walking it
	 * from last to first. Example: cursor rows A, B, C become vectors C, B, A, so list position 0
	 * shows C.
	 */
	private void get_VisitedChannels_Show() {

		if (null == MyMediaEngine.obj_DB_ArijaRadio) {
			MyMediaEngine.open_CompleteDB(this);
		}

		if (null != myChannelCursor_Visited) {
			// the rows are in the vectors already: the earlier cursor is let go
			stopManagingCursor(myChannelCursor_Visited);
			myChannelCursor_Visited.close();
		}
		if (null != MyMediaEngine.obj_DB_ArijaRadio) {
			myChannelCursor_Visited = MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels();
		}

		// When no database object could be opened, the vectors keep their earlier contents (or
		// stay null) and the adapter shows those.
		if (null != MyMediaEngine.obj_DB_ArijaRadio && !myChannelCursor_Visited.isClosed()) {

			V_Channel_URL = new Vector<String>();
			V_Channel_Name = new Vector<String>();
			V_Channel_Genre = new Vector<String>();
			V_Channel_CT = new Vector<String>();
			V_Channel_MType = new Vector<String>();

			// Ties the new cursor to the activity lifecycle, matching the stopManagingCursor call
			// for the old one.
			startManagingCursor(myChannelCursor_Visited);

			if (myChannelCursor_Visited.getCount() > 0) {
				if (myChannelCursor_Visited.moveToLast()) {
					do {

						// Cursor columns are taken by index: 0 URL, 1 name, 2 genre, 3 CT, 4 media
						// type.
						V_Channel_URL.add(myChannelCursor_Visited.getString(0));
						V_Channel_Name.add(myChannelCursor_Visited.getString(1));
						V_Channel_Genre.add(myChannelCursor_Visited.getString(2));
						V_Channel_CT.add(myChannelCursor_Visited.getString(3));
						V_Channel_MType.add(myChannelCursor_Visited.getString(4));

					} while (myChannelCursor_Visited.moveToPrevious());
				}
			}

		} else {
			MyDebugLog.i("In get_VisitedChannels", "obj_DB_Visited == null");
		}

		// Posting defers the adapter swap to a later pass of the UI message loop instead of doing
		// it inside the caller.
		my_Visited_UI_Handler.post(Show_Visited_List_channel_View);

	}

	/**
	 * A new adapter on each reload makes the list re-read the freshly built vectors.
	 */
	private void fill_set_visited_channel_ListItems() {
		this.setListAdapter(new EfficientAdapter(User_Visited_Channels.this));
	}

	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG_V);
	}

	private void progress_Stop() {
		workProgress_UP_V.dismiss();
	}

	/**
	 * URL resolution runs on a new thread; each UI step it needs is posted to
	 * my_Visited_UI_Handler.
	 */
	private void start_UniversalPlayer(int arg_pos) {
		final int pos = arg_pos;

		Runnable player_vis = new Runnable() {
			@Override
			public void run() {
				MyDebugLog.i("Clicked On", "--POSITION--->[" + pos + "]");
				MyDebugLog.i("Clicked On", "--Channel--->[" + V_Channel_Name.elementAt(pos) + "]");

				// The progress dialog is shown before resolution starts and is later dismissed by
				// either the failure branch or launchPlayer.
				my_Visited_UI_Handler.post(Show_Progress_Bar);

				// nothing of an earlier tap is played when this row has no URL
				get_Url_Str = "";
				working_Url = "";
				if ((V_Channel_URL != null) && (V_Channel_URL.size() >= pos)) {
					get_Url_Str = V_Channel_URL.elementAt(pos);
					get_Url_Info = V_Channel_Name.elementAt(pos);
					get_Url_Genre = V_Channel_Genre.elementAt(pos);
				}

				// Resolution is skipped for an empty URL, so working_Url stays empty and the
				// failure branch runs.
				if (!get_Url_Str.equals("")) {
					working_Url = obj_getWorkUrl.process_GetWorkingURL(get_Url_Str);
				}

				// A null or whitespace-only result hides the progress dialog and shows the
				// not-working toast instead of starting a player.
				if ((working_Url != null) && (!working_Url.trim().equals(""))) {
					my_Visited_UI_Handler.post(start_Player_vis);
					MyDebugLog.i("STARTING ",
							"____________________________UNIVERSAL____PLAYER_______________________________________");
				} else {
					my_Visited_UI_Handler.post(Cancel_Progress_Bar);
					MyDebugLog.i("DONT START ",
							"________________________________DONT START PLAYER_______________________________________");
					my_Visited_UI_Handler.post(channel_notwork_V);
				}

			}
		};

		new Thread(player_vis).start();
	}

	final Runnable channel_notwork_V = new Runnable() {
		@Override
		public void run() {
			display_channelNotWorkMsg_V();
		}
	};

	private void display_channelNotWorkMsg_V() {
		Toast.makeText(this, R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
	}

	final Runnable start_Player_vis = new Runnable() {
		@Override
		public void run() {
			// Reads the fields the worker filled, so it must run after the worker has assigned
			// them.
			launchPlayer(working_Url, get_Url_Genre, get_Url_Info);
		}
	};

	/**
	 * Queues the progress dismissal, then starts the universal player with the resolved URL, genre
	 * and name; SINGLE_TOP reuses an instance already on top.
	 */
	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		my_Visited_UI_Handler.post(Cancel_Progress_Bar);
		final String arg_URL = arg_url;
		final String arg_GENER = arg_genre;
		final String arg_INFO = arg_info;

		Intent intent_Player_UP_V = new Intent(getApplication(), Solretra_Universal_Player.class);
		intent_Player_UP_V.putExtra(MyMediaEngine.URL_PLAY, arg_URL);
		intent_Player_UP_V.putExtra(MyMediaEngine.URL_GENER, arg_GENER);
		intent_Player_UP_V.putExtra(MyMediaEngine.URL_INFO, arg_INFO);
		intent_Player_UP_V.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent_Player_UP_V);

	}

	AdapterView.OnItemLongClickListener visit_longclick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// Remembers the pressed row; the options dialog is built once and reads this field
			// when an item is clicked.
			pos_Selected_Long = arg2;
			showDialog(MY_OPTIONS);

			return true;
		}
	};

	int pos_Selected_Long = -1;

	final int MY_OPTIONS = 100;

	/**
	 * Item order is significant: onClick matches indices 0 to 3, and index 4, Cancel, has no
	 * branch, so it only closes the dialog.
	 */
	String[] my_choice = { "play", "Delete", "Delete All", "Add To Favorites", "Cancel" };

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of visited channel names.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Row count follows the name vector; zero before any load.
			int setSize = 0;
			if (V_Channel_Name != null) {
				setSize = V_Channel_Name.size();
			}
			return setSize;
		}

		/**
		 * The position itself is returned as the item.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the position as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_channel, null);

				// Creates a ViewHolder and stores references to the child views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView.findViewById(R.id.Channel);
				holder.MType_Text = (TextView) convertView.findViewById(R.id.MediaType);
				holder.BRate_Text = (TextView) convertView.findViewById(R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView.findViewById(R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView.findViewById(R.id.Gener_Text);

				// Same shadow on every label: radius 2, offset 4 by 4, colour from resources.
				holder.Channel_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));
				holder.MType_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));
				holder.BRate_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));
				holder.CT_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));
				holder.GENER_Text.setShadowLayer(2, 4, 4, getResources().getColor(R.color.na_cooler));

				// Set only when a row view is first inflated, not when a recycled view is rebound.
				Animation mySimAnim = AnimationUtils.loadAnimation(User_Visited_Channels.this, R.anim.right_to_left);
				convertView.setAnimation(mySimAnim);

				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			try {
				// Names over 27 characters are cut to their first 26 plus " ...". Example: a
				// 30-character name shows as 26 characters and " ...", while a 27-character name
				// shows whole.
				if ((null != V_Channel_Name.elementAt(position))
						&& (V_Channel_Name.elementAt(position).length() > 27)) {

					holder.Channel_Text.setText(V_Channel_Name.elementAt(position).substring(0, 26) + " ...");

				} else if (null != V_Channel_Name.elementAt(position)) {
					holder.Channel_Text.setText(V_Channel_Name.elementAt(position));
				}

				if ((null != V_Channel_CT.elementAt(position)) && (V_Channel_CT.elementAt(position).length() > 27)) {

					holder.CT_Text.setText(V_Channel_CT.elementAt(position).substring(0, 26) + " ...");

				} else if (null != V_Channel_CT.elementAt(position)) {
					holder.CT_Text.setText(V_Channel_CT.elementAt(position));
				}

				// Media type and genre are shown without shortening.
				holder.MType_Text.setText(V_Channel_MType.elementAt(position));
				holder.GENER_Text.setText(V_Channel_Genre.elementAt(position));

			} catch (Exception e) {
				MyDebugLog.e(e);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView Channel_Text;
			TextView MType_Text;
			/**
			 * Gets a shadow above, but no text is bound to it here.
			 */
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;

		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// A plain tap always plays; the other actions come from the long-press dialog or the menu.
		start_UniversalPlayer(position);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int dialogID) {

		MyDebugLog.i("onCreateDialog", "Dialog Create called...!");

		switch (dialogID) {
		case MY_OPTIONS:

			AlertDialog alertDialog_MY_Option = new AlertDialog.Builder(this).setItems(my_choice,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Indices follow my_choice: 0 play, 1 delete, 2 delete all, 3 add to
							// favourites.
							if (3 == which) {

								MyDebugLog.i("Add channel to Favourites",
										"---Add channel to FAV database---[" + pos_Selected_Long + "]");

								if (-1 != pos_Selected_Long) {
									add_Visited_Channel_ToFav(pos_Selected_Long);
								} else {
									my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
								}

							} else if (1 == which) {

								MyDebugLog.i("Add channel to Favourites",
										"---Delete channel from VISITED database---[" + pos_Selected_Long + "]");

								if (-1 != pos_Selected_Long) {
									delete_Visited_Channel(pos_Selected_Long);
								} else {
									my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
								}

							} else if (2 == which) {

								deleteAll_Visited_Channels();

							} else if (which == 0) {

								start_UniversalPlayer(pos_Selected_Long);
							}
						}
					}).create();
			return alertDialog_MY_Option;

		// Not cancelable, so it closes only through progress_Stop.
		case DIALOG_WORK_PROG_V:

			workProgress_UP_V = new ProgressDialog(this);
			workProgress_UP_V.setMessage(work_Progress_V);
			workProgress_UP_V.setIndeterminate(true);
			workProgress_UP_V.setCancelable(false);
			return workProgress_UP_V;

		default:
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the cursor only if it is still open.
		if ((null != myChannelCursor_Visited) && (!myChannelCursor_Visited.isClosed())) {
			myChannelCursor_Visited.close();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume so the list reflects the table whenever the screen returns to
		// the foreground.
		get_VisitedChannels_Show();
	}

}
