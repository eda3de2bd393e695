/*
 * Offers four ways to measure the distance between a device position and a place given in degrees:
 * a spherical law of cosines with a unit choice, two wrappers around android.location.Location
 * that convert metres to kilometres, and a law-of-cosines variant on a 6371 km Earth radius.
 */
package de.alvotix.erinnerungsorte.common.util;

import android.location.Location;

public class DistanceCalculatorUtil {


    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;

        //lat1, lon1 - latitude and longitude of device
        //lat2, lon2 - latitude and longitude of place
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // rounding can lift the sum of a near-zero distance just above 1, where acos has no value
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // The arc in degrees times 60 gives nautical miles, since one arc minute is one nautical
        // mile, and 1.1515 converts that to statute miles; one degree of arc gives 69.09 miles.
        dist = dist * 60 * 1.1515;
        // 'K' yields kilometres (69.09 miles becomes 111.19 km) and 'N' nautical miles; any other
        // character leaves statute miles.
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    public static double calcDistanceFromStandardFunction(double latDevice, double lngDevice, double latPlace, double lngPlace) {
        Location deviceLocation = new Location("deviceLocation");
        deviceLocation.setLatitude(latDevice);
        deviceLocation.setLongitude(lngDevice);

        Location placeLocation = new Location("placeLocation");
        placeLocation.setLatitude(latPlace);
        placeLocation.setLongitude(lngPlace);

        // distanceTo returns metres as a float, so 1500 m comes back as 1.5 km.
        float dist = deviceLocation.distanceTo(placeLocation);
        return dist / 1000;
    }


    public static double calcDistanceBetween(double latDevice, double lngDevice, double latPlace, double lngPlace) {
        float[] results = new float[5];
        // Only results[0], the distance in metres, is read; the method may write bearings into
        // later slots.
        Location.distanceBetween(latDevice, lngDevice, latPlace, lngPlace, results);
        return results[0]/1000;
    }




    public static double calcNewDistance(double latDevice, double lngDevice, double latPlace, double lngPlace) {
        double theta=  Math.toRadians(lngDevice - lngPlace);
        double latDeviceTheta = Math.toRadians(latDevice);
        double latPlaceTheta = Math.toRadians(latPlace);
        double dist =
                Math.acos(Math.min(Math.sin(latDeviceTheta) * Math.sin(latPlaceTheta) +
                Math.cos(latDeviceTheta) * Math.cos(latPlaceTheta) * Math.cos(theta), 1));

        // The arc angle in radians times the mean Earth radius gives kilometres: one degree is
        // 0.017453 rad, about 111.19 km.
        double earthRadiusKilom = 6371;
        return (dist * earthRadiusKilom);
    }


    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
