package app.clock;

import android.content.Context;

// SKELETON: to be written for real (issue 8).
public class LocationService {
    public String lastProvider;
    public LocationService(Context context) { }
    public void startLocationUpdates() { }
    public void stopLocationUpdates() { }
    public boolean canGetLocation() { return false; }
    public void showSettingsAlert() { }
    public void getLocation() { }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
}
