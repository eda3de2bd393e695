/*
 * Turns a free-text address into a LatLng by asking the platform Geocoder for up to five matches
 * and keeping the first; a missing match or any failure yields null.
 */
package de.alvotix.erinnerungsorte.common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class CoordinatesUtil {


    public static LatLng getLocationFromAddress(Context context, String address) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context);
        LatLng latLng = null;
        try {
            addresses = geocoder.getFromLocationName(address, 5);
            if (addresses == null) {
                return null;
            }
            // An empty result list makes get(0) throw, and the catch below then leaves latLng
            // null, as it does for geocoder I/O errors.
            Address location = addresses.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }

}
