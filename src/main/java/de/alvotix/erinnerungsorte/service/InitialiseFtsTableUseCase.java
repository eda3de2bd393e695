/*
 * Fills the full-text search store from the place database. buildUseCaseObservable takes the place
 * list from the place repository and turns it into one map from place id to lowercased index text
 * with punctuation filtered out. It then hands that map to the full-text repository's initialize
 * call, whose result becomes the stream of the use case. Both repositories are obtained once in
 * the constructor, through singleton database helpers for the given context.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;

import de.alvotix.erinnerungsorte.common.util.StringUtil;
import de.alvotix.erinnerungsorte.data.IPlaceFSTRepository;
import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTRepository;
import de.alvotix.erinnerungsorte.data.model.Place;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class InitialiseFtsTableUseCase extends UseCase {

    private PlaceDatabaseHelper placeDatabaseHelper;
    private IPlaceRepository placeRepository;

    private PlaceFSTDatabaseHelper placeFSTDatabaseHelper;
    private IPlaceFSTRepository iPlaceFSTRepository;

    public InitialiseFtsTableUseCase(Context context) {

        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        placeRepository = PlaceDataRepository.getInstance(placeDatabaseHelper);
        placeFSTDatabaseHelper = PlaceFSTDatabaseHelper.getInstance(context);
        iPlaceFSTRepository = PlaceFSTRepository.getInstance(placeFSTDatabaseHelper);
    }

    @Override
    public Observable buildUseCaseObservable() {

        return placeRepository
                .places()
                .flatMap(this::prepareContentForSearch)
                .flatMap(iPlaceFSTRepository::initializeFSTDatabase);
    }

    /**
     * Builds the whole map before emitting it once. When several places share an id, only the text
     * of the last one in the list is kept, because HashMap.put replaces the earlier value.
     */
    private Observable<HashMap<Integer, String>> prepareContentForSearch(List<Place> places) {

        HashMap<Integer, String> content = new HashMap<>();

        for (Place place : places) {

            // Punctuation is filtered before lowercasing. Lowercase index text fits SearchUseCase,
            // which lowercases the query before it runs the full-text search.
            String word = StringUtil.filterPunctuationMark(place.getIndexWords())
                    .toLowerCase();

            content.put(place.getId(), word);
        }

        return Observable.just(content);
    }
}
