/*
 * Both tests store three channels in one table, open the matching tab and run checkTab. checkTab
 * expects the newest first, with "Texas Country", stored last, at row 0. It then plays row 0,
 * tries the delete and player menus with nothing selected, deletes row 1 through the long-press
 * dialog and clears the list with that dialog's next option. Each check polls the main looper,
 * because lists and toasts may arrive later.
 */
package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.R;
import com.solretra.android.radio.User_Favourite_Channels;
import com.solretra.android.radio.User_Visited_Channels;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Favourites and Visited tabs. */
public class FavouritesVisitedTest extends JobTestBase {

	/**
	 * Builds the row's view from the adapter and reads its R.id.Channel text, so the test checks
	 * what the user sees rather than the raw cursor value.
	 */
	private String row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.Channel)).getText().toString();
	}

	private void longPressAndChoose(ListActivity screen, int position, int choice) {
		ListView list = screen.getListView();
		// Calls the listener directly with a null view; the id passed is the same as the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The clicked item picks the action: as the counts that follow show, 1 deletes the pressed
		// channel and 2 removes all of them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void checkTab(ListActivity screen, int deleteMenuId) throws Exception {
		// Three rows are expected because store adds three; row 2 being "Rock Nation", stored
		// first, confirms the newest-first order.
		waitUntil(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() == 3);
		assertEquals("Texas Country", row(screen, 0));
		assertEquals("Rock Nation", row(screen, 2));

		shadowOf(screen.getListView()).performItemClick(0);
		Intent play = nextStarted(screen);
		assertEquals(Solretra_Universal_Player.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8005/", play.getStringExtra(MyMediaEngine.URL_PLAY));

		screen.onOptionsItemSelected(new RoboMenuItem(deleteMenuId));
		waitUntil(() -> "Please select a channel".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Please select a channel", ShadowToast.getTextOfLatestToast());
		// Nothing is playing in these tests, so the player menu only toasts.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_Player));
		assertEquals("Radio not running", ShadowToast.getTextOfLatestToast());

		// Deleting row 1, "Smooth Jazz AAC", leaves Texas Country and Rock Nation, so Rock Nation
		// moves up to row 1.
		longPressAndChoose(screen, 1, 1);
		waitUntil(() -> screen.getListAdapter().getCount() == 2);
		assertEquals("Rock Nation", row(screen, 1));
		longPressAndChoose(screen, 0, 2);
		waitUntil(() -> screen.getListAdapter().getCount() == 0);
		assertEquals(0, screen.getListAdapter().getCount());
	}

	private void store(boolean favourite) throws InterruptedException {
		MyMediaEngine.open_CompleteDB(context);
		String[][] rows = { { "Rock Nation", "http://127.0.0.1:8002/" }, { "Smooth Jazz AAC", "http://127.0.0.1:8003/" },
				{ "Texas Country", "http://127.0.0.1:8005/" } };
		for (String[] r : rows) {
			if (favourite) {
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(r[0], r[1], "Genre", "MP3");
			} else {
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB(r[0], r[1], "Genre", "MP3");
			}
		}
	}

	@Test
	public void favouritesNewestFirstPlayDeleteDeleteAll() throws Exception {
		store(true);
		checkTab(launch(User_Favourite_Channels.class, null), R.id.Delete_Favourite_Channel);
	}

	@Test
	public void visitedNewestFirstPlayDeleteDeleteAll() throws Exception {
		store(false);
		User_Visited_Channels visited = launch(User_Visited_Channels.class, null);
		checkTab(visited, R.id.Delete_Visited_Channel);
		// each reload lets the last cursor go: one stays open
		assertEquals(1, shadowOf(visited).getManagedCursors().size());
	}
}
