package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailScreensTest extends AppTest {
    @Test
    public void tappedNewsRowShowsItsHtml() throws Exception {
        MainScreen main = launch(null);
        list(main).getChildAt(0).performClick();
        final HTMLDetailScreen screen = Robolectric.buildActivity(HTMLDetailScreen.class, opened(main)).setup().get();
        await(() -> shadowOf(screen.web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(screen.web).getLastLoadDataWithBaseURL().data.contains("Three nights of music"));
        assertEquals("Ijen Festival opens", screen.getTitle().toString());
    }

    @Test
    public void drawerLinkLoadsItsPage() throws Exception {
        MainScreen main = launch(null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_prov, 0);
        DetailWeb screen = Robolectric.buildActivity(DetailWeb.class, opened(main)).setup().get();
        assertEquals("https://www.banyuwangikab.go.id/", shadowOf(screen.web).getLastLoadedUrl());
        assertEquals("Website Resmi Pemkab Banyuwangi", screen.getTitle().toString());
    }

    @Test
    public void unknownItemShowsThePortalMessage() throws Exception {
        Intent intent = new Intent().putExtra("title", "Gone").putExtra("id", "zz");
        Robolectric.buildActivity(POIDetailScreen.class, intent).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Content zz not found", ShadowToast.getTextOfLatestToast());
    }
}
