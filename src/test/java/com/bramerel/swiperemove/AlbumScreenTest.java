/*
 * Runs AlbumScreen on the phone that AppTestBase builds, with photos whose date-taken times are
 * chosen around local midnight. It checks what the album grid shows: rows as "name (count)" and
 * their covers, the no-photos text, the Favourite row, the storage-permission dialogs, the date
 * filter and its stored choice, the cleanup after a cancelled camera shot, the ad banner and the
 * analytics hits. Each test adds its photos, grants storage or leaves it withheld, launches the
 * screen, and then reads the grid through albums() or calls AlbumScreen.filterData directly.
 */
package com.bramerel.swiperemove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.Spinner;

import com.bramerel.swiperemove.activity.AlbumScreen;
import com.bramerel.swiperemove.adapter.Album_Adpt;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlbumScreenTest extends AppTestBase {

    @Test
    public void albumListShowsAllPhotosThenEachBucketWithCountAndNewestCover() throws Exception {
        // The photos fall at 1 am two days ago, yesterday and today, so the newest is c.png in
        // Family and Trip's newest is b.png; the extra hour keeps each one inside its day.
        addPhoto("Trip", "a.png", midnight(-2) + HOUR);
        String newestTrip = addPhoto("Trip", "b.png", midnight(-1) + HOUR);
        String newest = addPhoto("Family", "c.png", midnight(0) + HOUR);
        grantStorage();

        AlbumScreen screen = launch(AlbumScreen.class, null);

        List<String> rows = albums(screen);
        assertEquals("All Photos (3)", rows.get(0));
        // All Photos comes first and is followed by two buckets; the test does not fix the order
        // of the buckets, hence containsAll.
        assertEquals(3, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("Trip (2)", "Family (1)")));
        // The adapter's private AlCover list, read by reflection, holds one cover path per row in
        // row order, so a row's index also finds its cover.
        List<String> covers = field(((GridView) screen.findViewById(R.id.a_grid)).getAdapter(), "AlCover");
        assertEquals(newest, covers.get(0));
        assertEquals(newestTrip, covers.get(rows.indexOf("Trip (2)")));
        // a_tv is the no-photos text and is expected to stay hidden while the grid has rows.
        assertEquals(View.GONE, screen.findViewById(R.id.a_tv).getVisibility());
        // both range ends zero: no date limit
        assertTrue(Album_Adpt.getAllShownAlbumName(screen, 0, 0).containsAll(Arrays.asList("Trip", "Family")));
    }

    @Test
    public void emptyMediaStoreShowsNoPhotosText() {
        // No photo is added, so the media store has no image rows when the screen starts.
        grantStorage();
        AlbumScreen screen = launch(AlbumScreen.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.a_grid).getVisibility());
    }

    @Test
    public void favouriteRowOnlyWithFavouritesInRangeAndAloneWhenRangeHoldsNoPhotos() throws Exception {
        // A single photo taken ten days ago; later in the test it is liked today, since addEntry's
        // last argument is today's midnight.
        String old = addPhoto("Trip", "a.png", midnight(-10));
        grantStorage();
        AlbumScreen screen = launch(AlbumScreen.class, null);
        assertEquals(Arrays.asList("All Photos (1)", "Trip (1)"), albums(screen));

        new DB_Helper(app).addEntry("fav", old, midnight(0));
        // Position 0 is "Any time" in the spinner's order. The test expects the Favourite row to
        // sit between All Photos and the buckets.
        AlbumScreen.filterData(screen, 0);
        assertEquals(Arrays.asList("All Photos (1)", "Favourite (1)", "Trip (1)"), albums(screen));
        // today holds no photo, but the favourite was liked today: the "blank" case
        AlbumScreen.filterData(screen, 1);
        // Position 1 ("Today") holds no photo, because the only one was taken ten days ago, but
        // the like time falls today, so Favourite is the only row.
        assertEquals(Collections.singletonList("Favourite (1)"), albums(screen));
        // yesterday holds neither
        AlbumScreen.filterData(screen, 2);
        // Position 2 ("Yesterday") matches neither the photo date nor the like time, so the screen
        // is expected to fall back to the no-photos text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a_tv).getVisibility());
    }

    @Test
    public void permissionIsAskedExplainedOnDenialAskedAgainAndGridLoadsOnGrant() throws Exception {
        addPhoto("Trip", "a.png", midnight(0));
        // Storage is not granted before this launch, so the screen is expected to request
        // READ_EXTERNAL_STORAGE at once.
        AlbumScreen screen = launch(AlbumScreen.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // A denial is expected to raise a note dialog whose title and message come from string
        // resources.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.note), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.permissionMSG), shadowOf(dialog).getMessage().toString());
        // denied once: the system still asks
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // While the rationale flag is true, OK must issue a new request object, which
        // assertNotSame checks, and the screen must stay open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertFalse(screen.isFinishing());

        grantStorage();
        // The grant reuses the first request's code, so the result is handled as an answer to the
        // screen's own request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("All Photos (1)", "Trip (1)"), albums(screen));
        // On the same screen, the last step checks the permanent-denial path.
        assertDeniedForGoodClosesTheScreen(screen);
    }

    @Test
    public void dateFilterIsChosenFromTheSpinnerStoredAndRestored() throws Exception {
        // a.png is taken at 1 am today and b.png at midnight three days ago, so "Today" counts
        // only a.png.
        addPhoto("Trip", "a.png", midnight(0) + HOUR);
        addPhoto("Trip", "b.png", midnight(-3));
        grantStorage();
        AlbumScreen screen = launch(AlbumScreen.class, null);
        Spinner spinner = screen.findViewById(R.id.a_sp);
        // The spinner's six labels in position order; filterData's position argument in these
        // tests follows this same order.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.string_filter)),
                Arrays.asList("Any time", "Today", "Yesterday", "Last 7 days", "Last 30 days", "Since last removal"));

        // Tapping the filter label is expected to open the spinner's dropdown as one more window
        // root, so the count goes up by exactly one.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        screen.findViewById(R.id.a_tvfilter).performClick();
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        spinner.setSelection(1);
        idle();
        assertEquals("All Photos (1)", albums(screen).get(0));
        // The selected position is stored through DB_Helper; the next launch must restore it and
        // show the same filtered count.
        assertEquals(1, new DB_Helper(app).getSelection());

        AlbumScreen again = launch(AlbumScreen.class, null);
        assertEquals(1, ((Spinner) again.findViewById(R.id.a_sp)).getSelectedItemPosition());
        assertEquals("All Photos (1)", albums(again).get(0));
    }

    @Test
    public void filterRangesStartAtMidnightAndSinceLastRemovalStartsAtTheStoredDay() throws Exception {
        // Boundary photos: each range starts at a local midnight that is included, and each
        // "before" photo lies 1 ms earlier so that it falls outside.
        addPhoto("Trip", "today.png", midnight(0) + 1);
        addPhoto("Trip", "yesterday.png", midnight(-1));
        addPhoto("Trip", "week.png", midnight(-7));
        addPhoto("Trip", "beforeWeek.png", midnight(-7) - 1);
        addPhoto("Trip", "month.png", midnight(-30));
        addPhoto("Trip", "beforeMonth.png", midnight(-30) - 1);
        grantStorage();
        AlbumScreen screen = launch(AlbumScreen.class, null);
        // Traced: Any time counts all 6; Today counts today.png; Yesterday counts yesterday.png
        // but not today.png; Last 7 days counts today, yesterday and week (3); Last 30 days adds
        // beforeWeek and month (5).
        String[] expected = {"6", "1", "1", "3", "5"};
        for (int position = 0; position < expected.length; position++) {
            AlbumScreen.filterData(screen, position);
            assertEquals("position " + position, "All Photos (" + expected[position] + ")", albums(screen).get(0));
        }
        // nothing removed yet: the "1" seed sets no lower bound
        AlbumScreen.filterData(screen, 5);
        assertEquals("All Photos (6)", albums(screen).get(0));
        // The last-removal day is stored as midnight seven days ago in dd-MM-yyyy; "Since last
        // removal" then counts today, yesterday and week (3), and beforeWeek, 1 ms earlier, stays
        // out.
        new DB_Helper(app).updateLastDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date(midnight(-7))));
        AlbumScreen.filterData(screen, 5);
        assertEquals("All Photos (3)", albums(screen).get(0));
    }

    @Test
    public void cancelledCameraShotRemovesItsMediaStoreRowAndAKeptOneStays() throws Exception {
        addPhoto("Trip", "a.png", midnight(0));
        grantStorage();
        AlbumScreen screen = launch(AlbumScreen.class, null);

        // a_tool_img is the toolbar camera button; the test expects an ACTION_IMAGE_CAPTURE
        // request whose EXTRA_OUTPUT points at a new media row.
        screen.findViewById(R.id.a_tool_img).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // 2 rows: a.png plus the row made in advance for the shot's output.
        assertEquals(2, mediaRows());
        // a photo added while the camera runs is newer than the shot's row, and stays
        String later = addPhoto("Trip", "later.png", midnight(0));
        // The cancel is expected to delete only the shot's row: the count goes from 3 back to 2,
        // and later.png's row and file stay.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, mediaRows());
        assertTrue(new File(later).exists());

        screen.findViewById(R.id.a_tool_img).performClick();
        camera = shadowOf(screen).getNextStartedActivityForResult();
        // A RESULT_OK keeps the new shot's row, so there are 2 + 1 = 3 rows.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(3, mediaRows());
    }

    @Test
    public void bannerIsLoadedWhenAdsAreOnAndGoneWithOtherPaddingWhenOff() throws Exception {
        grantStorage();
        // setUpPhone has set AlbumScreen.ad to true, so the banner is expected to be visible, with
        // the grid padded for it and the load logged under tag "AlScreen".
        AlbumScreen screen = launch(AlbumScreen.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a_adView).getVisibility());
        assertEquals((int) app.getResources().getDimension(R.dimen.AL_with_banner),
                screen.findViewById(R.id.a_grid).getPaddingBottom());
        assertTrue(ShadowLog.getLogsForTag("AlScreen").stream().anyMatch(l -> l.msg.equals("Ad is loading")));

        // ad is static, so it is changed before the second launch; setUpPhone sets it back to true
        // for the next test.
        AlbumScreen.ad = false;
        screen = launch(AlbumScreen.class, null);
        assertEquals(View.GONE, screen.findViewById(R.id.a_adView).getVisibility());
        assertEquals((int) app.getResources().getDimension(R.dimen.AL_without_banner),
                screen.findViewById(R.id.a_grid).getPaddingBottom());
    }

    @Test
    public void analyticsRecordsTheAlbumDimensionsAndFilterEvents() throws Exception {
        addPhoto("Trip", "a.png", midnight(0));
        addPhoto("Trip", "b.png", midnight(0));
        grantStorage();
        launch(AlbumScreen.class, null);
        // dimension1 is the photo count (2) and dimension2 the album-row count (All Photos and
        // Trip, 2), sent with the "All Albums" screen view.
        assertHit("screen=All Albums {dimension1=2, dimension2=2, type=screenview}");
        // The first spinner selection is expected to log a Filter Changed event labelled "Any
        // time".
        assertHit("{action=Filter Changed, category=Filter, label=Any time, type=event}");
    }
}
