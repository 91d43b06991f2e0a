package com.jalvilor.sertanejo.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the music while a call rings or is taken, and resumes it after the call only if it was
 * this listener that paused it.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

    private boolean mPausedByCall = false;

    public CustomPhoneStateListener(Context context) {
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (PlayerService.isPlaying) {
                    PlayerService.pause();
                    mPausedByCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (mPausedByCall) {
                    PlayerService.playSong();
                    mPausedByCall = false;
                }
                break;
        }
    }
}
