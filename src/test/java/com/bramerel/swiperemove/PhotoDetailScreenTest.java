package com.bramerel.swiperemove;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bramerel.swiperemove.activity.PhotoDetailScreen;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import org.junit.Test;

public class PhotoDetailScreenTest extends AppTestBase {

    private PhotoDetailScreen open(String album, int position) {
        Intent intent = new Intent(app, PhotoDetailScreen.class)
                .putExtra("bucketname", album).putExtra("Filter", 0).putExtra("position", "" + position);
        return launch(PhotoDetailScreen.class, intent);
    }

    @Test
    public void probe() throws Exception {
        String c = addPhoto("Trip", "c.png", midnight(-3));
        String b = addPhoto("Trip", "b.png", midnight(-2));
        String a = addPhoto("Trip", "a.png", midnight(-1));
        grantStorage();
        PhotoDetailScreen screen = open("All Photos", 1);
        ViewPager pager = screen.findViewById(R.id.pd_vp);
        System.out.println("PROBE cur=" + pager.getCurrentItem() + " fav=" + text(screen.getWindow().getDecorView(), R.id.pd_tvfav) + " children=" + pager.getChildCount() + " w=" + pager.getWidth());
        screen.findViewById(R.id.pd_ivtrash).performClick();
        idle();
        System.out.println("PROBE del=" + new DB_Helper(app).chkRecordIfExists("del", b) + " tvDel=" + text(screen.getWindow().getDecorView(), R.id.pd_tvDel));
        pager.setCurrentItem(2);
        idle();
        System.out.println("PROBE cur=" + pager.getCurrentItem() + " trash vis=" + screen.findViewById(R.id.pd_ivtrash).getVisibility());
        PhotoDetailScreen.animatePager("BOTTOM", screen);
        idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("PROBE after swipe cur=" + pager.getCurrentItem() + " del=" + new DB_Helper(app).chkRecordIfExists("del", c));
    }
}
