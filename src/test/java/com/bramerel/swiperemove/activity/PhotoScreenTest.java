/*
 * Drives the single-album grid screen, PhotoScreen, through Robolectric using the AppTestBase
 * helpers. The tests cover reaching it from the album list, which photos each album name and
 * stored filter give and in what order, and the storage-permission request. They also cover
 * opening the pager at a tapped photo, undoing a cancelled camera shot, and whether grid and pager
 * draw the same date range for each filter. Before each test, forgetLastAlbum clears the static
 * PhotoScreen.albumName. A static field outlives the activity, so otherwise one test's album would
 * carry into the next.
 */
package com.bramerel.swiperemove.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.bramerel.swiperemove.AppTestBase;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PhotoScreenTest extends AppTestBase {

    @Before
    public void forgetLastAlbum() {
        PhotoScreen.albumName = null;
    }

    private PhotoScreen open(String album) {
        // Every screen here gets its album through the "AlName" extra, including the built-in
        // names "All Photos" and "Favourite".
        return launch(PhotoScreen.class, new Intent(app, PhotoScreen.class).putExtra("AlName", album));
    }

    private static List<String> photos(PhotoScreen screen) throws Exception {
        // Reads the grid adapter's "images" list: the paths addPhoto returned, in the order the
        // grid shows them.
        return field(((GridView) screen.findViewById(R.id.p_grid)).getAdapter(), "images");
    }

    @Test
    public void tappedAlbumOpensItsPhotosNewestFirstAndTheBackArrowReturns() throws Exception {
        String older = addPhoto("Trip", "a.png", midnight(-2));
        String newer = addPhoto("Trip", "b.png", midnight(-1));
        // The photo in another album must not appear in Trip's grid.
        addPhoto("Family", "c.png", midnight(0));
        grantStorage();
        AlbumScreen albums = launch(AlbumScreen.class, null);

        // The album list labels each album with its photo count, so Trip with two photos is found
        // as "Trip (2)".
        tap((GridView) albums.findViewById(R.id.a_grid), albums(albums).indexOf("Trip (2)"));
        PhotoScreen screen = next(albums);

        assertEquals("Trip", text(screen.findViewById(R.id.p_toolbar), R.id.p_tool_txt));
        // Newest first: b.png, taken a day ago, comes before a.png, taken two days ago.
        assertEquals(Arrays.asList(newer, older), photos(screen));
        // With no stored filter this view stays hidden; the next test shows it appearing once
        // selection 1 is stored.
        assertEquals(View.GONE, screen.findViewById(R.id.p_tv).getVisibility());
        GridView grid = screen.findViewById(R.id.p_grid);
        assertEquals(2, grid.getChildCount());
        // Cells are 120 dp tall in pixels, rounded; at density 1.5 that is 180.
        assertEquals(Math.round(120 * screen.getResources().getDisplayMetrics().density),
                grid.getChildAt(0).getHeight());
        Toolbar toolbar = screen.findViewById(R.id.p_toolbar);
        // Clicks every ImageButton in the toolbar, the navigation arrow among them, and expects
        // the screen to finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void allPhotosFavouriteAndAnEmptyRangeFollowTheStoredFilter() throws Exception {
        String older = addPhoto("Trip", "a.png", midnight(-2));
        String newer = addPhoto("Family", "b.png", midnight(-1));
        // The third argument is the date the photo was liked, here today's midnight.
        new DB_Helper(app).addEntry("fav", older, midnight(0));
        grantStorage();

        // "All Photos" spans every album, still newest first.
        assertEquals(Arrays.asList(newer, older), photos(open("All Photos")));
        assertEquals(Collections.singletonList(older), photos(open("Favourite")));
        // The stored selection is read when a screen opens, so the spinner starts at position 1
        // and the hint view shows.
        new DB_Helper(app).updateSelection(1);
        PhotoScreen today = open("Trip");
        assertEquals(1, ((android.widget.Spinner) today.findViewById(R.id.p_sp)).getSelectedItemPosition());
        // Even under the stored range, the favourite liked today still appears.
        assertEquals(View.VISIBLE, today.findViewById(R.id.p_tv).getVisibility());
        // the Favourite range is the day of liking, today
        assertEquals(Collections.singletonList(older), photos(open("Favourite")));
    }

    @Test
    public void photoGridLoadsOnceTheAskedPermissionIsGranted() throws Exception {
        String photo = addPhoto("Trip", "a.png", midnight(0));
        PhotoScreen screen = open("Trip");
        // Without the grant, opening the screen asks for storage; the test takes that recorded
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);

        grantStorage();
        // Answers with the same request code and permissions, as the system would, before checking
        // that the grid filled.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Collections.singletonList(photo), photos(screen));
        // After a denial, a new screen must close itself; the helper checks that.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertDeniedForGoodClosesTheScreen(open("Trip"));
    }

    @Test
    public void tappedPhotoOpensThePagerAtItWithTheFilterAndBannerAndScreenViewsAreRecorded() throws Exception {
        addPhoto("Trip", "a.png", midnight(-2));
        addPhoto("Trip", "b.png", midnight(-1));
        new DB_Helper(app).updateSelection(3);
        grantStorage();
        PhotoScreen screen = open("Trip");
        // Opening shows the banner and logs a "Single Album" screen view through the stub tracker.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.p_adView).getVisibility());
        assertHit("screen=Single Album {type=screenview}");

        // The tapped index reaches the pager as a string, next to the album and the stored filter.
        tap((GridView) screen.findViewById(R.id.p_grid), 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("Trip", detail.getStringExtra("bucketname"));
        assertEquals(3, detail.getIntExtra("Filter", -1));
        assertEquals("1", detail.getStringExtra("position"));
    }

    @Test
    public void cancelledCameraShotRemovesItsRowHereAndInThePagerWhichCloses() throws Exception {
        addPhoto("Trip", "a.png", midnight(0));
        grantStorage();
        // The grid and the pager each have a camera button; the arrays pair each screen with its
        // button id.
        Activity[] screens = {open("Trip"), launch(PhotoDetailScreen.class, new Intent(app, PhotoDetailScreen.class)
                .putExtra("bucketname", "Trip").putExtra("Filter", 0).putExtra("position", "0"))};
        int[] cameras = {R.id.p_tool_img, R.id.pd_tool_img};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(cameras[i]).performClick();
            // Clicking the camera inserts a row for the shot first. With i=0 the count is 1 photo
            // + 1 shot = 2; with i=1 it is a + later0 + shot = 3.
            assertEquals(2 + i, mediaRows());
            // a photo added while the camera runs is newer than the shot's row, and stays
            String later = addPhoto("Trip", "later" + i + ".png", midnight(0));
            ShadowActivity.IntentForResult camera = shadowOf(screens[i]).getNextStartedActivityForResult();
            shadowOf(screens[i]).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            // The cancel removes only the shot's row; the photo added meanwhile keeps the count at
            // 2 + i.
            assertEquals(2 + i, mediaRows());
            assertTrue(new File(later).exists());
        }
        assertTrue(screens[1].isFinishing());
    }

    @Test
    public void filterRangesOfTheGridAndThePagerAgreeOnEveryPhoto() throws Exception {
        // Photos sit just inside and just outside each range bound: today, yesterday, a week and a
        // month back.
        String[] oldest = {
                addPhoto("Trip", "today.png", midnight(0) + 1),
                addPhoto("Trip", "yesterday.png", midnight(-1)),
                addPhoto("Trip", "week.png", midnight(-7)),
                addPhoto("Trip", "beforeWeek.png", midnight(-7) - 1),
                addPhoto("Trip", "month.png", midnight(-30)),
                addPhoto("Trip", "beforeMonth.png", midnight(-30) - 1)};
        grantStorage();
        PhotoScreen grid = open("Trip");
        // since the last removal: first with nothing removed yet (no lower bound), then since a week ago
        int[] count = {6, 1, 1, 3, 5, 6, 3};
        int[] last = {5, 0, 1, 2, 4, 5, 2};
        for (int i = 0; i < count.length; i++) {
            int filter = Math.min(i, 5);
            if (i == 6) {
                // Sets the last removal to a week ago, so filter 5 now shows 3 photos instead of
                // all 6.
                new DB_Helper(app).updateLastDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date(midnight(-7))));
            }
            PhotoScreen.filterData(grid, filter);
            assertEquals("filter " + filter, count[i], photos(grid).size());
            PhotoDetailScreen.frst = false;
            PhotoDetailScreen pager = launch(PhotoDetailScreen.class, new Intent(app, PhotoDetailScreen.class)
                    .putExtra("bucketname", "Trip").putExtra("Filter", filter).putExtra("position", "" + (count[i] - 1)));
            pager.findViewById(R.id.pd_ivtrash).performClick();
            assertEquals("filter " + filter, Collections.singletonList(oldest[last[i]]),
                    new DB_Helper(app).getAllEntry(app, "del", 0, 0));
            // Empties the removal list so each round checks a single entry.
            new DB_Helper(app).deleteAllSelected();
        }
    }
}
