/*
 * Checks the detail screens against the portal replacement. A tapped feed row's intent, replayed
 * into HTMLDetailScreen, shows the fetched html. DetailWeb loads its URL extra as soon as it is
 * created. An unknown id brings up the portal's message as a toast.
 */
package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailScreensTest extends AppTest {
    @Test
    public void tappedNewsRowShowsItsHtml() throws Exception {
        MainScreen main = launch(null);
        list(main).getChildAt(0).performClick();
        // The intent MainScreen started is fed into the detail activity by hand, because
        // Robolectric does not launch started activities itself.
        final HTMLDetailScreen screen = Robolectric.buildActivity(HTMLDetailScreen.class, opened(main)).setup().get();
        // The html arrives through GetDetail's onPostExecute, so await idles the looper until
        // loadDataWithBaseURL has been called.
        await(() -> shadowOf(screen.web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(screen.web).getLastLoadDataWithBaseURL().data.contains("Three nights of music"));
        assertEquals("Ijen Festival opens", screen.getTitle().toString());
    }

    @Test
    public void webScreenLoadsItsUrl() throws Exception {
        Intent intent = new Intent().putExtra("URL", "http://tourism.example/").putExtra("title", "Tourism Office");
        DetailWeb screen = Robolectric.buildActivity(DetailWeb.class, intent).setup().get();
        // No await is needed, because DetailWeb calls loadUrl inside onCreate.
        assertEquals("http://tourism.example/", shadowOf(screen.web).getLastLoadedUrl());
        assertEquals("Tourism Office", screen.getTitle().toString());
    }

    @Test
    public void unknownItemShowsThePortalMessage() throws Exception {
        Intent intent = new Intent().putExtra("title", "Gone").putExtra("id", "zz");
        // POIDetailScreen shows that the subclass keeps the inherited failure path. zz is an id
        // the replacement answers with an error.
        Robolectric.buildActivity(POIDetailScreen.class, intent).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Content zz not found", ShadowToast.getTextOfLatestToast());
    }
}
