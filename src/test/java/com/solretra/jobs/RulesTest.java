package com.solretra.jobs;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.ProbeEngine.MediaTypeProbe;
import com.solretra.ORadio.Internals.ProbeEngine.PlsContentParser;
import com.solretra.ORadio.Internals.ProbeEngine.m3uContentParser;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.android.radio.Display_Geners_Shoutcast;
import com.solretra.android.radio.R;

import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: the probe, the playlist parsers, metadata, the database, paging, receivers. */
public class RulesTest extends JobTestBase {

	@Test
	public void probeFollowsPlsM3uRedirectPlainIcyAndRejectsDeadLinks() {
		assertEquals("http://127.0.0.1:8003/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/3/listen.pls"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/2/listen.m3u"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8002/moved"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/4/listen.m3u"));
		assertEquals("http://127.0.0.1:8003/", new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8003/"));
		assertEquals("AAC", MyMediaEngine.Channel_Stream_Type);
		assertEquals("Smooth Jazz AAC", MyMediaEngine.browser_URL_Name);
		assertNull(new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8099/"));
		assertNull(new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/8/listen.m3u"));
		assertNull(new MediaTypeProbe().getWorkingUrl("http://yp.shoutcast.com/sbin/tunein-station.pls"));
	}

	@Test
	public void playlistParsersReadEntriesAndReportEmptyOrFailedFetches() throws Exception {
		assertEquals(List.of("http://127.0.0.1:8005/"),
				new PlsContentParser("http://yp.shoutcast.com/sbin/tunein-station.pls?id=6").processLineByLine());
		assertFalse(MyMediaEngine.response_Pls_Is_Empty);
		assertEquals(List.of(), new PlsContentParser("http://yp.shoutcast.com/sbin/tunein-station.pls?id=99").processLineByLine());
		assertTrue(MyMediaEngine.response_Pls_Is_Empty);
		assertNull(new PlsContentParser("http://127.0.0.1:1/x.pls").processLineByLine());
		// extended M3U: the #EXTINF line is left out
		assertEquals(List.of("http://127.0.0.1:8004/"), new m3uContentParser("http://dir.xiph.org/listen/5/listen.m3u").ProcssM3UContent());
		assertNull(new m3uContentParser("http://dir.xiph.org/listen/99/listen.m3u").ProcssM3UContent());
	}

	@Test
	public void metadataTitlesAreReleasedInOrderOncePlayedUpToTheirPosition() {
		myMetadata titles = myMetadata.get_MetadataStoreObj();
		titles.clear_Metadata();
		titles.set_Metadata(8192, "StreamTitle='Queen - Bohemian Rhapsody';StreamUrl='';");
		titles.set_Metadata(16384, "StreamTitle='Nirvana - Come As You Are';");
		titles.set_Metadata(20000, "   ");
		assertEquals("", titles.get_Metadata(8000));
		assertEquals("'Queen - Bohemian Rhapsody'", titles.get_Metadata(100000));
		assertEquals("'Nirvana - Come As You Are'", titles.get_Metadata(100000));
		assertEquals("", titles.get_Metadata(100000));
	}

	@Test
	public void databaseUpdatesOrInsertsByUrlAndDeletes() {
		ArijaORadio_Database db = new ArijaORadio_Database(context).open();
		assertTrue(db.add_ChannelToFavourite("A", "http://a/", "Rock", "MP3") > 0);
		assertEquals(999, db.add_ChannelToFavourite("A again", "http://a/", "Pop", "AAC"));
		assertEquals(-1, db.add_ChannelToFavourite("Empty", "", "Rock", "MP3"));
		db.add_ChannelToFavourite("B", "http://b/", "Rock", "MP3");
		Cursor favourites = db.get_AllChannelsFavourited();
		assertEquals(2, favourites.getCount());
		favourites.moveToFirst();
		assertEquals("A", favourites.getString(1));
		favourites.close();
		assertTrue(db.delete_FavouriteChannel("http://a/"));
		assertFalse(db.delete_FavouriteChannel("http://a/"));
		assertTrue(db.delete_AllFavouriteChannel());

		assertTrue(db.add_ChannelToVisitedDB("V", "http://v/", "Jazz", "AAC") > 0);
		assertEquals(999, db.add_ChannelToVisitedDB("V", "http://v/", "Jazz", "AAC"));
		assertEquals(-1, db.add_ChannelToVisitedDB("V", "", "Jazz", "AAC"));
		assertTrue(db.delete_VisitedChannel("http://v/"));
		assertFalse(db.delete_AllVisitedChannels());
		db.close();
	}

	@Test
	public void letterStripPagesBySevenAndClampsAtBothEnds() {
		Display_Geners_Shoutcast genres = launch(Display_Geners_Shoutcast.class, null);
		TextView first = genres.findViewById(R.id.index_Text_1), last = genres.findViewById(R.id.index_Text_7);
		for (int i = 0; i < 3; i++) {
			genres.findViewById(R.id.RightIndexText).performClick();
		}
		assertEquals("T", first.getText().toString());
		assertEquals("Z", last.getText().toString());
		genres.findViewById(R.id.LeftIndexText).performClick();
		assertEquals("M", first.getText().toString());
		genres.findViewById(R.id.LeftIndexText).performClick();
		genres.findViewById(R.id.LeftIndexText).performClick();
		assertEquals("A", first.getText().toString());
	}

	@Test
	public void networkCheckerFollowsConnectivityBroadcasts() {
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(MyMediaEngine.network_Connection_Alive);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(MyMediaEngine.network_Connection_Alive);
	}
}
