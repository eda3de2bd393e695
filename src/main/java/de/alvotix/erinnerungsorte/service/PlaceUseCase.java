/*
 * Loads a single place by calling the place repository's place method with an id fixed at
 * construction. One constructor builds the repository from the singleton database helper for a
 * context. The other takes a repository, a thread executor and a post-execution thread, and passes
 * the two executors on to UseCase.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;

import de.alvotix.erinnerungsorte.common.PostExecutionThread;
import de.alvotix.erinnerungsorte.common.ThreadExecutor;
import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;

import rx.Observable;

public class PlaceUseCase extends UseCase {

    private PlaceDatabaseHelper placeDatabaseHelper;
    private final IPlaceRepository iPlaceRepository;
    /**
     * Set once in the constructor, so every execution of this instance asks for the same place.
     */
    final int placeId;

    public PlaceUseCase(Context context, int placeID) {

        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        iPlaceRepository = PlaceDataRepository.getInstance(placeDatabaseHelper);
        this.placeId = placeID;
    }

    public PlaceUseCase(IPlaceRepository iPlaceRepository, ThreadExecutor threadExecutor,
                        PostExecutionThread postExecutionThread, int placeID) {

        super(threadExecutor, postExecutionThread);
        this.iPlaceRepository = iPlaceRepository;
        this.placeId = placeID;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        return iPlaceRepository.place(placeId);
    }
}
