/*
 * Hosts the search screen. Intent extras choose between a text search, which loads a search result
 * fragment plus a search filter fragment, and a near-by search, which loads only the result
 * fragment. On first creation the fragments are built and placed into their containers. After a
 * restore they are looked up again, and in both cases the listeners are re-attached. Selecting a
 * place pushes a details fragment onto the back stack, and back presses pop it and restore the
 * title for the current mode.
 */
package de.alvotix.erinnerungsorte.view.display_content;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.alvotix.erinnerungsorte.MainActivity;
import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.common.fragments.BaseFragmentController;
import de.alvotix.erinnerungsorte.common.util.GPSTracker;
import de.alvotix.erinnerungsorte.data.model.SearchModel;
import de.alvotix.erinnerungsorte.view.BaseActivity;
import de.alvotix.erinnerungsorte.view.DetailsFragment;

/**
 * SearchableActivity - is called when a Place-Name as SearchString is created
 * Intent Properties: SearchString
 * 
 * Controls all Fragments
 */
public class SearchableActivity extends BaseActivity implements SearchFragment.OnSearchListener, SearchResultFragment.OnPlaceSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra key for the text to search for; it is read once in onCreate.
     */
    public static final String SEARCH_STRING_INTENT_PROPERTY = "searchString";
    /**
     * Intent extra key for the boolean mode flag; when it is absent, onCreate falls back to text
     * search.
     */
    public static final String SEARCH_NEAR_BY_MODE = "nearBySearchMode";
    /**
     * Compared against requestCode in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 0x1;
    private SearchResultFragment searchResultFragment;
    private BaseFragmentController fragmentController;
    private String searchString;
    private GPSTracker gpsTracker;
    private boolean nearBySearchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        fragmentController = new BaseFragmentController(getSupportFragmentManager());
        // This is null when the extra is missing, and it then goes unchecked into the
        // SearchModelBuilder in initTextSearchMode.
        searchString = getIntent().getStringExtra(SEARCH_STRING_INTENT_PROPERTY);
        nearBySearchMode = getIntent().getBooleanExtra(SEARCH_NEAR_BY_MODE, false);
        gpsTracker = new GPSTracker(this);

        if (isTabletMode()) {
            // load the shadow for the header, only for tablet devices
            View shadow = findViewById(R.id.header_shadow);
            shadow.setVisibility(View.VISIBLE);
        }

        // Fragments are created only on first creation, because after a restore the fragment
        // manager re-adds the old ones.
        if (savedInstanceState == null) {

            if (nearBySearchMode) {
                initNearByMode();
            } else {
                initTextSearchMode();
            }

        } else {
            // fragments were already created, load references
            searchResultFragment = (SearchResultFragment) fragmentController.getFragmentForClass(SearchResultFragment.class);
        }
        // Runs on both paths and needs searchResultFragment to be set. A restored fragment is a
        // new instance, so its listener field, which is set only through the setter, has to be set
        // again here.
        initListener();
    }



    private void initListener() {
        searchResultFragment.setOnPlaceSelectedListener(this);
        Fragment fragmentSearch = fragmentController.getFragmentForClass(SearchFragment.class);
        // This can be null, as in near-by mode, where no search fragment is ever added.
        if (fragmentSearch != null) {
            ((SearchFragment) fragmentSearch).setOnSearchListener(this);
            ((SearchFragment) fragmentSearch).setOnRenderListener(searchResultFragment);
        }
    }

    private void initTextSearchMode() {
        // fill default search model
        SearchModel model = new SearchModel.SearchModelBuilder(searchString).State(getResources().getStringArray(R.array.states)[0]).Type(getResources().getStringArray(R.array.place_types)[0]).build();

        // newInstance stores the model as a fragment argument, so the result fragment starts its
        // search by itself in onCreateView.
        searchResultFragment = SearchResultFragment.newInstance(model);
        // create and load result fragment
        fragmentController.replaceFragmentInView(searchResultFragment, R.id.search_result_container);

        // create and load searchFragment
        SearchFragment searchFragment = SearchFragment.newInstance(model.getSearchString());
        searchFragment.setOnSearchListener(this);
        // Lets the result fragment pad its map and list by the rendered height of the filter
        // header.
        searchFragment.setOnRenderListener(searchResultFragment);
        fragmentController.replaceFragmentInView(searchFragment, R.id.search_container);

        setApplicationTitle(getResources().getString(R.string.title_fragment_search_results));
    }

    private void initNearByMode() {
        //create nearBy fragment and load it!
        searchResultFragment = new SearchResultFragment();
        fragmentController.replaceFragmentInView(searchResultFragment, R.id.search_result_container);
        setApplicationTitle(getResources().getString(R.string.title_fragment_nearby));

    }

    @Override
    public void onSearch(SearchModel searchModel) {
        // The result fragment stores the new model and reruns the search with it.
        searchResultFragment.searchPlaces(searchModel);
    }

    /**
     * This method will be called when a Place is selected in RecyclerView
     */
    @Override
    public void onPlaceSelected(int placeId) {
        // create new details fragment with the given place id
        DetailsFragment detailsFragment = DetailsFragment.newInstance(placeId);
        //load: Details Fragment in the details container with backstack true
        fragmentController.replaceFragmentInViewWithAddToBackStack(detailsFragment, R.id.details_container);
        //set application title
        setApplicationTitle(getResources().getString(R.string.title_fragment_place_details));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // An empty grantResults array, as with a cancelled request, counts as a denial and
                // shows the app details alert.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS SEARCH", "Location Permission is Granted");

                } else {
                    gpsTracker.showInstalledAppDetailsAlert();
                }
            }
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        if (nearBySearchMode) {

            Log.d("SEARCH NEARBY", "On Start .....");
            // With permission, the activity starts normally. Without it, MainActivity is launched,
            // and execution still reaches super.onStart below, which Android requires.
            if (gpsTracker.handleLocationPermission(this)) {
                super.onStart();
                return;
            } else {
                startMainActivity();
            }

        }
        super.onStart();
    }

    /**
     * Override backPressed - for different location of SearchFragment in
     * possible one/two-panel design
     */
    @Override
    public void onBackPressed() {

        // Back stack entries come only from opened details fragments, so popping one returns to
        // the results and resets the title for the current mode.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (nearBySearchMode) {
                setApplicationTitle(getResources().getString(R.string.title_fragment_nearby));
            } else {
                setApplicationTitle(getResources().getString(R.string.title_fragment_search_results));
            }

            getSupportFragmentManager().popBackStack();


        } else {
            super.onBackPressed();
        }

    }
}
