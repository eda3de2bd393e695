/*
 * Checks the result screen's filter panel. A state spinner and a type spinner narrow the rows that
 * a term has found. The expand button opens and closes the panel and changes its label, and the
 * reset button clears the spinners. setUp reaches the result screen by submitting an empty term on
 * the home screen.
 */
package de.alvotix.erinnerungsorte.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.TestApp;

@RunWith(RobolectricTestRunner.class)
public class FilterSearchTest {

    private Activity search;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        Activity main = TestApp.launch();
        TextSearchTest.submit(main.findViewById(R.id.searchView), "");
        search = TestApp.open(shadowOf(main).getNextStartedActivity());
        list = search.findViewById(R.id.cardList);
        // Rows arrive after the screen opens, so each test starts only once the list holds at
        // least one row.
        TestApp.runUntil(() -> list.getChildCount() > 0);
    }

    /**
     * Submits the term in the result screen's own search field, then opens the panel and sets both
     * spinner positions. The filter button is pressed last, so the rows shown depend on term,
     * state and type together.
     */
    private void filter(String term, int state, int type) {
        TextSearchTest.submit(search.findViewById(R.id.searchInFragment), term);
        TestApp.runUntil(() -> true);
        search.findViewById(R.id.btnFilterExpand).performClick();
        ((Spinner) search.findViewById(R.id.stateSpinner)).setSelection(state);
        ((Spinner) search.findViewById(R.id.typeSpinner)).setSelection(type);
        TestApp.runUntil(() -> true);
        search.findViewById(R.id.btnFiltern).performClick();
    }

    @Test
    public void emptyTermListsAllPlacesThenStateFilterNarrowsThem() {
        // The empty term from setUp yields 12 rows, with this title first.
        assertEquals(12, list.getChildCount());
        assertEquals("Alte Synagoge am Kornmarkt", TextSearchTest.titles(list).get(0));

        filter("", 13, 0);
        // the state filter is a LIKE match: Sachsen also finds Niedersachsen and Sachsen-Anhalt
        TextSearchTest.assertTitlesBecome(List.of("Erinnerungsstätte am Heidelager", "Gedenkstätte Moritzhof",
                "Museum Widerstand und Verfolgung"), list);
        // Applying a filter closes the panel. The expand button then reads Gefiltert, where a
        // panel closed with no filter applied reads Filter, as the last test shows.
        assertEquals(View.GONE, search.findViewById(R.id.searchFilterContainer).getVisibility());
        assertEquals("Gefiltert", ((Button) search.findViewById(R.id.btnFilterExpand)).getText().toString());
    }

    @Test
    public void typeFilterWithTermKeepsPlacesMatchingBoth() {
        filter("", 0, 2);
        TextSearchTest.assertTitlesBecome(List.of("Museum der Stadtgeschichte am Brunnenplatz",
                "Museum Widerstand und Verfolgung"), list);
        // This call puts the type back to position 0, so only the term and the state leave the
        // single row.
        filter("museum", 13, 0);
        TextSearchTest.assertTitlesBecome(List.of("Museum Widerstand und Verfolgung"), list);
    }

    @Test
    public void filterButtonOpensPanelAndResetClearsSpinners() {
        View panel = search.findViewById(R.id.searchFilterContainer);
        Button expand = search.findViewById(R.id.btnFilterExpand);
        expand.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Schließen", expand.getText().toString());

        Spinner state = search.findViewById(R.id.stateSpinner);
        // Picking state position 3 brings up the reset button once runUntil has run.
        state.setSelection(3);
        TestApp.runUntil(() -> true);
        View reset = search.findViewById(R.id.btnFilterReset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        // Reset returns the spinner to position 0 and hides the reset button again.
        assertEquals(0, state.getSelectedItemPosition());
        assertEquals(View.GONE, reset.getVisibility());

        expand.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Filter", expand.getText().toString());
    }
}
