/*
 * Robolectric tests of the screen that the launcher leads to. Each test starts from a fresh
 * process and from the activity that TestApp.launch follows the launcher activity to. The tests
 * check the full-text table in the database file, the home screen's texts, its fade-in and the
 * alert's positive button, and the way from home to the information and imprint pages and back.
 */
package de.alvotix.erinnerungsorte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.alvotix.erinnerungsorte.view.InfoImprActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Activity main;

    /**
     * Clears the static singletons first, so each test runs the launch sequence again instead of
     * reusing state that an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        main = TestApp.launch();
    }

    @Test
    public void splashCopiesDatabaseAndBuildsFullTextTableThenOpensHome() {
        assertTrue(main instanceof MainActivity);
        // Opens the app's database file read-only by its path, apart from the app's own helpers,
        // and closes it in finally even when the assertion fails.
        SQLiteDatabase content = SQLiteDatabase.openDatabase(main.getDatabasePath("CONTENT").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The MATCH query on the full-text table must find exactly one document for this term;
        // try-with-resources closes the cursor before the database closes.
        try (Cursor rows = content.rawQuery("SELECT docid FROM FST WHERE content MATCH 'kornmarkt'", null)) {
            assertEquals(1, rows.getCount());
        } finally {
            content.close();
        }
    }

    @Test
    public void homeShowsTitleAndButtonsFadingInWithThePlayServicesAlert() {
        assertEquals("Erinnerungsorte", ((TextView) main.findViewById(R.id.tvAppTitle)).getText().toString());
        assertEquals("Gedenkstätten in Deutschland", ((TextView) main.findViewById(R.id.tvSubtitle)).getText().toString());
        assertEquals("In der Nähe", ((Button) main.findViewById(R.id.btnIDN)).getText().toString());
        // An AlphaAnimation still attached to the search view shows that a fade-in was started on
        // it.
        assertTrue(main.findViewById(R.id.searchView).getAnimation() instanceof AlphaAnimation);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.show_google_play_alert_title), shadowOf(alert).getTitle());
        // The click posts its work to the main looper; idle runs that work so the started activity
        // is recorded before getNextStartedActivity reads it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(main.getString(R.string.uri_google_play_android_apps_maps), update.getDataString());
    }

    @Test
    public void infoAndImprintOpenTheirPageAndHomeButtonReturns() throws Exception {
        main.findViewById(R.id.btnInfo).performClick();
        // TestApp.open builds the activity named by the intent's component and passes it that
        // intent, so the page shows what the info button asked for.
        Activity info = TestApp.open(shadowOf(main).getNextStartedActivity());
        assertEquals("Information", ((AppCompatActivity) info).getSupportActionBar().getTitle());
        assertTrue(info.findViewById(R.id.informationLayoutInclude).isShown());
        assertTrue(!info.findViewById(R.id.impressumLayoutInclude).isShown());

        main.findViewById(R.id.btnImpressum).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The imprint intent must name InfoImprActivity; which include it shows is checked once
        // that activity is built.
        assertEquals(InfoImprActivity.class.getName(), intent.getComponent().getClassName());
        Activity imprint = TestApp.open(intent);
        assertTrue(imprint.findViewById(R.id.impressumLayoutInclude).isShown());
        assertTrue(!imprint.findViewById(R.id.informationLayoutInclude).isShown());

        // From the imprint page, the home button must start MainActivity.
        imprint.findViewById(R.id.ibHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(imprint).getNextStartedActivity().getComponent().getClassName());
    }
}
