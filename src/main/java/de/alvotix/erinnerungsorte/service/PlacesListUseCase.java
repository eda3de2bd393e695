/*
 * Provides the full place list as a use case by returning the repository's places stream. The
 * context constructor obtains the repository through the singleton database helper. The second
 * constructor accepts a repository plus two executors and hands the executors to the UseCase
 * constructor.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;

import de.alvotix.erinnerungsorte.common.PostExecutionThread;
import de.alvotix.erinnerungsorte.common.ThreadExecutor;
import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;

import rx.Observable;

public class PlacesListUseCase extends UseCase {

    private PlaceDatabaseHelper placeDatabaseHelper;
    private final IPlaceRepository iPlaceRepository;

    public PlacesListUseCase(Context context) {

        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        iPlaceRepository = PlaceDataRepository.getInstance(placeDatabaseHelper);
    }

    public PlacesListUseCase(IPlaceRepository repository, ThreadExecutor threadExecutor,
                             PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.iPlaceRepository = repository;
    }

    @Override
    public Observable buildUseCaseObservable() {
        // The list is neither filtered nor sorted; SearchUseCase returns this same call for an
        // empty search.
        return iPlaceRepository.places();
    }
}
