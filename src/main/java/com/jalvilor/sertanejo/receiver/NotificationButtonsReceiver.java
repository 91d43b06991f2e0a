package com.jalvilor.sertanejo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.services.PlayerService;
import com.jalvilor.sertanejo.widget.WDGMusicWidget;

/**
 * Handles the buttons of the player notification (see NotificationHandler).
 */
public class NotificationButtonsReceiver extends BroadcastReceiver {

    private static final String NOTIFICATION_ACTION_CLOSE = "com.jalvilor.sertanejo.notification.CLOSE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NOTIFICATION_ACTION_CLOSE.equals(intent.getAction())) {
            PlayerService.externalRelease();
            context.stopService(new Intent(context, PlayerService.class));
            ActivityMain.hideSmallPlayer();
        } else {
            // PLAY, PAUSE, NEXT and PREVIOUS work as the widget's buttons of the same name.
            String action = intent.getAction().replace(".notification.", ".widget.");
            new WDGMusicWidget().onReceive(context, new Intent(action));
        }
    }
}
