package de.alvotix.erinnerungsorte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.alvotix.erinnerungsorte.data.PlaceDataRepository;
import de.alvotix.erinnerungsorte.data.PlaceDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTDatabaseHelper;
import de.alvotix.erinnerungsorte.data.PlaceFSTRepository;

/**
 * The host's part for tests and the launcher: a fresh app process, the launch from the launcher
 * activity, and the main thread run while the app's background threads work.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Robolectric keeps static fields between tests; a new process starts without them. */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{PlaceDatabaseHelper.class, PlaceDataRepository.class,
                PlaceFSTDatabaseHelper.class, PlaceFSTRepository.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field finished = SplashScreenActivity.class.getDeclaredField("INITIALISATION_FINISHED");
        finished.setAccessible(true);
        finished.set(null, false);
    }

    /** Changes the database that the app copied into place, as other data would hold it. */
    public static void changeDatabase(String... statements) {
        SQLiteDatabase copied = PlaceDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).openDatabase();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(copied.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        copied.close();
        for (String statement : statements) {
            database.execSQL(statement);
        }
        database.close();
    }

    /** Starts the launcher activity and follows it to the activity it opens. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread, 100 ms of app time a step, until the condition holds; then one more second for the screen to settle. */
    public static void runUntil(BooleanSupplier condition) {
        for (int step = 0; step < 600; step++) {
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not reached");
    }
}
