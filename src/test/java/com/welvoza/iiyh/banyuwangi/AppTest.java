package com.welvoza.iiyh.banyuwangi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.Portal;

/** Runs the portal replacement for each test and lets the app's background work finish. */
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
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static RecyclerView list(MainScreen screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerview);
    }

    static MainScreen launch() throws InterruptedException {
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        await(() -> list(screen).getChildCount() > 0);
        return screen;
    }
}
