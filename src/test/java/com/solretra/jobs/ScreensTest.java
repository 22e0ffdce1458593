package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.ORadio.browserplayer.Solretra_browserStreamPlayer;
import com.solretra.android.radio.Add_User_Channel;
import com.solretra.android.radio.Display_Channels;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Search_Channels;
import com.solretra.stubs.StandIns;

import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Add Channel, Search, the request form and a stream link from a browser. */
public class ScreensTest extends JobTestBase {

	@Test
	public void addChannelProbesStoresWorkingOneRefusesEmptyAndOpensRequestForm() throws Exception {
		// Opened first so that MyMediaEngine.obj_DB_ArijaRadio, read further down, is an open
		// database.
		MyMediaEngine.open_CompleteDB(context);
		Add_User_Channel add = launch(Add_User_Channel.class, null);
		add.findViewById(R.id.add_channel_Button).performClick();
		// An empty URL is refused with a toast straight away, before any probe runs.
		assertEquals("Please enter the channel URL", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.add_channel_url_Text)).setText("http://127.0.0.1:8099/");
		add.findViewById(R.id.add_channel_Button).performClick();
		// The probe runs in the background, so the toast is awaited; 8099 fails the probe just as
		// in RulesTest.
		waitUntil(() -> "Channel not working".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Channel not working", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.add_channel_url_Text)).setText("http://127.0.0.1:8003/");
		add.findViewById(R.id.add_channel_Button).performClick();
		waitUntil(() -> "Channel added to Favourites".equals(ShadowToast.getTextOfLatestToast()));
		// A working URL is kept in data_engine.user_Added_Channel and saved to favourites with the
		// name and type the probe reported (name in column 1, type in column 4).
		assertEquals("http://127.0.0.1:8003/", data_engine.user_Added_Channel);
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		assertEquals("Smooth Jazz AAC", favourites.getString(1));
		assertEquals("AAC", favourites.getString(4));
		favourites.close();

		add.findViewById(R.id.Channel_req_Button).performClick();
		// The request button passes Request_1 = "Channel", which the form turns into the subject
		// "Channel Request" and spinner position 1.
		Intent request = shadowOf(add).getNextStartedActivity();
		assertEquals("Channel", request.getStringExtra("Request_1"));
		SendRequest_Bug_Fun form = launch(SendRequest_Bug_Fun.class, request);
		assertEquals("Channel Request", ((EditText) form.findViewById(R.id.Sub_EditText)).getText().toString());
		assertEquals(1, ((Spinner) form.findViewById(R.id.Spinner_BugType)).getSelectedItemPosition());
	}

	@Test
	public void searchSimpleAdvancedMissingKeywordAndNoResult() throws Exception {
		Search_Channels search = launch(Search_Channels.class, null);
		EditText keyword = search.findViewById(R.id.SearchText);
		// An empty keyword shows the "Key Word missing..." dialog instead of starting a search.
		search.findViewById(R.id.go_search).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Key Word missing...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		keyword.setText("rock");
		search.findViewById(R.id.go_search).performClick();
		// nextStarted waits until the search finishes and the result screen, Display_Channels
		// marked "Search", is started.
		Intent found = nextStarted(search);
		assertEquals(Display_Channels.class.getName(), found.getComponent().getClassName());
		assertEquals("Search", found.getStringExtra("CHANNEL_IDENTITY"));
		// Shoutcast search, Icecast search and the own search
		assertEquals(9, data_engine.Channel_Name.size());

		((Button) search.findViewById(R.id.SearchButton)).performClick();
		// After the SearchButton click, the genre and bitrate spinners narrow the next search.
		Spinner genre = search.findViewById(R.id.Gener_Spinner);
		Spinner bitrate = search.findViewById(R.id.Bitrate_Spinner);
		// The genre is picked by its label rather than a fixed position, so reordering the
		// spinner's items does not break the test.
		for (int i = 0; i < genre.getCount(); i++) {
			if (genre.getItemAtPosition(i).equals("Jazz")) {
				genre.setSelection(i);
			}
		}
		bitrate.setSelection(10);
		keyword.setText("miles");
		search.findViewById(R.id.go_search).performClick();
		nextStarted(search);
		// Jazz, bitrate position 10 and "miles" together leave three results, the third being the
		// station on port 8003.
		assertEquals(3, data_engine.Channel_Name.size());
		assertEquals("Smooth Jazz AAC", data_engine.Channel_Name.get(2));
		assertEquals("http://127.0.0.1:8003/", data_engine.Channel_URL.get(2));

		((Button) search.findViewById(R.id.SearchButton)).performClick();
		// A keyword that matches no station ends in the "No channels found..." dialog, not in a
		// result screen.
		keyword.setText("no such station");
		search.findViewById(R.id.go_search).performClick();
		waitUntil(() -> "No channels found...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("No channels found...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// a search screen closed while searching opens nothing, though another one is open
		ActivityController<Search_Channels> closed = Robolectric.buildActivity(Search_Channels.class).setup();
		((EditText) closed.get().findViewById(R.id.SearchText)).setText("rock");
		// The search is started and the Activity destroyed right after, while that search is still
		// running.
		closed.get().findViewById(R.id.go_search).performClick();
		closed.pause().stop().destroy();
		launch(Search_Channels.class, null);
		// The old search gets three seconds to finish; after that, the destroyed screen must have
		// started nothing.
		long searched = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > searched);
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	@Test
	public void requestFormChecksFieldsPostsAndThanks() throws Exception {
		// Built through a controller rather than launch so that the configuration change below can
		// be sent to this same form.
		ActivityController<SendRequest_Bug_Fun> sending = Robolectric.buildActivity(SendRequest_Bug_Fun.class).setup();
		SendRequest_Bug_Fun form = sending.get();
		EditText subject = form.findViewById(R.id.Sub_EditText);
		EditText description = form.findViewById(R.id.Description_EditText);
		Spinner type = form.findViewById(R.id.Spinner_BugType);
		Button send = form.findViewById(R.id.send_bug_Button);

		send.performClick();
		// The looper is idled so that a toast posted by the check is shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The checks run in a fixed order, each reached only once the field before it passes:
		// subject present, subject at most 30 characters, request type chosen, description
		// present.
		assertEquals("Subject Field must not empty", ShadowToast.getTextOfLatestToast());
		subject.setText("A subject longer than thirty characters");
		send.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Subject max length 30 charecters", ShadowToast.getTextOfLatestToast());
		subject.setText("Crash");
		send.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Please select Request Type", ShadowToast.getTextOfLatestToast());
		// Position 2 is sent as "Application Crash", as the logged request below shows.
		type.setSelection(2);
		send.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Description Field must not empty", ShadowToast.getTextOfLatestToast());

		// The description holds at most 300 characters: 300 x's plus 20 appended y's still leave a
		// length of 300.
		description.setText("x".repeat(300));
		description.append("y".repeat(20));
		assertEquals(300, description.getText().length());
		description.setText("It stops at 100% volume");
		// The post runs in the background behind a dialog, and the rotation arrives while it is
		// running.
		send.performClick();
		// the phone is turned while the report is sent
		Configuration landscape = new Configuration(form.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		sending.configurationChange(landscape);
		waitUntil(form::isFinishing);
		// The controller must still hold the same form; once the post ends, the dialog is closed,
		// the thank-you toast is shown and the form finishes.
		assertSame(form, sending.get());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Thank you for your response.....", ShadowToast.getTextOfLatestToast());
		String logged = StandIns.bugLog.get(StandIns.bugLog.size() - 1);
		assertTrue(logged, logged.contains("subject=Crash") && logged.contains("type=Application Crash")
				&& logged.contains("It stops at 100% volume"));
	}

	@Test
	public void browserLinkResolvesAndPlaysDeadLinkClosesWithMessage() throws Exception {
		// A tunein .pls link from a browser must be resolved to its stream and handed to
		// Solretra_Universal_Player, with the stream URL and the station name as extras.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1"));
		ActivityController<Solretra_browserStreamPlayer> resolving = Robolectric.buildActivity(Solretra_browserStreamPlayer.class, view).setup();
		Solretra_browserStreamPlayer browser = resolving.get();
		// the phone is turned while the link is resolved
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Configuration landscape = new Configuration(browser.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		resolving.configurationChange(landscape);
		// The player intent must still come even though the screen was rotated while the link was
		// being resolved.
		Intent universal = nextStarted(browser);
		assertSame(browser, resolving.get());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Solretra_Universal_Player.class.getName(), universal.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8001/", universal.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("United States Hits", universal.getStringExtra(MyMediaEngine.URL_INFO));

		// A link to a port where nothing listens closes the screen after the "Channel Currently
		// Not Working" toast.
		Solretra_browserStreamPlayer dead = launch(Solretra_browserStreamPlayer.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8099/")));
		waitUntil(dead::isFinishing);
		assertEquals("Channel Currently Not Working", ShadowToast.getTextOfLatestToast());
	}
}
