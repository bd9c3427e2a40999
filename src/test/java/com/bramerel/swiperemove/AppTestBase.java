/*
 * Sets up the phone shared by the screen tests. Before each test it registers MediaProvider under
 * the "media" authority and resets the static AlbumScreen.ad and PhotoDetailScreen.frst flags.
 * Photos are real files written into a per-test TemporaryFolder, each with a media-store row
 * holding its path and date taken. The helpers launch screens and run the main looper until it is
 * idle, follow the intent that a screen has started, read grid cells as "name (count)" text, tap
 * cells, look for analytics lines in the log and read private fields by reflection.
 */
package com.bramerel.swiperemove;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bramerel.swiperemove.activity.AlbumScreen;
import com.bramerel.swiperemove.activity.PhotoDetailScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/** The phone for the tests: the media-store stand-in with real image files, and the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The same bytes are written as every photo's file, so the screens get a real image file to
     * decode.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Milliseconds in an hour, 3,600,000, used to move a date-taken time inside a day.
     */
    protected static final long HOUR = 60 * 60 * 1000L;

    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so photo files never
     * carry over to the next test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    protected Application app;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Static flags keep their values across tests in one JVM, so each test starts from ad on
        // and frst off.
        AlbumScreen.ad = true;
        PhotoDetailScreen.frst = false;
    }

    /** Local midnight, days from today. */
    protected static long midnight(int days) {
        // Clears the time of day in the default time zone and then adds whole days; DAY_OF_YEAR
        // rolls over month and year ends, so midnight(-1) is 00:00:00.000 yesterday.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTimeInMillis();
    }

    protected String addPhoto(String album, String name, long taken) throws Exception {
        // The album name becomes the parent folder, which is the bucket the tests expect to see as
        // an album row, such as "Trip".
        File file = new File(storage.getRoot(), album + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PNG);
        ContentValues row = new ContentValues();
        // Only DATA (the path) and DATE_TAKEN (ms since the epoch) are set; the tests filter and
        // order photos by these values.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The path is returned so that tests can compare it with covers, DB_Helper entries and
        // file existence.
        return file.getPath();
    }

    protected int mediaRows() {
        // With null projection, selection and order, the query counts every image row;
        // try-with-resources closes the cursor.
        try (android.database.Cursor c = app.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    protected void grantStorage() {
        // Granting on the application before a launch means the screen finds the permission
        // already held and does not request it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Denied for good: the system asks no more, so the note's OK closes the screen instead of asking. */
    protected void assertDeniedForGoodClosesTheScreen(Activity screen) {
        // A rationale flag of false stands for "don't ask again", so the screen must not request a
        // second time.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The same request object shows that no new request was made after OK.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());
    }

    protected static void idle() {
        // Runs every main-looper task that is due now, so the work a screen has posted completes
        // before the assertions.
        ShadowLooper.idleMainLooper();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, and a null intent is
        // accepted; idling then runs the work posted on the main thread.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one has just started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent out of the queue, so calling it again returns
        // the next started intent, or null if there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Launching with that same intent gives the new screen the extras that the caller put in
        // it.
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A grid's cells as the user sees them: "name (count)" for albums. */
    protected static List<String> albums(Activity screen) {
        AdapterView<?> grid = screen.findViewById(R.id.a_grid);
        List<String> rows = new ArrayList<>();
        Adapter adapter = grid.getAdapter();
        // With no adapter set, the loop does not run and the list comes back empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            // Each cell is built fresh with no view to recycle, and name and count are joined with
            // nothing between them, so "Trip" and " (2)" read as "Trip (2)".
            rows.add(text(cell, R.id.cga_txt_name) + text(cell, R.id.cga_txt_count));
        }
        return rows;
    }

    /** Taps the grid cell at the given position. */
    protected static void tap(AdapterView<?> grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        // The position is passed as both position and item id, and idle lets the click's effects,
        // such as starting a screen, run before returning.
        grid.performItemClick(cell, position, position);
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Asserts that an analytics hit holding the given text was recorded. */
    protected static void assertHit(String hit) {
        List<String> hits = new ArrayList<>();
        // Hits are matched as substrings of messages logged under tag "Analytics"; on failure the
        // message lists every hit seen.
        ShadowLog.getLogsForTag("Analytics").forEach(log -> hits.add(log.msg));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.contains(hit)));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
