/*
 * Base for the app's activities that sets up the shared image loader, locks orientation on smaller
 * screens, and turns a layout's toolbar into the action bar with a home button that opens
 * MainActivity. Subclasses call setContentView as usual, and the override then wires the toolbar,
 * so setApplicationTitle and the title saving only act once a toolbar was found. The action bar
 * title is kept across recreation through the saved-state bundle, and the screen-size helpers let
 * subclasses choose between phone and tablet layouts.
 */
package de.alvotix.erinnerungsorte.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.alvotix.erinnerungsorte.MainActivity;
import de.alvotix.erinnerungsorte.R;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Process-wide ImageLoader singleton, exposed so subclasses can display images through the
     * same instance.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    ImageButton homeButton;
    private static final String APP_TITLE = "APP_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in every subclass's onCreate, so the loader is initialised with the library's
        // default configuration before any displayImage call.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        setOrientationSensor();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // A layout without a view with id toolbar leaves toolbar null, so no action bar is set and
        // no home button is wired.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            homeButton = toolbar.findViewById(R.id.ibHome);
            homeButton.setOnClickListener(this);
        }
    }

    // Screens smaller than xlarge are locked to portrait (sensor-based)
    private void setOrientationSensor() {
        int screenSize = (this.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);

        // Only the masked size bits are compared; xlarge and an undefined size match no case and
        // keep the orientation declared elsewhere.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
        }
    }

    protected void setApplicationTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the home button is handled, and each click starts a new MainActivity.
        switch (view.getId()) {
            case R.id.ibHome:
                Intent intenHome = new Intent(this, MainActivity.class);
                startActivity(intenHome);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (getSupportActionBar() != null) {
            // Stores the current title under APP_TITLE so onRestoreInstanceState can put it back
            // after recreation.
            savedInstanceState.putString(APP_TITLE, getSupportActionBar().getTitle().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (getSupportActionBar() != null) {
            // Falls back to an empty title if nothing was saved under the key.
            String title = savedInstanceState.getString(APP_TITLE, "");
            getSupportActionBar().setTitle(title);
        }

    }

    protected boolean isDualPaneMode() {
        // True only for an xlarge screen in landscape; for example an xlarge tablet held upright
        // gives false here and true in isXLargePortraitMode.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isXLargePortraitMode() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected boolean isTabletMode() {
        // True for any xlarge screen in either orientation; small, normal and large screens always
        // give false.
        return isDualPaneMode() || isXLargePortraitMode();
    }
}
