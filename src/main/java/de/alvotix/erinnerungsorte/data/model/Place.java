/*
 * Holds one place as a set of immutable fields that only the nested PlaceBuilder can fill, since
 * the constructor is private. A caller passes the id, foreign key, title, description and type to
 * the builder constructor, chains the optional setters it needs and calls build, which copies
 * every builder field into a new Place. Fields that are never set stay null. Two places are equal
 * when their ids are equal. Besides plain getters, getIndexWords joins the text fields into one
 * string for a word index, and getMarker turns the coordinates into Google Maps marker options, or
 * null for the zero position.
 */
package de.alvotix.erinnerungsorte.data.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Place {

    private final int id;
    private final int foreignKey;
    private final String title;
    private final String description;
    private final String type;
    private final String offer;
    private final String openingHours;
    private final String photoUrl;
    private final String address;
    private final String addressStreet;
    private final String addressPostcode;
    private final String addressCity;
    private final String addressState;
    private final String locationStreet;
    private final String locationPostcode;
    private final String locationCity;
    private final String locationState;
    private final String phone;
    private final String fax;
    private final String url;
    private final String email;
    /**
     * Boxed, so it stays null when the builder's longitude setter is never called.
     */
    private final Double longitude;
    private final Double latitude;
    private final String sorting;
    private final String numberForDial;

    /**
     * Private, so build is the only way to create a Place. Each builder field is copied, so later
     * setter calls on the same builder leave this instance unchanged.
     */
    private Place(PlaceBuilder placeBuilder) {

        id = placeBuilder.id;
        foreignKey = placeBuilder.foreignKey;
        title = placeBuilder.title;
        description = placeBuilder.description;
        type = placeBuilder.type;
        offer = placeBuilder.offer;
        openingHours = placeBuilder.openingHours;
        photoUrl = placeBuilder.photoUrl;
        address = placeBuilder.address;
        addressStreet = placeBuilder.addressStreet;
        addressPostcode = placeBuilder.addressPostcode;
        addressCity = placeBuilder.addressCity;
        addressState = placeBuilder.addressState;
        locationStreet = placeBuilder.locationStreet;
        locationPostcode = placeBuilder.locationPostcode;
        locationCity = placeBuilder.locationCity;
        locationState = placeBuilder.locationState;
        phone = placeBuilder.phone;
        fax = placeBuilder.fax;
        url = placeBuilder.url;
        email = placeBuilder.email;
        longitude = placeBuilder.longitude;
        latitude = placeBuilder.latitude;
        sorting = placeBuilder.sorting;
        numberForDial = placeBuilder.numberForDial;
    }

    public int getId() {
        return id;
    }

    public int getForeignKey() {
        return foreignKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getOffer() {
        return offer;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public String getAddressPostcode() {
        return addressPostcode;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressState() {
        return addressState;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public String getLocationPostcode() {
        return locationPostcode;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getLocationState() {
        return locationState;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getUrl() {
        return url;
    }

    public String getEmail() {
        return email;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getSorting() {
        return sorting;
    }

    public String getNumberForDial() {
        return numberForDial;
    }

    /**
     * Compares only id through EqualsBuilder, so two places with the same id but different titles
     * or coordinates are equal. List.retainAll in SearchUseCase.intersectFilterResult depends on
     * this to match places returned by two separate queries.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The instanceof test also accepts subclasses of Place.
        if (!(obj instanceof Place)) {
            return false;
        }

        Place place = (Place) obj;

        EqualsBuilder eb = new EqualsBuilder();
        eb.append(this.id, place.id);

        return eb.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(this.getId());

        return hcb.hashCode();
    }

    /**
     * Writes a banner and then only id, foreign key, title, description and type, one per line.
     * All other fields are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String COLON = ": ";
        String NEWLINE = "\n";
        String entrySpacer = "/*******  Place *******/";

        builder.append(NEWLINE).append(NEWLINE);
        builder.append(entrySpacer).append(NEWLINE);
        builder.append("ID").append(COLON).append(this.id).append(NEWLINE);
        builder.append("Foreign Key").append(this.foreignKey).append(NEWLINE);
        builder.append("Title").append(COLON).append(title).append(NEWLINE);
        builder.append("Description").append(COLON).append(description).append(NEWLINE);
        builder.append("Type").append(COLON).append(type).append(NEWLINE);

        return builder.toString();
    }

    /**
     * Builds marker options from the title, the stored coordinates and the given icon, unless both
     * coordinates are exactly zero.
     */
    public MarkerOptions getMarker(final BitmapDescriptor markerIcon) {

        // Both values must be 0 to get the null result: latitude 0 with longitude 13.4 still
        // yields a marker at (0, 13.4), while 0 and 0 returns null. The caller has to check for
        // null before adding the result to a map.
        if (latitude == 0D && longitude == 0D) {

            return null;

        } else {

            return new MarkerOptions()
                    .title(title)
                    .position(new LatLng(latitude, longitude))
                    .icon(markerIcon);

        }
    }

    /**
     * Joins the descriptive and address fields plus url and email, putting one space after each,
     * so the result always ends in a space. Phone, fax, photo URL, sorting, dial number and the
     * coordinates are not included. A null field appears as the four letters null, as Java string
     * concatenation renders it.
     */
    public String getIndexWords() {
        String SPACER = " ";

        return title + SPACER + description + SPACER + type + SPACER + offer + SPACER +
                openingHours + SPACER + address + SPACER + addressStreet + SPACER + addressPostcode +
                SPACER + addressCity + SPACER + addressState + SPACER + locationStreet + SPACER + locationPostcode +
                SPACER + locationCity + SPACER + locationState + SPACER + url + SPACER + email + SPACER;
    }

    /**
     * Collects the values for a Place. The five values passed to the constructor are fixed. Each
     * of the rest is set through a chained call that stores one value and returns the same
     * builder.
     */
    public static class PlaceBuilder {

        private final int id;
        private final int foreignKey;
        private final String title;
        private final String description;
        private final String type;
        /**
         * Optional values start as null and stay null unless their setter is called. Calling a
         * setter twice keeps the last value.
         */
        private String offer;
        private String openingHours;
        private String photoUrl;
        private String address;
        private String addressStreet;
        private String addressPostcode;
        private String addressCity;
        private String addressState;
        private String locationStreet;
        private String locationPostcode;
        private String locationCity;
        private String locationState;
        private String phone;
        private String fax;
        private String email;
        private String url;
        private Double longitude;
        private Double latitude;
        private Bitmap photo;
        private String numberForDial;

        /**
         * No check is made on the arguments; a null title or description is stored as it is.
         */
        public PlaceBuilder(int id, int foreignKey, String title, String description, String type) {

            this.id = id;
            this.foreignKey = foreignKey;
            this.title = title;
            this.description = description;
            this.type = type;
        }

        public PlaceBuilder offer(String offer) {

            this.offer = offer;
            return this;
        }

        public PlaceBuilder openingHours(String openingHours) {

            this.openingHours = openingHours;
            return this;
        }

        public PlaceBuilder photoUrl(String photoUrl) {

            this.photoUrl = photoUrl;
            return this;
        }

        public PlaceBuilder address(String address) {

            this.address = address;
            return this;
        }

        public PlaceBuilder addressStreet(String addressStreet) {

            this.addressStreet = addressStreet;
            return this;
        }

        public PlaceBuilder addressPostcode(String addressPostcode) {

            this.addressPostcode = addressPostcode;
            return this;
        }

        public PlaceBuilder addressCity(String addressCity) {

            this.addressCity = addressCity;
            return this;
        }

        public PlaceBuilder addressState(String addressState) {

            this.addressState = addressState;
            return this;
        }

        public PlaceBuilder locationStreet(String locationStreet) {

            this.locationStreet = locationStreet;
            return this;
        }

        public PlaceBuilder locationPostcode(String locationPostcode) {

            this.locationPostcode = locationPostcode;
            return this;
        }

        public PlaceBuilder locationCity(String locationCity) {

            this.locationCity = locationCity;
            return this;
        }

        public PlaceBuilder locationState(String locationState) {

            this.locationState = locationState;
            return this;
        }

        public PlaceBuilder phone(String phone) {

            this.phone = phone;
            return this;
        }
        
        public PlaceBuilder fax(String fax) {

            this.fax = fax;
            return this;
        }

        public PlaceBuilder url(String url) {

            this.url = url;
            return this;
        }

        public PlaceBuilder email(String email) {

            this.email = email;
            return this;
        }

        /**
         * Accepts a boxed Double, so null can be stored. Neither coordinate setter checks the
         * range of its value.
         */
        public PlaceBuilder longitude(Double longitude) {

            this.longitude = longitude;
            return this;
        }

        public PlaceBuilder latitude(Double latitude) {

            this.latitude = latitude;
            return this;
        }

        public PlaceBuilder sorting(String sorting) {

            this.sorting = sorting;
            return this;
        }

        public PlaceBuilder numberForDial(String numberForDial) {

            this.numberForDial = numberForDial;
            return this;
        }

        /**
         * Declared after the setters, but it is an ordinary field like the others; build copies it
         * into the sorting field of Place.
         */
        private String sorting;

        /**
         * Each call creates a new Place from the values held at that moment. One builder can
         * therefore produce several places that differ only in the values set between the calls.
         */
        public Place build() {
            return new Place(this);
        }
    }
}
