/*
 * Stand-in for the support library's ViewPager (the served r7 lacks addOnPageChangeListener): the
 * framework's own pager does the paging. It keeps one page listener, which is all the app adds.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces earlier listeners, unlike the library.
        setOnPageChangeListener(listener);
    }

    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }
}
