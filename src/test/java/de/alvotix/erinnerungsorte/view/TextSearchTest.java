/*
 * Checks the text search, submitted on the home screen or in the result screen's own field. On the
 * result screen it looks at the order of the rows, the map markers that mirror them, and the
 * loading of the row photos. It also covers the nothing-found message, swapping in a new result
 * set and paging long results. The static helpers at the end are shared with the filter and nearby
 * tests: submit types and sends a term, titles reads the rows shown, and assertTitlesBecome waits
 * for them to change.
 */
package de.alvotix.erinnerungsorte.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.TestApp;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.view.custom_views.CustomScrollView;
import de.alvotix.erinnerungsorte.view.display_content.SearchResultAdapter;
import de.alvotix.erinnerungsorte.view.display_content.SearchableActivity;

@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void termSubmittedOnHomeListsMatchingPlacesTitleMatchesFirst() throws Exception {
        Activity main = TestApp.launch();
        submit(main.findViewById(R.id.searchView), "synagoge");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = TestApp.open(intent);
        RecyclerView list = search.findViewById(R.id.cardList);
        // Waits on the adapter's item count, since rows are added only after the search finishes.
        TestApp.runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Alte Synagoge am Kornmarkt", "Museum der Stadtgeschichte am Brunnenplatz"), titles(list));
        // The map's markers carry the same titles in the same order as the list rows.
        assertEquals(List.of("Alte Synagoge am Kornmarkt", "Museum der Stadtgeschichte am Brunnenplatz"), markerTitles(map(search)));
        ImageView photo = list.getChildAt(0).findViewById(R.id.placePhoto);
        // The first row's photo is set later than its row, so the test waits until the image view
        // has a drawable.
        TestApp.runUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void searchFieldOnResultScreenSearchesAgainAndTellsWhenNothingIsFound() throws Exception {
        Activity main = TestApp.launch();
        // This term matches no place.
        submit(main.findViewById(R.id.searchView), "xyzq");
        Activity search = TestApp.open(shadowOf(main).getNextStartedActivity());
        TextView nothingFound = search.findViewById(R.id.tvNothingFound);
        TestApp.runUntil(() -> nothingFound.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.nothing_found), nothingFound.getText().toString());

        // A second search from the result screen's own field hides the message and shows the list
        // again.
        submit(search.findViewById(R.id.searchInFragment), "museum");
        RecyclerView list = search.findViewById(R.id.cardList);
        TestApp.runUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nothingFound.getVisibility());
        assertTitlesBecome(List.of("Museum der Stadtgeschichte am Brunnenplatz", "Museum Widerstand und Verfolgung"), list);
    }

    @Test
    public void aNewResultReplacesTheRowsShown() throws Exception {
        Activity main = TestApp.launch();
        submit(main.findViewById(R.id.searchView), "synagoge");
        Activity search = TestApp.open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = search.findViewById(R.id.cardList);
        TestApp.runUntil(() -> list.getChildCount() == 2);
        ((SearchResultAdapter) list.getAdapter()).setPlaceListCollection(
                List.of(new Place.PlaceBuilder(7, 107, "Museum Widerstand und Verfolgung", "", "Museum").build()));
        // as the scroll view measures the list in its next layout pass
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), 0);
        TestApp.runUntil(() -> true);
        assertEquals(List.of("Museum Widerstand und Verfolgung"), titles(list));
    }

    @Test
    public void longResultsArePagedAsTheListScrolls() {
        // A bare activity and a fresh CustomScrollView are enough for the adapter, so paging is
        // checked without opening the app's screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Place> places = new ArrayList<>();
        for (int id = 1; id <= 50; id++) {
            places.add(new Place.PlaceBuilder(id, id, "Ort " + id, "", "Mahnmal").build());
        }
        SearchResultAdapter adapter = new SearchResultAdapter(activity, new ArrayList<>(), new CustomScrollView(activity));
        adapter.setPlaceListCollection(places);
        // 50 places are set, but only the first 30 are shown.
        assertEquals(30, adapter.getItemCount());
        adapter.loadRegionReached();
        shadowOf(Looper.getMainLooper()).idle();
        // Each time the load region is reached, another 15 items are added once the main looper
        // runs: 30 becomes 45, and then the next step is capped at the 50 places, not 60.
        assertEquals(45, adapter.getItemCount());
        adapter.loadRegionReached();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, adapter.getItemCount());
    }

    /** The result screen's map, as its fragment hands it on. */
    static GoogleMap map(Activity activity) {
        // The map reaches getMapAsync's callback only through a post to the main looper. The
        // one-element array lets the lambda store it, and runUntil waits until it has run.
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.resultMap);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        TestApp.runUntil(() -> map[0] != null);
        return map[0];
    }

    /**
     * GoogleMap keeps its markers in a list, so the titles come in the order the app added the
     * markers.
     */
    static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Finds the SearchView's inner text field by the framework id search_src_text. It then fires
     * the search editor action, which submits the term as the keyboard's search key would. An
     * empty term is submitted too.
     */
    static void submit(SearchView searchView, String term) {
        EditText field = searchView.findViewById(searchView.getResources().getIdentifier("android:id/search_src_text", null, null));
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the list to show these titles, as the search runs in the background. */
    static void assertTitlesBecome(List<String> expected, RecyclerView list) {
        try {
            TestApp.runUntil(() -> expected.equals(titles(list)));
        } catch (AssertionError timeout) {
            // runUntil signals its timeout with an AssertionError. Asserting again reports the
            // expected titles next to the titles actually shown.
            assertEquals(expected, titles(list));
        }
    }

    /**
     * Reads only the rows the RecyclerView has laid out as child views, not every item the adapter
     * holds.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.labelTitle)).getText().toString());
        }
        return titles;
    }
}
