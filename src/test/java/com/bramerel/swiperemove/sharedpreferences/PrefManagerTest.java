/*
 * Checks that the first-launch flag is true at first and that clearing it persists: a new
 * PrefManager on the same context reads false.
 */
package com.bramerel.swiperemove.sharedpreferences;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void firstLaunchIsTrueUntilClearedAndStaysClearedForANewManager() {
        Context context = RuntimeEnvironment.getApplication();
        PrefManager prefs = new PrefManager(context);
        assertTrue(prefs.isFirstTimeLaunch());
        prefs.setFirstTimeLaunch(false);
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
    }
}
