/*
 * Pager adapter that builds one zoomable page per image path, loaded with Glide. A downward swipe
 * on a page's image calls PhotoDetailScreen.animatePager with "BOTTOM".
 */
package com.bramerel.swiperemove.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.activity.PhotoDetailScreen;
import com.bramerel.swiperemove.others.OnSwipeTouchListener;
import com.bramerel.swiperemove.others.TouchImageView;

import java.util.ArrayList;

public class ViewPager_Adpt extends PagerAdapter {
    /**
     * Each instantiateItem overwrites these static fields. They hold the views of the page built
     * most recently, which may be a neighbour that ViewPager built in advance rather than the
     * visible page.
     */
    public static TouchImageView imageView;
    public static ImageView va_ivdel;
    public static ImageView va_ivgr;
    private Context context;
    private ArrayList<String> img;

    public ViewPager_Adpt(Context context, ArrayList<String> img) {
        this.context = context;
        this.img = img;
    }

    public int getCount() {
        return this.img.size();
    }

    /**
     * The page object is the inflated view returned by instantiateItem.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // The context must be an Activity because its layout inflater is used.
        View itemView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.cust_photo_detail, container, false);
        imageView = (TouchImageView) itemView.findViewById(R.id.cpd_iv);
        va_ivgr = (ImageView) itemView.findViewById(R.id.cpd_ivgr);
        va_ivdel = (ImageView) itemView.findViewById(R.id.cpd_ivdel);
        va_ivgr.setTag("Grad");
        va_ivdel.setTag("Del");
        // Tags let pages and their icons be found with findViewWithTag; position 3, for example,
        // is tagged "pos3".
        itemView.setTag("pos" + position);
        Glide.with(this.context).load(this.img.get(position)).placeholder(android.R.color.white).into(imageView);
        // super.onSwipeBottom runs first, then the pager animation is started with this adapter's
        // context.
        imageView.setOnTouchListener(new OnSwipeTouchListener(this.context) {
            public void onSwipeBottom() {
                super.onSwipeBottom();
                PhotoDetailScreen.animatePager("BOTTOM", ViewPager_Adpt.this.context);
            }
        });
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which picks up removed
        // images.
        return POSITION_NONE;
    }
}
