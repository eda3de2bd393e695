/*
 * Shows the start screen, which leads to a location-based nearby search, a typed text search, or
 * an information or imprint page. onCreate wires the views and click and query listeners, creates
 * the GPSTracker, checks Google Play services and logs the device mode. The nearby button asks the
 * tracker for location permission first. If permission is refused or the request is cancelled,
 * onRequestPermissionsResult has the tracker show its alert. On a fresh start, a one-time global
 * layout callback fades in every child of the main container once the layout exists.
 */
package de.alvotix.erinnerungsorte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.alvotix.erinnerungsorte.common.util.GPSTracker;
import de.alvotix.erinnerungsorte.view.BaseActivity;
import de.alvotix.erinnerungsorte.view.InfoImprActivity;
import de.alvotix.erinnerungsorte.view.custom_views.CustomSearchView;
import de.alvotix.erinnerungsorte.view.display_content.SearchableActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ViewTreeObserver.OnGlobalLayoutListener {

    private CustomSearchView searchView;
    private ImageView mSearchButton;
    private ImageView imgLogo;
    private TextView tvAppTitle;
    private TextView tvSubTitle;
    private Button btnIDN;
    private Button btnInfo;
    private Button btnImpressum;
    private GPSTracker gpsTracker;
    /**
     * Intent extra key that carries the page title to InfoImprActivity.
     */
    public static final String EXTRA_MESSAGE = "de.alvotix.erinnerungsorte.MESSAGE";
    /**
     * Only assigned on a fresh start, together with the layout listener registration, so
     * onGlobalLayout never sees it unset.
     */
    private RelativeLayout rlContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initListener();
        gpsTracker = new GPSTracker(MainActivity.this);
        // A null bundle means a first creation rather than a recreation, such as after rotation,
        // so the fade-in plays only on the first launch.
        if (savedInstanceState == null) {
            rlContainerView = findViewById(R.id.rlMain);
            rlContainerView.getViewTreeObserver().addOnGlobalLayoutListener(MainActivity.this);
        }

        checkGooglePlayServices();

        logDeviceMode();
    }

    private void logDeviceMode() {
        // The dimension resource resolves per screen configuration and is truncated to an int
        // code, so 2.0 maps to "sw610dp-land"; a code outside 0 to 4 logs an empty mode.
        int device_mode = (int) getResources().getDimension(R.dimen.device_mode);
        String mode = "";
        switch (device_mode) {
            case 0: mode = "normal"; break;
            case 1: mode = "sw360"; break;
            case 2: mode = "sw610dp-land"; break;
            case 3: mode = "sw610dp-port"; break;
            case 4: mode = "sw820dp"; break;
        }

        Log.d("DEVICE_MODE: ", " device mode = " + mode);
    }

    private void checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS shows the update alert, not just an outdated version.
        if (result != ConnectionResult.SUCCESS)
            showGooglePlayServiceOutOfDateAlert();
    }

    private void initView() {
        searchView = findViewById(R.id.searchView);
        imgLogo = findViewById(R.id.ivLogo);
        tvAppTitle = findViewById(R.id.tvAppTitle);
        tvSubTitle = findViewById(R.id.tvSubtitle);
        btnIDN = findViewById(R.id.btnIDN);
        btnInfo = findViewById(R.id.btnInfo);
        btnImpressum = findViewById(R.id.btnImpressum);
    }

    private void initListener() {
        btnIDN.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnImpressum.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnIDN:
                // The nearby search only starts when the tracker reports that permission is
                // available. Otherwise nothing is started here, and the outcome arrives later in
                // onRequestPermissionsResult.
                if (gpsTracker.handleLocationPermission(MainActivity.this)) {
                    // The query is empty because nearby mode searches around the device location
                    // rather than by text.
                    startSearchActivity("", true);
                }
                break;
            case R.id.btnInfo:
                startInfoImpressumActivity(getResources().getString(R.string.title_activity_information));
                break;
            case R.id.btnImpressum:
                startInfoImpressumActivity(getResources().getString(R.string.title_activity_impressum));
                break;
        }
    }

    private void startInfoImpressumActivity(String extraLabel) {
        Intent intent = new Intent(this, InfoImprActivity.class);
        intent.putExtra(EXTRA_MESSAGE, extraLabel);
        // Drops focus from the search field before leaving, so it is not still focused when the
        // user comes back.
        searchView.clearFocus();
        startActivity(intent);
    }

    private void startSearchActivity(String queryString, boolean nearBySearchMode) {
        Intent intent = new Intent(this, SearchableActivity.class);
        intent.putExtra(SearchableActivity.SEARCH_STRING_INTENT_PROPERTY, queryString);
        intent.putExtra(SearchableActivity.SEARCH_NEAR_BY_MODE, nearBySearchMode);
        searchView.clearFocus();
        startActivity(intent);
    }

    /**
     * A typed search always runs with nearby mode off.
     */
    private void startSearchActivity(String queryString) {
        startSearchActivity(queryString, false);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        startSearchActivity(query);
        // Returning false leaves the SearchView's default submit handling in place after the
        // search activity is started.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the location request is handled; results for any other code are ignored.
            case GPSTracker.LOCATION_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Reached both on a denial and on a cancelled request with empty result
                    // arrays.
                    gpsTracker.showInstalledAppDetailsAlert();
                }
                return;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass, so the listener removes itself first to make
        // the fade-in run only once.
        rlContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(MainActivity.this);
        // One Animation instance is loaded and shared by all children, so they all fade in
        // together.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        for (int i = 0; i < rlContainerView.getChildCount(); i++) {
            View v = rlContainerView.getChildAt(i);
            v.startAnimation(fadeIn);
        }
    }

    private void showGooglePlayServiceOutOfDateAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setTitle(R.string.show_google_play_alert_title);
        alertDialogBuilder
                .setMessage(R.string.show_google_play_alert_message)
                .setPositiveButton(R.string.action_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the Play Store URI from resources through ACTION_VIEW, letting the
                        // system pick a handler.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.uri_google_play_android_apps_maps)));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }
}
