/*
 * Drives MainScreen end to end against the portal replacement. It covers the first feed page with
 * normal and ads rows, errors from the portal and from a stopped portal, refresh after a channel
 * change, paging on scroll, search, taps per item type, the floating menu, the navigation drawer
 * and permission results. Each test acts through views, menus or reflection as a user or the
 * framework would. It then reads back rows, toasts and the intents the screen started.
 */
package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.welvoza.iiyh.arview.ArView;
import com.welvoza.iiyh.vuforia.ARScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import portal.Portal;

public class MainScreenTest extends AppTest {
    /**
     * Grants the permission in the shadow application and then replays the result callback, since
     * Robolectric shows no permission dialog. code must equal the request code MainScreen used: 3
     * for the camera and 4 for the phone below.
     */
    static void grant(String permission, int code, MainScreen screen) {
        shadowOf(app()).grantPermissions(permission);
        screen.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void feedShowsTheFirstPageWithNormalAndAdsRows() throws Exception {
        RecyclerView list = list(launch(null));
        // The first page holds three items, the same 3 the paging test starts from, with the ads
        // row at index 1.
        assertEquals(3, list.getChildCount());
        assertEquals("Ijen Festival opens", title(list, 0));
        assertEquals("Osing Batik Sale", title(list, 1));
        assertEquals(R.id.adsImage, list.getChildAt(1).findViewById(R.id.adsImage).getId());
        final ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
        // Waits for the thumbnail download to replace the placeholder; a width of 320 shows the
        // served image was decoded and bound.
        await(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(320, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void portalErrorShowsItsMessage() throws Exception {
        // An unknown channel makes the portal answer with an error, and its message becomes the
        // toast.
        prefs().edit().putString("channel_id", "nowhere").commit();
        launch(null);
        assertEquals("Channel nowhere not found", ShadowToast.getTextOfLatestToast());
        // With the portal stopped the request itself fails. The screen then shows its own
        // no-connection text instead of a portal message.
        Portal.stop();
        launch(null);
        assertEquals("No connection to the portal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsTheNewChannelAndTapsOpenItsRows() throws Exception {
        MainScreen screen = launch(null);
        // The new channel is written through the screen's own prefs. The refresh listener is then
        // called directly through reflection, since no swipe gesture is performed.
        screen.prefs.edit().putString("channel_id", "jember").commit();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        final RecyclerView list = list(screen);
        // The other channel has two rows. The count falling from three to two shows the refresh
        // replaced the list rather than appending to it.
        await(() -> list.getChildCount() == 2);
        assertEquals("Jember Fashion Carnaval", title(list, 0));
        list.getChildAt(0).performClick();
        // The tap sends the tapped row's title as an extra.
        assertEquals("Jember Fashion Carnaval", opened(screen).getStringExtra("title"));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() throws Exception {
        final RecyclerView list = list(launch(null));
        // With the portal stopped, the first load-more fails. That must show the no-connection
        // toast and leave the list as it was, still three rows.
        Portal.stop();
        list.scrollBy(0, 100000);
        settle();
        assertEquals("No connection to the portal", ShadowToast.getTextOfLatestToast());
        Portal.start();
        // Scrolling back to the top first means the next scroll travels to the end again.
        list.scrollBy(0, -100000);
        // Each pass waits for the count, then scrolls to the end. 3 rows grow to 6 and then to 8.
        // The fourth pass still sees 8, so nothing is added past the last page.
        for (int rows : new int[]{3, 6, 8, 8}) {
            await(() -> list.getAdapter().getItemCount() == rows);
            assertEquals(rows, list.getAdapter().getItemCount());
            list.scrollBy(0, 100000);
            settle();
        }
        // The bottom row on screen is the final item of the last page.
        assertEquals("Pulau Merah Beach", title(list, list.getChildCount() - 1));
    }

    @Test
    public void searchListsTheItemsThatMatch() throws Exception {
        MainScreen screen = launch(null);
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // The search view is the action view of the toolbar's search item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        ActivityInfo info = screen.getPackageManager().getActivityInfo(screen.getComponentName(), PackageManager.GET_META_DATA);
        // Robolectric's SearchManager gives no searchable info: read it from the manifest as Android does
        search.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, screen), ClassParameter.from(ActivityInfo.class, info),
                ClassParameter.from(int.class, 0)));
        // Submitting the query starts the searchable activity with a search intent. opened()
        // collects it, and launch replays it into a fresh MainScreen.
        search.setQuery("dance", true);
        RecyclerView list = list(launch(opened(screen)));
        // Exactly the two matching items are listed, in the portal's order.
        assertEquals(2, list.getChildCount());
        assertEquals("Ijen Festival opens", title(list, 0));
        assertEquals("Seblang Dance", title(list, 1));
    }

    @Test
    public void tapOpensTheItemByItsType() throws Exception {
        MainScreen screen = launch(null);
        // Row 0 is a news item: it opens HTMLDetailScreen with its id and NEWS as the top extra.
        list(screen).getChildAt(0).performClick();
        Intent news = opened(screen);
        assertEquals(HTMLDetailScreen.class.getName(), news.getComponent().getClassName());
        assertEquals("b1", news.getStringExtra("id"));
        assertEquals("NEWS", news.getStringExtra("top"));
        // Row 1 is the ads row; it starts an intent whose data is its target URL.
        list(screen).getChildAt(1).performClick();
        assertEquals("http://shop.example/batik", opened(screen).getDataString());
        // Row 2 is a place and opens POIDetailScreen.
        list(screen).getChildAt(2).performClick();
        assertOpened(POIDetailScreen.class, screen);
    }

    @Test
    public void floatingMenuOpensTheScreenWhoseButtonAskedForTheCamera() throws Exception {
        MainScreen screen = launch(null);
        // The floating button and its sub buttons sit directly in the activity's content frame, so
        // they are found by type among its children.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) content.getChildAt(i).performClick();
        }
        // Clicking the main button opens the menu, and settle gives it time to finish opening
        // before the sub buttons are collected.
        settle();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) buttons.add(content.getChildAt(i));
        }
        // Both camera buttons are clicked before the permission exists, so each only asks for it.
        // The last request, code 3 from button 1, is the one the grant answers, so ArView opens
        // rather than button 0's screen.
        buttons.get(0).performClick();
        buttons.get(1).performClick();
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.CAMERA, 3, screen);
        assertOpened(ArView.class, screen);
        // With the camera already granted, button 0 now opens ARScreen straight away.
        buttons.get(0).performClick();
        assertOpened(ARScreen.class, screen);
        // Buttons 2 and 3 open their screens without any permission.
        buttons.get(2).performClick();
        assertOpened(NearMeScreen.class, screen);
        buttons.get(3).performClick();
        assertOpened(MainDirectoryScreen.class, screen);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawer() throws Exception {
        MainScreen screen = launch(null);
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        // The first three items open their own screens, and the other five open DetailWeb, as the
        // i < 3 check below expects.
        int[] items = {R.id.nav_settings, R.id.nav_how, R.id.nav_member, R.id.nav_about, R.id.nav_prov,
                R.id.nav_wonderful, R.id.nav_store, R.id.nav_dashboard};
        Class<?>[] screens = {SettingScreen.class, HowToScreen.class, ArmaxLoginScreen.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertOpened(i < 3 ? screens[i] : DetailWeb.class, screen);
        }
        // The web items pass a page title for DetailWeb to show.
        menu.performIdentifierAction(R.id.nav_wonderful, 0);
        assertEquals("Wonderful Banyuwangi", opened(screen).getStringExtra("title"));
        // With a token stored, the member item opens the profile instead of the login screen.
        screen.prefs.edit().putString("token", "t-sari-1").commit();
        menu.performIdentifierAction(R.id.nav_member, 0);
        assertOpened(ProfileScreen.class, screen);
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open must only close the drawer, not finish the activity.
        screen.onBackPressed();
        // the drawer slides on when it is drawn, which Robolectric doesn't do
        await(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(GravityCompat.START); });
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phonePermissionResultDialsTheNumber() throws Exception {
        MainScreen screen = launch(null);
        // The phone request used code 4, and granting it makes the screen start the call it asked
        // for, seen as a tel: intent.
        grant(Manifest.permission.CALL_PHONE, 4, screen);
        assertEquals("tel:+620000000000", opened(screen).getDataString());
    }
}
