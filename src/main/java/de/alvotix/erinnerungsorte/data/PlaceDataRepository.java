/*
 * Serves place rows from a read-only SQLite database as RxJava observables. Each querying
 * observable opens the database through the helper, runs one query path, and emits a single result
 * before completing. The opened database is kept in a shared field that the private readers use,
 * so it must be set before they run. Rows become Place objects by column position. The near-by
 * search computes a distance for each located place, sorts by it, and keeps those within a fixed
 * limit.
 */
package de.alvotix.erinnerungsorte.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import de.alvotix.erinnerungsorte.common.util.DistanceCalculatorUtil;
import de.alvotix.erinnerungsorte.common.util.SQLUtil;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.data.model.SearchModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class PlaceDataRepository implements IPlaceRepository {

	private static PlaceDatabaseHelper mPlaceDatabaseHelper;
	/**
	 * Set by each querying subscription just before it reads; getPlaceById and getPlacesCollection
	 * query whatever database this holds, so calling them before it is opened fails.
	 */
	private SQLiteDatabase mPlaceDatabase;

	/**
	 * Distance and place pairs of the latest near-by search, rebuilt on each call; the distance is
	 * the key so that the list can be sorted by it.
	 */
	private List<Map.Entry<Double, Place>> mDistanceList;
	private double currentLatitude,currentLongitude,distanceToPlace;

	private static PlaceDataRepository mInstance;

	private static final String TABLE_NAME 		= "staette";
	private static final String selectAllEntries	= " * ";
	private static final String COLUMN_TO_SORT = "sortierung";


	public PlaceDataRepository(PlaceDatabaseHelper placeDatabaseHelper) {
		mPlaceDatabaseHelper = placeDatabaseHelper;
	}

	/**
	 * Lazily creates one shared instance; later calls return that instance and ignore the helper
	 * they pass.
	 */
	public static PlaceDataRepository getInstance(PlaceDatabaseHelper placeDatabaseHelper) {
		if (mInstance == null)
			mInstance = new PlaceDataRepository(placeDatabaseHelper);

		return mInstance;
	}

	/**
	 * When the query finds exactly one row, the cursor is moved onto it. Otherwise it stays before
	 * the first row, so reading columns throws, and the catch reports the row count, for example
	 * "0 Places found" for an unknown id. The cursor is closed on both paths.
	 */
	private Place getPlaceById(int id) {
		String query = SQLUtil.getSelectQuery(selectAllEntries, TABLE_NAME, " WHERE id = " + id);
		Cursor cursor = mPlaceDatabase.rawQuery(query , null);
		try {
			if (cursor.getCount() == 1)	cursor.moveToNext();

			return wrapPlace(cursor);
		} catch (Exception e) {
			throw new IllegalArgumentException("[PlaceDataRepository] Unexpected Result: One Place expected, "+ cursor.getCount() +" Places found.");
		} finally {
			cursor.close();
		}

	}

	private List<Place> getAllPlaces() {
		String queryAllPlaces = SQLUtil.getSelectQuery(selectAllEntries, TABLE_NAME, "ORDER BY " + COLUMN_TO_SORT + " ASC");
		return getPlacesCollection(queryAllPlaces);
	}

	/**
	 * Turns each row of the query into a Place; a query with no rows gives an empty list, not
	 * null.
	 */
	private List<Place> getPlacesCollection(String query) {
		List<Place> places = new ArrayList<>();
		Cursor cursor = mPlaceDatabase.rawQuery(query, null);

		while (cursor.moveToNext())
			places.add(wrapPlace(cursor));

		cursor.close();

		return places;
	}

	/**
	 * Maps columns by index, so the table's column order must match positions 0 to 24 here. The
	 * first five columns go to the builder's constructor, and columns 21 and 22 are read as
	 * longitude and then latitude.
	 */
	private Place wrapPlace(Cursor cursor) {
		return new Place.PlaceBuilder(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
				                      cursor.getString(3),cursor.getString(4))
				.offer(cursor.getString(5))
				.openingHours(cursor.getString(6))
				.photoUrl(cursor.getString(7))
				.address(cursor.getString(8))
				.addressStreet(cursor.getString(9))
				.addressPostcode(cursor.getString(10))
				.addressCity(cursor.getString(11))
				.addressState(cursor.getString(12))
				.locationStreet(cursor.getString(13))
				.locationPostcode(cursor.getString(14))
				.locationCity(cursor.getString(15))
				.locationState(cursor.getString(16))
				.phone(cursor.getString(17))
				.fax(cursor.getString(18))
				.url(cursor.getString(19))
				.email(cursor.getString(20))
				.longitude(cursor.getDouble(21))
				.latitude(cursor.getDouble(22))
				.sorting(cursor.getString(23))
			    .numberForDial(cursor.getString(24))
				.build();
	}

	private List<Place> getPlacesSearchResultForm(SearchModel searchModel) {
		String selectPlacesBySearchParams = SQLUtil.getSelectQuerySearchByForm(searchModel);
		return getPlacesCollection(selectPlacesBySearchParams);
	}

	/**
	 * Returns an empty list when the coordinates are null. A place whose latitude or longitude is
	 * exactly 0 is treated as having no position and is skipped.
	 */
	private List<Place> getPlacesNearBySearchResult(LatLng coordinates, List<Place> allPlaces) {
		double targetLatitude,targetLongitude;
		String loc;
		List<Place> nearByPlaces = new ArrayList<>();

		mDistanceList = new ArrayList<>();

		if (coordinates != null){
		try {
			currentLatitude = coordinates.latitude;
			currentLongitude = coordinates.longitude;

			loc = "Lat:"+ currentLatitude + "\nLong:" + currentLongitude;

			/** Distanz zum Ort **/
			for (Place place: allPlaces){
				if(place.getLatitude() != 0 && place.getLongitude() !=0){
					targetLatitude = place.getLatitude();
					targetLongitude = place.getLongitude();
					distanceToPlace = DistanceCalculatorUtil.calcNewDistance(currentLatitude, currentLongitude, targetLatitude, targetLongitude);
					mDistanceList.add(new AbstractMap.SimpleEntry<>(distanceToPlace, place));
				}
			}

			// sorted by distance; places at the same distance keep their order
			Collections.sort(mDistanceList, (first, second) -> Double.compare(first.getKey(), second.getKey()));
			for(Map.Entry<Double, Place> entry : mDistanceList){
				// Keeps each place at distance 5.5 or less; for distances 7.2, 3.1 and 5.5 the
				// sorted order is 3.1, 5.5, 7.2, and the first two places are returned.
				if(entry.getKey() <= 5.5){
					nearByPlaces.add(entry.getValue());
				}
			}

			// nothing within range: fall back to the nearest place
			if (nearByPlaces.size() == 0){
				// After sorting, the first entry has the smallest distance; with distances 8 and
				// 12, only the place at 8 is returned. If no place had a position, next() throws,
				// and the catch below logs and leaves the result empty.
				Map.Entry<Double, Place> nearestPlace = mDistanceList.iterator().next();

				nearByPlaces.add(nearestPlace.getValue());

			}

			Log.d("LOCATION", loc);

		} catch (Exception e) {
			Log.d("LOCATION","No Location available");
		}
		}
		return nearByPlaces;
	}

	@Override
	public Observable<Void> initPlaceDatabase() {
		// The work runs on subscription, not when this method is called; the stream emits no item
		// and only completes or fails.
		return Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				try{
					mPlaceDatabaseHelper.initDatabase();
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<Place> place(int id) {
		// An id that does not match exactly one row reaches the subscriber as onError, carrying
		// the IllegalArgumentException from getPlaceById.
		return Observable.create(new Observable.OnSubscribe<Place>() {
			@Override
			public void call(Subscriber<? super Place> subscriber) {
				try {
					mPlaceDatabase = mPlaceDatabaseHelper.openDatabase();
					Place place = getPlaceById(id);
					mPlaceDatabaseHelper.close();
					subscriber.onNext(place);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<List<Place>> places(List<Integer> placeIdList) {
		return Observable.create(new Observable.OnSubscribe<List<Place>>() {
			@Override
			public void call(Subscriber<? super List<Place>> subscriber) {
				try {
					mPlaceDatabase = mPlaceDatabaseHelper.openDatabase();
					List<Place> places = new ArrayList<>();
					// Results follow the order of the given ids; a single id without exactly one
					// row fails the whole list through onError.
					for (int id : placeIdList) {
						places.add(getPlaceById(id));
					}
					mPlaceDatabaseHelper.close();
					subscriber.onNext(places);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<List<Place>> places() {
		return Observable.create(new Observable.OnSubscribe<List<Place>>() {
			@Override
			public void call(Subscriber<? super List<Place>> subscriber) {
				try {
					mPlaceDatabase = mPlaceDatabaseHelper.openDatabase();
					List<Place> places = getAllPlaces();
					mPlaceDatabaseHelper.close();
					subscriber.onNext(places);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<List<Place>> searchPlaces(final SearchModel searchModel) {
		return Observable.create(new Observable.OnSubscribe<List<Place>>() {
			@Override
			public void call(Subscriber<? super List<Place>> subscriber) {
				try {
					mPlaceDatabase = mPlaceDatabaseHelper.openDatabase();
					List<Place> places = getPlacesSearchResultForm(searchModel);
					mPlaceDatabaseHelper.close();
					subscriber.onNext(places);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<List<Place>> searchNearBy(final LatLng mLatLng) {
		return Observable.create(new Observable.OnSubscribe<List<Place>>() {
			@Override
			public void call(Subscriber<? super List<Place>> subscriber) {
				try {
					mPlaceDatabase = mPlaceDatabaseHelper.openDatabase();
					List<Place> allPlaces = getAllPlaces();
					List<Place> nearByPlaces = getPlacesNearBySearchResult(mLatLng, allPlaces);
					mPlaceDatabaseHelper.close();
					subscriber.onNext(nearByPlaces);
					subscriber.onCompleted();
				} catch (Exception e) {
					Log.d("LOCATION","No Location");
					subscriber.onError(e);
				}
			}
		});
	}
}
