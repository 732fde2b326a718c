package app.clock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Location fixes from the GPS and network providers of Android's LocationManager. The caller
 * holds the location permissions before it starts updates or asks for a fix.
 */
public class LocationService implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private double latitude;
    private double longitude;
    public String lastProvider;

    public LocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens on each provider that is on; fixes arrive on the main thread.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    /**
     * True when the GPS or the network provider is on.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Tells the user that location is off and offers the system's location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is off. Open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Takes the newest of the fixes received and each provider's last known fix. Without any fix,
     * latitude and longitude stay 0. Safe to call from a background thread.
     */
    @SuppressLint("MissingPermission")
    public synchronized void getLocation() {
        for (String provider : PROVIDERS) {
            keepIfNewer(locationManager.getLastKnownLocation(provider));
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            lastProvider = location.getProvider();
        }
    }

    public synchronized double getLatitude() {
        return latitude;
    }

    public synchronized double getLongitude() {
        return longitude;
    }

    @Override
    public synchronized void onLocationChanged(Location fix) {
        keepIfNewer(fix);
    }

    // Below API 30 these three have no default body, so they are written out.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void keepIfNewer(Location fix) {
        if (fix != null && (location == null || fix.getTime() > location.getTime())) {
            location = fix;
        }
    }
}
