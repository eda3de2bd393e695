package de.alvotix.erinnerungsorte.view.display_content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.alvotix.erinnerungsorte.MainActivity;
import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.common.util.GPSTracker;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.data.model.SearchModel;
import de.alvotix.erinnerungsorte.service.DefaultSubscriber;
import de.alvotix.erinnerungsorte.service.NearBySearchUseCase;
import de.alvotix.erinnerungsorte.service.SearchUseCase;
import de.alvotix.erinnerungsorte.view.BaseFragment;
import de.alvotix.erinnerungsorte.view.custom_views.CustomScrollView;
import de.alvotix.erinnerungsorte.view.custom_views.CustomSupportMapFragmentScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SearchResultFragment - is responsible for search results and handling
 * Map actions
 */
public class SearchResultFragment extends BaseFragment implements SearchResultAdapter.OnItemClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback, SearchFragment.OnRenderedListener {

    private static final String SEARCH_MODEL = "search_model";
    //The list which builds RecyclerView
    private List<Place> mPlaceList = new ArrayList<Place>();
    /**
     * Maps each drawn marker to its place id so an info window click resolves to a place. It is
     * rebuilt on every renderMap.
     */
    private HashMap<Marker, Integer> mMarkerList = new HashMap<Marker, Integer>();
    private SearchResultAdapter mPlaceAdapter;
    /**
     * This is static so useProgressBar can be called without an instance. It holds the bar of the
     * most recently created view.
     */
    private static ProgressBar mProgressBar;
    private OnPlaceSelectedListener mListener;
    private Activity mContext;
    private View mView;
    private GPSTracker mGpsTracker;

    private RecyclerView mRecyclerView;
    private CustomScrollView mScrollView;

    private ImageView imgMyLocation;
    private TextView tvNothingFound;
    private GoogleMap mMap;
    private Bitmap markerIcon;
    //Padding which is depended from dynamic Header
    private int dynamicPaddingTop = 0;
    private SearchResultSubscriber mSubscriber;
    private NearBySearchUseCase mNearBySearchUseCase;
    private SearchUseCase mSearchUseCase;
    private SearchModel currentSearchModel;

    /**
     * Function which returns  newInstance SearchResultFragment
     * @param searchModel
     * @return searchResultFragment
     */
    public static SearchResultFragment newInstance(SearchModel searchModel) {

        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(SEARCH_MODEL, searchModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_result, container, false);

        mContext = getActivity();
        mSubscriber = new SearchResultSubscriber();
        mGpsTracker = new GPSTracker(mContext);
        //find views which fill with content
        mScrollView = mView.findViewById(R.id.searchResultScrollContainer);
        mScrollView.setSmoothScrollingEnabled(true);
        tvNothingFound = mView.findViewById(R.id.tvNothingFound);
        // Decoded once. Its width and height also set the map padding in onMapReady and
        // onSearchFilterRenderedWithHeight.
        markerIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_place_android);
        imgMyLocation = mView.findViewById(R.id.imgMyLocation);
        mProgressBar = mView.findViewById(R.id.searchProgressBar);
        mProgressBar.setIndeterminate(true);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_IN);

        initRecyclerView();
        initMapView();

        // Precedence is saved state, then arguments, then a nearby search. A restored state
        // without a model falls back to a nearby search without asking for the permission first.
        if (savedInstanceState != null) {
            //restore fragment -> from SavedInstanceState
            currentSearchModel = savedInstanceState.getParcelable(SEARCH_MODEL);
            if (currentSearchModel != null) {
                searchPlaces(currentSearchModel);
            } else {
                // if currentSearch is null, search nearby
                Location location = mGpsTracker.getLocation();
                searchPlacesNearBy(location);
            }


        } else if (savedInstanceState == null && getArguments() != null) {
            //regular onCreate -> search Fragment should send a search Model over argument
            mSearchUseCase = new SearchUseCase(mContext);
            currentSearchModel = getArguments().getParcelable(SEARCH_MODEL);
            searchPlaces(currentSearchModel);
        } else {
            // no search model given, search nearBy
            if (mGpsTracker.handleLocationPermission(mContext)) {
                Location location = mGpsTracker.getLocation();
                Log.d("SEARCH", "Fragment answers - yep nearBy; Location: " + location);
                searchPlacesNearBy(location);
            }
        }
        return mView;
    }

    /**
     * Init GoogleMap View - CustomSupportMapFragmentScroll is necessary -> because for
     * Scrolling we need onTouchListener implemented
     */
    private void initMapView() {
        final CustomSupportMapFragmentScroll customMapFragment = new CustomSupportMapFragmentScroll();
        // The map only arrives later through onMapReady, so search results can come in before or
        // after mMap exists. Both paths must render the markers.
        getFragmentManager().beginTransaction().replace(R.id.resultMap, customMapFragment).commit();

        customMapFragment.getMapAsync(this);
    }

    /**
     * Init RecyclerView -> CustomLinearLayoutManager -> because it behaves
     * different than the normal LinearLayoutManager. Important for scrolling
     * heights in this Activity showProgressBar must be set true in the first
     * place the properties are set CustomLinearLayoutManager needs properties
     * from the holder positions
     */
    private void initRecyclerView() {
        // The bar stays visible until renderSearchResult hides it once the first result has been
        // delivered.
        useProgressBar(true);

        mRecyclerView = mView.findViewById(R.id.cardList);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);
        // Nested scrolling is off so the list scrolls together with the surrounding
        // CustomScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);


        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //set adapter with place List
        mPlaceAdapter = new SearchResultAdapter(mContext, mPlaceList, mScrollView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mPlaceAdapter);
        mPlaceAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // The horizontal padding is the marker width plus 20 px on each side, and the top padding
        // is the header height plus the marker height, so markers at the edge of the bounds stay
        // clear of the header. For example, a 40x50 icon under a 200 px header gives 60 left and
        // right and 250 top.
        mMap.setPadding(markerIcon.getWidth() + 20, dynamicPaddingTop + markerIcon.getHeight(), markerIcon.getWidth() + 20, 0);

        //InfoWindow is OnClickAble to set the values for the listener
        mMap.setOnInfoWindowClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        // The my-location layer needs both the permission and enabled tracking.
        if (mGpsTracker.isLocationPermissionGranted(mContext) && mGpsTracker.isPositionTrackingEnabled()) {

            mMap.setMyLocationEnabled(true);
        }

		/*
         * Button on Custom View
		 * allows to move the map depending on your actual position
		 */
        imgMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MyLocation", "is clicked");
                if (mGpsTracker.handleLocationPermission(mContext)) {
                    Location myLocation = mGpsTracker.getLocation();

                    //for safe operation if location is not grand it creates an error!!
                    if (myLocation == null)
                        return;

                    LatLng location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

                    CameraPosition.Builder mBuilder = new CameraPosition.Builder();
                    // Zoom 15 centers the map closely on the current position.
                    mBuilder.zoom(15);
                    mBuilder.target(location);

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mBuilder.build()));
                    mMap.setMyLocationEnabled(true);

                }
            }
        });

        // Results that arrived before the map was ready were not drawn by renderMap, so they are
        // drawn here.
        if (mPlaceList != null && mPlaceList.size() > 0) {

            // render initial locations
            LatLngBounds markerArea = renderMap();
            handleMapCamera(markerArea);

        }
        mMap.setOnMapLoadedCallback(this);
    }

    public void searchPlaces(SearchModel searchModel) {
        searchForPlaces(searchModel);
    }

    private void searchPlacesNearBy( Location location) {
        searchForPlacesNearBy(location);
    }

    /**
     * use a SearchUseCase function needs search model as parameter
     * @param model
     */
    private void searchForPlaces( SearchModel model) {
        // Stored so onSaveInstanceState can keep it and a restore can repeat the same search.
        this.currentSearchModel = model;
        if (mSearchUseCase == null) {
            mSearchUseCase = new SearchUseCase(mContext);
        }
        mSearchUseCase.execute(this.currentSearchModel, new SearchResultSubscriber());
        // Resets the scroll so a new result starts at its first entry.
        mScrollView.smoothScrollTo(0, 0);

    }

    /**
     * use a NearBySearchUseCase function needs location as parameter
     * @param location
     */
    private void searchForPlacesNearBy(Location location) {

        if (mNearBySearchUseCase == null) {
            mNearBySearchUseCase = new NearBySearchUseCase(mContext);
        }
        // Without a location, MainActivity is started.
        if (location == null) {
            Intent intent = new Intent(mContext, MainActivity.class);
            Log.d("NEAR BY", "Location is not available, return to main!");
            startActivity(intent);
        }
        mNearBySearchUseCase.execute(location, new SearchResultSubscriber());
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Renders the Map and the RecyclerView for the result List, or the
     * nothing found message if the List is empty
     */
    private void renderSearchResult() {
        // The map is rendered even for an empty list so that markers from the previous search are
        // cleared.
        LatLngBounds markerArea = renderMap();
        handleMapCamera(markerArea);

        if (mPlaceList.size() != 0 ) {
            //positive if result

            //hide nothing found text message
            hideView(tvNothingFound);

            //show result
            showView(mRecyclerView);
            // update RecyclerView in UI Thread to change view content
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPlaceAdapter.setPlaceListCollection(mPlaceList);
                }
            });

            mRecyclerView.setNestedScrollingEnabled(false);
            mScrollView.smoothScrollTo(0, 0);


        } else {

            //error message if search result is empty
            showView(tvNothingFound);
            setText(R.id.tvNothingFound, R.string.nothing_found);
            hideView(mRecyclerView);

            mScrollView.smoothScrollTo(0, 0);
        }
        // The bar is hidden in both branches, for results and for the nothing-found message.
        useProgressBar(false);

    }

    /**
     * Function which renders the map
     * @return latLng bounds markerArea
     */
    private LatLngBounds renderMap() {
        LatLngBounds markerArea = null;

        // Returns null while the map is not ready. handleMapCamera then does nothing.
        if (mMap == null) {
            return null;
        }

        // Clearing removes the old markers, and the map of markers is replaced so the stale Marker
        // keys are dropped too.
        mMap.clear();
        mMarkerList = new HashMap<Marker, Integer>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromBitmap(markerIcon);

        //For each place in the list a marker will be build via markerBitmap
        for (Place place : mPlaceList) {
            MarkerOptions marker = place.getMarker(markerBitmap);

            // Places without marker options are skipped and do not widen the bounds.
            if (marker != null) {
                Marker addedMarker = mMap.addMarker(marker);
                builder.include(marker.getPosition());
                mMarkerList.put(addedMarker, place.getId());
            }
        }
        //build markerArea for render all markers into the view
        if (mMarkerList.size() != 0) {
            markerArea = builder.build();

        }
        return markerArea;
    }

    /**
     * Moves map to correct position
     * @param markerArea
     */
    private void handleMapCamera(final LatLngBounds markerArea) {
        // without a markerArea there is nothing to move to
        if (markerArea == null) {
            return;
        }

        if (mMap != null) {
            // Re-applies the current camera position before the new area is set.
            CameraPosition cameraPosition = mMap.getCameraPosition();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            Log.d("MAP", "reload Map");
        }

        //set zoom if one marker is rendered
        if (mMarkerList.size() == 1) {

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerArea.getCenter(), 15f));
        } else {
            // listener which will be placed when the CameraPosition is changed
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(markerArea, 10));
                    mMap.setOnCameraChangeListener(null);
                }
            });
        }


    }

    /**
     * Sets the Text of the Nothing found Text
     *
     * @param textId
     * @param stringId
     */
    private void setText(int textId, int stringId) {
        ((TextView) mView.findViewById(textId)).setText(String.format(getResources().getString(stringId)));
    }

    /**
     * Function which controls ProgressBar
     * @param show
     */
    public static void useProgressBar(boolean show) {
        // Null until onCreateView has run.
        if (mProgressBar != null) {
            if (show == true) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.bringToFront();
                Log.d("ProgressBar", "set visible");
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            Log.d("ProgressBar", "set invisible!");
        }
    }

    /**
     * Set Padding of the map and the result list depending on the search filter height
     * @param searchFilterHeight
     */
    @Override
    public void onSearchFilterRenderedWithHeight(int searchFilterHeight) {
        // Stored so that onMapReady applies the padding if the map arrives after the header has
        // been measured.
        this.dynamicPaddingTop = searchFilterHeight;

        if (mMap != null) {
            mMap.setPadding(markerIcon.getWidth() + 20, dynamicPaddingTop + markerIcon.getHeight(), markerIcon.getWidth() + 20, 0);
        }
        // The list is padded only in dual pane mode. Turning off clip to padding lets items scroll
        // beneath the header.
        if (isDualPaneMode()) {
            if (mRecyclerView != null) {
                mRecyclerView.setPadding(0, dynamicPaddingTop, 0, 0);
                tvNothingFound.setPadding(0, dynamicPaddingTop, 0, 0);
                mRecyclerView.setClipToPadding(false);
            }
        }
    }

    /**
     * Subscriber which receives the search results
     */
    private class SearchResultSubscriber extends DefaultSubscriber<List<Place>> {

        @Override
        public void onNext(List<Place> places) {
            // Replaces the list reference, which reaches the adapter through
            // setPlaceListCollection.
            mPlaceList = places;

            renderSearchResult();
            Log.d("SearchResultFragment", "places loaded");
        }

    }

    /**
     * Interface for Place Selected
     */
    public interface OnPlaceSelectedListener {
        public void onPlaceSelected(int placeId);
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * This method will be called when a Place is selected in RecyclerView
     */
    @Override
    public void onItemClick(View view, int placeId) {
        mListener.onPlaceSelected(placeId);
    }

    /**
     * Save SearchResultFragment data in an instance of Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model is null in nearby mode. A restore then falls back to a nearby search.
        outState.putParcelable(SEARCH_MODEL, currentSearchModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {

    }


    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mListener != null && mMarkerList != null) {
            mListener.onPlaceSelected(mMarkerList.get(marker));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSearchUseCase != null) {
            mSearchUseCase.unsubscribe();
        }
        if (mNearBySearchUseCase != null) {
            mNearBySearchUseCase.unsubscribe();
        }

        mListener = null;
        // Detaching the adapter releases the list and scroll view it holds.
        mRecyclerView.setAdapter(null);
        mPlaceList = null;
        mGpsTracker = null;
        mMap = null;
    }
}
