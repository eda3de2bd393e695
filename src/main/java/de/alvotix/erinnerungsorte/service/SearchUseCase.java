/*
 * Runs a place search described by a SearchModel. execute normalises the model and stores it
 * before handing the subscriber to the inherited execute. Normalising filters the text with
 * StringUtil and clears a state or type that equals the first entry of its resource array.
 * buildUseCaseObservable picks a path from the model's search mode: all places, a full-text
 * search, or a repository filter search that is intersected with the full-text result when text is
 * present. Results of the text and filter paths are reordered so that places whose title contains
 * the search text come first.
 */
package de.alvotix.erinnerungsorte.service;

import android.content.Context;
import android.util.Log;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.common.util.StringUtil;
import de.alvotix.erinnerungsorte.data.IPlaceFSTRepository;
import de.alvotix.erinnerungsorte.data.IPlaceRepository;
import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTRepository;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.data.model.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchUseCase extends UseCase {

    private SearchModel searchModel;
    private final IPlaceRepository iPlaceRepository;
    private final PlaceDatabaseHelper placeDatabaseHelper;

    //full text search
    private final IPlaceFSTRepository iFSTPlaceTable;
    private final PlaceFSTDatabaseHelper placeFSTDatabaseHelper;

    private final Context context;

    public SearchUseCase(Context context) {

        this.context = context;
        placeDatabaseHelper = PlaceDatabaseHelper.getInstance(context);
        this.iPlaceRepository = PlaceDataRepository.getInstance(placeDatabaseHelper);

        placeFSTDatabaseHelper = PlaceFSTDatabaseHelper.getInstance(context);
        this.iFSTPlaceTable = PlaceFSTRepository.getInstance(placeFSTDatabaseHelper);
    }

    private SearchModel normalizeSearchModel(SearchModel searchModel) {

        Log.d("SEARCH STRING UC", "search string: " + searchModel.getSearchString());
        String normalizeSearchString = StringUtil.filterRegChar(searchModel.getSearchString());
        Log.d("SEARCH STRING UC", "normalized string: " + normalizeSearchString);

        // Element 0 of each array is compared as the entry that means no restriction. A selected
        // value equal to it is replaced by the empty string, so searchMode does not count it as a
        // filter.
        String allStatesItem = context.getResources().getStringArray(R.array.states)[0];
        String allTypesItem = context.getResources().getStringArray(R.array.place_types)[0];

        SearchModel.SearchModelBuilder searchModelBuilder = new SearchModel.SearchModelBuilder(normalizeSearchString);

        // A null state, or a blank first array entry, skips the setter and leaves the builder's
        // default empty string in place.
        if (searchModel.getState() != null && StringUtils.isNotBlank(allStatesItem)) {
            searchModelBuilder.State(searchModel.getState().equals(allStatesItem) ? "" : searchModel.getState());
        }

        if (searchModel.getType() != null && StringUtils.isNotBlank(allTypesItem)) {
            searchModelBuilder.Type(searchModel.getType().equals(allTypesItem) ? "" : searchModel.getType());
        }

        return searchModelBuilder.build();
    }

    // Aufruf in Observable und befüllt Attribut "searchModel"
    public void execute(SearchModel searchModel, Subscriber subsriber) {

        this.searchModel = normalizeSearchModel(searchModel);
        this.execute(subsriber);
    }

    @Override
    public Observable buildUseCaseObservable() {

        Observable searchResults;

        // GET_ALL_ENTRIES returns straight away, so an empty search gets the plain place list
        // without the title sorting.
        switch (searchModel.searchMode()) {

            case FST_ONLY:
                searchResults = doFullTextSearch();
                break;

            case FILTER_MODE:
                searchResults = doFilterSearch();
                break;

            case GET_ALL_ENTRIES:
            default:
                return iPlaceRepository.places();
        }

        //bring places whose title contains the search string to the top

        return searchResults.map((Func1<List<Place>, List<Place>>) this::sortPlacesByTitle);
    }

    private List<Place> sortPlacesByTitle(List<Place> places) {

        List<Place> resultList = new ArrayList<>();

        // Walks backwards so that removing index i does not shift the elements still to be
        // visited. Inserting each match at position 0 keeps the matches in their original order.
        // For [A, B, C] where A and C match, i=2 gives [C], i=0 gives [A, C], and the leftover [B]
        // is appended, so the result is [A, C, B]. The list passed in is changed in place.
        for (int i = places.size() - 1; i >= 0; i--) {

            Place place = places.get(i);

            // Punctuation is filtered from the lowercased title only. The search string was
            // already filtered with filterRegChar during normalisation.
            String title = StringUtil.filterPunctuationMark(place.getTitle().toLowerCase());
            String searchString = searchModel.getSearchString().toLowerCase();

            Boolean matched = title.contains(searchString);

            Log.d("SEARCH", "searchString = " + searchString + "; title = " + place.getTitle().toLowerCase());
            if (matched) {
                Log.d("SEARCHinTITLE", "searchString = " + searchString + "; title = " + StringUtil.filterPunctuationMark(place.getTitle().toLowerCase()));
                resultList.add(0, place);
                places.remove(i);
            }
        }

        resultList.addAll(places);

        return resultList;
    }

    private Observable doFullTextSearch() {

        // The full-text result is passed to an overload of the place repository's places method,
        // and subscription happens on a new thread.
        return iFSTPlaceTable
                .doFSTPlaceSearch(searchModel.getSearchString().toLowerCase())
                .subscribeOn(Schedulers.newThread())
                .flatMap(iPlaceRepository::places);
    }

    private Observable doFilterSearch() {

        Observable<List<Place>> filterResult = iPlaceRepository.searchPlaces(searchModel);
        Observable<List<Place>> searchResult;

        // An empty string skips the full-text step. A non-empty string runs both queries, and zip
        // combines their results pairwise.
        if (StringUtils.isEmpty(searchModel.getSearchString())) {

            searchResult = filterResult;

        } else {

            Observable<List<Place>> fstResult = doFullTextSearch();
            searchResult = Observable.zip(fstResult, filterResult, this::intersectFilterResult);

        }

        return searchResult;
    }

    private List<Place> intersectFilterResult(List<Place> fstlist, List<Place> filterList) {

        // retainAll uses Place.equals, so the intersection matches places by id and keeps the
        // order of the full-text list. That list is modified itself and then returned.
        fstlist.retainAll(filterList);

        return fstlist;
    }

}
