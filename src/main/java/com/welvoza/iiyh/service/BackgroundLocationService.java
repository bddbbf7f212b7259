/*
 * A started service that asks the GPS provider for updates and writes each fix to prefs as
 * strings, where NearMeScreen.filter reads them. It stops itself when location permission is
 * missing, and it cannot be bound.
 */
package com.welvoza.iiyh.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/** Keeps the last location fix in prefs IIYH as lat and lng. */
public class BackgroundLocationService extends Service implements LocationListener {
    private LocationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Updates come at most once per 60000 ms and only after a move of at least 50 m.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 50, this);
        } catch (SecurityException e) {
            // Throwing here means no updates were registered, so the service ends right away.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        manager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Concatenating with "" gives Java's default double text, such as -8.2195, which is later
        // put into the query unchanged.
        getSharedPreferences("IIYH", 0).edit().putString("lat", "" + location.getLatitude())
                .putString("lng", "" + location.getLongitude()).commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes binding fail, so the service works only through startService.
        return null;
    }
}
