/*
 * Shows the favourite radio channels from the database as a list and lets the user play one,
 * delete one or delete all of them. get_FavouriteChannels_Show copies each cursor row into five
 * parallel vectors (URL, name, genre, CT, media type) whose index is the list position, and the
 * adapter, the delete paths and the play path all read them by that index. Screen work is posted
 * as Runnables to one Handler made on the main thread, so the worker thread that resolves a stream
 * URL can show or hide the progress dialog, show a toast or start the player. The database, WiFi
 * objects and player state are static fields of MyMediaEngine.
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
import android.net.wifi.WifiManager;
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

public class User_Favourite_Channels extends ListActivity {

	/**
	 * Cursor the vectors were last filled from; it is released before each reload and closed in
	 * onDestroy.
	 */
	private Cursor myChannelCursor_Favourite;

	String work_Progress_F = "Please wait while Loading...";
	/**
	 * Created in onCreateDialog for DIALOG_WORK_PROG_F and dismissed by progress_Stop, so it must
	 * have been shown once before any Cancel_Progress_Bar_F runs.
	 */
	ProgressDialog workProgress_UP_F;
	final int DIALOG_WORK_PROG_F = 1999;
	String Working_Url;
	/**
	 * Turns a channel's stored URL into the one to play; called on the worker thread in
	 * start_UniversalPlayer.
	 */
	Get_WorkingURL obj_workurl = null;
	
	/**
	 * Parallel lists filled from cursor columns 0 to 4: element i of each belongs to the same
	 * favourite, and i is also the row position in the list. Each successful reload replaces them
	 * with new Vectors.
	 */
	Vector <String> F_Channel_URL= null;
	Vector <String> F_Channel_Name= null;
	Vector <String> F_Channel_Genre= null;
	Vector <String> F_Channel_CT= null;
	Vector <String> F_Channel_MType= null;

	/**
	 * Toast asking the user to pick a channel, used when no row position is known.
	 */
	final Runnable Show_SelectChannel_Dialog_F = new Runnable() {
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	/**
	 * Built during field initialisation on the thread that creates the activity, so every Runnable
	 * posted to it runs on the main thread, in posting order.
	 */
	final Handler my_Favourite_UI_Handler = new Handler();

 final Runnable Show_Favourite_List_channel_View = new Runnable() {
    	public void run() {
    		fill_set_Favourite_channel_ListItems();
    	}
    };

    	final Runnable Show_Progress_Bar_F = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar_F = new Runnable() {
		public void run() {
			progress_Stop();
		}
	};

	/**
	 * Written by the worker thread in start_UniversalPlayer and read on the main thread by
	 * start_Player_fav.
	 */
	String get_Url_Str = "";
	String get_Url_Info = "";
	String get_Url_Genre = "";


	String working_Url = "";
	final Runnable channel_notwork_F = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_F();
		}
	};
	
	/**
	 * Opens the player with the last resolved URL, passing genre and name in the order
	 * launchPlayer expects.
	 */
	final Runnable start_Player_fav = new Runnable() {
		public void run() {
			launchPlayer(working_Url,get_Url_Genre,get_Url_Info);
		}
	};
	
	/**
	 * Row last long-pressed; -1 until the first long press. The options dialog acts on this row.
	 */
	int pos_Selected_Long = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		obj_workurl = new Get_WorkingURL();

		// If not Aquired ...then Accure it here.
		if (MyMediaEngine.wifi_ManagerObj == null) {
			// The manager is stored statically, so once set this block is skipped on later
			// creations, and a lock is made here only if WiFi was enabled at that first attempt.
			MyMediaEngine.wifi_ManagerObj = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);

			if (MyMediaEngine.wifi_ManagerObj != null) {
				if (MyMediaEngine.wifi_ManagerObj.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

					String wifilockname = "arija_wifi";

					MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj
							.createWifiLock(wifilockname);
					// Reference counted: each acquire needs its own release before the lock is
					// freed.
					MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);

					MyDebugLog.i("WiFi AVAILABLE",
							"-------------------WiFi AVAILABLE--------------------");

				} else {

					MyDebugLog.i("WiFi AVAILABLE",
							"-------------------WiFi NOT AVAILABLE--------------------");

				}
			}
		}

		// Loads the list now; onResume loads it again right after, and that reload releases this
		// first cursor.
		get_FavouriteChannels_Show();
        getListView().setSelector(R.drawable.list_item_selector);

		getListView().setOnItemLongClickListener(fav_longclick);
	}



	AdapterView.OnItemLongClickListener fav_longclick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Stored before the dialog opens because the dialog's click listener only receives the
			// chosen item index, not the row.
			pos_Selected_Long = position;
			showDialog(MY_OPTIONS);
			// Returning true consumes the long press, so onListItemClick does not also start
			// playback.
			return true;
		}
	};

	private Menu mMenu_Add_Delete_favourites;

	public boolean onCreateOptionsMenu(Menu myMenu) {

		setMMenu_PlayList(myMenu);
		MenuInflater menuInflater = getMenuInflater();
		// Inflate the full item set, then drop the add-to-favourite and delete-visited entries so
		// they are not offered here.
		menuInflater.inflate(R.menu.all_menuitems, myMenu);
		mMenu_Add_Delete_favourites.removeItem(R.id.AddChannel_To_Favourite);
		mMenu_Add_Delete_favourites.removeItem(R.id.Delete_Visited_Channel);
		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		mMenu_Add_Delete_favourites = arg_mMenu_PlayList;
	}

	public Menu getMMenu_PlayList() {
		return mMenu_Add_Delete_favourites;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int pos_Selected_todel;
		switch (item.getItemId()) {

		// In touch mode a ListView has no selection and getSelectedItemPosition returns -1
		// (ListView.INVALID_POSITION), so this delete works only on a row selected by keys or
		// trackball; otherwise the user is asked to select one.
		case R.id.Delete_Favourite_Channel:
			// Get Selected Item...!
			pos_Selected_todel = getListView().getSelectedItemPosition();
			MyDebugLog.i("Delete Favourite",
					"---Delete channel from favourite---[" + pos_Selected_todel
							+ "]");

			// If User has not selected any item...aalert user to select
			// one...!
			if (-1 == pos_Selected_todel) {
				my_Favourite_UI_Handler.post(Show_SelectChannel_Dialog_F);
			} else {
				delete_Favourite_Channel(pos_Selected_todel);
			}

			break;

		case R.id.menuitem_Player:
			// Reopens the stream player only when something is already playing or preparing.
			startPlayerIfStarted();
			break;
		default:
			break;
		}

		return true;

	}

	private void delete_Favourite_Channel(int arg_pos) {

		// Guards elementAt: with 3 favourites, positions 0 to 2 pass and 3 does nothing. An empty
		// URL is skipped as well.
		if (F_Channel_URL != null && F_Channel_URL.size() > arg_pos) {

			String Channel_urlToDel = F_Channel_URL.elementAt(arg_pos);
			// Channels Cursor is managing Cursor, Delete and then refresh
			if (MyMediaEngine.obj_DB_ArijaRadio != null
					&& !Channel_urlToDel.equals("")) {
				MyDebugLog.i("GoingTODelete", "[" + F_Channel_Name.elementAt(arg_pos) + "]");
				// Deletes by URL rather than by row, then reloads so the vectors and the list
				// match the database again.
				MyMediaEngine.obj_DB_ArijaRadio
						.delete_FavouriteChannel(Channel_urlToDel);
				get_FavouriteChannels_Show();
			}
		}
	}

	private void deleteAll_Favourite_Channel() {

		// Does nothing until the list has been loaded once, or when the database is missing.
		if (F_Channel_URL != null) {
			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyDebugLog.i("User_Favourite_Channels:", "Delete All ::::");
				MyMediaEngine.obj_DB_ArijaRadio.delete_AllFavouriteChannel();
				get_FavouriteChannels_Show();
			}
		}
	}

	private void startPlayerIfStarted() {

		// Uses the player's stored state and current stream fields, not anything from this list.
		if (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING
				|| MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING) {

			final Intent intent_Player = new Intent(getApplication(),
					Solretra_StreamPlayer.class);

			intent_Player.putExtra(MyMediaEngine.URL_PLAY,
					MyMediaEngine.cur_URL);

			intent_Player.putExtra(MyMediaEngine.URL_INFO,
					MyMediaEngine.cur_Info);

			intent_Player.putExtra(MyMediaEngine.URL_KBPS,
					MyMediaEngine.cur_KBPS);

			intent_Player.putExtra(MyMediaEngine.URL_GENER,
					MyMediaEngine.cur_GENER);

			// SINGLE_TOP reuses a player already on top instead of stacking a second one;
			// NO_HISTORY keeps it off the back stack once the user leaves it.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_Player);
		} else {
			Toast.makeText(User_Favourite_Channels.this,
					"Radio not running", Toast.LENGTH_SHORT).show();
		}
	}

	private void scroll_AndSelectChannel() {
		Toast.makeText(User_Favourite_Channels.this,
				R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	private void get_FavouriteChannels_Show() {

		// Posted, not called: the dialog shows after this method returns, and since the cancel
		// below is posted later on the same Handler, show always runs before dismiss.
		my_Favourite_UI_Handler.post(Show_Progress_Bar_F);

		if (MyMediaEngine.obj_DB_ArijaRadio == null) {
			// Opens the database on demand if it is not open yet.
			MyMediaEngine.open_CompleteDB(this);
		}

		if (myChannelCursor_Favourite != null) {
			// the rows are in the vectors already: the earlier cursor is let go
			stopManagingCursor(myChannelCursor_Favourite);
			myChannelCursor_Favourite.close();
		}
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			myChannelCursor_Favourite = MyMediaEngine.obj_DB_ArijaRadio
					.get_AllChannelsFavourited();
		}

		// New vectors are made only when an open cursor exists; otherwise the old vectors, and so
		// the old rows, stay on screen.
		if (MyMediaEngine.obj_DB_ArijaRadio != null
				&& !myChannelCursor_Favourite.isClosed()) {

			F_Channel_URL= new Vector ();
			F_Channel_Name= new Vector ();
			F_Channel_Genre = new Vector ();
			F_Channel_CT= new Vector ();
			F_Channel_MType= new Vector ();
			
			// The activity now deactivates and requeries this cursor with its own lifecycle until
			// stopManagingCursor is called on the next reload.
			startManagingCursor(myChannelCursor_Favourite);

			if (myChannelCursor_Favourite.getCount() > 0) {

				// Read from the last row backwards
				if (myChannelCursor_Favourite.moveToLast()) {
					// Walking backward puts the cursor's last row at position 0: rows A, B, C are
					// listed as C, B, A.
					do {
						F_Channel_URL.add(myChannelCursor_Favourite.getString(0));
						F_Channel_Name.add(myChannelCursor_Favourite.getString(1));
						F_Channel_Genre.add(myChannelCursor_Favourite.getString(2));
						F_Channel_CT.add(myChannelCursor_Favourite.getString(3));
						F_Channel_MType.add(myChannelCursor_Favourite.getString(4));

						MyDebugLog.i(getClass().getSimpleName(), "");

					} while (myChannelCursor_Favourite.moveToPrevious());
				}
			}
		} else {
			MyDebugLog.i("In get_VisitedChannels",
					"obj_DB_Favourite == null");
		}

		// Hide the progress dialog, then set the adapter; both run on the main thread after this
		// method, in this order.
		my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
		my_Favourite_UI_Handler.post(Show_Favourite_List_channel_View);

	}

	// Adapter to show Data inside Channel List View
    public void fill_set_Favourite_channel_ListItems() {

		// A new adapter each time makes the ListView rebuild every row from the vectors just
		// filled.
		setListAdapter(new EfficientAdapter(this));
	}

    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;


        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
        	// Row count follows the URL vector; the other four are filled in the same loop, so
        	// they have the same size.
        	return (F_Channel_URL!=null)?F_Channel_URL.size():0;
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficient to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            // Returns the index itself; callers look the data up in the vectors by it.
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_channel, null);

                // Creates a ViewHolder and store references to the children
                // views
                holder = new ViewHolder();

                holder.Channel_Text = (TextView) convertView
                        .findViewById(R.id.Channel);

                holder.MType_Text = (TextView) convertView
                        .findViewById(R.id.MediaType);

                holder.BRate_Text = (TextView) convertView
                        .findViewById(R.id.Brate_textView);

                holder.CT_Text = (TextView) convertView
                        .findViewById(R.id.CT_TextView);

                holder.GENER_Text = (TextView) convertView
                        .findViewById(R.id.Gener_Text);

				// Shadow radius 2 and offset 4,4 in R.color.na_cooler, set once per new row view
				// and kept when the view is recycled.
				holder.Channel_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(R.color.na_cooler));

				holder.MType_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(R.color.na_cooler));

				holder.BRate_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(R.color.na_cooler));

				holder.CT_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(R.color.na_cooler));

				holder.GENER_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(R.color.na_cooler));

                // Animation for viewing startup...
				Animation mySimAnim = AnimationUtils.loadAnimation(
						User_Favourite_Channels.this, R.anim.right_to_left);
				// Only newly inflated rows get the slide animation; recycled rows appear without
				// it.
				convertView.setAnimation(mySimAnim);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.

          		try {
				
				// Names longer than 25 characters are cut to the first 24 plus " ...": a
				// 30-character name shows 24 characters and the dots, while a 25-character name
				// shows whole.
				if (F_Channel_Name.elementAt(position) != null && F_Channel_Name.elementAt(position)
						.length() > 25) {
					String ShortChannelName = F_Channel_Name.elementAt(position)
							.substring(0, 24);
					holder.Channel_Text.setText(ShortChannelName + " ...");
				} else if (F_Channel_Name.elementAt(
						position) != null) {
					holder.Channel_Text
							.setText(F_Channel_Name.elementAt(position));
				}

				// Same cut for the CT text.
				if (F_Channel_CT.elementAt(position) != null && F_Channel_CT.elementAt(position)
						.length() > 25) {
					String ShortCT = F_Channel_CT.elementAt(position).substring(0, 24);
					holder.CT_Text.setText(ShortCT + " ...");
				} else if (F_Channel_CT.elementAt(position) != null) {
					holder.CT_Text.setText(F_Channel_CT.elementAt(position));
				}

                holder.MType_Text.setText(F_Channel_MType.elementAt(
                        position));
                holder.GENER_Text.setText(F_Channel_Genre.elementAt(
                        position));
			} catch (Exception e) {
				// Any exception while binding is logged and the row is still returned, possibly
				// still showing its earlier text.
				MyDebugLog.e(e);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView MType_Text;
            TextView BRate_Text;

            TextView CT_Text;
            TextView Channel_Text;
            TextView GENER_Text;
        }
    }

    private void progress_Show() {

		// Managed dialog: onCreateDialog builds the ProgressDialog only the first time, and later
		// calls show that same instance.
		showDialog(DIALOG_WORK_PROG_F);

	}

	private void progress_Stop() {
		// Relies on progress_Show having run once, since workProgress_UP_F is only set in
		// onCreateDialog.
		workProgress_UP_F.dismiss();
	}

	private void start_UniversalPlayer(final int arg_pos) {

		// Runs on a new thread so the URL lookup does not block the main thread; every screen
		// change goes back through the Handler.
		final Runnable player = new Runnable() {
			public void run() {

				MyDebugLog.i("Clicked On", "--POSITION--->[" + arg_pos
								+ "]");

				MyDebugLog.i("Clicked On", "--Channel--->["
						+ F_Channel_Name.elementAt(arg_pos) + "]");

				// Posted from the worker thread; the Handler runs it on the main thread.
				my_Favourite_UI_Handler.post(Show_Progress_Bar_F);

				// nothing of an earlier tap is played when this row has no URL
				get_Url_Str = "";
				working_Url = "";
				if (F_Channel_URL != null
						&& F_Channel_URL.size() >= (arg_pos)) {
					get_Url_Str = F_Channel_URL.elementAt(arg_pos);
					get_Url_Info = F_Channel_Name.elementAt(
									arg_pos);
					get_Url_Genre = F_Channel_Genre.elementAt(
									arg_pos);
				}

				if (!get_Url_Str.equals("")) {
					// Resolves the stored URL; a null or blank result means the channel is treated
					// as not working.
					working_Url = obj_workurl.process_GetWorkingURL(get_Url_Str);
				}

				if (working_Url != null && !working_Url.trim().equals("")) {
					// launchPlayer hides the progress dialog before starting the player.
					my_Favourite_UI_Handler.post(start_Player_fav);

					MyDebugLog.i("STARTING ",
									"____________________________UNIVERSAL____PLAYER_______________________________________");
				} else {
					// Hide the dialog first, then show the not-working toast.
					my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
					MyDebugLog.i("DONT START ",
									"________________________________DONT START PLAYER_______________________________________");

					my_Favourite_UI_Handler.post(channel_notwork_F);
				}
			}

		};

		Thread thread = new Thread(player);
		thread.start();

	}

	private void display_channelNotWorkMsg_F() {
		Toast.makeText(User_Favourite_Channels.this, R.string.Channel_NotWorking,
				Toast.LENGTH_LONG).show();
	}

	private void launchPlayer(String arg_url, String arg_genere, String arg_info) {
		my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
		// Starts the universal player with URL, genre and name extras; SINGLE_TOP reuses it when
		// it is already on top.
		final Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genere);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent_Player);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// A short tap plays the tapped row directly.
		start_UniversalPlayer(position);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); // Must
	}

	/**
	 * Dialog id for the long-press options; it must differ from DIALOG_WORK_PROG_F because both go
	 * through onCreateDialog.
	 */
	final int MY_OPTIONS = 10;
	/**
	 * Order matters: the dialog passes the item index, so 0 plays, 1 deletes, 2 deletes all and 3
	 * cancels.
	 */
	String[] my_choice = { "play", "Delete", "Delete All", "Cancel" };

	protected Dialog onCreateDialog(int dialogID) {

		Dialog mydialog = null;
		MyDebugLog.i("onCreateDialog", "Dialog Create called...!");

		switch (dialogID) {


		case DIALOG_WORK_PROG_F:
			workProgress_UP_F = new ProgressDialog(this);
			workProgress_UP_F.setMessage(work_Progress_F);
			workProgress_UP_F.setIndeterminate(true);
			workProgress_UP_F.setCancelable(false);

			mydialog = workProgress_UP_F;
			break;

		case MY_OPTIONS:

			DialogInterface.OnClickListener itemClickListenerObj = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					int pos_Selected_todel;

					// If cancel Pressed. Cancel Dialog...!
					if (3 == which) {
						
					} else if (1 == which) {

						// Delete the selected item...!
						pos_Selected_todel = pos_Selected_Long;

						MyDebugLog.i("Delete Favourite",
								"---Delete channel from favourite---["
										+ pos_Selected_todel + "]");

						// If user has not selected any item...aalert user to
						// select one...!
						if (-1 == pos_Selected_todel) {
							my_Favourite_UI_Handler
									.post(Show_SelectChannel_Dialog_F);
						} else {
							delete_Favourite_Channel(pos_Selected_todel);
						}

					} else if (2 == which) {

						// Delete all favourite items..!
						deleteAll_Favourite_Channel();
					} else {

						// Index 0, play, falls through to here.
						MyDebugLog.i("Play Favourite",
                                "---Play channel from favourite---["
                                        + pos_Selected_Long + "]");
						// Plays the long-pressed row by the same path as a short tap.
						start_UniversalPlayer(pos_Selected_Long);

					}
				}
			};

			AlertDialog.Builder builder_MyOptions = new AlertDialog.Builder(
					this).setItems(my_choice, itemClickListenerObj);

			// Choosing any item also closes a list dialog, so the empty cancel branch needs no
			// dismiss.
			mydialog = builder_MyOptions.create();

			break;
		}

		// Null for any other id.
		return mydialog;
	}

    protected void onDestroy() {
        super.onDestroy();

        // Only the last cursor is still open; each earlier one was closed by the reload that
        // replaced it.
        if (myChannelCursor_Favourite != null
                && !myChannelCursor_Favourite.isClosed()) {

            MyDebugLog.i("HERE", "==============CLOSE CURSOR USER FAVOURITED===========");
            myChannelCursor_Favourite.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reloads on every return to the front so the list matches the database each time.
        get_FavouriteChannels_Show();

    }


}
