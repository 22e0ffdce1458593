/*
 * Follows at most one new screen in each of 40 rounds (looper idled, 100 ms sleep, about four
 * seconds in all), then prints only visible views: TextViews that have text, adapter lists item by
 * item, and the children of other groups.
 */
package com.solretra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.Reg_Login.Solretra_ORadio_Registration_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * THE START, run in the app's host (Robolectric): starts the stand-ins, points the fixed-IP
 * US-states fields at them, launches the launcher Activity as a tap on the icon would, lets its
 * threads and looper run, follows the screens it opens and prints the one it reaches.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIns.startOnce();
		data_engine.usStateXmlLink = "http://127.0.0.1:" + StandIns.US_STATES_PORT + "/stream_center/states.xml";
		data_engine.usStationsXmlLink = "http://127.0.0.1:" + StandIns.US_STATES_PORT + "/stream_center/stations_xml_files/";
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("deviceId", "356938035643809"));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Robolectric.buildActivity(Solretra_ORadio_Registration_Login.class, launch).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + list.getCount() + " items, selected ["
					+ list.getSelectedItem() + "]");
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println(indent + "  " + i + ". " + list.getItemAtPosition(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
