/*
 * Static logging entry points that the app calls instead of calling the platform log directly.
 */
package com.solretra.ORadio.Internals.DataEngine;

import android.util.Log;

public class MyDebugLog {

	public static void i(String arg_CLASSNAME,String arg_print)
	{
	}

	public static void e(Exception arg_print)
	{
	}

	void testLog()
	{
		Log.i("test", "test");
	}

	
	
}
