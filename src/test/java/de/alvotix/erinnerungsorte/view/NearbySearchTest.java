/*
 * Checks the nearby search that the home screen's btnIDN button starts. Each test first fixes the
 * device's location permissions, provider state and last known position through Robolectric's
 * shadows, then presses the button. With location available, the button opens the result screen in
 * nearby mode, and the tests check which places it lists and in what order. With location off or
 * the permission refused, the button shows an alert instead.
 */
package de.alvotix.erinnerungsorte.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NearbySearchTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        main = TestApp.launch();
    }

    /**
     * Grants both location permissions and switches the GPS and network providers on or off
     * together, so either provider the app checks gives the same answer. The position is set only
     * as the network provider's last known location.
     */
    private void deviceAt(double latitude, double longitude, boolean locationOn) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Presses the nearby button and opens the activity it started, after checking the intent's
     * nearBySearchMode extra and the screen title. Call deviceAt with location on first; otherwise
     * no activity is started and the intent is null.
     */
    private RecyclerView nearbyList() throws Exception {
        main.findViewById(R.id.btnIDN).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("nearBySearchMode", false));
        Activity search = TestApp.open(intent);
        assertEquals("In der Nähe", ((AppCompatActivity) search).getSupportActionBar().getTitle());
        return search.findViewById(R.id.cardList);
    }

    @Test
    public void listsPlacesWithin5AndAHalfKilometresNearestFirst() throws Exception {
        // With this position, exactly these two places are expected, in this order.
        deviceAt(48.004, 7.858, true);
        TextSearchTest.assertTitlesBecome(List.of("Museum der Stadtgeschichte am Brunnenplatz", "Alte Synagoge am Kornmarkt"),
                nearbyList());
        // the lookup leaves no location updates running
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placesAtTheSameSpotAreAllListed() throws Exception {
        // Copies the row with id 1 through a temporary table and changes only its id, title and
        // sortierung there. The inserted place therefore has the same position as the original.
        TestApp.changeDatabase("CREATE TEMP TABLE plaque AS SELECT * FROM staette WHERE id = 1",
                "UPDATE plaque SET id = 13, titel = 'Gedenktafel im Synagogenhof', sortierung = 'gedenktafel'",
                "INSERT INTO staette SELECT * FROM plaque");
        deviceAt(48.004, 7.858, true);
        // Both places at that spot are listed, with the copy after the original.
        TextSearchTest.assertTitlesBecome(List.of("Museum der Stadtgeschichte am Brunnenplatz", "Alte Synagoge am Kornmarkt",
                "Gedenktafel im Synagogenhof"), nearbyList());
    }

    @Test
    public void withNothingInRangeListsTheNearestPlace() throws Exception {
        // No place lies within range of this position, but the list still shows one place instead
        // of none.
        deviceAt(55.0, 12.0, true);
        TextSearchTest.assertTitlesBecome(List.of("Gedenkort Hafenschuppen"), nearbyList());
    }

    @Test
    public void locationSwitchedOffShowsTheSettingsAlert() {
        deviceAt(48.0, 7.85, false);
        main.findViewById(R.id.btnIDN).performClick();
        // With the providers off, pressing the button starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.show_settings_alert_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void permissionIsAskedForAndItsRefusalShowsTheAppSettingsAlert() {
        main.findViewById(R.id.btnIDN).performClick();
        // Robolectric only records the permission request, which here has request code 1. The test
        // therefore delivers the refusal itself, with that same code, to the activity's result
        // callback.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.show_app_permissions_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
