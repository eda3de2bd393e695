package de.alvotix.erinnerungsorte.view.display_content;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Opens and closes a panel: it is shown at once and fades in, and it is hidden at once.
 */
public class ExpandableAnimator {

    private static final long DURATION = 200;

    public void toggleViewVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            hideView(view);
        } else {
            showView(view);
        }
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(DURATION);
        view.startAnimation(fadeIn);
    }

    public void hideView(View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
