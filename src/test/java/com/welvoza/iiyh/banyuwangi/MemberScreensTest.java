/*
 * Robolectric tests for the member flow: signing in on ArmaxLoginScreen, the member shown in the
 * main drawer and on ProfileScreen, logout, and the channel saved on SettingScreen that the main
 * feed then loads. The static login helper builds the login screen, fills both fields and clicks
 * the button, then returns the activity so a test can check whether it finishes. The tests share
 * the app's preferences: login is expected to write the token key, ProfileScreen reads it, and
 * logout must clear it along with profile_data. For results that come later, each test gives await
 * a condition before it asserts.
 */
package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberScreensTest extends AppTest {
    /**
     * Casts the found view to TextView, so an id of another view type throws ClassCastException,
     * and an id that is not in the tree gives a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's layout can be reached.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static Activity login(String username, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Activity login = Robolectric.buildActivity(ArmaxLoginScreen.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // The click only starts the login, so callers wait on isFinishing or on the toast count
        // instead of asserting at once.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheTokenAndTheDrawerShowsTheMember() throws Exception {
        final Activity login = login("sari", "osing123");
        // The wait comes before the token is read because the test expects the token to be stored
        // by the time the login screen finishes.
        await(login::isFinishing);
        // The empty default makes a missing token fail the equality instead of giving null.
        assertEquals("t-sari-1", prefs().getString("token", ""));
        MainScreen main = launch(null);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        final View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        final ImageView photo = (ImageView) header.findViewById(R.id.profile_image);
        // The condition casts the drawable to BitmapDrawable and waits for the member photo to be
        // 200 pixels wide; the assertion after it repeats the check so the test still fails if the
        // condition never held.
        await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals("Sari Wulandari", text(header, R.id.fullname));
        assertEquals("sari@mail.example", text(header, R.id.username));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        // The empty-field toast is read right after the click with no wait, so this refusal is
        // expected to happen synchronously.
        Activity login = login("sari", "");
        assertEquals("Enter your username and password", ShadowToast.getTextOfLatestToast());
        login = login("sari", "wrong");
        // A count of two, the empty-field toast plus this one, marks the reply to the wrong
        // password.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed login must store no token; the empty default stands for an absent key.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void profileShowsTheMemberAndLogsOut() throws Exception {
        // commit() writes synchronously, so the token is in place before ProfileScreen is created.
        prefs().edit().putString("token", "t-sari-1").commit();
        final ProfileScreen profile = Robolectric.buildActivity(ProfileScreen.class).setup().get();
        await(() -> text(profile, R.id.fullname).length() > 0);
        assertEquals("Sari Wulandari", text(profile, R.id.fullname));
        profile.findViewById(R.id.logout).performClick();
        assertTrue(profile.isFinishing());
        // Logout must remove both the token and the cached profile_data key.
        assertFalse(prefs().contains("token") || prefs().contains("profile_data"));
    }

    @Test
    public void settingsSaveTheChannelThatTheFeedLoads() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingScreen.class).setup().get();
        TextView channel = (TextView) settings.findViewById(R.id.channel);
        // With nothing saved yet, the field shows the banyuwangi channel.
        assertEquals("banyuwangi", channel.getText().toString());
        // A single space counts as empty: the save is refused with the toast.
        channel.setText(" ");
        settings.findViewById(R.id.save).performClick();
        assertEquals("Enter a channel id", ShadowToast.getTextOfLatestToast());
        channel.setText("jember");
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        // A freshly launched main screen must load the saved jember channel, whose row at index 1
        // is titled Papuma Beach.
        assertEquals("Papuma Beach", title(list(launch(null)), 1));
    }
}
