/*
 * launch builds ActivityMain from the package's launch intent and runs it through setup, which
 * takes it to the resumed state. waitFor polls a condition up to 100 times, 50 ms apart, idling
 * the main looper each round so callbacks posted from network threads run. It returns quietly when
 * time runs out, so callers assert afterwards. startPlayerService takes the intent the app gave to
 * startService and runs PlayerService through create and one start command, as the system would.
 */
package com.cybevel.countrynoise;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cybevel.countrynoise.services.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts the app as the launcher does, runs the service it
 * asks for as the system would, and idles the main looper for work posted from other threads.
 */
public class Host {

    public static ActivityController<ActivityMain> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ActivityMain.class, intent).setup();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after about five seconds, 100 rounds of 50 ms, without failing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static PlayerService startPlayerService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as a first start would have.
        PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
        // Runs the work the start posted to the main looper, so the song is prepared and playing
        // when this returns, as PlayerTest's first checks expect.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
