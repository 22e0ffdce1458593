/*
 * Drives the radio app's playback paths under Robolectric. A station link is resolved, passed
 * through the universal player into the stream player, and the test then plays the device player's
 * part against the app's local proxies: HTTP on port 9099 for MP3, and RTSP with RTP on port 9990
 * for AAC. The shadow main looper is advanced by hand, sometimes in step with real sleeps, so the
 * app's timers and its background relay threads move together. Results are read from views and
 * from static MyMediaEngine fields that each play sets. Other tests cover the notification
 * service, player failures, lyrics lookup and the sleep timer.
 */
package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.CheckSiteLogging;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioPlayer_MP3;
import com.solretra.android.radio.Get_WorkingURL;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Radio_Tabs_View;
import com.solretra.streamPlayer.MyNotificationService;
import com.solretra.streamPlayer.Solretra_StreamPlayer;
import com.solretra.stubs.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player, its local proxies, lyrics, sleep timer and services. */
public class PlayerTest extends JobTestBase {

	/**
	 * Address the MP3 proxy serves. readProxy requests this same path, and play registers it with
	 * ShadowMediaPlayer so the shadow device player can prepare it.
	 */
	static final String MP3_PATH = "http://localhost:9099/a2songdummy";
	/**
	 * RTSP address of the AAC proxy. It is used in every request line of the AAC tests and is
	 * registered in play like the MP3 one.
	 */
	static final String AAC_PATH = "rtsp://127.0.0.1:9990/file_aac_sync.aac";

	/** Resolves the link as a channel tap does and opens the player through the universal player. */
	private Solretra_StreamPlayer play(String link, String name) throws Exception {
		// The channel link is resolved to a working stream address before it is handed to the
		// universal player, as a channel tap does.
		String working = new Get_WorkingURL().process_GetWorkingURL(link);
		Intent universal = new Intent(context, Solretra_Universal_Player.class).putExtra(MyMediaEngine.URL_PLAY, working)
				.putExtra(MyMediaEngine.URL_INFO, name).putExtra(MyMediaEngine.URL_GENER, "Genre");
		// The universal player starts the stream player. nextStarted returns that intent, and the
		// intent is then launched itself.
		Intent player = nextStarted(launch(Solretra_Universal_Player.class, universal));
		// the device's player: prepared a second after it is given the proxy's address
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3_PATH), new ShadowMediaPlayer.MediaInfo(600000, 1000));
		// Both sources are registered before the stream player launches, so whichever proxy the
		// station's type selects can be prepared. Without an entry, setDataSource throws, as the
		// test of a player the device cannot set up shows.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AAC_PATH), new ShadowMediaPlayer.MediaInfo(600000, 1000));
		return launch(Solretra_StreamPlayer.class, player);
	}

	/** The device player's part: reads the local proxy's stream. */
	private byte[] readProxy(int length) throws Exception {
		// Acts as an HTTP/1.0 client. The header is read one byte at a time up to the blank line,
		// so the next byte read is the first audio byte.
		try (Socket socket = new Socket("localhost", 9099)) {
			socket.getOutputStream().write("GET /a2songdummy HTTP/1.0\r\n\r\n".getBytes());
			InputStream in = socket.getInputStream();
			String head = "";
			while (!head.endsWith("\r\n\r\n")) {
				head += (char) in.read();
			}
			assertTrue(head, head.startsWith("HTTP/1.0 200 OK") && head.contains("audio/mpeg"));
			// readNBytes returns fewer bytes only at end of stream, so the length check fails if
			// the proxy closes early.
			byte[] audio = in.readNBytes(length);
			assertEquals(length, audio.length);
			return audio;
		}
	}

	private void prepareAndPlay() {
		// Three seconds is past the one-second preparation delay registered in play, so the queued
		// prepare completes and playback starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Plays on, the device's clock in step with real time, for at most the given seconds or until the condition holds. */
	private void playOn(int seconds, BooleanSupplier condition) throws InterruptedException {
		// Runs at most seconds × 2 half-second rounds; for example, playOn(5, …) runs up to 10.
		// Each round advances the looper's clock by 500 ms and also sleeps 500 ms of real time so
		// the proxy threads keep pace. It returns quietly on timeout, so callers assert
		// afterwards.
		for (int i = 0; i < seconds * 2 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(500);
		}
	}

	private String text(Solretra_StreamPlayer player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the MP3 relay's output, the player's labels, the visited and favourite tables, call
	 * muting and the play/pause states.
	 */
	@Test
	public void mp3StreamIsRelayedWithoutMetadataAndThePlayerShowsIt() throws Exception {
		// The login check must finish before the channel log is counted, so the entry written by
		// this play is the one after the baseline.
		CheckSiteLogging.checkLogState();
		waitUntil(() -> DataEngine_Reg_Login.LogMsgstoSite);
		int logged = StandIns.channelLog.size();
		Solretra_StreamPlayer player = play("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1", "United States Hits");
		// Starting playback also starts the notification service.
		assertEquals(MyNotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// every 417-byte MPEG frame starts with its sync word: no metadata block is left in the audio
		byte[] audio = readProxy(5 * 8192 + 1000);
		// With 41,960 bytes read, frames start at 0, 417, … 41,700, which makes 101 frames
		// checked. The frame + 1 bound keeps audio[frame + 1] inside the array.
		for (int frame = 0; frame + 1 < audio.length; frame += 417) {
			assertEquals("frame at " + frame, (byte) 0xFF, audio[frame]);
			assertEquals((byte) 0xFB, audio[frame + 1]);
		}
		prepareAndPlay();
		// PLAYING is reached only after the looper has run past the preparation delay.
		assertEquals(MyMediaEngine.Player_State.PLAYING, MyMediaEngine.player_state_obj);
		waitUntil(() -> text(player, R.id.TV_currentSong).contains("Taylor Swift - Shake It Off"));
		assertTrue(text(player, R.id.TV_currentSong).contains("Taylor Swift - Shake It Off"));
		// the next title, five metadata blocks in, shows at the next tick or so
		playOn(5, () -> text(player, R.id.TV_currentSong).contains("Bruno Mars - Uptown Funk"));
		assertTrue(text(player, R.id.TV_currentSong), text(player, R.id.TV_currentSong).contains("Bruno Mars - Uptown Funk"));
		// The long station name is shown cut short with a trailing ellipsis.
		assertEquals("United States  ...", text(player, R.id.TV_RadioReleaseName));
		assertEquals("Genre", text(player, R.id.TV_Genre));
		assertEquals("128 Kbps", text(player, R.id.TV_Bitrate));
		assertEquals("MP3", text(player, R.id.TV_Mtype));
		// A nonzero kB count shows the buffer has filled.
		assertTrue(text(player, R.id.TV_BufferSize), text(player, R.id.TV_BufferSize).matches("[1-9][0-9]* kB / .*"));

		Cursor visited = MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels();
		assertTrue(visited.moveToFirst());
		// The visited row holds the resolved station address, not the playlist link that was
		// tapped.
		assertEquals("http://127.0.0.1:8001/", visited.getString(0));
		visited.close();
		// Waits for a log entry past the baseline count. The entry at index logged is the first
		// one this play wrote.
		waitUntil(() -> StandIns.channelLog.size() > logged);
		assertTrue(StandIns.channelLog.get(logged).contains("ChannelUrl::[http://127.0.0.1:8001/]"));

		// a call mutes the music and hanging up unmutes it
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow call state reaches the app's phone-state listener, which mutes the music
		// stream.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));

		player.findViewById(R.id.IMV_fav).performClick();
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		// Column 1 of the favourites row holds the channel name.
		assertEquals("United States Hits", favourites.getString(1));
		favourites.close();

		// The play/pause button toggles: playing becomes STOPPED with the play icon, and stopped
		// becomes PREPARING.
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		assertEquals(R.drawable.my_playbutton, shadowOf(player.findViewById(R.id.IMV_playpause).getBackground()).getCreatedFromResId());
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals("Preparing....", text(player, R.id.TV_playerstate));
		assertEquals(MyMediaEngine.Player_State.PREPARING, MyMediaEngine.player_state_obj);
		// stopped while preparing: the local proxy closes too
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		// ConnectException shows that nothing listens on the proxy port any more.
		assertThrows(ConnectException.class, () -> new Socket("localhost", 9099).close());
		// Pressed again after the stop, which starts preparing anew before the player is left.
		player.findViewById(R.id.IMV_playpause).performClick();

		player.findViewById(R.id.IMV_Playlist).performClick();
		assertEquals(Radio_Tabs_View.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// Opening the playlist starts the tabs view and finishes the player.
		assertTrue(player.isFinishing());
	}

	@Test
	public void notificationShowsTheChannelAndOpensThePlayer() {
		// cur_Info is set before the service starts, because the notification text is read from it
		// at that point.
		MyMediaEngine.cur_Info = "Rock Nation";
		MyNotificationService service = Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1).get();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Rock Nation", shadowOf(shown).getContentText());
		assertEquals(Solretra_StreamPlayer.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// Destroying the service removes its notification.
		service.onDestroy();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	/**
	 * Sends one request ended by a blank line and returns the reply header. When the header
	 * carries Content-length (in the server's casing), that many body bytes follow and are
	 * appended, as with the SDP returned for DESCRIBE. (?s) lets the regex match across lines.
	 */
	private String rtsp(OutputStream out, InputStream in, String request) throws Exception {
		out.write((request + "\r\n\r\n").getBytes());
		String head = "";
		while (!head.endsWith("\r\n\r\n")) {
			head += (char) in.read();
		}
		if (head.contains("Content-length: ")) {
			int length = Integer.parseInt(head.replaceAll("(?s).*Content-length: (\\d+).*", "$1"));
			head += new String(in.readNBytes(length));
		}
		return head;
	}

	@Test
	public void aacStreamIsServedOverRtspOnePacketPerFrame() throws Exception {
		play("http://127.0.0.1:8003/", "Smooth Jazz AAC");
		assertEquals("AAC", MyMediaEngine.Channel_Stream_Type);
		// Port 0 binds any free UDP port, which becomes the RTP client port. Port + 1 is named in
		// the SETUP request but is not bound here.
		try (Socket socket = new Socket("127.0.0.1", 9990); DatagramSocket rtp = new DatagramSocket(0)) {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			String options = rtsp(out, in, "OPTIONS " + AAC_PATH + " RTSP/1.0\r\nCSeq: 1");
			// The server answers with "Cseq" in that casing.
			assertTrue(options, options.startsWith("RTSP/1.0 200 OK") && options.contains("Cseq: 1")
					&& options.contains("Public: DESCRIBE, SETUP, TEARDOWN, PLAY, PAUSE"));
			// AAC LC, 44.1 kHz (index 4), two channels, as the station's ADTS header says
			String describe = rtsp(out, in, "DESCRIBE " + AAC_PATH + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp");
			assertTrue(describe, describe.contains("a=rtpmap:96 MPEG4-GENERIC/44100") && describe.contains("config=1210\r\n"));
			int port = rtp.getLocalPort();
			String setup = rtsp(out, in, "SETUP " + AAC_PATH + "/track1 RTSP/1.0\r\nCSeq: 3\r\nTransport: RTP/AVP;unicast;client_port="
					+ port + "-" + (port + 1));
			assertTrue(setup, setup.contains("Cseq: 3") && setup.contains("client_port=" + port + "-" + (port + 1)));
			// The "Session: <digits>" line is cut from the SETUP reply and sent with the later
			// PLAY and PAUSE requests.
			String session = setup.replaceAll("(?s).*(Session: \\d+).*", "$1");
			Thread.sleep(20);
			String play = rtsp(out, in, "PLAY " + AAC_PATH + " RTSP/1.0\r\nCSeq: 4\r\n" + session);
			assertTrue(play, play.contains("RTP-Info:") && play.contains(session + "\r\n"));

			rtp.setSoTimeout(5000);
			DatagramPacket first = new DatagramPacket(new byte[2048], 2048), second = new DatagramPacket(new byte[2048], 2048);
			rtp.receive(first);
			rtp.receive(second);
			byte[] p = first.getData();
			// In RTP, byte 0 of 0x80 means version 2 with no padding, extension or CSRC list. The
			// low 7 bits of byte 1 hold payload type 96, matching the rtpmap in the SDP.
			assertEquals(0x80, p[0] & 0xFF);
			assertEquals(96, p[1] & 0x7F);
			// After the 12-byte RTP header, bytes 12–13 give the AU headers' length in bits (16
			// means one 2-byte header). Bytes 14–15 hold the size in their top 13 bits. For
			// example, 185 packs as 0x05 0xC8: (5 << 5) | (0xC8 >> 3) = 160 + 25 = 185.
			int auSize = ((p[14] & 0xFF) << 5) | ((p[15] & 0xFF) >> 3);
			assertEquals(16, ((p[12] & 0xFF) << 8) | (p[13] & 0xFF));
			// a 192-byte ADTS frame at 64 kbps carries 185 bytes of AAC data
			assertEquals(185, auSize);
			// 12 RTP header bytes + 4 AU header bytes + 185 payload bytes = 201 bytes in the
			// datagram.
			assertEquals(12 + 4 + auSize, first.getLength());
			int seq1 = ((p[2] & 0xFF) << 8) | (p[3] & 0xFF), seq2 = ((second.getData()[2] & 0xFF) << 8) | (second.getData()[3] & 0xFF);
			// Consecutive sequence numbers show one frame per packet and no gap.
			assertEquals(seq1 + 1, seq2);

			// PAUSE (the server sends no reply to it) stops the frames and PLAY sends them again
			out.write(("PAUSE " + AAC_PATH + " RTSP/1.0\r\nCSeq: 5\r\n" + session + "\r\n\r\n").getBytes());
			Thread.sleep(200);
			assertTrue(drained(rtp));
			// After PLAY resumes the stream, a packet arrives again within five seconds.
			assertTrue(rtsp(out, in, "PLAY " + AAC_PATH + " RTSP/1.0\r\nCSeq: 6\r\n" + session).contains("Cseq: 6"));
			rtp.setSoTimeout(5000);
			rtp.receive(first);

			// the station ends: the server tears the session down itself
			MyMediaEngine.obj_AudeoStream.Close_AudioStream();
			String teardown = "";
			while (!teardown.endsWith("\r\n\r\n")) {
				teardown += (char) in.read();
			}
			assertTrue(teardown, teardown.startsWith("RTSP/1.0 200 OK") && teardown.contains("Connection: Close"));
		}
	}

	/** Reads what has come in; true once no packet comes for half a second. */
	private boolean drained(DatagramSocket rtp) throws Exception {
		rtp.setSoTimeout(500);
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		for (int i = 0; i < 1000; i++) {
			try {
				rtp.receive(packet);
			} catch (SocketTimeoutException e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The inner try closes the RTSP connection after one packet with no TEARDOWN. 200 ms later the
	 * RTP flow must have stopped.
	 */
	@Test
	public void aacSessionEndsWhenThePlayerGoesAwayWithoutTeardown() throws Exception {
		play("http://127.0.0.1:8006/", "Dance Floor AAC");
		try (DatagramSocket rtp = new DatagramSocket(0)) {
			try (Socket socket = new Socket("127.0.0.1", 9990)) {
				int port = rtp.getLocalPort();
				rtsp(socket.getOutputStream(), socket.getInputStream(), "SETUP " + AAC_PATH + "/track1 RTSP/1.0\r\nCSeq: 1\r\n"
						+ "Transport: RTP/AVP;unicast;client_port=" + port + "-" + (port + 1));
				rtsp(socket.getOutputStream(), socket.getInputStream(), "PLAY " + AAC_PATH + " RTSP/1.0\r\nCSeq: 2");
				rtp.setSoTimeout(5000);
				rtp.receive(new DatagramPacket(new byte[2048], 2048));
			}
			Thread.sleep(200);
			assertTrue(drained(rtp));
		}
	}

	@Test
	public void mp3RelayGetsNoStreamFromAStationThatClosesInItsHeader() throws Exception {
		MyOnlineRadioPlayer_MP3 station = new MyOnlineRadioPlayer_MP3();
		// The served header has no closing blank line, so the station's connection ends inside its
		// header. No input stream is then handed out.
		station.MakeconnectionandTest("http://127.0.0.1:" + serve("ICY 200 OK\r\nicy-name:Cut Short\r\n") + "/");
		assertNull(station.GetInputStream());
	}

	@Test
	public void aFailedPlayerIsLetGoAndPlayStartsItAgain() throws Exception {
		Solretra_StreamPlayer player = play("http://127.0.0.1:8005/", "Texas Country");
		prepareAndPlay();
		assertEquals(MyMediaEngine.Player_State.PLAYING, MyMediaEngine.player_state_obj);
		// as on a device, stop() is refused once the player has failed
		ShadowMediaPlayer device = shadowOf(MyMediaEngine.mMediaPlayer);
		device.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertNull(MyMediaEngine.mMediaPlayer);
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.PREPARING, MyMediaEngine.player_state_obj);
	}

	/**
	 * Built by hand, not through play, so no media info is registered and setDataSource throws on
	 * launch. Registering the source afterwards lets the play click prepare.
	 */
	@Test
	public void aPlayerTheDeviceCannotSetUpIsLetGoAndPlayStartsItAgain() throws Exception {
		String working = new Get_WorkingURL().process_GetWorkingURL("http://127.0.0.1:8005/");
		Intent universal = new Intent(context, Solretra_Universal_Player.class).putExtra(MyMediaEngine.URL_PLAY, working)
				.putExtra(MyMediaEngine.URL_INFO, "Texas Country").putExtra(MyMediaEngine.URL_GENER, "Country");
		// the device's player knows no such source: setDataSource throws
		Solretra_StreamPlayer player = launch(Solretra_StreamPlayer.class, nextStarted(launch(Solretra_Universal_Player.class, universal)));
		assertNull(MyMediaEngine.mMediaPlayer);
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3_PATH), new ShadowMediaPlayer.MediaInfo(600000, 1000));
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.PREPARING, MyMediaEngine.player_state_obj);
	}

	@Test
	public void lyricsNotFoundShowsOnANewPlayerAfterAnEarlierMiss() throws Exception {
		Solretra_StreamPlayer first = play("http://127.0.0.1:8004/", "California Coast FM");
		// Reads the first 8192 bytes through the proxy, as the device player would, before
		// preparing.
		readProxy(8192);
		prepareAndPlay();
		playOn(10, () -> text(first, R.id.TextView_lyric).contains("Lyrics not found"));
		assertEquals("...: Lyrics not found :...", text(first, R.id.TextView_lyric));

		Solretra_StreamPlayer next = play("http://127.0.0.1:8005/", "Texas Country");
		readProxy(8192);
		prepareAndPlay();
		playOn(10, () -> text(next, R.id.TextView_lyric).contains("Lyrics not found"));
		assertEquals("...: Lyrics not found :...", text(next, R.id.TextView_lyric));
	}

	@Test
	public void lyricsOfTheSongThenLyricsNotFoundForTheNext() throws Exception {
		// the first lyric server gives no answer (nothing listens on its port), the stand-in's is second
		int deadPort;
		// Binding port 0 and closing at once gives a port on which nothing listens, so the first
		// lyric server fails to connect.
		try (ServerSocket free = new ServerSocket(0)) {
			deadPort = free.getLocalPort();
		}
		Hashtable<String, String> servers = new Hashtable<String, String>();
		String[] name = { "Down lyrics", "Stand-in lyrics" };
		String[] site = { "http://127.0.0.1:" + deadPort + "/lyrics", "http://dev.radio-service.example/lyrics" };
		// Builds entries name_j, location_j, edit_j and siteurl_j for j = 0 and 1, with location
		// ending in /api.php. The table is set before play so the lookup uses it in this order.
		for (int j = 0; j < 2; j++) {
			servers.put("name_" + j, name[j]);
			servers.put("location_" + j, site[j] + "/api.php");
			servers.put("edit_" + j, site[j] + "/edit");
			servers.put("siteurl_" + j, site[j]);
		}
		DataEngine_Reg_Login.lyricServerlst = servers;
		Solretra_StreamPlayer player = play("http://127.0.0.1:8002/", "Rock Nation");
		readProxy(5 * 8192 + 1000);
		prepareAndPlay();
		waitUntil(() -> text(player, R.id.TextView_lyric).contains("Is this the real life?"));
		String lyric = text(player, R.id.TextView_lyric);
		assertTrue(lyric, lyric.contains("Queen") && lyric.contains("A Night at the Opera") && lyric.contains("Is this the real life?"));

		// the station moves on to a song with no lyrics
		playOn(10, () -> text(player, R.id.TextView_lyric).contains("Lyrics not found"));
		// The lyric line changes because the current title has moved on to the next song.
		assertTrue(text(player, R.id.TV_currentSong), text(player, R.id.TV_currentSong).contains("Nirvana - Come As You Are"));
		assertEquals("...: Lyrics not found :...", text(player, R.id.TextView_lyric));
	}

	@Test
	public void sleepTimerStepsBoundsShowsAndCancels() throws Exception {
		Solretra_StreamPlayer player = play("http://127.0.0.1:8004/", "California Coast FM");
		player.findViewById(R.id.IMV_sleep).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText minutes = dialog.findViewById(R.id.EditText_sleeptime);
		assertEquals("1", minutes.getText().toString());
		dialog.findViewById(R.id.IMV_plus).performClick();
		dialog.findViewById(R.id.IMV_plus).performClick();
		assertEquals("11", minutes.getText().toString());
		dialog.findViewById(R.id.IMV_minus).performClick();
		assertEquals("6", minutes.getText().toString());
		minutes.setText("178");
		dialog.findViewById(R.id.IMV_plus).performClick();
		assertEquals("180", minutes.getText().toString());

		minutes.setText("200");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted toast and view updates before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter valid time between (1-180) ", ShadowToast.getTextOfLatestToast());
		// An out-of-range value is rejected and the field is reset to 1.
		assertEquals("1", minutes.getText().toString());

		minutes.setText("15");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Will stop in [ 15 ] min.", text(player, R.id.TextView_sleep));
		player.findViewById(R.id.IMV_sleep).performClick();
		// The negative button cancels the timer and clears its label.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(player, R.id.TextView_sleep));
	}
}
