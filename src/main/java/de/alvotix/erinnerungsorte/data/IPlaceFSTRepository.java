/*
 * Contract for filling a full-text index from id-to-text pairs and searching it for matching ids.
 */
package de.alvotix.erinnerungsorte.data;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface IPlaceFSTRepository {

    Observable<Void> initializeFSTDatabase(HashMap<Integer, String> fstContent);
    Observable<List<Integer>> doFSTPlaceSearch(String searchString);

}
