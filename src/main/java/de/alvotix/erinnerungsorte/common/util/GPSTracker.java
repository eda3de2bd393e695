/*
 * Fetches a one-off device position on demand and guides the user through location permissions and
 * provider settings. getLocation first checks both location permissions. It then asks the network
 * provider and falls back to GPS. For each provider, getCurrentPosition registers this object as a
 * LocationListener, reads the last known fix, waits a second and reads again if there is none, and
 * unregisters. A fix it finds is copied into latitude and longitude, which the getters return.
 * Though it extends Service, it is built with a Context, which it uses for the system service, the
 * dialogs and the settings intents.
 */
package de.alvotix.erinnerungsorte.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import de.alvotix.erinnerungsorte.R;

public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;

    int geocoderMaxResults = 1;

    /**
     * Hold the last fix found by getLocation; when no provider returns a location they keep their
     * previous values, 0.0 at first.
     */
    double latitude; // latitude
    double longitude; // longitude

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Both permissions are requested together, and isLocationPermissionGranted demands both, so a
     * user who grants only coarse location counts as not granted.
     */
    public String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    private LocationManager mLocationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
    }

    public Location getLocation() {
        mLocationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

        if (isLocationPermissionGranted(mContext)) {
            String locationProvider = LocationManager.NETWORK_PROVIDER;
            Location currentPosition = getCurrentPosition(locationProvider);
            // GPS is tried only when the network provider has no fix, so a call can block about
            // two seconds when neither has one.
            if (currentPosition == null) {
                locationProvider = LocationManager.GPS_PROVIDER;
                currentPosition = getCurrentPosition(locationProvider);
            }
            if (currentPosition != null) {
                latitude = currentPosition.getLatitude();
                longitude = currentPosition.getLongitude();
            }
            return currentPosition;
        } else {
            Log.d("PERMISSION", "permission not granted");
        }
        return null;
    }

    private Location getCurrentPosition(String locationProvider) {
        Location tempLocation = null;
        try {
            // Registers this object for updates on the provider before the last known fix is read;
            // the registration is removed again before returning.
            mLocationManager.requestLocationUpdates(
                    locationProvider,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

            tempLocation = mLocationManager.getLastKnownLocation(locationProvider);
            Log.d("GET Location", "Location before = " + tempLocation);
            if (tempLocation == null) {
                // wait a second and ask again, retrying on security exceptions
                int counter = 4;
                while (true) {
                    try {
                        Log.d("TRY/CATCH", "Num Tries = " + counter);
                        Log.d("TRY/CATCH GET", "tempLocation before = " + tempLocation);
                        // Blocks the calling thread for one second per attempt.
                        longDoingOperation();
                        tempLocation = mLocationManager.getLastKnownLocation(locationProvider);
                        Log.d("TRY/CATCH GET", "tempLocation after = " + tempLocation);
                        break;
                    } catch (SecurityException e) {
                        counter--;
                        if (counter == 0) {

                            throw e;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED");
        }
        // the updates only served this lookup; they would keep the provider and this tracker alive
        mLocationManager.removeUpdates(this);
        return tempLocation;
    }


    private void longDoingOperation() {
        try {
            Thread.sleep(1000); // sleep for 1 second
            Log.d("SLEEP", "I'm sleeping 1 sec");
        } catch (InterruptedException ie) {
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }


    public boolean isPositionTrackingEnabled() {
        if (mLocationManager == null) {
            return false;
        }
        boolean gpsInUse = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkInUse = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Requires both GPS and network to be enabled; with either one off,
        // handleLocationPermission shows the settings dialog. A null manager counts as disabled.
        return gpsInUse && networkInUse;
    }


    public boolean isLocationPermissionGranted(Context context) {

        return (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Returns true only when both permissions are held and both providers are on. Otherwise it
     * starts the permission request, whose answer reaches the activity's
     * onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST_CODE, or it shows the settings
     * dialog.
     */
    public boolean handleLocationPermission(Activity activity) {
        if (!isLocationPermissionGranted(activity)) {
            requestLocationPermissions(activity);
            return false;
        } else {
            if (!isPositionTrackingEnabled()) {
                showSettingsAlert();
                return false;
            }
            return true;
        }
    }

    public void requestLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, this.permissions, LOCATION_PERMISSION_REQUEST_CODE);
    }


    /**
     * Function to get latitude
     */
    public double getLatitude() {

        return latitude;
    }


    /**
     * Function to get longitude
     */
    public double getLongitude() {

        return longitude;
    }


    /**
     * Function to show settings alert dialog
     */
    public void showSettingsAlert() {
        // The dialog sends the user to the system location source settings; nothing here listens
        // for the change, so the caller has to check again afterwards.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle(R.string.show_settings_alert_title);

        // Setting Dialog Message
        alertDialog.setMessage(R.string.show_settings_alert_message);

        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Function to show app permission settings alert dialog
     */
    public void showInstalledAppDetailsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle(R.string.show_app_permissions_title);

        // Setting Dialog Message
        alertDialog.setMessage(R.string.show_app_permissions_message);

        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.action_permission_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package: URI for this app, so the settings screen opens on this app's
                // own details page, where its permissions can be changed.
                Uri uri = Uri.fromParts("package", GPSTracker.this.mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Empty: positions are read through getLastKnownLocation, not from these callbacks, so updates
     * arriving during a lookup are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
