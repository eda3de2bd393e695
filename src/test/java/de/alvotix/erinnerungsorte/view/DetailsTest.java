/*
 * Robolectric tests of the details view that opens from the search results. Each test launches the
 * app, submits a term in the home search view, builds the results activity from the intent that
 * home started and waits for rows. It then opens a place from the first row or from a map marker
 * and checks the fields, the map marker, the expandable description, the phone and web links,
 * geocoding of an address that has no coordinates, and the views hidden for missing data.
 */
package de.alvotix.erinnerungsorte.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.TestApp;
import de.alvotix.erinnerungsorte.common.JobExecutor;
import de.alvotix.erinnerungsorte.view.display_content.ExpandableTextViewWithButton;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private Activity search;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    /**
     * The results activity is built from the intent that the submit started, and the wait ends
     * once the RecyclerView has laid out a first row.
     */
    private void searchFor(String term) throws Exception {
        Activity main = TestApp.launch();
        TextSearchTest.submit(main.findViewById(R.id.searchView), term);
        search = TestApp.open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = search.findViewById(R.id.cardList);
        TestApp.runUntil(() -> list.getChildCount() > 0);
    }

    /**
     * The wait checks both that the title view exists and that it has text, since the details
     * container holds no title until the details are shown.
     */
    private View openDetailsFromRow() {
        ((RecyclerView) search.findViewById(R.id.cardList)).getChildAt(0).performClick();
        TestApp.runUntil(() -> detail(R.id.dvTitle) != null && detail(R.id.dvTitle).length() > 0);
        return search.findViewById(R.id.details_container);
    }

    /**
     * Looks only inside details_container, so a view with the same id elsewhere in the activity is
     * not returned; the result is null while no details are shown.
     */
    private TextView detail(int id) {
        return search.findViewById(R.id.details_container).findViewById(id);
    }

    @Test
    public void tappedResultShowsThePlaceAndBackReturnsToTheList() throws Exception {
        searchFor("kornmarkt");
        openDetailsFromRow();
        assertEquals("Details", ((AppCompatActivity) search).getSupportActionBar().getTitle());
        assertEquals("Alte Synagoge am Kornmarkt", detail(R.id.dvTitle).getText().toString());
        assertEquals("Gedenkstätte", detail(R.id.dvType).getText().toString());
        assertEquals("Führungen für Schulklassen nach Anmeldung", detail(R.id.dvOffer).getText().toString());
        assertEquals("Di bis So 10 bis 17 Uhr", detail(R.id.dvOpeningHours).getText().toString());
        assertEquals("Kornmarkt 4", detail(R.id.tvLocationStreet).getText().toString());
        assertEquals("0761 555 0101", detail(R.id.dvPhoneNumber).getText().toString());
        assertEquals("Fax: 0761 555 0102", detail(R.id.dvLabelFax).getText().toString());
        assertEquals("E-Mail: info@example.org", detail(R.id.dvEmail).getText().toString());
        // The e-mail must be a link whose URL is the mailto form of the address.
        assertEquals("mailto:info@example.org", detail(R.id.dvEmail).getUrls()[0].getURL());
        // The photo may load later, so the check falls back to waiting for a drawable;
        // waitForPhoto returns only once one has arrived and fails otherwise.
        assertTrue(((android.widget.ImageView) search.findViewById(R.id.imagePlace)).getDrawable() != null
                || waitForPhoto());

        GoogleMap map = detailsMap();
        // The details map must show exactly one marker, for this place, at its stored latitude.
        assertEquals(List.of("Alte Synagoge am Kornmarkt"), TextSearchTest.markerTitles(map));
        assertEquals(47.996, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // Back must remove the details view and restore the results title; the wait ends when the
        // title view is gone.
        search.onBackPressed();
        TestApp.runUntil(() -> detail(R.id.dvTitle) == null);
        assertEquals("Suchergebnisse", ((AppCompatActivity) search).getSupportActionBar().getTitle());
    }

    @Test
    public void mapReadyBeforeThePlaceLoadedGetsThePlacesMarker() throws Exception {
        searchFor("kornmarkt");
        // The latch blocks the single thread that all JobExecutor instances share, so the place
        // query queued by the click waits behind it while idle lets the details screen set up on
        // the main thread; once the latch opens the marker must still appear.
        CountDownLatch slowDatabase = new CountDownLatch(1);
        new JobExecutor().execute(() -> {
            try {
                slowDatabase.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ((RecyclerView) search.findViewById(R.id.cardList)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        slowDatabase.countDown();
        TestApp.runUntil(() -> detail(R.id.dvTitle).length() > 0);
        assertEquals(47.996, detailsMap().getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    /**
     * Returns true only so it can sit inside the assertion's or; a photo that never arrives fails
     * inside runUntil.
     */
    private boolean waitForPhoto() {
        TestApp.runUntil(() -> ((android.widget.ImageView) search.findViewById(R.id.imagePlace)).getDrawable() != null);
        return true;
    }

    /**
     * Finds the map fragment nested inside the fragment in details_container, then waits until
     * getMapAsync has delivered a map that has at least one marker.
     */
    private GoogleMap detailsMap() {
        SupportMapFragment fragment = (SupportMapFragment) ((AppCompatActivity) search).getSupportFragmentManager()
                .findFragmentById(R.id.details_container).getChildFragmentManager().findFragmentById(R.id.placeDetailsMap);
        // A one-element array lets the callback lambda store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        TestApp.runUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    @Test
    public void descriptionExpandsAndCollapses() throws Exception {
        searchFor("kornmarkt");
        openDetailsFromRow();
        // The constructor adds the text view first and the button second, so index 0 is the text
        // and index 1 is the button.
        ExpandableTextViewWithButton description = search.findViewById(R.id.expand_text_view);
        TextView text = (TextView) description.getChildAt(0);
        Button button = (Button) description.getChildAt(1);
        assertTrue(text.getText().toString().startsWith("Die Alte Synagoge am Kornmarkt"));
        // Collapsed at four lines; each click flips the limit to Integer.MAX_VALUE and back, and
        // the label switches to the collapse text.
        assertEquals(4, text.getMaxLines());
        button.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals("Weniger", button.getText().toString());
        button.performClick();
        assertEquals(4, text.getMaxLines());
    }

    @Test
    public void phoneDialsWhereADialerExistsElseTellsSoAndWebOpensTheSite() throws Exception {
        searchFor("kornmarkt");
        openDetailsFromRow();
        // With no activity for ACTION_DIAL, the touch only shows the no-telephony toast.
        touch(detail(R.id.dvPhoneNumber));
        assertEquals(search.getString(R.string.toast_no_telephony), ShadowToast.getTextOfLatestToast());

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Once an activity resolves ACTION_DIAL, the same touch starts the dial intent: the shown
        // 0761 555 0101 becomes tel:+497615550101, with the leading zero replaced by +49 and the
        // spaces dropped.
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        touch(detail(R.id.dvPhoneNumber));
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+497615550101", dial.getDataString());

        touch(detail(R.id.dvWeb));
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.org/alte-synagoge", web.getDataString());
    }

    /**
     * Dispatches a lone ACTION_UP at point 1,1 stamped with the current uptime; the tests rely on
     * it to trigger the views' touch handling.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void markerInfoWindowOpensThatPlace() throws Exception {
        searchFor("museum");
        GoogleMap map = TextSearchTest.map(search);
        // Clicking the info window of the marker at index 1 opens details, and the title shows
        // which place that marker belongs to.
        map.clickInfoWindow(map.getMarkers().get(1));
        TestApp.runUntil(() -> detail(R.id.dvTitle) != null && detail(R.id.dvTitle).length() > 0);
        assertEquals("Museum Widerstand und Verfolgung", detail(R.id.dvTitle).getText().toString());
    }

    /** The device's geocoding service, which Robolectric lacks: it knows one address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Gives one address at 50.978, 11.029 only for this exact string, compared with
            // equals, and an empty list for any other, so the query must be street, postcode and
            // city joined by comma and space.
            Address address = new Address(Locale.GERMANY);
            address.setLatitude(50.978);
            address.setLongitude(11.029);
            return "Mauergasse 5, 99084, Erfurt".equals(locationName) ? List.of(address) : List.of();
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void placeWithoutCoordinatesGetsItsAddressGeocoded() throws Exception {
        searchFor("stadtmauer");
        openDetailsFromRow();
        assertEquals("Mauergasse 5", detail(R.id.dvStreet).getText().toString());
        assertEquals(50.978, detailsMap().getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void placeWithoutCoordinatesThatTheGeocoderCannotFindStillShowsItsAddress() throws Exception {
        searchFor("stadtmauer");
        openDetailsFromRow();
        assertEquals("Mauergasse 5", detail(R.id.dvStreet).getText().toString());
    }

    @Test
    public void missingStateAndWebAddressWithoutScheme() throws Exception {
        searchFor("kornmarkt");
        TestApp.changeDatabase("UPDATE staette SET lage_bundesland = NULL, url = 'www.example.org/alte-synagoge' WHERE id = 1");
        openDetailsFromRow();
        assertEquals("0761 555 0101", detail(R.id.dvPhoneNumber).getText().toString());
        touch(detail(R.id.dvWeb));
        assertEquals("http://www.example.org/alte-synagoge", shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineOfferHidesLocationAndMissingFieldsAreHidden() throws Exception {
        searchFor("archiv");
        openDetailsFromRow();
        assertEquals("Digitales Archiv der Erinnerung", detail(R.id.dvTitle).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.placeLayout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.offerLayout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.imagePlace).getVisibility());
        assertEquals(View.GONE, detail(R.id.dvPhoneNumber).getVisibility());
        assertEquals(View.GONE, detail(R.id.dvState).getVisibility());
    }
}
