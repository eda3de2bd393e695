/*
 * Gives fragments helpers to show or hide views and the same screen checks as BaseActivity: dual
 * pane means an xlarge screen in landscape, xlarge portrait the same screen upright, and tablet
 * mode either of them. The checks read the resources of the host, so they need the fragment
 * attached.
 */
package de.alvotix.erinnerungsorte.view;

import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected void hideView(View view) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected boolean isDualPaneMode() {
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
        return isDualPaneMode() || isXLargePortraitMode();
    }
}
