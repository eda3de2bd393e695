/*
 * Finds places near a device location. execute converts the Location to a LatLng and stores it in
 * mLatLng before passing the subscriber to the inherited execute. buildUseCaseObservable asks the
 * place repository for places near that stored position, so the position must be set before the
 * stream is built.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;

import rx.Observable;
import rx.Subscriber;

public class NearBySearchUseCase extends UseCase {

    private final IPlaceRepository iPlaceRepository;
    private final PlaceDatabaseHelper placeDatabaseHelper;
    private final Context context;
    private LatLng mLatLng;

    public NearBySearchUseCase(Context context) {

        this.context = context;
        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        iPlaceRepository = PlaceDataRepository.getInstance(placeDatabaseHelper);
    }

    public void execute(Location location, Subscriber subscriber) {

        // A null location returns without calling the inherited execute, so the subscriber
        // receives no event at all.
        if (location == null) {

            return;
        }

        mLatLng = normalizeLocation(location);

        this.execute(subscriber);
    }

    /**
     * Copies only latitude and longitude; the altitude, accuracy and time of the Location are
     * dropped.
     */
    private LatLng normalizeLocation(final Location location) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        return new LatLng(latitude, longitude);
    }


    @Override
    protected Observable buildUseCaseObservable() {
        return doSearchNearBy();
    }

    private Observable doSearchNearBy() {

        return iPlaceRepository.searchNearBy(mLatLng);

    }
}
