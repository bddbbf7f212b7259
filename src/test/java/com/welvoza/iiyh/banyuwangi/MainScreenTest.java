package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void feedShowsFirstPageWithNormalAndAdsRows() throws Exception {
        MainScreen screen = launch();
        RecyclerView list = list(screen);
        assertEquals(3, list.getChildCount());
        assertEquals("Ijen Festival opens", title(list, 0));
        View ads = list.getChildAt(1);
        assertEquals("Osing Batik Sale", title(list, 1));
        assertEquals("Half price this week.", ((TextView) ads.findViewById(R.id.desc)).getText().toString());
        final ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(320, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertTrue(ads.findViewById(R.id.adsImage) != null);
    }

    @Test
    public void portalErrorShowsItsMessage() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("IIYH", 0).edit()
                .putString("channel_id", "nowhere").commit();
        launch();
        assertEquals("Channel nowhere not found", ShadowToast.getTextOfLatestToast());
    }
}
