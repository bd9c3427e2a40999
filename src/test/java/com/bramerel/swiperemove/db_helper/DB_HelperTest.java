/*
 * Tests DB_Helper on Robolectric's application context. The tests cover addEntry's return codes,
 * list order, clearing only the removal list, favourite date ranges and their cover photo, and the
 * defaults and persistence of the settings row.
 */
package com.bramerel.swiperemove.db_helper;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DB_HelperTest {
    private final DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());

    @Test
    public void entriesAreAddedOnceRemovedAndTheRemovalListClearedAlone() {
        assertEquals(0, db.addEntry("del", "/a.png", 0));
        // 0 means added; 2 means the path is already in that list.
        assertEquals(2, db.addEntry("del", "/a.png", 0));
        assertEquals(0, db.addEntry("del", "/b.png", 0));
        assertEquals(0, db.addEntry("fav", "/a.png", 5));
        // A second like with another date still counts as a duplicate.
        assertEquals(2, db.addEntry("fav", "/a.png", 6));
        assertTrue(db.chkRecordIfExists("del", "/a.png"));
        // Lists newest-added first.
        assertEquals(Arrays.asList("/b.png", "/a.png"), db.getAllEntry(null, "del", 0, 0));

        db.removePhotoEntry("del", "/b.png");
        assertFalse(db.chkRecordIfExists("del", "/b.png"));
        // Clears "del" only; the favourite survives.
        db.deleteAllSelected();
        assertTrue(db.getAllEntry(null, "del", 0, 0).isEmpty());
        assertTrue(db.chkRecordIfExists("fav", "/a.png"));
    }

    @Test
    public void favouriteRangeIncludesPastExcludesTodayAndBothZeroMeansAll() {
        db.addEntry("fav", "/99.png", 99);
        db.addEntry("fav", "/100.png", 100);
        db.addEntry("fav", "/199.png", 199);
        db.addEntry("fav", "/200.png", 200);

        // The range includes its start and excludes its end, so 100 and 199 come back and 200 does
        // not. The later date comes first.
        assertEquals(Arrays.asList("/199.png", "/100.png"), db.getAllEntry(null, "fav", 100, 200));
        assertEquals(4, db.getAllEntry(null, "fav", 0, 0).size());
        // The cover is the latest-dated favourite in range, or null when the range is empty.
        assertEquals("/199.png", db.getFavCover(100, 200));
        assertEquals("/200.png", db.getFavCover(0, 0));
        assertNull(db.getFavCover(300, 400));
    }

    @Test
    public void settingsRowStartsAtAnyTimeAndTheOneSeedAndKeepsUpdates() {
        // A new row starts at selection 0 and last date "1". Each update changes one row, and a
        // new helper sees the change.
        assertEquals(0, db.getSelection());
        assertEquals("1", db.getLastDate());
        assertEquals(1, db.updateSelection(4));
        assertEquals(1, db.updateLastDate("05-03-2024"));
        DB_Helper reopened = new DB_Helper(RuntimeEnvironment.getApplication());
        assertEquals(4, reopened.getSelection());
        assertEquals("05-03-2024", reopened.getLastDate());
    }
}
