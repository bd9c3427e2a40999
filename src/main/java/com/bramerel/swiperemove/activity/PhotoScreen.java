/*
 * Shows the photos of one album in a grid, narrowed to a date range chosen in a spinner, and lets
 * the user open a photo, take a new one with the camera, or change the filter. The album name
 * comes from the launching intent's "AlName" extra and is stored in the static albumName once
 * read-storage permission is granted, either directly in onCreate or later in
 * onRequestPermissionsResult. setSp_Filter fills the spinner and restores the filter index kept by
 * DB_Helper, and spinner selections reach the static filterData, which builds a Photo_Adpt with
 * start and end times and toggles the empty-state text. The grid, the empty text and albumName are
 * static so that filterData can work from any caller that passes an Activity context. The camera
 * button inserts a media row before launching the camera, and onActivityResult deletes that row
 * again if the shot is cancelled.
 */
package com.bramerel.swiperemove.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.adapter.Photo_Adpt;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhotoScreen extends AppCompatActivity {
    /**
     * Request code for the camera intent, matched in onActivityResult to recognise the result of
     * the shot.
     */
    private static final int TAKE_PHOTO_CODE = 11;
    /** The media-store row inserted for the running camera shot, removed again if it is cancelled. */
    private Uri imageUri;
    /**
     * Static so the static filterData can swap the grid's adapter; it is reassigned on every
     * onCreate.
     */
    static GridView ph_gridView;
    /**
     * ph_tv is the empty-state text that filterData shows when the new adapter has no items;
     * ph_tvfilter is a label that opens the spinner when clicked.
     */
    static TextView ph_tv, ph_tvfilter;
    /**
     * Stays unset until read permission is granted; filterData calls equals on it, so it must be
     * assigned before any filter is applied.
     */
    static String albumName;
    Spinner sp_Filter;
    private AdView mAdView;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.p_toolbar);
        TextView toolTXT = (TextView) toolbar.findViewById(R.id.p_tool_txt);
        ImageView imgCamera = (ImageView) toolbar.findViewById(R.id.p_tool_img);

        // The camera writes into a media-store row inserted beforehand, titled with the current
        // time in milliseconds as a decimal string; its URI goes to the camera as EXTRA_OUTPUT and
        // is kept in imageUri for the cancel case.
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                long timeMilli = date.getTime();
                String FileName = String.valueOf(timeMilli);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, FileName);
                values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured from swipe remove");
                values.put(MediaStore.Images.Media.DATE_TAKEN, timeMilli);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PHOTO_CODE);
            }
        });
        // This requires the launching intent to carry an "AlName" extra, which is also read again
        // below.
        toolTXT.setText(getIntent().getExtras().getString("AlName"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ph_gridView = (GridView) findViewById(R.id.p_grid);
        ph_tv = (TextView) findViewById(R.id.p_tv);
        sp_Filter = (Spinner) findViewById(R.id.p_sp);
        mAdView = (AdView) findViewById(R.id.p_adView);
        ph_tvfilter = (TextView) findViewById(R.id.p_tvfiler);
        // The static AlbumScreen.ad flag decides whether the banner is shown; the grid's bottom
        // padding uses a different dimension in each case so that its last row stays clear of the
        // banner area.
        if (AlbumScreen.ad) {
            mAdView.setVisibility(View.VISIBLE);
            ph_gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.Ph_with_banner));
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            ph_gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.Ph_without_banner));
        }
        // Without permission nothing is loaded here; the album name and spinner setup are deferred
        // to onRequestPermissionsResult.
        if (isReadStorageAllowed()) {
            albumName = getIntent().getExtras().getString("AlName");
            setSp_Filter();
        } else {
            requestStoragePermission();
        }
        // The detail screen receives the album name, the current filter index and the tapped
        // position, the position sent as a String rather than an int.
        ph_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(PhotoScreen.this, PhotoDetailScreen.class);
                i.putExtra("bucketname", getIntent().getExtras().getString("AlName"));
                i.putExtra("Filter", sp_Filter.getSelectedItemPosition());
                i.putExtra("position", "" + position);
                startActivity(i);
            }
        });

        ph_tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp_Filter.performClick();
            }
        });
        // Each selection is reported to analytics, saved through DB_Helper so setSp_Filter can
        // restore it later, and then applied to the grid.
        sp_Filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String val = (String) sp_Filter.getAdapter().getItem(i);

                MyApplication.getInstance().trackEvent("Filter", "Filter Changed",
                        val);

                DB_Helper db_helper = new DB_Helper(PhotoScreen.this);
                db_helper.updateSelection(i);
                filterData(PhotoScreen.this, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_CODE) {
            // Capture cancelled: remove the (empty) media entry that was inserted for this shot
            if (resultCode == RESULT_CANCELED) {
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                // The row is picked by the _ID of the URI that the camera click inserted, so an
                // image added meanwhile is never taken for it.
                String sortOrder = MediaStore.Images.Media._ID + " DESC";
                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Only the row whose _ID is the last path segment of imageUri is queried, and only
                // its DATA path is read; with a single id the sort order has no effect.
                Cursor cur = imageUri == null ? null : getContentResolver().query(images, projection,
                        MediaStore.Images.Media._ID + "=?", new String[]{imageUri.getLastPathSegment()}, sortOrder);
                if (cur != null && cur.moveToFirst()) {
                    ContentResolver cr = getContentResolver();
                    // The delete matches on the file path read from that row rather than on the
                    // URI itself.
                    cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{cur.getString(0)});
                }
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }

    /**
     * Labels come from the string_filter array, so their order must match the option numbers in
     * filterData; the stored index is applied as the spinner selection.
     */
    private void setSp_Filter() {
        String[] Filter_data = getResources().getStringArray(R.array.string_filter);
        ArrayAdapter<String> Adpt_Filt = new ArrayAdapter<String>(PhotoScreen.this, R.layout.spinner_textview, Filter_data);
        sp_Filter.setAdapter(Adpt_Filt);
        DB_Helper db_helper = new DB_Helper(PhotoScreen.this);
        sp_Filter.setSelection(db_helper.getSelection());
    }

    /**
     * opt is the spinner position. Options 1 to 5 pass a time range as two millisecond values,
     * start then end, each a local midnight from getTimeStamp; options 0 and any unknown value
     * pass 0L and 0L. The album "All Photos" uses the Photo_Adpt constructor without a name, every
     * other album the one that takes albumName.
     */
    public static void filterData(Context cont, int opt) {
        if (opt == 0) {
            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, 0L, 0L));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, 0L, 0L));
            }
            // isEmpty is read right after setAdapter, so the empty text reflects the adapter just
            // built.
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
        } else if (opt == 1) {
            // Option 1 runs from today's midnight to tomorrow's, so it covers the whole current
            // day; for example at 15:00 on the 10th the bounds are 00:00 on the 10th and 00:00 on
            // the 11th.
            long timeStampcure = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            long timeStap = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));

            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, timeStampcure, timeStap));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, timeStampcure, timeStap));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
            Log.e("PhotoScreen", "TImeStamp PHOTO ==== > +++++ TODAY ===== cuurrent DATE -> "
                    + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + timeStampcure +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", 1) + " Stamp = " + timeStap);

        } else if (opt == 2) {
            long timeStampcure = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            // Option 2 runs from yesterday's midnight to today's, so the current day is left out.
            long timeStap = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -1));

            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, timeStap, timeStampcure));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, timeStap, timeStampcure));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
            Log.e("PhotoScreen", "TImeStamp PHOTO ==== > +++++ YESTERDAY ===== cuurrent DATE -> "
                    + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + timeStampcure +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -1) + " Stamp = " + timeStap);

        } else if (opt == 3) {
            // The end is tomorrow's midnight, so photos from all of today fall inside the range;
            // the start is seven days before today.
            long timeStampcure = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            long timeStap = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -7));

            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, timeStap, timeStampcure));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, timeStap, timeStampcure));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
            Log.e("PhotoScreen", "TImeStamp PHOTO ==== > +++++ Last 7 Days ===== cuurrent DATE -> "
                    + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + timeStampcure +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -7) + " Stamp = " + timeStap);

        } else if (opt == 4) {
            // Same end as option 3; the start lies thirty days before today.
            long timeStampcure = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            long timeStap = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -30));

            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, timeStap, timeStampcure));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, timeStap, timeStampcure));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
            Log.e("PhotoScreen", "TImeStamp PHOTO ==== > +++++ Last 30 Days ===== cuurrent DATE -> "
                    + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + timeStampcure +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + timeStap);

        } else if (opt == 5) {
            long timeStampcure = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            long timeStap;
            // A stored last date of exactly "1" means nothing was removed yet, so the range has no
            // lower bound. Any other value is parsed as a dd-MM-yyyy date.
            if (new DB_Helper(cont).getLastDate().equals("1")) {
                timeStap = 0;
            } else {
                // Any stored value other than "1" that does not parse as dd-MM-yyyy makes
                // getTimeStamp throw.
                timeStap = getTimeStamp(new DB_Helper(cont).getLastDate());
            }
            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, timeStap, timeStampcure));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, timeStap, timeStampcure));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
            Log.e("PhotoScreen", "TImeStamp ALbum ==== > +++++ Since last Removal ===== cuurrent DATE -> "
                    + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + timeStampcure +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + timeStap);

        } else {
            // Falls back to the same unbounded 0L, 0L arguments as option 0.
            if (albumName.equals("All Photos")) {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, 0L, 0L));
            } else {
                ph_gridView.setAdapter(new Photo_Adpt((Activity) cont, albumName, 0L, 0L));
            }
            if (ph_gridView.getAdapter().isEmpty()) {
                ph_tv.setVisibility(View.VISIBLE);
            } else {
                ph_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The string is parsed as dd-MM-yyyy in the device's default time zone, giving that day's
     * local midnight in milliseconds. Dividing by 1000 and multiplying back drops any sub-second
     * part, which a date-only parse never has. If parsing fails, date stays null and
     * date.getTime() throws a NullPointerException after the stack trace is printed.
     */
    public static long getTimeStamp(String date_String) {
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(date_String);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long output = date.getTime() / 1000L;
        return output * 1000;
    }

    /**
     * The offset is added to the current date and time and then formatted; Calendar.add carries
     * over month and year ends, so on the last day of a year an offset of 1 yields the first day
     * of the next year. Negative offsets go back in time.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reports this screen to analytics under the name "Single Album" each time it resumes.
        MyApplication.getInstance().trackScreenView("Single Album");
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed only when the ad flag is set, matching the
        // case where onCreate loaded it.
        if (AlbumScreen.ad && mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AlbumScreen.ad && mAdView != null) {
            mAdView.resume();
        }
        // Rebuilding the spinner on every resume re-applies the stored filter index, the only
        // route to setSp_Filter when permission was already granted; without the permission
        // nothing is set up here.
        if (isReadStorageAllowed()) {
            setSp_Filter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AlbumScreen.ad && mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked; any result other than PERMISSION_GRANTED counts as
     * not allowed.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(PhotoScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                .permission.READ_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Same setup as the granted branch of onCreate: the album name is read from the
                // intent and the spinner is filled.
                albumName = getIntent().getExtras().getString("AlName");
                setSp_Filter();
            } else {
                //Permission denied: explain and ask again
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(PhotoScreen.this);
                // Title, message and button text are string resources shown in a dialog that
                // offers only an OK button.
                alertDialog.setTitle(R.string.note);
                alertDialog.setMessage(R.string.permissionMSG);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The denial dialog cannot be dismissed: the user is asked again from it,
                        // or, once the system no longer asks (denied for good), the screen closes.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                        } else {
                            finish();
                        }
                    }
                });
                alertDialog.setCancelable(false);
                android.support.v7.app.AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

}
