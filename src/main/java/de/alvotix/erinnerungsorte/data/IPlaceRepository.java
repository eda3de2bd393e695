/*
 * Contract for reading places from the place database as reactive streams: a setup call, lookups
 * by id, all places, a form search, and a search near a coordinate.
 */
package de.alvotix.erinnerungsorte.data;

import com.google.android.gms.maps.model.LatLng;

import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.data.model.SearchModel;

import java.util.List;

import rx.Observable;

public interface IPlaceRepository {

	Observable<Void> initPlaceDatabase();

	Observable<Place> place(int placeId);

	Observable<List<Place>> places(List<Integer> placeIdList);

	Observable<List<Place>> places();

	Observable<List<Place>> searchPlaces(SearchModel searchModel);

	Observable<List<Place>> searchNearBy(LatLng latLng);

}
