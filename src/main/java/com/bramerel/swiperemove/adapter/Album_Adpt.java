/*
 * Builds a grid adapter of photo albums from the MediaStore image table, optionally limited to
 * photos whose datetaken lies between from and to, where from and to both zero means no limit. The
 * constructor takes bucket names from the undated getAllShownAlbumName overload. It then passes
 * them to photoCountByAlbum, which returns three parallel lists: counts at index 0, cover paths at
 * 1 and names at 2. That method fills the "All Photos" entry from SingleAlbumCover and the
 * "Favourite" entry from DB_Helper. getView binds each grid position to the same index in all
 * three lists.
 */
package com.bramerel.swiperemove.adapter;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import java.util.ArrayList;

public class Album_Adpt extends BaseAdapter {
    /**
     * AlBuckName, AlCover and AlCount are read by the same index; AlBuckName's size sets the
     * number of grid cells.
     */
    private ArrayList<String> AlBuckName;
    private ArrayList<String> AlCover;
    private ArrayList<String> AlCount;
    private Activity context;

    /**
     * Each of the three photoCountByAlbum calls reruns every query; only one of its three result
     * lists is kept from each call.
     */
    public Album_Adpt(Activity localContext, long from, long to) {
        this.context = localContext;
        ArrayList<String> albumNames = getAllShownAlbumName(localContext);
        this.AlBuckName = photoCountByAlbum(this.context, albumNames, from, to).get(2);
        this.AlCover = photoCountByAlbum(this.context, albumNames, from, to).get(1);
        this.AlCount = photoCountByAlbum(this.context, albumNames, from, to).get(0);
    }

    public int getCount() {
        return this.AlBuckName.size();
    }

    /**
     * The item is the position itself, boxed, not album data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every call and convertView is never reused; with a null
        // parent the attach flag has no effect.
        View v = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cust_grid_album, null, true);
        ImageView cgr_iv = (ImageView) v.findViewById(R.id.cga_iv);
        TextView cgr_nm = (TextView) v.findViewById(R.id.cga_txt_name);
        TextView cgr_ct = (TextView) v.findViewById(R.id.cga_txt_count);
        // The three lists are filled together, but an exception partway through photoCountByAlbum
        // can leave them at different lengths, so each lookup is guarded on its own.
        try {
            Glide.with(this.context).load(this.AlCover.get(position)).placeholder(android.R.color.white).centerCrop().into(cgr_iv);
        } catch (Exception e) {
            Log.e("AL_ADPT", "Exception in cover  ", e);
        }
        try {
            cgr_nm.setText(this.AlBuckName.get(position));
        } catch (Exception e2) {
            Log.e("AL_ADPT", "Exception in NAme  ", e2);
        }
        try {
            // A count of "12" shows as " (12)"; a missing count falls back to " (0)" below.
            cgr_ct.setText(" (" + this.AlCount.get(position) + ")");
        } catch (Exception e3) {
            Log.e("AL_ADPT", "Exception in count  ", e3);
            cgr_ct.setText(" (0)");
        }
        return v;
    }

    /**
     * Slots 0 and 1 hold the "All Photos" and "Favourite" entries, and bucket names start at index
     * 2. A from and to of zero means no date limit: the undated overload then gives the list. The
     * cursor is closed here.
     */
    public static ArrayList<String> getAllShownAlbumName(Activity context, long from, long to) {
        if (from == 0 && to == 0) {
            return getAllShownAlbumName(context);
        }
        // The selection closes the WHERE clause early so the query groups rows by bucket
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        String BUCKET_ORDER_BY = "datetaken DESC";
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "datetaken", "_data", "count(bucket_id)"};
        // The HAVING part applies the count and date bounds to each grouped bucket, and from and
        // to are bound as decimal strings in that order.
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY + ") having (count(bucket_id) >0 and datetaken>=? and datetaken<=?", new String[]{"" + from, "" + to}, BUCKET_ORDER_BY);
        ArrayList<String> albumNames = new ArrayList<>();
        albumNames.add(0, "All Photos");
        albumNames.add(1, "Favourite");
        if (cursor != null) {
            // Cursor row i-1 goes to list index i+1, after the two fixed entries; for example,
            // three bucket rows give a five-entry list with buckets at indices 2 to 4.
            for (int i = 1; i <= cursor.getCount(); i++) {
                cursor.moveToPosition(i - 1);
                albumNames.add(i + 1, cursor.getString(cursor.getColumnIndex("bucket_display_name")));
            }
            cursor.close();
        }
        return albumNames;
    }

    /**
     * Builds cover paths in the same layout as the album names: slot 0 holds the All Photos cover
     * from SingleAlbumCover, slot 1 holds the favourites cover from DB_Helper, and each later slot
     * holds one _data path per grouped bucket row.
     */
    private ArrayList<String> getAllShownImagesPath(Activity activity, long from, long to) {
        Cursor imagecursor;
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        String BUCKET_ORDER_BY = "datetaken DESC";
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "datetaken", "_data"};
        if (from == 0 && to == 0) {
            imagecursor = this.context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
        } else {
            imagecursor = this.context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY + ") having (datetaken>=? and datetaken<=?", new String[]{"" + from, "" + to}, BUCKET_ORDER_BY);
        }
        // cursorSIZE always uses the undated grouping, so its row count bounds the loop below even
        // when a date range is set.
        Cursor cursorSIZE = this.context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(0, SingleAlbumCover(this.context, from, to).get(0));
        imageUrls.add(1, String.valueOf(new DB_Helper(this.context).getFavCover(from, to)));
        // When the dated cursor has fewer rows than cursorSIZE, the method returns once i passes
        // that count; for example, with 5 buckets overall and 3 in range, rows 0 to 2 fill indices
        // 2 to 4 and the method then returns.
        int i = 1;
        while (i <= cursorSIZE.getCount()) {
            int dataColumnIndex = imagecursor.getColumnIndex("_data");
            if (imagecursor.getCount() >= i) {
                imagecursor.moveToPosition(i - 1);
                imageUrls.add(i + 1, imagecursor.getString(dataColumnIndex));
                i++;
            } else {
                return imageUrls;
            }
        }
        cursorSIZE.close();
        imagecursor.close();
        return imageUrls;
    }

    /**
     * Same layout as the dated overload but with no date filter. If the query throws, the two
     * fixed entries are never added, so the list comes back empty; the cursor is closed in finally
     * either way.
     */
    public static ArrayList<String> getAllShownAlbumName(Activity activity) {
        Cursor cursor = null;
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        String BUCKET_ORDER_BY = "datetaken DESC";
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "datetaken", "_data"};
        ArrayList<String> albumNames = new ArrayList<>();
        try {
            cursor = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
            albumNames.add(0, "All Photos");
            albumNames.add(1, "Favourite");
            if (cursor != null) {
                for (int i = 1; i <= cursor.getCount(); i++) {
                    cursor.moveToPosition(i - 1);
                    albumNames.add(i + 1, cursor.getString(cursor.getColumnIndex("bucket_display_name")));
                }
            }
        } catch (Exception e) {
            Log.e("AL_ADPT", "Exception in getAllShownAlbumName: " + "  ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumNames;
    }

    /**
     * Returns [counts, covers, names] as parallel lists. imageBuckets is read as the
     * getAllShownAlbumName layout, with bucket names from index 2. Buckets with no photos in range
     * are skipped, so insertAt keeps the lists dense. For example, with names [All Photos,
     * Favourite, Camera, Download], favourites present and only Camera having photos in range, the
     * result names are [All Photos, Favourite, Camera].
     */
    private static ArrayList<ArrayList<String>> photoCountByAlbum(Activity context, ArrayList<String> imageBuckets, long from, long to) {
        ArrayList<String> imageBucketscounts = new ArrayList<>();
        ArrayList<String> imageBucketscover = new ArrayList<>();
        ArrayList<String> imgBuckName = new ArrayList<>();
        ArrayList<ArrayList<String>> Count_N_Cover = new ArrayList<>();
        try {
            Cursor mPhotoCursor = null;
            // No photos in the range but favourites exist: only the favourite album is listed
            if (SingleAlbumCover(context, from, to).get(1).equals("blank")
                    && new DB_Helper(context).getAllEntry(context, "fav", from, to).size() > 0) {
                imgBuckName.add(0, "Favourite");
                imageBucketscover.add(0, String.valueOf(new DB_Helper(context).getFavCover(from, to)));
                imageBucketscounts.add(0, String.valueOf(new DB_Helper(context).getAllEntry(context, "fav", from, to).size()));
                Count_N_Cover.add(imageBucketscounts);
                Count_N_Cover.add(imageBucketscover);
                Count_N_Cover.add(imgBuckName);
                return Count_N_Cover;
            }
            imgBuckName.add(0, "All Photos");
            // SingleAlbumCover gives [cover path, count] for all photos in range, so get(0) is the
            // cover and get(1) is the count string.
            imageBucketscover.add(0, SingleAlbumCover(context, from, to).get(0));
            imageBucketscounts.add(0, SingleAlbumCover(context, from, to).get(1));
            int start;
            int insertAt;
            // start and insertAt depend on whether the favourites table has entries in range: with
            // favourites, the loop reads buckets from index 2 and writes from 2; without, the loop
            // starts at index 1 and writes from 1.
            if (new DB_Helper(context).getAllEntry(context, "fav", from, to).size() > 0) {
                imgBuckName.add(1, "Favourite");
                imageBucketscover.add(1, String.valueOf(new DB_Helper(context).getFavCover(from, to)));
                imageBucketscounts.add(1, String.valueOf(new DB_Helper(context).getAllEntry(context, "fav", from, to).size()));
                start = 1;
                insertAt = 2;
            } else {
                start = 0;
                insertAt = 1;
            }
            // i+1 runs up to the last index of imageBuckets. When start is 0, the "Favourite"
            // entry at index 1 is also queried as a bucket name and is only added if a MediaStore
            // bucket has exactly that name.
            for (int i = start; i <= imageBuckets.size() - 2; i++) {
                String bucket = imageBuckets.get(i + 1);
                String searchParams = "bucket_display_name = ?";
                try {
                    if (to == 0 && from == 0) {
                        mPhotoCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, searchParams, new String[]{bucket}, "datetaken DESC");
                    } else {
                        // The inner parentheses split the selection into a bucket-name condition
                        // and a date condition, and the arguments bind in the order bucket, from,
                        // to.
                        mPhotoCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, "bucket_display_name=?) and (datetaken>=? and datetaken<=?", new String[]{bucket, "" + from, "" + to}, "datetaken DESC");
                    }
                    if (mPhotoCursor != null) {
                        int dataColumnIndex = mPhotoCursor.getColumnIndex("_data");
                        if (mPhotoCursor.getCount() != 0) {
                            mPhotoCursor.moveToFirst();
                            // Column 1 is bucket_display_name in this projection; the first row's
                            // name must equal the requested bucket before the bucket is added.
                            String bucketName = mPhotoCursor.getString(1);
                            if (bucket.equals(bucketName)) {
                                imgBuckName.add(insertAt, bucketName);
                                // The count is the number of rows for the bucket in range, and the
                                // cover is the first row's _data, which is the newest photo
                                // because rows are sorted datetaken DESC.
                                imageBucketscounts.add(insertAt, String.valueOf(mPhotoCursor.getCount()));
                                imageBucketscover.add(insertAt, mPhotoCursor.getString(dataColumnIndex));
                                insertAt++;
                            }
                        } else {
                            Log.e("coverrr", "is emp");
                        }
                    }
                } catch (Exception e) {
                    Log.e("AL_ADPT", "Exception in inner try/catch block of photoCountByAlbum: =>  ", e);
                } finally {
                    if (mPhotoCursor != null) {
                        mPhotoCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AL_ADPT", "Exception in photoCountByAlbum:   ", e);
        }
        // After an outer exception, whatever was filled so far is still returned in the same
        // [counts, covers, names] order.
        Count_N_Cover.add(imageBucketscounts);
        Count_N_Cover.add(imageBucketscover);
        Count_N_Cover.add(imgBuckName);
        return Count_N_Cover;
    }

    /**
     * Returns [path, count] for all images in range. Rows are sorted newest first, so the path
     * comes from the last row, the oldest photo. With zero rows the path stays null and the count
     * is "0".
     */
    private ArrayList<String> SingleAlbumCount(Activity context, long from, long to) {
        ArrayList<String> Cover_N_Count = new ArrayList<>();
        String absolutePathOfImage = null;
        ContentResolver cr = context.getContentResolver();
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "bucket_display_name"};
        Cursor cursor = from == 0 && to == 0 ? cr.query(uri, projection, null, null, "datetaken DESC") : cr.query(uri, projection, "datetaken>=? and datetaken<=?", new String[]{"" + from, "" + to}, "datetaken DESC");
        int column_index_data = cursor.getColumnIndexOrThrow("_data");
        cursor.getColumnIndexOrThrow("bucket_display_name");
        while (cursor.moveToNext()) {
            cursor.moveToLast();
            absolutePathOfImage = cursor.getString(column_index_data);
        }
        Cover_N_Count.add(absolutePathOfImage);
        Cover_N_Count.add(String.valueOf(cursor.getCount()));
        return Cover_N_Count;
    }

    /**
     * Returns [cover path, count] for all images in range, or [null, "blank"] when the range has
     * no photos but has favourites. If the cursor is null or the query throws, the list comes back
     * empty, and callers that call get(0) or get(1) then throw.
     */
    public static ArrayList<String> SingleAlbumCover(Activity context, long from, long to) {
        Cursor cursor = null;
        ArrayList<String> Cover_N_Count = new ArrayList<>();
        String absolutePathOfImage = null;
        ContentResolver cr = context.getContentResolver();
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        try {
            String[] projection = new String[]{"_data", "bucket_display_name"};
            if (from == 0 && to == 0) {
                cursor = cr.query(uri, projection, null, null, "datetaken");
            } else {
                cursor = cr.query(uri, projection, "datetaken>=? and datetaken<=?", new String[]{"" + from, "" + to}, "datetaken");
            }
            if (cursor != null) {
                int column_index_data = cursor.getColumnIndexOrThrow("_data");
                // Rows are sorted by datetaken ascending. The first pass jumps to the last row,
                // the newest photo, and moveToNext then fails, so the loop body runs at most once.
                while (cursor.moveToNext()) {
                    cursor.moveToLast();
                    absolutePathOfImage = cursor.getString(column_index_data);
                }
                // "blank" marks an empty range that still has favourites
                if (cursor.getCount() == 0 && new DB_Helper(context).getAllEntry(context, "fav", from, to).size() != 0) {
                    // With no photos absolutePathOfImage is still null here, so slot 0 holds null.
                    Cover_N_Count.add(absolutePathOfImage);
                    Cover_N_Count.add("blank");
                } else {
                    Cover_N_Count.add(absolutePathOfImage);
                    Cover_N_Count.add(String.valueOf(cursor.getCount()));
                }
            }
        } catch (Exception e) {
            Log.e("AL_ADPT", "Exception in SingleAlbumCover:   ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Cover_N_Count;
    }
}
