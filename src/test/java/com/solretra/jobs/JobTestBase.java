package com.solretra.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.Server.ElementalHttpServer;
import com.solretra.stubs.StandIns;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-ins, plays the host's part (device id, looper) and clears the app's statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected static final String DEVICE_ID = "356938035643809";
	protected Context context;

	@Before
	public void startHost() throws Exception {
		StandIns.startOnce();
		data_engine.usStateXmlLink = "http://127.0.0.1:" + StandIns.US_STATES_PORT + "/stream_center/states.xml";
		data_engine.usStationsXmlLink = "http://127.0.0.1:" + StandIns.US_STATES_PORT + "/stream_center/stations_xml_files/";
		context = RuntimeEnvironment.getApplication();
		// the user taps: lists are in touch mode, with no selection until one is made
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		DataEngine_Reg_Login.DEVIEC_ID = DEVICE_ID;
		MyMediaEngine.obj_DB_ArijaRadio = null;
		MyMediaEngine.mMediaPlayer = null;
		MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.UNINITIALIZED;
		MyMediaEngine.channel_Url = "";
		MyMediaEngine.cur_URL = "";
		MyMediaEngine.m_bandwidth = 0;
		myMetadata.get_MetadataStoreObj().clear_Metadata();
		MyMediaEngine.arija_My_AudioManager = null;
		MyMediaEngine.arija_My_TelephonyManager = null;
		MyMediaEngine.wifi_ManagerObj = null;
		MyMediaEngine.my_Wifi_Lock = null;
		data_engine.Geners_List = null;
		data_engine.us_StatesList = null;
		data_engine.User_Buntyes = null;
		DataEngine_Reg_Login.lyricServerlst = null;
		DataEngine_Reg_Login.LogMsgstoSite = false;
		StandIns.paidDevices.clear();
		StandIns.latestVersion = "1.0.5";
	}

	@After
	public void stopLocalServer() throws InterruptedException {
		// the next test plays another channel: this test's buffer thread stops, as a channel change stops it
		Thread buffer = MyMediaEngine.BufferUpadateThread;
		if (buffer != null) {
			buffer.interrupt();
			buffer.join(2000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ElementalHttpServer.StopMainLocalServer();
	}

	/**
	 * A server on 127.0.0.1 for what the stand-ins never send: each connection gets the reply, with
	 * "{port}" as its own port, and is closed; a null reply keeps the connection open and silent.
	 */
	protected static int serve(String reply) throws IOException {
		return serve(reply, 0);
	}

	/** The same, with the reply sent the given milliseconds after the request. */
	protected static int serve(String reply, long delay) throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				Socket client;
				try {
					client = server.accept();
				} catch (IOException e) {
					return;
				}
				if (reply != null) {
					try (Socket answered = client) {
						answered.setSoTimeout(2000);
						InputStream in = answered.getInputStream();
						String head = "";
						int c;
						while (!head.endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
							head += (char) c;
						}
						Thread.sleep(delay);
						answered.getOutputStream().write(reply.replace("{port}", "" + server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
						// the rest the client sent is read before the close, or the close resets the reply away
						answered.shutdownOutput();
						while (in.read() >= 0) {
						}
					} catch (IOException | InterruptedException e) {
						// the client went away
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	/** Runs the main looper and lets background threads work until the condition holds. */
	protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next Activity the given one starts. */
	protected Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the Activity an Intent names, as the host would start it. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
