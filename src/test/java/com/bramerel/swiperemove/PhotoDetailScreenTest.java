/*
 * Runs PhotoDetailScreen, the pager over one album's photos, and checks how it is reached from the
 * two grids, how it pages, trash marking by button and by a downward swipe, restoring, liking and
 * unliking (also inside the Favourite album), emptying the trash through its confirmation dialog,
 * and where the pager lands after removals. Each check looks at the labels and overlays on screen
 * and at DB_Helper's "del" and "fav" entries. open() builds three Trip photos and launches the
 * screen directly with the bucketname, Filter and position extras.
 */
package com.bramerel.swiperemove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bramerel.swiperemove.activity.AlbumScreen;
import com.bramerel.swiperemove.activity.PhotoDetailScreen;
import com.bramerel.swiperemove.activity.PhotoScreen;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PhotoDetailScreenTest extends AppTestBase {
    /**
     * Used to seed and check the "del" and "fav" entries that the screen shows and changes.
     */
    private final DB_Helper db = new DB_Helper(org.robolectric.RuntimeEnvironment.getApplication());
    private String a, b, c;
    private PhotoDetailScreen screen;
    private ViewPager pager;

    /** Three photos, newest first a, b, c; the pager opened on one album at a position. */
    private void open(String album, int position) throws Exception {
        // Taken three, two and one days ago, so newest first the pager holds a at 0, b at 1 and c
        // at 2.
        c = addPhoto("Trip", "c.png", midnight(-3));
        b = addPhoto("Trip", "b.png", midnight(-2));
        a = addPhoto("Trip", "a.png", midnight(-1));
        grantStorage();
        screen = launch(PhotoDetailScreen.class, new Intent(app, PhotoDetailScreen.class)
                .putExtra("bucketname", album).putExtra("Filter", 0).putExtra("position", "" + position));
        pager = screen.findViewById(R.id.pd_vp);
    }

    private String shown(int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private int overlay(int position) {
        // Each page carries the tag "pos" plus its index; the page must already be built for
        // findViewWithTag to find it.
        View page = pager.findViewWithTag("pos" + position);
        // The two overlay images are expected to change together, so the helper asserts that they
        // match and returns one visibility.
        assertEquals(page.findViewById(R.id.cpd_ivgr).getVisibility(), page.findViewById(R.id.cpd_ivdel).getVisibility());
        return page.findViewById(R.id.cpd_ivgr).getVisibility();
    }

    private void page(int position) {
        pager.setCurrentItem(position);
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** A downward fling on the shown photo, then the slide-down animation's time. */
    private void swipeDown() {
        View photo = pager.findViewWithTag("pos" + pager.getCurrentItem()).findViewById(R.id.cpd_iv);
        long t = SystemClock.uptimeMillis();
        // Down at y 50, move to y 200 and up at y 350 within 40 ms: a straight 300 px drag down,
        // fast enough to count as a fling.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 350, 0));
        // Advances the main looper by one second so that the slide-down animation and the page
        // change that follows have finished.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tappedPhotoOpensThePagerWhichPagesAndShowsEachPhotosState() throws Exception {
        c = addPhoto("Trip", "c.png", midnight(-3));
        b = addPhoto("Trip", "b.png", midnight(-2));
        // c is marked for removal and b is liked; the "del" time of 0 is unused by these checks.
        db.addEntry("del", c, 0);
        db.addEntry("fav", b, midnight(0));
        grantStorage();
        AlbumScreen albums = launch(AlbumScreen.class, null);
        tap((GridView) albums.findViewById(R.id.a_grid), 0);
        PhotoScreen photos = next(albums);
        // All Photos at row 0, then its first photo, the newer b, so the pager opens on b, which
        // is liked and not marked, while the count shows the one marked photo, c.
        tap((GridView) photos.findViewById(R.id.p_grid), 0);
        screen = next(photos);
        pager = screen.findViewById(R.id.pd_vp);

        assertEquals("All Photos", shown(R.id.pd_tool_txt));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Unlike", shown(R.id.pd_tvfav));
        assertEquals(View.VISIBLE, visibility(R.id.pd_ivtrash));
        assertEquals(View.GONE, visibility(R.id.pd_del));
        assertEquals("Empty trash (1)", shown(R.id.pd_tvDel));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pd_adView).getVisibility());

        // Page 1 is c, which is marked: the trash button hides, Restore shows and the overlay is
        // visible.
        page(1);
        assertEquals("Like", shown(R.id.pd_tvfav));
        assertEquals(View.GONE, visibility(R.id.pd_ivtrash));
        assertEquals("Restore", shown(R.id.pd_del));
        assertEquals(View.VISIBLE, overlay(1));
    }

    @Test
    public void trashButtonMarksThePhotoAndRestoreUnmarksIt() throws Exception {
        // Trip at position 1 is b; with nothing marked yet, the empty-trash label is expected to
        // be hidden.
        open("Trip", 1);
        assertEquals(View.GONE, visibility(R.id.pd_tvDel));

        // The trash button is expected to mark b, show the overlay, show Restore and count 1, and
        // send a Removal event.
        click(R.id.pd_ivtrash);
        assertTrue(db.chkRecordIfExists("del", b));
        assertEquals(View.VISIBLE, overlay(1));
        assertEquals(View.VISIBLE, visibility(R.id.pd_del));
        assertEquals("Empty trash (1)", shown(R.id.pd_tvDel));
        assertHit("{action=Single, category=Removal, label=Remove One, type=event}");

        // Restore clears b's mark, and the screen returns to the unmarked state.
        click(R.id.pd_del);
        assertFalse(db.chkRecordIfExists("del", b));
        assertEquals(View.INVISIBLE, overlay(1));
        assertEquals(View.VISIBLE, visibility(R.id.pd_ivtrash));
        assertEquals(View.GONE, visibility(R.id.pd_tvDel));
    }

    @Test
    public void swipeDownMarksThePhotoAndSlidesOnAndRestoresAMarkedOne() throws Exception {
        // Position 0 of All Photos is a; the swipe is expected to mark a and move the pager on to
        // page 1.
        open("All Photos", 0);
        swipeDown();
        assertTrue(db.chkRecordIfExists("del", a));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Empty trash (1)", shown(R.id.pd_tvDel));

        // Swiping a photo that is already marked is expected to restore it rather than mark it
        // twice.
        page(0);
        swipeDown();
        assertFalse(db.chkRecordIfExists("del", a));
        assertEquals(View.GONE, visibility(R.id.pd_tvDel));
    }

    @Test
    public void likeLabelTogglesTheFavouriteWhichThenShowsAsAnAlbum() throws Exception {
        open("All Photos", 1);
        click(R.id.pd_tvfav);
        assertTrue(db.chkRecordIfExists("fav", b));
        assertEquals("Unlike", shown(R.id.pd_tvfav));
        // A new AlbumScreen launch is expected to show the liked b as a Favourite row with a count
        // of 1.
        assertTrue(albums(launch(AlbumScreen.class, null)).contains("Favourite (1)"));

        click(R.id.pd_tvfav);
        assertFalse(db.chkRecordIfExists("fav", b));
        assertEquals("Like", shown(R.id.pd_tvfav));
    }

    @Test
    public void unlikingInTheFavouriteAlbumDropsThePhotoAndTheLastClosesTheScreen() throws Exception {
        c = addPhoto("Trip", "c.png", midnight(-3));
        b = addPhoto("Trip", "b.png", midnight(-2));
        db.addEntry("fav", c, midnight(0));
        db.addEntry("fav", b, midnight(0));
        grantStorage();
        screen = launch(PhotoDetailScreen.class, new Intent(app, PhotoDetailScreen.class)
                .putExtra("bucketname", "Favourite").putExtra("Filter", 0).putExtra("position", "1"));
        pager = screen.findViewById(R.id.pd_vp);

        click(R.id.pd_tvfav);
        // The photo at position 1 was c, so after unliking, only b is left in "fav"; a range of 0,
        // 0 sets no date limit.
        assertEquals(Collections.singletonList(b), db.getAllEntry(app, "fav", 0, 0));
        // The unliked photo leaves the pager, and the remaining one is still shown as liked.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Unlike", shown(R.id.pd_tvfav));
        click(R.id.pd_tvfav);
        assertTrue(db.getAllEntry(app, "fav", 0, 0).isEmpty());
        // Unliking the last favourite leaves the album empty, so the screen is expected to finish.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTrashAsksThenDeletesEveryMarkedPhotoAndStoresTheDay() throws Exception {
        open("All Photos", 0);
        // a and c are marked and a is also liked, then the pager moves to b on page 1.
        db.addEntry("del", a, 0);
        db.addEntry("del", c, 0);
        db.addEntry("fav", a, midnight(0));
        page(1);

        // The empty-trash label is expected to open a Delete dialog that states the count of 2 and
        // loads a native ad, logged under "AdService".
        click(R.id.pd_tvDel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(dialog).getTitle().toString());
        assertEquals("2 photos will be deleted permanently", shadowOf(dialog).getMessage().toString());
        assertTrue(ShadowLog.getLogsForTag("AdService").stream().anyMatch(l -> l.msg.equals("NativeExpressAdView loaded")));
        // Cancel must leave all 3 media rows and both marks in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, mediaRows());
        assertEquals(2, db.getAllEntry(app, "del", 0, 0).size());

        click(R.id.pd_tvDel);
        // Confirming deletes a and c, rows and files, so the count goes from 3 to 1 and b stays;
        // both marks and a's like are cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, mediaRows());
        assertFalse(new File(a).exists());
        assertFalse(new File(c).exists());
        assertTrue(new File(b).exists());
        assertTrue(db.getAllEntry(app, "del", 0, 0).isEmpty());
        assertTrue(db.getAllEntry(app, "fav", 0, 0).isEmpty());
        // Today's date is stored in dd-MM-yyyy as the last removal, the day that AlbumScreen's
        // "Since last removal" filter starts from.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), db.getLastDate());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, visibility(R.id.pd_tvDel));
    }

    @Test
    public void removalAtTheLastPageMovesThePagerBackOne() throws Exception {
        // Trip at position 2 is c, the last page; after c is marked there is no page after it, so
        // the pager is expected to move back to 1.
        open("Trip", 2);
        swipeDown();
        assertTrue(db.chkRecordIfExists("del", c));
        assertEquals(1, pager.getCurrentItem());

        // Back on c, emptying the trash removes it: the pager has 2 pages, and its current index
        // must fall from 2 to 1.
        page(2);
        click(R.id.pd_tvDel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(2, 1), Arrays.asList(pager.getAdapter().getCount(), pager.getCurrentItem()));
    }
}
