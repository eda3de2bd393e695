/*
 * Wraps the place repository's initPlaceDatabase call as a use case, obtaining the repository once
 * through the singleton database helper for the given context.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;

import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;

import rx.Observable;

public class InitializeFilePlaceDatabase extends UseCase {

    private PlaceDatabaseHelper placeDatabaseHelper;
    private IPlaceRepository repository;

    public InitializeFilePlaceDatabase(Context context) {

        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        repository = PlaceDataRepository.getInstance(placeDatabaseHelper);
    }

    /**
     * Returns the repository's stream unchanged; no scheduling or mapping is added here.
     */
    @Override
    public Observable buildUseCaseObservable() {
        return repository.initPlaceDatabase();
    }
}
