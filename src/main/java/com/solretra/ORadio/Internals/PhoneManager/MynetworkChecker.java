/*
 * Tracks network availability for the player. On a CONNECTIVITY_ACTION broadcast it sets
 * MyMediaEngine.network_Connection_Alive from the intent's EXTRA_NO_CONNECTIVITY value and logs
 * the other extras. Broadcasts with any other action are ignored.
 */
package com.solretra.ORadio.Internals.PhoneManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class MynetworkChecker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyDebugLog.i("MynetworkChecker", "************* MynetworkChecker *********************");
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            MyDebugLog.i("MynetworkChecker", "**********************CONNECTIVITY_ACTION****************************");
            Bundle mYextras = intent.getExtras();
            if (mYextras != null) {
                MyDebugLog.i("", "---------------------------------------BUNDLE OK not NULL---------------------------------------------------");
                MyDebugLog.i("", "INFO--noConnectivity-->" + mYextras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY));
                MyDebugLog.i("", "REASON---" + mYextras.getString(ConnectivityManager.EXTRA_REASON));

                // Bundle.getBoolean returns false when the key is absent, so a broadcast without
                // EXTRA_NO_CONNECTIVITY marks the connection alive.
                if (mYextras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                    MyMediaEngine.network_Connection_Alive = false;
                } else {
                    MyMediaEngine.network_Connection_Alive = true;
                }
            } else {
                // With no extras, network_Connection_Alive keeps whatever value it had before.
                MyDebugLog.i("", "---------------------------------------BUNDLE NOT OK---------------------------------------------------");
            }

            // The "extraInfo" string is only logged and changes no state.
            String myParcel = intent.getStringExtra("extraInfo");
            if (myParcel != null) {
                MyDebugLog.i("myParcel", "-myParcel- NOT NULL" + myParcel);
            } else {
                MyDebugLog.i("myParcel", "-myParcel- IS NULL");
            }
        }
    }
}
