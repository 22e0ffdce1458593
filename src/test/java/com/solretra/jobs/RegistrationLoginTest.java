/*
 * Checks the launcher screen's two paths: with no stored user it registers, and with a stored user
 * row it logs in. Each test seeds the database or the static StandIns and DataEngine_Reg_Login
 * values, launches the screen, and checks which activity it starts next and what it stored. Tests
 * that redirect a server URL to a closed loopback port restore it in finally, because the field is
 * static and shared by later tests.
 */
package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.RegistrationFailed_Exit;
import com.solretra.ORadio.Internals.Reg_Login.Solretra_ORadio_Registration_Login;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Radio_Tabs_View;
import com.solretra.stubs.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher registers on a first start and logs in on later ones. */
public class RegistrationLoginTest extends JobTestBase {

	/**
	 * Opens the app's database on the test context, so stored rows can be seeded before a launch
	 * or read after it.
	 */
	private ArijaORadio_Database db() {
		return new ArijaORadio_Database(context).open();
	}

	private int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * The country list fills asynchronously, so the test waits for its adapter before reading the
	 * default selection, United States at position 225. Registering then stores the user with the
	 * country in column 2 and seeds the favourites from that country, with the link in column 0.
	 */
	@Test
	public void firstStartRegistersStoresUserAndFillsFavouritesFromTheCountry() throws Exception {
		Solretra_ORadio_Registration_Login screen = launch(Solretra_ORadio_Registration_Login.class, null);
		Spinner countries = screen.findViewById(R.id.Reg_Country_Spinner);
		waitUntil(() -> countries.getAdapter() != null);
		assertEquals("United States", countries.getSelectedItem());
		assertEquals(225, countries.getSelectedItemPosition());

		((Button) screen.findViewById(R.id.Reg_Register_Button)).performClick();
		assertEquals(Radio_Tabs_View.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(StandIns.registered.contains(DEVICE_ID));
		Cursor user = db().get_User_Config_Details();
		assertTrue(user.moveToFirst());
		assertEquals("United States", user.getString(2));
		user.close();
		Cursor favourites = db().get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		assertEquals("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1", favourites.getString(0));
		favourites.close();
	}

	@Test
	public void unreachableServerStoresRegFailAndGoesOn() throws Exception {
		String register = DataEngine_Reg_Login.url_Req_Register_URL;
		// Port 1 on loopback has no listener, so the register request fails to connect. The user
		// row is then stored with REG_FAIL in column 0 and the app still opens the tabs.
		DataEngine_Reg_Login.url_Req_Register_URL = "http://127.0.0.1:1/radioapi.php?request=register";
		try {
			Solretra_ORadio_Registration_Login screen = launch(Solretra_ORadio_Registration_Login.class, null);
			waitUntil(() -> ((Spinner) screen.findViewById(R.id.Reg_Country_Spinner)).getAdapter() != null);
			((Button) screen.findViewById(R.id.Reg_Register_Button)).performClick();
			assertEquals(Radio_Tabs_View.class.getName(), nextStarted(screen).getComponent().getClassName());
			Cursor user = db().get_User_Config_Details();
			assertTrue(user.moveToFirst());
			assertEquals("REG_FAIL", user.getString(0));
			user.close();
		} finally {
			DataEngine_Reg_Login.url_Req_Register_URL = register;
		}
	}

	@Test
	public void laterStartLogsInAndOutOfCreditShowsMarketAndExit() throws Exception {
		// A stored user row sends the launcher to login. The device is not in paidDevices, so the
		// answer leads to the exit screen, with cur_UserEmail taken from the row.
		db().enter_User_Config_Details(DEVICE_ID, DEVICE_ID, "United States", "21-30");
		Solretra_ORadio_Registration_Login screen = launch(Solretra_ORadio_Registration_Login.class, null);
		Intent failed = nextStarted(screen);
		assertEquals(RegistrationFailed_Exit.class.getName(), failed.getComponent().getClassName());
		assertEquals(DEVICE_ID, DataEngine_Reg_Login.cur_UserEmail);

		RegistrationFailed_Exit exit = launch(RegistrationFailed_Exit.class, failed);
		assertTrue(((TextView) exit.findViewById(R.id.Error_Reg_Fail_TextView)).getText().toString().contains("out of credit"));
		exit.findViewById(R.id.Button_Market).performClick();
		// The market button opens the app's store page by package id.
		assertEquals("market://details?id=com.solretra.android.radio", shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.Button_Exit).performClick();
		assertTrue(exit.isFinishing());
	}

	@Test
	public void updateAnswerShowsUpdateDialogAndLaterOpensTabs() throws Exception {
		// test code alone sets the device paid, with a newer version on the server
		StandIns.paidDevices.add(DEVICE_ID);
		StandIns.latestVersion = "1.0.6";
		db().enter_User_Config_Details(DEVICE_ID, DEVICE_ID, "United States", "21-30");
		Solretra_ORadio_Registration_Login screen = launch(Solretra_ORadio_Registration_Login.class, null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Later", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Go To Market", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Radio_Tabs_View.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void unreachableLoginServerOpensTabs() throws Exception {
		String login = DataEngine_Reg_Login.url_Req_Login_URL;
		DataEngine_Reg_Login.url_Req_Login_URL = "http://127.0.0.1:1/radioapi.php?request=login";
		try {
			db().enter_User_Config_Details(DEVICE_ID, DEVICE_ID, "United States", "21-30");
			Solretra_ORadio_Registration_Login screen = launch(Solretra_ORadio_Registration_Login.class, null);
			assertEquals(Radio_Tabs_View.class.getName(), nextStarted(screen).getComponent().getClassName());
			// A failed login connection still opens the tabs, and it leaves LoginProcessSuccess
			// false.
			assertFalse(MyMediaEngine.LoginProcessSuccess);
		} finally {
			DataEngine_Reg_Login.url_Req_Login_URL = login;
		}
	}
}
