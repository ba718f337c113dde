/*
 * Turns the media notification's button broadcasts into static PlayerService calls. When the app's
 * activity is visible, it sends a follow-up broadcast so the screen can redraw. CLOSE, PLAY and
 * PAUSE send BROADCAST_ACTION_REFRESH_PLAY_PAUSE, while NEXT and PREVIOUS send
 * BROADCAST_ACTION_REFRESH_REPRO. An action not listed in the switch is ignored.
 */
package com.cybevel.countrynoise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybevel.countrynoise.MainApplication;
import com.cybevel.countrynoise.extras.NotificationHandler;
import com.cybevel.countrynoise.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    /**
     * Actions sent back to the visible activity; when MainApplication reports it is not visible,
     * these broadcasts are skipped.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.cybevel.countrynoise.action.UPDATE_REPRO";
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.cybevel.countrynoise.action.UPDATE_PLAY_PAUSE";


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action  = intent.getAction();

        switch (action) {
            case "com.cybevel.countrynoise.notification.CLOSE":
                PlayerService.pause();
                // CLOSE and PAUSE mark the pause as made by the user, while the PLAY path leaves
                // this flag as it was; CLOSE also removes the notification.
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;

            case "com.cybevel.countrynoise.notification.PLAY":
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;

            case "com.cybevel.countrynoise.notification.PAUSE":
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;

            case "com.cybevel.countrynoise.notification.NEXT":
                // NEXT and PREVIOUS disable the notification buttons before the track changes, and
                // neither touches pausedByUser.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;

            case "com.cybevel.countrynoise.notification.PREVIOUS":
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
        }


    }
}
