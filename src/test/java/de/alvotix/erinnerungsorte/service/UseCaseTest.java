/*
 * Runs the use cases against the app's database with the default executor and delivery on the main
 * thread. A Recorder subscriber collects what arrives, and TestApp.runUntil drives the main looper
 * until the stream ends. The tests cover the sorted place list, the lookup by id and its error for
 * an unknown id, a use case that is unsubscribed before it delivers, the three search modes, and a
 * nearby search without a location.
 */
package de.alvotix.erinnerungsorte.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.alvotix.erinnerungsorte.TestApp;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.data.model.SearchModel;

@RunWith(RobolectricTestRunner.class)
public class UseCaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a use case delivers, and on which thread. */
    static class Recorder<T> extends DefaultSubscriber<T> {
        final List<T> values = new ArrayList<>();
        Throwable error;
        boolean done;
        /**
         * Starts true and is ANDed once for each value, so a single value delivered off the main
         * looper makes it false for good; with no values it stays true.
         */
        boolean onMainThread = true;

        @Override
        public void onNext(T value) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            values.add(value);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            // An error also ends the stream, so await returns after an error as well as after
            // completion.
            done = true;
        }

        @Override
        public void onCompleted() {
            done = true;
        }

        /**
         * Waits until the stream ends and returns the first value, or null if none arrived; the
         * tests read only that first value.
         */
        T await() {
            TestApp.runUntil(() -> done);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons, so each test opens the database anew.
        TestApp.newProcess();
    }

    private static List<String> titles(List<Place> places) {
        List<String> titles = new ArrayList<>();
        for (Place place : places) {
            titles.add(place.getTitle());
        }
        return titles;
    }

    @Test
    public void placesListComesInSortOrderOnTheMainThread() {
        Recorder<List<Place>> places = new Recorder<>();
        new PlacesListUseCase(context).execute(places);
        List<String> titles = titles(places.await());
        // Twelve rows in all, ordered so that the synagogue comes first; titles only keeps the
        // order that the use case delivered.
        assertEquals(12, titles.size());
        assertEquals(List.of("Alte Synagoge am Kornmarkt", "Digitales Archiv der Erinnerung"), titles.subList(0, 2));
        assertTrue(places.onMainThread);
    }

    @Test
    public void placeComesByIdAndAnUnknownIdIsAnError() {
        Recorder<Place> place = new Recorder<>();
        new PlaceUseCase(context, 4).execute(place);
        assertEquals("Dokumentationszentrum Zwangsarbeit Lindenhof", place.await().getTitle());
        assertEquals(Double.valueOf(52.51), place.values.get(0).getLatitude());

        Recorder<Place> unknown = new Recorder<>();
        new PlaceUseCase(context, 999).execute(unknown);
        unknown.await();
        assertTrue(unknown.error instanceof IllegalArgumentException);
        // An id with no row arrives through onError as an IllegalArgumentException whose message
        // counts zero places, not as an empty value.
        assertTrue(unknown.error.getMessage().contains("0 Places found"));
    }

    @Test
    public void unsubscribedUseCaseDeliversNothing() throws InterruptedException {
        Recorder<List<Place>> places = new Recorder<>();
        PlacesListUseCase useCase = new PlacesListUseCase(context);
        useCase.execute(places);
        // Unsubscribes right after execute; the sleep lets the background job run, and runUntil
        // with a condition that is already true still idles the main looper for one second, so a
        // late delivery would show up in the checks below.
        useCase.unsubscribe();
        Thread.sleep(300);
        TestApp.runUntil(() -> true);
        assertFalse(places.done);
        assertTrue(places.values.isEmpty());
    }

    private List<String> search(String term, String state, String type) {
        Recorder<List<Place>> places = new Recorder<>();
        // This execute takes the search model as well as the subscriber.
        new SearchUseCase(context).execute(new SearchModel.SearchModelBuilder(term).State(state).Type(type).build(), places);
        List<Place> found = places.await();
        assertEquals(null, places.error);
        return titles(found);
    }

    @Test
    public void searchModesAllEntriesFullTextAndFilter() {
        Recorder<Object> index = new Recorder<>();
        // Builds the full-text table first and waits for it, since the term searches below query
        // that table.
        new InitialiseFtsTableUseCase(context).execute(index);
        index.await();

        // the arrays' first entries stand for all states and all types
        assertEquals(12, search("", "Alle Bundesländer", "Alle Arten").size());
        assertEquals(List.of("Alte Synagoge am Kornmarkt", "Museum der Stadtgeschichte am Brunnenplatz"),
                search("Synagoge", "Alle Bundesländer", "Alle Arten"));
        assertEquals(List.of("Dokumentationszentrum Zwangsarbeit Lindenhof"), search("", "Berlin", ""));
        assertEquals(List.of("Mahnmal an der Stadtmauer", "Mahnmal für die Deportierten am Güterbahnhof"),
                search("", "", "Mahnmal"));
        // A term with no match gives an empty list, not an error; search itself asserts that the
        // error is null.
        assertEquals(List.of(), search("nirgendwo", "", ""));
        // a quote in the term or a filter neither breaks the query nor finds anything
        assertEquals(List.of(), search("o'brien", "Bayern", ""));
        assertEquals(List.of(), search("", "Baden'", ""));
    }

    @Test
    public void nearbySearchWithoutLocationDeliversNothing() {
        Recorder<List<Place>> places = new Recorder<>();
        // With a null location the use case must never finish: runUntil idles the main looper for
        // one second, and done must still be false afterwards.
        new NearBySearchUseCase(context).execute(null, places);
        TestApp.runUntil(() -> true);
        assertFalse(places.done);
    }
}
