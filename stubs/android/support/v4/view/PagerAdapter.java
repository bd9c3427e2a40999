/* Stand-in for the support library's PagerAdapter: the adapter of the framework's own pager. */
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
