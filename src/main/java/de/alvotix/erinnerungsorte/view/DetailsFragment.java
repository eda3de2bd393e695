/*
 * Displays one place's details, contact data and map position. newInstance stores the place id in
 * the arguments; onCreateView starts a PlaceUseCase with it, looks up the views and asks the child
 * map fragment for its map. Each place that PlaceSubscriber receives becomes currentPlace, fills
 * the views while hiding sections whose data is empty, and sets the latitude, longitude and
 * markerTitle fields that renderMap reads. Touches on the phone and web views open the dialer or a
 * browser.
 */
package de.alvotix.erinnerungsorte.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.common.util.CoordinatesUtil;
import de.alvotix.erinnerungsorte.common.util.LinksUtils;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.service.DefaultSubscriber;
import de.alvotix.erinnerungsorte.service.PlaceUseCase;
import de.alvotix.erinnerungsorte.view.custom_views.CustomSupportMapFragmentScroll;
import de.alvotix.erinnerungsorte.view.display_content.ExpandableTextViewWithButton;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one Place by id. The views are filled when PlaceUseCase emits the place, and the marker is
 * placed when the map reports ready, and again when the place arrives after that.
 */
public class DetailsFragment extends BaseFragment implements OnMapReadyCallback, View.OnTouchListener {

    /**
     * Argument key under which newInstance stores the place id that onCreateView reads back.
     */
    public static final String ARG_PLACE_ID = "placeId";

    private View view;
    private Context mContext;
    private Place currentPlace;
    private GoogleMap mMap;
    private CustomSupportMapFragmentScroll mMapView;
    /**
     * Shared between putPlaceDetailsToViews and renderMap; both stay 0.0 until getPlaceCoordinate
     * sets them, and an online offer never sets them.
     */
    public double latitude;
    public double longitude;
    public String markerTitle;
    private TextView title;
    private TextView type;
    private TextView offer;
    private ImageView placeImage;
    private RelativeLayout descriptionExpLayout;
    private RelativeLayout offerLayout;
    private TextView openingHours;
    private RelativeLayout openingHoursLayout;
    private RelativeLayout placeLayout;
    private TextView locationCity, locationState, locationStreet, locationPostalCode;
    private TextView addressState;
    private TextView phoneNumberView;
    private TextView phoneLabel;
    private TextView webView;
    private TextView mailView;
    private LinksUtils linksUtil;

    public static DetailsFragment newInstance(int placeId) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLACE_ID, placeId);
        // Keeping the id in the arguments rather than a field lets the framework recreate the
        // fragment with the same id.
        fragment.setArguments(args);
        return fragment;
    }

    public DetailsFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.details_fragment, container, false);

        // Keeps this fragment instance, and its fields, across configuration changes such as
        // rotation instead of recreating it.
        setRetainInstance(true);

        mContext = getActivity();
        linksUtil = new LinksUtils(mContext);

        // Without arguments no place is loaded and the views keep their layout content.
        if (getArguments() != null) {
            int placeId = getArguments().getInt(ARG_PLACE_ID);

            PlaceUseCase placeUseCase = new PlaceUseCase(mContext, placeId);
            // The subscriber calls putPlaceDetailsToViews, which uses the views found in initViews
            // below.
            placeUseCase.execute(new PlaceSubscriber());
        }

        initViews();
        initListener();
        initMapView();

        return view;
    }

    private void initViews() {
        title = view.findViewById(R.id.dvTitle);
        type = view.findViewById(R.id.dvType);
        placeImage = view.findViewById(R.id.imagePlace);
        descriptionExpLayout = view.findViewById(R.id.descriptionExpLayout);
        offerLayout = view.findViewById(R.id.offerLayout);
        offer = view.findViewById(R.id.dvOffer);
        openingHoursLayout = view.findViewById(R.id.openingHoursLayout);
        openingHours = view.findViewById(R.id.dvOpeningHours);
        placeLayout = view.findViewById(R.id.placeLayout);
        locationCity = view.findViewById(R.id.tvLocationCity);
        locationState = view.findViewById(R.id.tvLocationState);
        locationStreet = view.findViewById(R.id.tvLocationStreet);
        locationPostalCode = view.findViewById(R.id.tvLocationPostcode);
        addressState = view.findViewById(R.id.dvState);
        phoneLabel = view.findViewById(R.id.dvLabelPhone);
        phoneNumberView = view.findViewById(R.id.dvPhoneNumber);
        // Adds the underline flag to the existing paint flags, marking the phone number and web
        // address as tappable.
        phoneNumberView.setPaintFlags(phoneNumberView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        webView = view.findViewById(R.id.dvWeb);
        webView.setPaintFlags(webView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mailView = view.findViewById(R.id.dvEmail);
    }

    private void initListener() {
        phoneNumberView.setOnTouchListener(this);
        webView.setOnTouchListener(this);
    }


    private void initMapView() {
        // The map is a child fragment declared in details_fragment; if it is absent, onMapReady
        // never runs and no marker is drawn.
        mMapView = (CustomSupportMapFragmentScroll) getChildFragmentManager().findFragmentById(R.id.placeDetailsMap);
        if (mMapView == null) return;
        mMapView.getMapAsync(this);
    }

    private void putPlaceDetailsToViews(Place place) {

        this.currentPlace = place;
        // markerTitle is kept in a field because renderMap also reads it when the map becomes
        // ready later.
        markerTitle = currentPlace.getTitle();


        title.setText(markerTitle);
        type.setText(currentPlace.getType());

        setPlaceImage();
        setPlaceDescription();
        setPlaceOffer();
        setPlaceOpeningHours();
        setPlaceLocation();
        setPlaceContactData();
        // the map may have become ready before the place arrived
        if (mMap != null) {
            handleMapCamera(renderMap());
        }

        Log.d("MY OBSERVER", "Place is completed!");
    }

    private void setPlaceImage() {
        if (noPlaceImage()) {
            hideView(placeImage);
        } else if (StringUtils.isNotBlank(currentPlace.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage("assets://467x350/" + currentPlace.getPhotoUrl(), placeImage);
        }
    }

    private void setPlaceDescription() {

        // The two conditions are complements, so exactly one description view is filled: the
        // expandable text on phones, an HTML text view on xlarge screens.
        if (!isDualPaneMode() && !isXLargePortraitMode()) {

            View parent = view.findViewById(R.id.dvDescriptionExp);
            ExpandableTextViewWithButton expTv1 = parent.findViewById(R.id.expand_text_view);

            // The listener is empty; expanding and collapsing need no extra handling here.
            expTv1.setOnExpandStateChangeListener(new ExpandableTextViewWithButton.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                }
            });
            expTv1.setText(currentPlace.getDescription());
        }

        if (isDualPaneMode() || isXLargePortraitMode()) {
            TextView description = view.findViewById(R.id.tvDescriptionXlarge);
            // setTextViewHTML renders the description as HTML, unlike the expandable view above,
            // which gets the text as is.
            LinksUtils.setTextViewHTML(description, currentPlace.getDescription());
        }
    }

    private void setPlaceOffer() {

        if (noOffer()) {
            hideView(offerLayout);
        } else {
            LinksUtils.setTextViewHTML(offer, currentPlace.getOffer());
        }
    }

    private void setPlaceOpeningHours() {
        if (noOpeningHours()) {
            hideView(openingHoursLayout);
        } else {
            LinksUtils.setTextViewHTML(openingHours, currentPlace.getOpeningHours());
        }
    }

    private void setPlaceLocation() {
        // Online offers have no place to show, so the whole location section is hidden and
        // coordinates are not looked up.
        if (isOnlineOffer()) {
            hideView(placeLayout);
        } else {
            getPlaceCoordinate();
            setPlaceLocalAddress();
        }
    }

    private void setPlaceContactData() {

        // Each field goes through setText, which hides its view when the value is blank, so
        // missing parts leave no empty lines.
        setText(R.id.dvAddressTitle, "%1$s", currentPlace.getAddress());
        setText(R.id.dvStreet, "%1$s", currentPlace.getAddressStreet());
        setText(R.id.dvPostalCode, "%1$s", currentPlace.getAddressPostcode());
        setText(R.id.dvCity, " %1$s", currentPlace.getAddressCity());

        TextView dvState = view.findViewById(R.id.dvState);
        dvState.setText(String.format("%1$s", currentPlace.getAddressState()));
        // The state line is hidden when either state field equals the online offer text.
        isOnlineOfferStateTextViewGone(dvState);

        if (noPhoneNumber()) {
            hideView(phoneLabel);
            hideView(phoneNumberView);
        } else {
            setText(R.id.dvPhoneNumber, "%1$s", currentPlace.getPhone());
        }
        setText(R.id.dvLabelFax, "Fax: %1$s", currentPlace.getFax());

        if (noEmail()) {
            hideView(mailView);
        } else {
            // The text_mail format receives the email address as both of its arguments.
            String text = String.format(getResources().getString(R.string.text_mail), currentPlace.getEmail(), currentPlace.getEmail());
            mailView.setText(text);
        }

        if (noWeb()) {
            hideView(webView);
        } else {
            setText(R.id.dvWeb, "%1$s", currentPlace.getUrl());
        }
    }

    private boolean noPlaceImage() {
        return StringUtils.isEmpty(currentPlace.getPhotoUrl());
    }

    private boolean noOffer() {
        return StringUtils.isEmpty(currentPlace.getOffer());
    }

    private boolean noOpeningHours() {
        return StringUtils.isEmpty(currentPlace.getOpeningHours());
    }

    private boolean isOnlineOffer() {
        return currentPlace.getType().equals(mContext.getString(R.string.online_offer));
    }

    private boolean isOnlineOfferState() {
        final String STATE = mContext.getString(R.string.online_offer);
        String locationState = currentPlace.getLocationState();
        String addressState = currentPlace.getAddressState();
        // Calling equals on the resource string keeps this false rather than throwing when either
        // state is null.
        return STATE.equals(locationState) || STATE.equals(addressState);
    }

    private boolean noCoordinateAvailable() {
        // Either coordinate being exactly 0.0 counts as missing; for example 52.5 and 0.0 leads to
        // geocoding the address.
        return currentPlace.getLatitude().equals(0.0) || currentPlace.getLongitude().equals(0.0);
    }

    private boolean noLocalAddress() {
        // True only if all four location fields are empty; then the address fields are used for
        // display and geocoding.
        return StringUtils.isEmpty(currentPlace.getLocationCity())
                && StringUtils.isEmpty(currentPlace.getLocationState())
                && StringUtils.isEmpty(currentPlace.getLocationStreet())
                && StringUtils.isEmpty(currentPlace.getLocationPostcode());
    }

    private boolean noPhoneNumber() {
        return StringUtils.isEmpty(currentPlace.getPhone());
    }

    private boolean noEmail() {
        return StringUtils.isEmpty(currentPlace.getEmail());
    }

    private boolean noWeb() {
        return StringUtils.isEmpty(currentPlace.getUrl());
    }

    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        Log.d("TELEPHONY", "phone type is " + telephonyManager.getPhoneType());

        if (telephonyManager != null) {
            Log.d("TELEPHONY", "have a telephony service");
            return true;
        } else {
            Log.d("TELEPHONY", "no telephony service");
            return false;
        }
    }

    private boolean isCallable(Intent intent) {

        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // True when at least one activity can handle the intent as a default action.
        return list.size() > 0;
    }

    private void getPlaceCoordinate() {
        // Stored coordinates take precedence; geocoding runs only when one of them is missing.
        if (noCoordinateAvailable()) {
            // null when the address is not found or the device cannot geocode (offline)
            LatLng location = CoordinatesUtil.getLocationFromAddress(mContext, getStringAddress());
            // If geocoding returns nothing, latitude and longitude keep their previous values.
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
            }
        } else {
            latitude = currentPlace.getLatitude();
            longitude = currentPlace.getLongitude();
        }
    }

    private void isOnlineOfferStateTextViewGone(TextView textView) {
        if (isOnlineOfferState())
            hideView(textView);
    }

    private void setPlaceLocalAddress() {
        if (noLocalAddress()) {
            // The city gets a leading space here as it does in setPlaceContactData.
            locationCity.setText(String.format(" %s", currentPlace.getAddressCity()));
            locationState.setText(currentPlace.getAddressState());
            locationStreet.setText(currentPlace.getAddressStreet());
            locationPostalCode.setText(currentPlace.getAddressPostcode());
        } else {
            locationCity.setText(String.format(" %s", currentPlace.getLocationCity()));
            locationState.setText(currentPlace.getLocationState());
            locationStreet.setText(currentPlace.getLocationStreet());
            locationPostalCode.setText(currentPlace.getLocationPostcode());
        }
        // The state is checked in both branches, since the location state and the address state
        // can each hold the online offer text.
        isOnlineOfferStateTextViewGone(locationState);
    }

    private String getStringAddress() {
        if (noLocalAddress()) {
            // For street "Hauptstr. 1", postcode "12345" and city "Bonn" this gives "Hauptstr. 1,
            // 12345, Bonn"; empty parts still leave their comma, and null parts become "null".
            return currentPlace.getAddressStreet() + ", " +
                    currentPlace.getAddressPostcode() + ", " +
                    currentPlace.getAddressCity();
        } else {
            return currentPlace.getLocationStreet() + ", " +
                    currentPlace.getLocationPostcode() + ", " +
                    currentPlace.getLocationCity();
        }
    }

    private void setText(int id, String textFormat, String addressField) {
        TextView textView = view.findViewById(id);

        // Blank covers null, empty and whitespace only; for example ("Fax: %1$s", "0228 1") shows
        // "Fax: 0228 1", while "  " hides the view.
        if (StringUtils.isBlank(addressField)) {
            hideView(textView);
        } else {
            textView.setText(String.format(textFormat, addressField));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Hides the my-location button, the map toolbar and the compass, leaving a plain map with
        // the marker.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        // If the place has not arrived yet, the marker is drawn at the current field values, 0.0
        // and 0.0 at first, and redrawn when putPlaceDetailsToViews renders again.
        handleMapCamera(renderMap());
    }

    private LatLngBounds renderMap() {
        // Clearing first means that a second render, once on map ready and once on place arrival,
        // leaves one marker and not two.
        mMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(markerTitle)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_place_android)));

        builder.include(new LatLng(latitude, longitude));

        // The bounds hold just the single marker point.
        return builder.build();
    }

    private void handleMapCamera(LatLngBounds bounds) {
        // renderMap always returns built bounds; the camera is not fitted to them but centred on
        // the coordinates at zoom level 15.
        if (bounds == null) return;

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
        mMap.animateCamera(cameraUpdate);
    }

    private void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);

        // When no app can handle the dial intent, a toast is shown instead of starting it.
        if (isCallable(dialIntent)) {

            dialIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(dialIntent);

        } else {
            Log.d("INTENT", "no activity available to handle intent");
            Toast.makeText(getActivity(), R.string.toast_no_telephony, Toast.LENGTH_LONG).show();
        }
    }

    private void openWebPage(String url) {
        // An address stored without a scheme, such as www.example.org, is opened as http.
        Uri webpage = Uri.parse(url);
        if (webpage.getScheme() == null) {
            webpage = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.dvPhoneNumber:
                // getNumberForDial supplies the number passed to the dialer, separate from
                // getPhone, which fills the visible text.
                dialPhoneNumber(currentPlace.getNumberForDial());
                break;
            case R.id.dvWeb:
                openWebPage(currentPlace.getUrl());
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Each emitted place is rendered in full by putPlaceDetailsToViews; other callbacks keep the
     * behaviour of DefaultSubscriber.
     */
    private class PlaceSubscriber extends DefaultSubscriber<Place> {

        @Override
        public void onNext(Place place) {
            Log.d("MY OBSERVER", "showPlace do!");
            putPlaceDetailsToViews(place);
        }

    }
}
