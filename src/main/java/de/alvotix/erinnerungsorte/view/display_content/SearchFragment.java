/*
 * Shows a search box with two spinners for place type and state, and turns a submitted query or a
 * press of the filter button into a SearchModel that goes to the registered OnSearchListener.
 * onCreateView inflates the layout, then looks up the views, fills the spinners, wires the
 * listeners and adds a layout listener, in that order, because each later step uses views that
 * initViews found. The expand button toggles the filter panel, and its label and the search row
 * background follow the panel state and whether any spinner is off its first entry. Spinner
 * positions and the filter status go into the instance state bundle and come back when the view is
 * recreated.
 */
package de.alvotix.erinnerungsorte.view.display_content;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.data.model.SearchModel;
import de.alvotix.erinnerungsorte.view.BaseFragment;
import de.alvotix.erinnerungsorte.view.custom_views.CustomSearchView;

public class SearchFragment extends BaseFragment implements View.OnClickListener, SearchView.OnQueryTextListener {
    private static final String SEARCH_STRING = "search_string";
    private static final String TYPE_SPINNER = "type_spinner";
    private static final String STATE_SPINNER = "state_spinner";
    private static final String FILTER_STATUS = "filter_status";
    /**
     * Set only from saved state, where it picks the button label right after restoring.
     */
    boolean isFiltered;
    private Button mBtn_expan;
    private Button mBtn_filter;
    private Button mBtn_reset;
    private CustomSearchView mSearchView;
    private Spinner mTypeSpinner;
    private Spinner mStateSpinner;
    private View mExpandableFilterView;
    private ExpandableAnimator mExpandAnimator = new ExpandableAnimator();
    private LinearLayout layoutSearch;
    private View mView;
    private OnRenderedListener mRenderListener;
    private OnSearchListener mListener;
    private SearchModel mSearchModel;

    public SearchFragment() {

    }

    /**
     * The query is kept in the arguments bundle, so initViews puts it back into the search box
     * each time the view is created.
     */
    public static SearchFragment newInstance(String searchString) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_STRING, searchString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search, container, false);
        // With a retained instance, onDestroy is skipped on configuration changes and only the
        // view is rebuilt, so mListener and mRenderListener stay set.
        setRetainInstance(true);
        initViews();
        initSpinnerDropDownContent();
        initViewListener();
        handleSearchFilterViewHeightListener();

        // Setting the spinner positions triggers their item-selected listener, which shows or
        // hides the reset button. Passing true to setButtonText gives the label for a collapsed
        // panel.
        if (savedInstanceState != null) {
            mStateSpinner.setSelection(savedInstanceState.getInt(STATE_SPINNER));
            mTypeSpinner.setSelection(savedInstanceState.getInt(TYPE_SPINNER));
            isFiltered = savedInstanceState.getBoolean(FILTER_STATUS);
            setButtonText(isFiltered, true);
        }
        return mView;
    }

    private void initViews() {
        mSearchView = mView.findViewById(R.id.searchInFragment);
        String query;

        // Check if argument passed on creation
        if (getArguments() == null) {
            // Without arguments, the text already in the box is set again.
            query = mSearchView.getQuery().toString();
        } else {
            query = this.getArguments().getString(SEARCH_STRING);
        }
        mSearchView.setQuery(query, false);
        // The box is shown expanded, and clearFocus stops it from taking focus when it is created.
        mSearchView.setIconified(false);
        mSearchView.clearFocus();

        mBtn_expan = mView.findViewById(R.id.btnFilterExpand);
        mBtn_filter = mView.findViewById(R.id.btnFiltern);
        mBtn_reset = mView.findViewById(R.id.btnFilterReset);
        mStateSpinner = mView.findViewById(R.id.stateSpinner);
        mTypeSpinner = mView.findViewById(R.id.typeSpinner);
        mExpandableFilterView = mView.findViewById(R.id.searchFilterContainer);
        layoutSearch = mView.findViewById(R.id.layoutSearchLeft);
    }

    /**
     * Both spinners use the same item and drop-down layouts. Position 0 of each array acts as the
     * no-filter entry, as isFilterActive and resetFilter treat it.
     */
    private void initSpinnerDropDownContent() {
        String[] placeTypes = getResources().getStringArray(R.array.place_types);
        ArrayAdapter<String> spinnerTypeArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_spinner_item, placeTypes);
        spinnerTypeArrayAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown_item);
        mTypeSpinner.setAdapter(spinnerTypeArrayAdapter);
        mTypeSpinner.setSelected(true);

        String[] states = getResources().getStringArray(R.array.states);
        ArrayAdapter<String> spinnerStateArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_spinner_item, states);
        spinnerStateArrayAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown_item);
        mStateSpinner.setAdapter(spinnerStateArrayAdapter);
        mStateSpinner.setSelected(true);
    }

    private void initViewListener() {
        mBtn_filter.setOnClickListener(this);
        mBtn_expan.setOnClickListener(this);
        mBtn_reset.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
        addListenerOnSpinnerItemSelection(mTypeSpinner);
        addListenerOnSpinnerItemSelection(mStateSpinner);
    }

    /**
     * Every selection, including one made by resetFilter or by restoring state, takes focus from
     * the search box and shows the reset button only while a spinner is off position 0.
     */
    public void addListenerOnSpinnerItemSelection(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSearchView.clearFocus();
                if (isFilterActive()) {
                    showView(mBtn_reset);
                } else {
                    hideView(mBtn_reset);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // necessary for interface init only
            }
        });
    }

    private void resetFilter() {
        // Selecting position 0 also fires the item-selected listener, which would hide the reset
        // button as well.
        mTypeSpinner.setSelection(0);
        mStateSpinner.setSelection(0);
        hideView(mBtn_reset);
    }

    private boolean isFilterActive() {
        // Example: type at 2 and state at 0 gives true, while both at 0 gives false.
        return (mTypeSpinner.getSelectedItemPosition() != 0 || mStateSpinner.getSelectedItemPosition() != 0);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doSearchByText checks for null, so once the listener is dropped here no search reaches
        // the host.
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The status is recomputed from the spinners instead of being taken from isFiltered, so it
        // matches the positions saved just after it.
        outState.putBoolean(FILTER_STATUS, isFilterActive());
        outState.putInt(TYPE_SPINNER, mTypeSpinner.getSelectedItemPosition());
        outState.putInt(STATE_SPINNER, mStateSpinner.getSelectedItemPosition());
    }

    @Override
    public void onClick(View view) {
        // Read before any toggle, so this is the panel state before the click: true means this
        // click collapses the panel.
        Boolean isExpanded = mExpandableFilterView.getVisibility() == View.VISIBLE;
        switch (view.getId()) {
            case R.id.btnFilterExpand:
                mExpandAnimator.toggleViewVisibility(mExpandableFilterView);
                // The old state is passed on. A click that opens the panel (isExpanded false)
                // shows the close label, and one that closes it shows the filter or filtered
                // label.
                setButtonText(isFilterActive(), isExpanded);
                setFilterBackground(isExpanded);
                break;
            case R.id.btnFilterReset:
                Log.d("BUTTON", "Reset button pressed");
                resetFilter();
                break;
            case R.id.btnFiltern:
                Log.d("btnFiltern", "es wird gefilter");
                // The search is sent first. The button then gets the collapsed-panel label, and
                // the panel is hidden whatever its state was.
                doSearchByText();
                setButtonText(isFilterActive(), true);
                setFilterBackground(isExpanded);
                mExpandAnimator.hideView(mExpandableFilterView);
                break;
            default:
                break;
        }
    }

    private void doSearchByText() {
        // With no listener set, nothing happens, not even the focus change.
        if (mListener != null) {
            mListener.onSearch(getCurrentSearchModel());
            mSearchView.clearFocus();
        }
    }

    /**
     * Opening the panel (isExpanded false) turns the search row black, and closing it applies
     * colorFilterBackground.
     */
    private void setFilterBackground(Boolean isExpanded) {
        int bgcolor = Color.BLACK;
        if (isExpanded) bgcolor = getResources().getColor(R.color.colorFilterBackground);
        layoutSearch.setBackgroundColor(bgcolor);
    }

    /**
     * There are three labels: close while the panel opens, otherwise an underlined filtered label
     * when a spinner is off position 0, else the plain filter label. The underline bit is cleared
     * with & ~flag and set with | flag, so the other paint flags stay as they are.
     */
    private void setButtonText(Boolean isFilterActive, boolean isExpanded) {
        String text;
        if (!isExpanded) {
            text = getResources().getText(R.string.btn_close).toString();
            mBtn_expan.setPaintFlags(mBtn_expan.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            mBtn_expan.setText(text);
        } else {
            if (isFilterActive) {
                mBtn_expan.setPaintFlags(mBtn_expan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                mBtn_expan.setText((getResources().getText(R.string.btn_filtered)).toString());
            } else {
                text = getResources().getText(R.string.btn_filter).toString();
                mBtn_expan.setPaintFlags(mBtn_expan.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                mBtn_expan.setText(text);
            }
        }
    }

    private SearchModel getCurrentSearchModel() {
        // Both spinners go in as their displayed text, so the model carries the first entry's text
        // even when no filter is chosen. The result is also kept in mSearchModel.
        mSearchModel = new SearchModel.SearchModelBuilder(mSearchView.getQuery().toString())
                .State(mStateSpinner.getSelectedItem().toString())
                .Type(mTypeSpinner.getSelectedItem().toString())
                .build();

        return mSearchModel;
    }

    public void setOnRenderListener(OnRenderedListener listener) {
        this.mRenderListener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("Submit", "On Query Text Submit");
        // useProgressBar is static, so no SearchResultFragment reference is needed here. The bar
        // is switched on before doSearchByText checks for a listener.
        SearchResultFragment.useProgressBar(true);
        doSearchByText();
        // Returning true marks the submit as handled, so SearchView skips its default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone starts no search; only a submit or the filter button does.
        return true;
    }

    /**
     * Reports the root view's height to mRenderListener once and then unregisters. That happens on
     * the first layout pass where a listener is set and the height is above zero, and earlier
     * passes leave the listener registered.
     */
    private void handleSearchFilterViewHeightListener() {
        ViewTreeObserver vto = mView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (mRenderListener != null && mView.getHeight() > 0) {
                    mRenderListener.onSearchFilterRenderedWithHeight(mView.getHeight());
                    ViewTreeObserver obs = mView.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                }
            }

        });
    }

    /**
     * Receives the query and spinner selections each time a search is sent.
     */
    public interface OnSearchListener {
        void onSearch(SearchModel searchModel);
    }

    /**
     * Receives the height of the fragment's root view once it has been laid out.
     */
    public interface OnRenderedListener {
        void onSearchFilterRenderedWithHeight(int height);
    }

}
