/*
 * Carries a search request made of free text plus optional state and type filters. It is built
 * through SearchModelBuilder or restored from a Parcel. searchMode turns whether each of the three
 * values is blank or filled into one of three SearchMode values, and callers switch on that
 * result.
 */
package de.alvotix.erinnerungsorte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

public class SearchModel implements Parcelable {

    private final String searchString;
    private final String state;
    private final String type;

    public String getSearchString() {
        return searchString;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public SearchModel(SearchModelBuilder searchModelBuilder) {

        searchString = searchModelBuilder.searchString;
        state = searchModelBuilder.state;
        type = searchModelBuilder.type;

    }

    /**
     * True when neither filter is set. StringUtils.isBlank counts null, empty and whitespace-only
     * as unset, which also covers null strings read back from a Parcel.
     */
    private boolean searchForStringOnly() {

        return StringUtils.isBlank(state) && StringUtils.isBlank(type);
    }

    private boolean isEmpty() {

        return searchForStringOnly() && StringUtils.isBlank(searchString);
    }

    /**
     * The empty case is tested first because an empty model also passes searchForStringOnly. Text
     * castle with blank state and type gives FST_ONLY; castle with any non-blank state gives
     * FILTER_MODE; all three blank gives GET_ALL_ENTRIES.
     */
    public SearchModel.SearchMode searchMode() {

        SearchModel.SearchMode mode;

        if (isEmpty()) {
            mode = SearchModel.SearchMode.GET_ALL_ENTRIES;
        } else if (searchForStringOnly()) {
            mode = SearchModel.SearchMode.FST_ONLY;
        } else {
            mode = SearchModel.SearchMode.FILTER_MODE;
        }

        return mode;
    }

    public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>() {
        public SearchModel createFromParcel(Parcel parcel) {
            return new SearchModel(parcel);
        }

        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };

    /**
     * Reads the three strings in the same order that writeToParcel writes them. Changing the order
     * in only one of the two methods would swap the fields.
     */
    public SearchModel(Parcel parcel) {

        searchString = parcel.readString();
        state = parcel.readString();
        type = parcel.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(searchString);
        parcel.writeString(state);
        parcel.writeString(type);
    }

    public static class SearchModelBuilder {

        private final String searchString;
        //optional
        private String state = "";
        private String type = "";

        public SearchModelBuilder(String searchString) {

            this.searchString = searchString;
        }

        /**
         * State defaults to the empty string, which searchMode treats as no filter.
         */
        public SearchModelBuilder State(String state) {

            this.state = state;
            return this;
        }

        public SearchModelBuilder Type(String type) {

            this.type = type;
            return this;
        }

        public SearchModel build() {

            return new SearchModel(this);
        }
    }

    public enum SearchMode {

        GET_ALL_ENTRIES,
        FST_ONLY,
        FILTER_MODE
    }
}
