/*
 * Robolectric tests for the location features: the background service that keeps the last fix in
 * preferences, the near-me list ordered by distance, the directory that lists places only, and the
 * camera-backed ArView. The open helper seeds lat and lng in preferences, builds a NearMeScreen or
 * a subclass through its controller, and waits until the adapter holds the expected number of
 * rows, so every list test starts from the same point.
 */
package com.welvoza.iiyh.banyuwangi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.welvoza.iiyh.arview.ArView;
import com.welvoza.iiyh.service.BackgroundLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlacesTest extends AppTest {
    /**
     * Takes a controller rather than a class so the ArView test can keep it and pause the activity
     * later; rows serves both as the wait condition and as an assertion.
     */
    static NearMeScreen open(ActivityController<? extends NearMeScreen> controller, int rows) throws Exception {
        // The fix is stored as strings under lat and lng, the same keys the service test reads
        // back.
        prefs().edit().putString("lat", "-8.2163").putString("lng", "114.3688").commit();
        final NearMeScreen screen = controller.setup().get();
        await(() -> screen.adapter.getCount() == rows);
        assertEquals(rows, screen.adapter.getCount());
        return screen;
    }

    @Test
    public void serviceStartedWithThePermissionKeepsTheLastFix() throws Exception {
        // The permission is granted before launch because the test expects launch to start the
        // service only when it is held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(null);
        // Robolectric only records the started intent and runs nothing, so the service is built by
        // hand next.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(BackgroundLocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-8.05);
        fix.setLongitude(114.25);
        // simulateLocation reaches only listeners already registered, so the service has to be
        // created before this call.
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
        // The exact string is compared, so the service must store the latitude in this form.
        assertEquals("-8.05", prefs().getString("lat", ""));
    }

    @Test
    public void nearMeListsTheNearestFirstAndTapsOpenThePlace() throws Exception {
        NearMeScreen screen = open(Robolectric.buildActivity(NearMeScreen.class), 3);
        // Rows read as title plus distance in km to one decimal, nearest first, measured from the
        // seeded point.
        assertEquals("Taman Blambangan (0.0 km)", screen.adapter.getItem(0));
        assertEquals("Tourism Office (0.1 km)", screen.adapter.getItem(1));
        assertEquals("Ijen Festival opens (0.3 km)", screen.adapter.getItem(2));
        // Position 2 is the Ijen Festival row; the intent it opens must carry that item's id, b1.
        screen.list.performItemClick(null, 2, 0);
        assertEquals("b1", opened(screen).getStringExtra("id"));
    }

    @Test
    public void directoryListsOnlyPlaces() throws Exception {
        // With the same seeded fix, MainDirectoryScreen shows two rows, and its rows carry no
        // distance suffix.
        NearMeScreen screen = open(Robolectric.buildActivity(MainDirectoryScreen.class), 2);
        assertEquals("Kawah Ijen", screen.adapter.getItem(0));
        assertEquals("Pulau Merah Beach", screen.adapter.getItem(1));
    }

    @Test
    public void nearMeWithoutAFixSaysSo() throws Exception {
        // Built without open, so no fix is seeded and the toast reports it.
        NearMeScreen screen = Robolectric.buildActivity(NearMeScreen.class).setup().get();
        assertEquals("No location fix yet", ShadowToast.getTextOfLatestToast());
        settle();
        // The count is checked only after settle, so rows added by later work would also be
        // caught.
        assertEquals(0, screen.adapter.getCount());
    }

    @Test
    public void arViewShowsTheCameraWithTheNearItemsAndReleasesIt() throws Exception {
        ActivityController<ArView> controller = Robolectric.buildActivity(ArView.class);
        open(controller, 3);
        // The camera preview is expected to be the first child of the frame that holds the list.
        ViewGroup frame = (ViewGroup) controller.get().list.getParent();
        SurfaceView preview = (SurfaceView) frame.getChildAt(0);
        // Robolectric's fake surface holder never creates a surface, so the test calls
        // surfaceCreated on every registered callback itself to make ArView start the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read by reflection from the private field named camera, so renaming that
        // field breaks this test.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera"));
        assertTrue(camera.isPreviewing());
        // Pausing must release the camera, not only stop the preview.
        controller.pause();
        assertTrue(camera.isReleased());
    }
}
