package com.solretra.jobs;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.ProbeEngine.MediaTypeProbe;
import com.solretra.ORadio.Internals.ProbeEngine.PlsContentParser;
import com.solretra.ORadio.Internals.ProbeEngine.m3uContentParser;
import com.solretra.ORadio.Internals.ProbeEngine.plainUrlParser;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.android.radio.Display_Geners_Shoutcast;
import com.solretra.android.radio.R;
import com.solretra.streamPlayer.lyrics.GetLyrics;

import java.util.List;

import org.junit.Test;

/** The rules the screens rest on: the probe, the playlist parsers, metadata, the database, paging, receivers. */
public class RulesTest extends JobTestBase {

	@Test
	public void probeFollowsPlsM3uRedirectPlainIcyAndRejectsDeadLinks() {
		assertEquals("http://127.0.0.1:8003/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/3/listen.pls"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/2/listen.m3u"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8002/moved"));
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/4/listen.m3u"));
		assertEquals("http://127.0.0.1:8003/", new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8003/"));
		// These are read right after the probe of port 8003 succeeded, so they hold that station's
		// details; what the failed probes below do to them is not checked.
		assertEquals("AAC", MyMediaEngine.Channel_Stream_Type);
		assertEquals("Smooth Jazz AAC", MyMediaEngine.browser_URL_Name);
		assertNull(new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:8099/"));
		assertNull(new MediaTypeProbe().getWorkingUrl("http://dir.xiph.org/listen/8/listen.m3u"));
		assertNull(new MediaTypeProbe().getWorkingUrl("http://yp.shoutcast.com/sbin/tunein-station.pls"));
	}

	@Test
	public void probeFollowsA301AndEndsRedirectLoopsStallsAndColonPaths() throws Exception {
		// serve, from JobTestBase, gives the port of a one-off server that answers with the raw
		// response passed in; a 301 must be followed just as the stations' 302 is.
		int moved = serve("HTTP/1.1 301 Moved Permanently\r\nLocation: http://127.0.0.1:8002/\r\n\r\n");
		assertEquals("http://127.0.0.1:8002/", new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:" + moved + "/"));
		// a playlist entry that redirects to itself
		int loop = serve("HTTP/1.0 302 Found\r\nLocation: http://127.0.0.1:{port}/loop\r\n\r\n");
		int pls = serve("HTTP/1.0 200 OK\r\nContent-Type: audio/x-scpls\r\n\r\n[playlist]\nFile1=http://127.0.0.1:" + loop + "/loop\n");
		// Null here shows the probe stops following a redirect chain that never ends, instead of
		// looping or hanging.
		assertNull(new MediaTypeProbe().getWorkingUrl("http://127.0.0.1:" + pls + "/listen.pls"));
		// no port, and a colon in the path
		assertNull(new MediaTypeProbe().getWorkingUrl("http://127.0.0.1/listen:1"));

		// a server that takes the connection and says nothing: the probe gives up
		int silent = serve(null);
		// A one-slot array lets the lambda hand its result back to the test thread; it starts as
		// "pending", not null, so the null checked at the end can only come from parsr_url.
		String[] type = { "pending" };
		Thread probe = new Thread(() -> type[0] = new plainUrlParser().parsr_url("http://127.0.0.1:" + silent + "/"));
		probe.start();
		// join waits at most 30 seconds; if parsr_url is still blocked on the silent server by
		// then, isAlive fails the test.
		probe.join(30000);
		assertFalse(probe.isAlive());
		assertNull(type[0]);
	}

	@Test
	public void probeReportsEachStationsOwnDetailsAndProbesAPlsLinksOwnHost() throws Exception {
		// One parser object probes three URLs in turn, so each call has to overwrite
		// MyMediaEngine's station fields from its own response.
		plainUrlParser parser = new plainUrlParser();
		assertEquals("SHOUTCAST", parser.parsr_url("http://127.0.0.1:8003/"));
		assertEquals("Smooth Jazz AAC", MyMediaEngine.browser_URL_Name);
		// a plain stream with no icy-name, icy-genre or icy-br
		int plain = serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n");
		assertEquals("SHOUTCAST", parser.parsr_url("http://127.0.0.1:" + plain + "/"));
		// With no icy headers, the host part of the URL stands in as the name, the genre is empty
		// and the bitrate falls back to default_Bitrate.
		assertEquals("127.0.0.1", MyMediaEngine.browser_URL_Name);
		assertEquals("", MyMediaEngine.browser_URL_Gener);
		assertEquals(MyMediaEngine.default_Bitrate, MyMediaEngine.browser_URL_Brate);
		// nothing listens there: the earlier host is not probed in its place
		assertNull(parser.parsr_url("http://127.0.0.1:1/listen.pls"));
	}

	@Test
	public void playlistParsersReadEntriesAndReportEmptyOrFailedFetches() throws Exception {
		// The tunein playlist for id 6 has one entry, while id 99 has no station and gives an
		// empty list with response_Pls_Is_Empty set. An unreachable host gives null, so callers
		// can tell an empty playlist from a failed fetch.
		assertEquals(List.of("http://127.0.0.1:8005/"),
				new PlsContentParser("http://yp.shoutcast.com/sbin/tunein-station.pls?id=6").processLineByLine());
		assertFalse(MyMediaEngine.response_Pls_Is_Empty);
		assertEquals(List.of(), new PlsContentParser("http://yp.shoutcast.com/sbin/tunein-station.pls?id=99").processLineByLine());
		assertTrue(MyMediaEngine.response_Pls_Is_Empty);
		assertNull(new PlsContentParser("http://127.0.0.1:1/x.pls").processLineByLine());
		// The entry's ";stream?sid=1&type=mp3" tail must come back whole, so the parser may not
		// cut the line at ';', '?' or '&'.
		int query = serve("HTTP/1.0 200 OK\r\n\r\n[playlist]\nFile1=http://127.0.0.1:8002/;stream?sid=1&type=mp3\n");
		assertEquals(List.of("http://127.0.0.1:8002/;stream?sid=1&type=mp3"),
				new PlsContentParser("http://127.0.0.1:" + query + "/listen.pls").processLineByLine());
		// extended M3U: the #EXTINF line is left out
		assertEquals(List.of("http://127.0.0.1:8004/"), new m3uContentParser("http://dir.xiph.org/listen/5/listen.m3u").ProcssM3UContent());
		assertNull(new m3uContentParser("http://dir.xiph.org/listen/99/listen.m3u").ProcssM3UContent());
	}

	@Test
	public void icecastSearchSendsAPhraseEncodedOnce() {
		new Icecast_Html_Parser_Search().start_parsing_IcecastPage("Rock Nation", true);
		assertEquals(List.of("Rock Nation", "Rock Nation Relay"), data_engine.Ice_Channel_Name);
	}

	@Test
	public void lyricWithAQuoteEntityIsParsed() {
		assertEquals("Can't read my \"poker face\"",
				new GetLyrics().getLyricOfSong("http://dev.radio-service.example/lyrics/api.php", "Lady Gaga - Poker Face").get("lyrics"));
	}

	@Test
	public void metadataTitlesAreReleasedInOrderOncePlayedUpToTheirPosition() {
		// Cleared first so that no title queued before this test comes out ahead of these.
		myMetadata titles = myMetadata.get_MetadataStoreObj();
		titles.clear_Metadata();
		// Each title is stored with the byte position where it starts. A read releases at most one
		// title, oldest first and only once the played position has passed it, and gives only the
		// quoted StreamTitle value. At 8000 nothing is due yet; at 100000 the two titles come out
		// one per call.
		titles.set_Metadata(8192, "StreamTitle='Queen - Bohemian Rhapsody';StreamUrl='';");
		titles.set_Metadata(16384, "StreamTitle='Nirvana - Come As You Are';");
		// A blank metadata block carries no title, so the third read at 100000 gives an empty
		// string instead of it.
		titles.set_Metadata(20000, "   ");
		assertEquals("", titles.get_Metadata(8000));
		assertEquals("'Queen - Bohemian Rhapsody'", titles.get_Metadata(100000));
		assertEquals("'Nirvana - Come As You Are'", titles.get_Metadata(100000));
		assertEquals("", titles.get_Metadata(100000));
	}

	@Test
	public void databaseUpdatesOrInsertsByUrlAndDeletes() {
		// Both tables are keyed by URL. A new URL returns a positive value, an empty URL is
		// refused with -1, and a URL already stored returns 999; the stored name stays "A", as the
		// read of column 1 below shows.
		ArijaORadio_Database db = new ArijaORadio_Database(context).open();
		assertTrue(db.add_ChannelToFavourite("A", "http://a/", "Rock", "MP3") > 0);
		assertEquals(999, db.add_ChannelToFavourite("A again", "http://a/", "Pop", "AAC"));
		assertEquals(-1, db.add_ChannelToFavourite("Empty", "", "Rock", "MP3"));
		db.add_ChannelToFavourite("B", "http://b/", "Rock", "MP3");
		Cursor favourites = db.get_AllChannelsFavourited();
		// Two rows, not four: the repeated URL added none and the empty one was refused.
		assertEquals(2, favourites.getCount());
		favourites.moveToFirst();
		assertEquals("A", favourites.getString(1));
		favourites.close();
		assertTrue(db.delete_FavouriteChannel("http://a/"));
		// Delete reports whether a row went, so the second delete of the same URL is false.
		assertFalse(db.delete_FavouriteChannel("http://a/"));
		assertTrue(db.delete_AllFavouriteChannel());

		assertTrue(db.add_ChannelToVisitedDB("V", "http://v/", "Jazz", "AAC") > 0);
		assertEquals(999, db.add_ChannelToVisitedDB("V", "http://v/", "Jazz", "AAC"));
		assertEquals(-1, db.add_ChannelToVisitedDB("V", "", "Jazz", "AAC"));
		assertTrue(db.delete_VisitedChannel("http://v/"));
		// The single delete already emptied the visited table, so deleting all removes nothing and
		// reports false, while the favourites call above was true with B still stored.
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
		// The seven cells page by seven letters: A, H, O, then V would leave the last cells past
		// Z, so the start is held at T and the seventh cell shows Z.
		assertEquals("T", first.getText().toString());
		assertEquals("Z", last.getText().toString());
		genres.findViewById(R.id.LeftIndexText).performClick();
		// Going left steps back seven from the held start: T to M.
		assertEquals("M", first.getText().toString());
		genres.findViewById(R.id.LeftIndexText).performClick();
		genres.findViewById(R.id.LeftIndexText).performClick();
		// M goes to F, then F minus seven would fall below A and is held at A.
		assertEquals("A", first.getText().toString());
	}

	@Test
	public void networkCheckerFollowsConnectivityBroadcasts() {
		// The receiver must clear network_Connection_Alive on a broadcast flagged with
		// EXTRA_NO_CONNECTIVITY, and set it again when the flag is false.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// Robolectric delivers the broadcast through the main looper, so the looper is idled
		// before the static flag is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(MyMediaEngine.network_Connection_Alive);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(MyMediaEngine.network_Connection_Alive);
	}
}
