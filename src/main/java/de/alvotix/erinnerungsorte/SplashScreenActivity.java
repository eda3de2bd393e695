/*
 * Shows an animated splash screen while the place databases are prepared, then opens MainActivity.
 * The database file is initialised on an IO thread with results observed on the main thread. When
 * that completes, the full-text table setup runs, and its subscriber sets a static completion
 * flag. At the end of each blink cycle, the animation listener checks the flag. It restarts the
 * blink until the flag is set, then switches to MainActivity without a transition and finishes
 * itself.
 */
package de.alvotix.erinnerungsorte;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.alvotix.erinnerungsorte.service.DefaultSubscriber;
import de.alvotix.erinnerungsorte.service.InitialiseFtsTableUseCase;
import de.alvotix.erinnerungsorte.service.InitializeFilePlaceDatabase;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends AppCompatActivity implements Animation.AnimationListener {

    private ImageView iv_logo;
    private TextView tv_companyName;
    /**
     * Static, so it stays true for the rest of the process, and a later splash launch leaves after
     * its first blink.
     */
    private static boolean INITIALISATION_FINISHED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        iv_logo = findViewById(R.id.ivLogo);
        tv_companyName = findViewById(R.id.fullscreen_content);
        // The full-text setup is chained in doOnCompleted, so it starts only after the file
        // database step finishes, on the main thread because of observeOn.
        initPlaceDatabaseFile()
            .doOnCompleted(() -> initPlaceFSTDatabase())
            .subscribe();
        startBlinkAnimation();
    }

    private Observable initPlaceDatabaseFile() {
        return new InitializeFilePlaceDatabase(this)
                .buildUseCaseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void initPlaceFSTDatabase() {
        InitialiseFtsTableUseCase placeFtsTableInitUseCase = new InitialiseFtsTableUseCase(this);
        placeFtsTableInitUseCase.execute(new PlaceDatabaseInitSubscriber());
    }

    public final class PlaceDatabaseInitSubscriber extends DefaultSubscriber {

        @Override
        public void onCompleted() {
            // This is the only place the flag is set, so the splash stays until this completes. An
            // error leaves the flag false.
            INITIALISATION_FINISHED = true;
            Log.d("MY OBSERVER", getResources().getString(R.string.db_check_finish));
        }

        @Override
        public void onError(Throwable throwable) {
            Log.d("MY OBSERVER", getResources().getString(R.string.db_check_error));
        }
    }

    private void startBlinkAnimation() {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_animation);
        // The 2000 ms duration overrides whatever the resource defines, and fill-after keeps the
        // final alpha between cycles.
        fadeIn.setDuration(2000);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(SplashScreenActivity.this);
        iv_logo.startAnimation(fadeIn);
        tv_companyName.startAnimation(fadeIn);
    }

    private void startMainActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        //erreicht, dass die animation, die zwischen den Activitys stattfindet beendet wird
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0,0);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        SplashScreenActivity.this.finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animation animation) {
        if (INITIALISATION_FINISHED) {
            startMainActivity();
        } else {
            // Restarts the same animation on both views to keep blinking until initialisation
            // reports completion.
            iv_logo.startAnimation(animation);
            tv_companyName.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
