package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.Request_And_Get_Response;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.Display_Buntyes;
import com.solretra.android.radio.Display_Channels;
import com.solretra.android.radio.Display_Geners_Icecast;
import com.solretra.android.radio.Display_Geners_Shoutcast;
import com.solretra.android.radio.Display_States_Us;
import com.solretra.android.radio.My_Live_Sources;
import com.solretra.android.radio.R;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Live list, its directories and the channel list. */
public class LiveSourcesTest extends JobTestBase {

	private Intent clickLive(String label) throws Exception {
		My_Live_Sources live = launch(My_Live_Sources.class, null);
		ListView list = live.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Labels are matched after trimming, so padding in the list's strings doesn't matter;
			// an unknown label fails the test instead of returning null.
			if (list.getItemAtPosition(i).toString().trim().equals(label)) {
				shadowOf(list).performItemClick(i);
				return nextStarted(live);
			}
		}
		throw new AssertionError("no Live entry " + label);
	}

	private ListActivity listed(Class<? extends ListActivity> type, Intent intent) throws Exception {
		ListActivity screen = launch(type, intent);
		// A filled adapter shows that the fetch has finished; waitUntil gives up after about 15
		// seconds (300 rounds of 50 ms), and the assert then reports the failure.
		waitUntil(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() > 0);
		assertNotNull(screen.getListAdapter());
		return screen;
	}

	private List<String> names(ListActivity screen) {
		List<String> names = new ArrayList<String>();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.Channel);
			// Rows without an R.id.Channel view, such as the genre rows, fall back to the item's
			// toString.
			names.add(name != null ? name.getText().toString() : list.getItemAtPosition(i).toString());
		}
		return names;
	}

	@Test
	public void shoutcastDirectoryGenresLetterStripAndGenreChannels() throws Exception {
		Intent genres = clickLive("Shoutcast directory");
		Display_Geners_Shoutcast directory = (Display_Geners_Shoutcast) listed(Display_Geners_Shoutcast.class, genres);
		assertEquals(List.of("Country", "Dance", "Jazz", "Pop", "Rock"), names(directory));

		TextView first = directory.findViewById(R.id.index_Text_1);
		// Two presses on the right arrow shift the letter strip until slot 1 shows "O"; tapping
		// slot 4 in that window is then expected to narrow the genres to Rock alone.
		directory.findViewById(R.id.RightIndexText).performClick();
		directory.findViewById(R.id.RightIndexText).performClick();
		assertEquals("O", first.getText().toString());
		directory.findViewById(R.id.index_Text_4).performClick();
		waitUntil(() -> directory.getListView().getCount() == 1);
		assertEquals("Rock", directory.getListView().getItemAtPosition(0));

		shadowOf(directory.getListView()).performItemClick(0);
		Intent rock = nextStarted(directory);
		assertEquals("Shoutcast", rock.getStringExtra("CHANNEL_IDENTITY"));
		assertEquals(List.of("Rock Nation", "Rock Nation Relay", "Silent Night Radio"), names(listed(Display_Channels.class, rock)));
	}

	@Test
	public void genresThatComeWhileTheScreenIsAwayShowOnReturn() throws Exception {
		// the directory answers after a second and a half
		Field address = data_engine.class.getDeclaredField("geners_addr");
		address.setAccessible(true);
		String directory = (String) address.get(null);
		String genres = new String(new URL(directory).openStream().readAllBytes(), StandardCharsets.UTF_8);
		address.set(null, "http://127.0.0.1:" + serve("HTTP/1.0 200 OK\r\n\r\n" + genres, 1500) + "/genres");
		ActivityController<Display_Geners_Shoutcast> away;
		try {
			away = Robolectric.buildActivity(Display_Geners_Shoutcast.class).setup();
			// The screen is paused, saved and stopped before the 1.5 s reply arrives, so the
			// genres come in while it isn't visible.
			away.pause().saveInstanceState(new Bundle()).stop();
			waitUntil(() -> data_engine.Geners_List != null && data_engine.Geners_List.size() > 0);
			// The extra sleep and idle let anything posted after the list fills run before the
			// screen comes back.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			address.set(null, directory);
		}
		// Back on screen, the adapter must show the five genres that arrived while it was stopped.
		away.restart().start().resume();
		assertNotNull(away.get().getListAdapter());
		assertEquals(5, away.get().getListAdapter().getCount());
	}

	@Test
	public void popularUserPopulatedAndAacLists() throws Exception {
		// Nine rows are expected, and data_engine.Channel_Name holds the same names in order, with
		// United States Hits first.
		assertEquals(9, names(listed(Display_Channels.class, clickLive("Popular shoutcast Channels"))).size());
		assertEquals("United States Hits", data_engine.Channel_Name.get(0));

		listed(Display_Channels.class, clickLive("User populated channels"));
		assertTrue(data_engine.Channel_URL.contains("http://127.0.0.1:8003/"));

		// Shoutcast search, Icecast by format and the own search, in one list
		List<String> aac = names(listed(Display_Channels.class, clickLive("AAC  Channels")));
		// The three sources each give the same two channels, so six rows are expected, with the
		// duplicates kept.
		assertEquals(List.of("Smooth Jazz AAC", "Dance Floor AAC", "Smooth Jazz AAC", "Dance Floor AAC", "Smooth Jazz AAC",
				"Dance Floor AAC"), aac);
		assertTrue(data_engine.Channel_URL.contains("http://dir.xiph.org/listen/3/listen.m3u"));
	}

	@Test
	public void icecastGenreScrapesEveryPage() throws Exception {
		Display_Geners_Icecast icecast = (Display_Geners_Icecast) listed(Display_Geners_Icecast.class, clickLive("Icecast directory"));
		ListView list = icecast.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Taps the Rock row wherever it sits, since the Icecast genre order isn't fixed by
			// this test.
			if (list.getItemAtPosition(i).equals("Rock")) {
				shadowOf(list).performItemClick(i);
			}
		}
		Intent rock = nextStarted(icecast);
		assertEquals("Icecast", rock.getStringExtra("CHANNEL_IDENTITY"));
		// two rows on page 0, one on page 1, page 2 has no list
		assertEquals(List.of("Rock Nation", "Rock Nation Relay", "Silent Night Radio"), names(listed(Display_Channels.class, rock)));
	}

	@Test
	public void bountyShowsThisDevicesMessagesAndNothingWithoutThem() throws Exception {
		DataEngine_Reg_Login.DEVIEC_ID = "000000000000042";
		My_Live_Sources live = launch(My_Live_Sources.class, null);
		shadowOf(live.getListView()).performItemClick(7);
		// the progress dialog closes when the answer is in
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(live).getNextStartedActivity());

		DataEngine_Reg_Login.DEVIEC_ID = DEVICE_ID;
		// The register request for DEVICE_ID is sent before the second tap; after it, Bounty opens
		// Display_Buntyes with one message.
		Request_And_Get_Response.get_obj_Req_Response().Connect_And_getResult(
				DataEngine_Reg_Login.url_Req_Register_URL + "&devid=" + DEVICE_ID);
		Intent bounty = clickLive("Bounty");
		assertEquals(Display_Buntyes.class.getName(), bounty.getComponent().getClassName());
		Display_Buntyes messages = (Display_Buntyes) listed(Display_Buntyes.class, bounty);
		assertEquals("Most listened now: United States Hits (1520 listeners)", messages.getListView().getItemAtPosition(0));

		// an empty message is passed over
		String page = DataEngine_Reg_Login.bunty_PageUrl;
		// A one-off server replaces the bounty page so that the empty-message case can be fed in;
		// the real address is restored in finally.
		DataEngine_Reg_Login.bunty_PageUrl = "http://127.0.0.1:" + serve("HTTP/1.0 200 OK\r\n\r\n<bountys><messages><message/>"
				+ "<message>Two new stations</message></messages></bountys>") + "/bountys.php?";
		try {
			new Parse_Bunty().parse_Buntyes();
		} finally {
			DataEngine_Reg_Login.bunty_PageUrl = page;
		}
		assertEquals(List.of("Two new stations"), data_engine.User_Buntyes);
	}

	@Test
	public void usStatesListAndAStatesStations() throws Exception {
		Display_States_Us states = (Display_States_Us) listed(Display_States_Us.class, clickLive("US States"));
		assertEquals(List.of("California", "New York", "Texas"), names(states));
		shadowOf(states.getListView()).performItemClick(0);
		Intent california = nextStarted(states);
		assertEquals("States_US", california.getStringExtra("CHANNEL_IDENTITY"));
		assertEquals(List.of("California Coast FM", "Dance Floor AAC"), names(listed(Display_Channels.class, california)));
		assertEquals("http://127.0.0.1:8004/", data_engine.Channel_URL.get(0));
		// the JVM sends a space in the state's file name unescaped
		shadowOf(states.getListView()).performItemClick(1);
		// Position 1 is "New York"; its stations come from a file whose name contains a space.
		assertEquals(List.of("Empire Pop"), names(listed(Display_Channels.class, nextStarted(states))));
	}

	@Test
	public void channelTapResolvesAndPlaysDeadOneSaysNotWorkingMenuAddsSelected() throws Exception {
		// Opens Display_Channels directly for genre Rock, as the genre screen would.
		Intent rock = new Intent(context, Display_Channels.class).putExtra("CHANNEL_URL", "Rock").putExtra("CHANNEL_IDENTITY", "Shoutcast");
		Display_Channels channels = (Display_Channels) listed(Display_Channels.class, rock);
		// The database is opened so that the favourite menu has somewhere to write; the idle lets
		// the main looper catch up.
		MyMediaEngine.open_CompleteDB(context);
		shadowOf(Looper.getMainLooper()).idle();
		// In touch mode nothing is selected, so the favourite menu only toasts.
		channels.onOptionsItemSelected(new RoboMenuItem(R.id.AddChannel_To_Favourite));
		waitUntil(() -> "Please select a channel".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Please select a channel", ShadowToast.getTextOfLatestToast());
		// Row 0 resolves to port 8002; the universal player then hands the stream to
		// Solretra_StreamPlayer with "128" as the kbps extra.
		shadowOf(channels.getListView()).performItemClick(0);
		Intent universal = nextStarted(channels);
		assertEquals("http://127.0.0.1:8002/", universal.getStringExtra(MyMediaEngine.URL_PLAY));
		Intent player = nextStarted(launch(Solretra_Universal_Player.class, universal));
		assertEquals(Solretra_StreamPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("128", player.getStringExtra(MyMediaEngine.URL_KBPS));

		// a row with no URL after that play: not the last channel again
		String relay = data_engine.Channel_URL.set(1, "");
		// Row 1's URL was cleared just before this tap: an empty URL must give "Channel not
		// working" and start nothing rather than replay the last channel. The real URL is put back
		// right after.
		shadowOf(channels.getListView()).performItemClick(1);
		waitUntil(() -> "Channel not working".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(channels).getNextStartedActivity());
		data_engine.Channel_URL.set(1, relay);
		ShadowToast.reset();

		// Row 2's stream is expected not to resolve, so it gets the same toast.
		shadowOf(channels.getListView()).performItemClick(2);
		waitUntil(() -> "Channel not working".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Channel not working", ShadowToast.getTextOfLatestToast());

		// a D-pad selection, out of touch mode
		channels.getListView().getViewRootImpl().touchModeChanged(false);
		// Leaving touch mode lets setSelection hold, as a D-pad would; the menu then adds the
		// selected row, which the first favourite row confirms as "Rock Nation Relay".
		channels.getListView().setSelection(1);
		waitUntil(() -> channels.getListView().getSelectedItemPosition() == 1);
		channels.onOptionsItemSelected(new RoboMenuItem(R.id.AddChannel_To_Favourite));
		// A separate database object reads what the screen wrote; column 1 of the favourites
		// cursor holds the channel name.
		Cursor favourites = new ArijaORadio_Database(context).open().get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		assertEquals("Rock Nation Relay", favourites.getString(1));
		favourites.close();
	}
}
