/*
 * Wraps the full-text helper in RxJava observables: one fills the index from a map, and the other
 * runs a full-text query built from the search text and emits the matching ids as one list. The
 * work happens on each subscription. The search closes the database it opened whether it succeeds
 * or fails.
 */
package de.alvotix.erinnerungsorte.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.alvotix.erinnerungsorte.common.util.SQLUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PlaceFSTRepository implements IPlaceFSTRepository {
    private final PlaceFSTDatabaseHelper mPlaceFSTDatabaseHelper;

    private static PlaceFSTRepository mInstance;

    public PlaceFSTRepository(PlaceFSTDatabaseHelper _PlaceFSTDatabaseHelper) {
        mPlaceFSTDatabaseHelper = _PlaceFSTDatabaseHelper;

    }

    /**
     * A first call with null returns null and creates nothing; once an instance exists, later
     * arguments are ignored.
     */
    public static PlaceFSTRepository getInstance(PlaceFSTDatabaseHelper _PlaceFSTDatabaseHelper) {
        if ((mInstance == null) && (_PlaceFSTDatabaseHelper != null))
            mInstance = new PlaceFSTRepository(_PlaceFSTDatabaseHelper);

        return mInstance;
    }

    @Override
    public Observable<Void> initializeFSTDatabase(final HashMap<Integer, String> docWords) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    mPlaceFSTDatabaseHelper.initDatabase(docWords);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<Integer>> doFSTPlaceSearch(final String searchString) {
        return Observable.create(new Observable.OnSubscribe<List<Integer>>() {
            @Override
            public void call(Subscriber<? super List<Integer>> subscriber) {
                SQLiteDatabase ftsDatabase = null;

                try {
                    List<Integer> suggestedPlacesIds = new ArrayList<>();

                    ftsDatabase = mPlaceFSTDatabaseHelper.getReadableDatabase();
                    Cursor cursor = searchPlaceByFTS(ftsDatabase, searchString);

                    // Reads the first column of each row as an int id, in the order the query
                    // returns them; no match gives an empty list.
                    while (cursor.moveToNext()) {
                        int suggestedPlaceId = cursor.getInt(0);
                        suggestedPlacesIds.add(suggestedPlaceId);
                    }
                    cursor.close();
                    subscriber.onNext(suggestedPlacesIds);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (ftsDatabase != null)
                        ftsDatabase.close();
                }
            }
        });
    }

    /**
     * The query text comes from SQLUtil with the search string, and no bind arguments are passed.
     */
    private Cursor searchPlaceByFTS(SQLiteDatabase db, String searchString) throws SQLException {
        String ftsQuery = SQLUtil.getSelectQuerySearchByFts(searchString);
        return db.rawQuery(ftsQuery, null);
    }

}
