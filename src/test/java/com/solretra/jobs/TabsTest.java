/*
 * Opens the tab screen and checks that the favourites, visited, search and live-sources tabs
 * exist, the last one hosting My_Live_Sources. It then checks that the menu's About, Send Error
 * and Player items show the about dialog, start the request form and report that no radio is
 * running.
 */
package com.solretra.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.android.radio.My_Live_Sources;
import com.solretra.android.radio.R;
import com.solretra.android.radio.Radio_Tabs_View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

/** The tabs and their menu. */
public class TabsTest extends JobTestBase {

	@Test
	public void tabsAndMenu() throws Exception {
		Radio_Tabs_View tabs = launch(Radio_Tabs_View.class, null);
		TabHost host = tabs.getTabHost();
		for (String tag : new String[] { "User_Favourite_Channels", "User_Visited_Channels", "Search_Channels" }) {
			assertNotNull(shadowOf(host).getSpecByTag(tag));
		}
		assertEquals(My_Live_Sources.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("My_Live_Sources")).getContentAsIntent().getComponent().getClassName());

		// Menu items are passed as RoboMenuItem ids straight to onOptionsItemSelected, without
		// inflating a menu.
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.About_App));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("About OnlineRadio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.Send_Error));
		assertEquals(SendRequest_Bug_Fun.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.Player));
		// With no stream started, Player only shows a toast.
		assertEquals("Radio not running", ShadowToast.getTextOfLatestToast());
	}
}
