/*
 * Mutes the music stream when a call rings or goes off-hook and unmutes it when the phone returns
 * to idle. It reacts to call-state callbacks from the telephony service and works through the
 * AudioManager held in MyMediaEngine.arija_My_AudioManager. A static flag records whether the
 * stream was muted here, so ringing followed by off-hook mutes only once. Every branch logs and
 * swallows its exceptions, so a failure never leaves the callback.
 */
package com.solretra.ORadio.Internals.PhoneManager;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class MyPhoneCallManager extends PhoneStateListener {
    String TAG = "myPhoneState";
    /**
     * Static, so it is shared by every listener instance. It is set true after muting here and
     * false after unmuting at idle.
     */
    static boolean streamisMuted = false;

    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {

            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    MyDebugLog.i(TAG, "idle  ****************************");
                    MyDebugLog.i("PHONE CALL", "--- IDLE ---");

                    // Idle unmutes whenever the audio manager exists, without reading the flag, so
                    // a stream muted by another component is unmuted here too.
                    if (MyMediaEngine.arija_My_AudioManager != null) {
                        MyDebugLog.i(TAG, "Un mute the music *******************************");
                        MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        streamisMuted = false;
                    }
                } catch (Exception e) {
                    MyDebugLog.e(e);
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {
                    MyDebugLog.i(TAG, "offhook ****************************");

                    // Off-hook mutes whether or not music is playing. The flag only stops a second
                    // mute after ringing has already muted the stream.
                    if (streamisMuted == false) {
                        MyDebugLog.i(TAG, "Call in progress so stop music untill idle state ...");
                        MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        streamisMuted = true;
                    }
                } catch (Exception e) {
                    MyDebugLog.e(e);
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    MyDebugLog.i(TAG, "ringing ***********************");
                    MyDebugLog.i("PHONE CALL", "--- ARRIVED ---");

                    // Ringing mutes only while music is active. If nothing is playing, the flag
                    // stays false, so the later off-hook state still mutes.
                    if (streamisMuted == false && MyMediaEngine.arija_My_AudioManager != null
                            && MyMediaEngine.arija_My_AudioManager.isMusicActive()) {

                        MyDebugLog.i(TAG, "Music active so mute the music now .....");
                        MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        streamisMuted = true;
                    } else {
                        MyDebugLog.i(TAG, "music not running so dont touch sound");
                    }
                } catch (Exception e) {
                    MyDebugLog.e(e);
                }
                break;
        }
    }
}
