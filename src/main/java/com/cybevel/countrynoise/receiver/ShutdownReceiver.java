/*
 * Releases the player through PlayerService.externalRelease on every broadcast it gets, without
 * checking the intent's action.
 */
package com.cybevel.countrynoise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybevel.countrynoise.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }
}
