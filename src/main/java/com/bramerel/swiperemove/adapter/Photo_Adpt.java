/*
 * Grid adapter showing image file paths from one of three sources: one MediaStore bucket, the
 * "fav" table through DB_Helper, or every image. A date range limits each source, and from and to
 * both zero means no limit. getView loads each path into a cell with Glide.
 */
package com.bramerel.swiperemove.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import java.util.ArrayList;

public class Photo_Adpt extends BaseAdapter {
    private Activity context;
    private ArrayList<String> images;

    public Photo_Adpt(Activity localContext, String AlName, long from, long to) {
        this.context = localContext;
        // The name "Favourite" always routes to the "fav" table, so a MediaStore bucket with that
        // exact name is never read by bucket here.
        if (AlName.equals("Favourite")) {
            this.images = getImagesFromDB(this.context, "fav", from, to);
        } else {
            this.images = getImagesByAlbum(this.context, AlName, from, to);
        }
    }

    public Photo_Adpt(Activity localContext, long from, long to) {
        this.context = localContext;
        this.images = getAllImages(this.context, from, to);
    }

    public int getCount() {
        return this.images.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, and convertView is never reused.
        View v = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cust_grid_photos, null, true);
        Glide.with(this.context).load(this.images.get(position)).placeholder(android.R.color.white).centerCrop().into((ImageView) v.findViewById(R.id.cgp_iv));
        return v;
    }

    /**
     * Returns _data paths for one bucket, newest first. The null projection requests every column.
     * On an exception, the paths gathered so far are returned, and finally still closes the
     * cursor.
     */
    public static ArrayList<String> getImagesByAlbum(Activity context, String AlName, long from, long to) {
        String searchParams = "bucket_display_name = ?";
        Cursor mPhotoCursor = null;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        try {
            if (from == 0 && to == 0) {
                mPhotoCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, searchParams, new String[]{AlName}, "datetaken DESC");
            } else {
                // The parentheses split the selection into a bucket condition and a date
                // condition; arguments bind as AlName, from, to.
                mPhotoCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name=?) and (datetaken>=? and datetaken<=?", new String[]{AlName, "" + from, "" + to}, "datetaken DESC");
            }
            if (mPhotoCursor != null && mPhotoCursor.getCount() > 0) {
                int dataColumnIndex = mPhotoCursor.getColumnIndexOrThrow("_data");
                while (mPhotoCursor.moveToNext()) {
                    listOfAllImages.add(mPhotoCursor.getString(dataColumnIndex));
                }
            }
        } catch (Exception e) {
            return listOfAllImages;
        } finally {
            if (mPhotoCursor != null) {
                mPhotoCursor.close();
            }
        }
        return listOfAllImages;
    }

    public static ArrayList<String> getImagesFromDB(Activity context, String tbl, long from, long to) {
        // The list is whatever DB_Helper returns for the table and range; it is logged before
        // return.
        ArrayList<String> listOfAllImages = (ArrayList<String>) new DB_Helper(context).getAllEntry(context, tbl, from, to);
        Log.e("LISTTT ->  +++ ", String.valueOf(listOfAllImages));
        return listOfAllImages;
    }

    /**
     * Returns every image's _data path, newest first, or those within the date range.
     */
    public static ArrayList<String> getAllImages(Activity activity, long from, long to) {
        Cursor cursor = null;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        try {
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "datetaken", "bucket_display_name"};
            String sortOrder = "datetaken DESC";
            if (from == 0 && to == 0) {
                cursor = activity.getContentResolver().query(uri, projection, null, null, sortOrder);
            } else {
                cursor = activity.getContentResolver().query(uri, projection, "datetaken>=? and datetaken<=?", new String[]{"" + from, "" + to}, sortOrder);
            }
            int columnIndex = 0;
            if (cursor != null) {
                columnIndex = cursor.getColumnIndexOrThrow("_data");
            }
            // moveToFirst guards the do-while, so an empty or null cursor gives an empty list and
            // the default columnIndex of 0 is never read.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listOfAllImages.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return listOfAllImages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listOfAllImages;
    }
}
