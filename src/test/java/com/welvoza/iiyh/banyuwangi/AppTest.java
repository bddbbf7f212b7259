/*
 * Base for the app's Robolectric tests. The portal replacement starts before every test and stops
 * after it. Static helpers read prefs, find rows of MainScreen's RecyclerView and check which
 * activity a screen started. App requests run on background threads, while their main-thread
 * callbacks wait in Robolectric's main looper. So await and settle alternate real sleeps with
 * idling that looper, which lets onPostExecute run.
 */
package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.Portal;

/** Runs the portal replacement around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startPortal() throws Exception {
        Portal.start();
    }

    @After
    public void stopPortal() {
        Portal.stop();
    }

    /** Sleeps and runs the main looper until done says so, ten seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 turns of 50 ms make the ten seconds, and each turn also moves the looper clock 100
        // ms so delayed posts come due. On timeout it returns quietly, and the caller's assertion
        // then fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets background work and the main looper run for half a second. */
    static void settle() throws InterruptedException {
        int[] turns = {0};
        // The counter turns true on the eleventh check, so await runs exactly ten turns: 10 × 50
        // ms.
        await(() -> turns[0]++ == 10);
    }

    static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("IIYH", 0);
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerview);
    }

    static String title(RecyclerView list, int row) {
        // row counts laid-out children, not adapter positions, so it means a row currently on
        // screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    static Intent opened(Activity screen) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next
        // activity started.
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpened(Class<?> type, Activity screen) {
        assertEquals(type.getName(), opened(screen).getComponent().getClassName());
    }

    static MainScreen launch(Intent intent) throws InterruptedException {
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class, intent).setup().get();
        // Returns once the first rows are laid out, so every test starts with a filled list.
        await(() -> list(screen).getChildCount() > 0);
        return screen;
    }
}
