/*
 * Shows the device's photo albums in a grid, narrowed to a time window the user picks from a
 * spinner: anytime, today, yesterday, last 7 days, last 30 days, or since the last removal. The
 * spinner's item-selected listener stores the chosen position through DB_Helper and calls the
 * static filterData. filterData asks Album_Adpt for a summary, then shows either the empty-state
 * text or a grid bound to a new Album_Adpt for that range. Because filterData works on static view
 * fields, onCreate must assign those views before any filter runs. The spinner is filled only once
 * read-storage permission is granted, on the first check, on each resume, or in the permission
 * callback. A toolbar camera button inserts a media-store row, hands it to the camera app, and
 * deletes it again if the capture is cancelled. The ad banner and the grid's bottom padding follow
 * the static ad flag.
 */
package com.bramerel.swiperemove.activity;

import android.Manifest;
import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.adapter.Album_Adpt;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlbumScreen extends AppCompatActivity {

    /**
     * Request code sent with the camera intent; onActivityResult only handles results that carry
     * it.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    /** The media-store row inserted for the running camera shot, removed again if it is cancelled. */
    private Uri imageUri;
    /**
     * Static so that the static filterData can reach these views; they point at the views of the
     * most recently created instance.
     */
    static GridView al_gridView;
    static TextView al_tv, al_tvfilter;
    /**
     * Public static switch read in onCreate, onPause, onResume and onDestroy to decide whether the
     * banner is loaded, shown and driven through its lifecycle.
     */
    public static boolean ad = true;
    private AdView mAdView;
    Spinner sp_Filter;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's storage
     * request.
     */
    private int STORAGE_PERMISSION_CODE = 23;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_toolbar);
        TextView toollabel = (TextView) toolbar.findViewById(R.id.a_tool_txt);
        toollabel.setText("Albums");

        ImageView imgCamera = (ImageView) toolbar.findViewById(R.id.a_tool_img);
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One millisecond value serves both as the image title, in text form, and as its
                // DATE_TAKEN, so the two always agree.
                final long date = new java.util.Date().getTime();
                final String fname = String.valueOf(date);

                // Create parameters for Intent with filename
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE,
                        fname);
                values.put(MediaStore.Images.Media.DESCRIPTION,
                        "Image captured from swipe remove");
                values.put(MediaStore.Images.Media.DATE_TAKEN,
                        date);

                // The returned content URI is kept in the field so a cancelled capture can find
                // and delete this row later.
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // create new Intent
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                // EXTRA_OUTPUT makes the camera app write the picture into the row just inserted
                // instead of returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);


                startActivityForResult(intent, TAKE_PHOTO_CODE);
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        al_gridView = (GridView) findViewById(R.id.a_grid);
        sp_Filter = (Spinner) findViewById(R.id.a_sp);
        mAdView = (AdView) findViewById(R.id.a_adView);
        al_tv = (TextView) findViewById(R.id.a_tv);
        al_tvfilter = (TextView) findViewById(R.id.a_tvfilter);
        // With the banner on, it is requested and shown, and the grid gets a larger bottom padding
        // so its last row is not hidden behind the ad; otherwise the banner is removed from layout
        // and the smaller padding is used.
        if (ad) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.e("AlScreen", "Ad is loading");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the ad is closed.
                    Log.e("AlScreen", "Ad is closed!");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.e("AlScreen", "Ad failed to load!");
                    Log.e("AlScreen", errorCode + "");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.e("AlScreen", "Ad left application!");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            al_gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.AL_with_banner));

        } else {
            mAdView.setVisibility(View.GONE);
            al_gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.AL_without_banner));
        }


        // Album queries need read access, so the spinner, and through it the grid, is only filled
        // when permission is already held; otherwise filling waits for onRequestPermissionsResult.
        if (isReadStorageAllowed())
            setSp_Filter();
        else
            requestStoragePermission();


        al_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The album name is read back from the text shown in the tapped cell, trimmed, and
                // passed to PhotoScreen as the "AlName" extra.
                TextView tv = ((TextView) view.findViewById(R.id.cga_txt_name));
                Intent i = new Intent(AlbumScreen.this, PhotoScreen.class);
                i.putExtra("AlName", tv.getText().toString().trim());
                startActivity(i);

            }
        });
        al_tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the filter label opens the spinner's dropdown, so the label works as the
                // visible control.
                sp_Filter.performClick();
            }
        });


        sp_Filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position_sp, long id) {

                // The selected label is sent as the event value, and the position is stored so
                // setSp_Filter can restore the same filter next time.
                String val = (String) sp_Filter.getAdapter().getItem(position_sp);
                MyApplication.getInstance().trackEvent("Filter", "Filter Changed", val);
                new DB_Helper(AlbumScreen.this).updateSelection(position_sp);
                filterData(AlbumScreen.this, position_sp);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture needs no action here, because the camera app already wrote into the
        // inserted row.
        if (requestCode == TAKE_PHOTO_CODE) {
            if (resultCode == RESULT_OK) {

            } else if (resultCode == RESULT_CANCELED) {

                // Capture was cancelled: remove the image entry inserted for this shot
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor;
                Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The row is looked up by its _ID, the last path segment of the inserted URI, to
                // get its file path. When imageUri is null the cursor is null and nothing is
                // deleted.
                cursor = imageUri == null ? null : getContentResolver().query(u, projection,
                        MediaStore.Images.ImageColumns._ID + "=?", new String[]{imageUri.getLastPathSegment()},
                        MediaStore.Images.ImageColumns._ID + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    String imageLocation = cursor.getString(0);
                    // Deletion matches on the DATA path read above, so every media row with that
                    // same path is removed.
                    getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DATA + "=?",
                            new String[]{imageLocation});
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Rebuilds the spinner from the string_filter array and selects the position saved in
     * DB_Helper. Selecting it is what drives filterData through the item-selected listener.
     */
    private void setSp_Filter() {
        String[] Filter_data = getResources().getStringArray(R.array.string_filter);

        ArrayAdapter<String> Adpt_Filt = new ArrayAdapter<String>(AlbumScreen.this, R.layout.spinner_textview, Filter_data);
        sp_Filter.setAdapter(Adpt_Filt);
        sp_Filter.setSelection(new DB_Helper(this).getSelection());
    }


    /**
     * Maps a spinner position to a millisecond range and passes the earlier bound first to both
     * Album_Adpt.SingleAlbumCover and the Album_Adpt constructor. Positions 0 and any value above
     * 5 pass 0, 0. Each branch catches its own exceptions and only logs them, so a failure leaves
     * the views as they were.
     */
    public static void filterData(Context mContext, int position) {
        if (position == 0) {
            try {
                // The second element of the cover list is compared with "0" to decide between the
                // empty-state text and the grid. An index failure lands in the catch,
                // leaving both views as they were.
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, 0, 0).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, 0, 0));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in anytime filter", e);

            }
        } else if (position == 1) {
            // Today: from today's local midnight to tomorrow's. Both come from formatting a
            // shifted date as dd-MM-yyyy and parsing it back, which drops the time of day.
            long begin = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            long end = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            try {
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, begin, end).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, begin, end));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in today filter", e);
            }
            Log.e("AlScreen","TImeStamp ALbum ==== > +++++ TODAY =====" +
                    " cuurrent DATE -> " + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + begin +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", 1) + " Stamp = " + end);

        } else if (position == 2) {
            long begin = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            // Yesterday: begin is today's midnight and end is yesterday's. They are passed swapped
            // as (end, begin), so the earlier instant still comes first.
            long end = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -1));
            try {
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, end, begin).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, end, begin));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in yesterday filter", e);
            }
            Log.e("AlScreen","TImeStamp ALbum ==== > +++++ YESTERDAY =====" +
                    " cuurrent DATE -> " + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + begin +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -1) + " Stamp = " + end);

        } else if (position == 3) {
            // Last 7 days: from midnight seven days back up to tomorrow's midnight, so all of
            // today is included.
            long begin = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            long end = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -7));
            try {
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, end, begin).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, end, begin));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in Last 7 days filter", e);
            }
            Log.e("AlScreen", "TImeStamp ALbum ==== > +++++ Last 7 Days =====" +
                    " cuurrent DATE -> " + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + begin +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -7) + " Stamp = " + end);

        } else if (position == 4) {
            // Last 30 days: the same pattern as the 7-day window, with the lower bound 30 days
            // back.
            long begin = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            long end = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -30));
            try {
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, end, begin).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, end, begin));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in last 30 days filter", e);
            }
            Log.e("AlScreen", "TImeStamp ALbum ==== > +++++ Last 30 Days =====" +
                    " cuurrent DATE -> " + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + begin +
                    "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + end);

        } else if (position == 5) {
            // Since last removal: the upper bound is tomorrow's midnight, and the lower bound
            // comes from the last removal date stored in DB_Helper.
            long begin = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            try {
                long end;
                // getLastDate yields either "1" or a "dd-MM-yyyy" date. "1" means nothing was
                // removed yet, so the range has no lower bound. Anything else is parsed as a
                // date, and any other text gives 0.
                if (new DB_Helper(mContext).getLastDate().equals("1")) {
                    end = 0;
                } else {
                    end = getTimeStamp(new DB_Helper(mContext).getLastDate());
                }
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, end, begin).get(1).equals("0")) {
                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, end, begin));
                    Log.e("AlScreen", "TImeStamp ALbum ==== > +++++ Since Last removal =====" +
                            " cuurrent DATE -> " + getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + begin +
                            "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + end);

                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in since last removal filter", e);
            }

        } else {
            // Every position not handled above falls back to the same 0, 0 arguments as "anytime".
            try {
                if (Album_Adpt.SingleAlbumCover((Activity) mContext, 0, 0).get(1).equals("0")) {

                    al_gridView.setVisibility(View.GONE);
                    al_tv.setVisibility(View.VISIBLE);
                } else {
                    al_tv.setVisibility(View.GONE);
                    al_gridView.setVisibility(View.VISIBLE);
                    al_gridView.setAdapter(new Album_Adpt((Activity) mContext, 0, 0));
                }
            } catch (Exception e) {
                Log.e("AlScreen", "Exception in else filter", e);
            }
        }
    }

    /**
     * Parses a dd-MM-yyyy string as local midnight and returns epoch milliseconds. Unparseable
     * text is logged and yields 0. Dividing by 1000 and multiplying back drops any sub-second
     * part, for example 1234567 becomes 1234 and then 1234000, which leaves a parsed midnight
     * unchanged.
     */
    public static long getTimeStamp(String date_String) {
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(date_String);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long output = 0;
        if (date != null) {
            output = date.getTime() / 1000L;
        }
        return output * 1000;
    }

    /**
     * Shifts the current moment by the given number of days and formats it. Adding to DAY_OF_YEAR
     * rolls over into the adjacent month or year, so -30 always lands 30 calendar days back.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    @Override

    public void onPause() {

        super.onPause();

        // The banner is paused only when ads are on and the view was found, mirroring onResume and
        // onDestroy.
        if (ad && mAdView != null) {
            mAdView.pause();
        }
    }

    @Override

    protected void onResume() {

        super.onResume();
        if (ad && mAdView != null) {
            mAdView.resume();
        }
        // Refilling the spinner on each resume restores the saved selection, so the grid reflects
        // any changes made on other screens.
        if (isReadStorageAllowed()) {
            setSp_Filter();

            try {
                // The shown-album count is the size of getAllShownAlbumName minus one, and the
                // photo figure is the second element of the 0, 0 cover summary; both are sent as
                // tracking dimensions, and any failure is only logged.
                int albums = Album_Adpt.getAllShownAlbumName(this).size() - 1;
                String photos = Album_Adpt.SingleAlbumCover(this, 0, 0).get(1);
                Log.e("AlScreen", "FOR GA albums" + albums + " photos " + photos);
                MyApplication.getInstance().trackDimensions("All Albums", photos, String.valueOf(albums));
            } catch (Exception e) {
                Log.e("AlException", e.toString());
            }
        }
    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        if (ad && mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Reports whether READ_EXTERNAL_STORAGE is granted. onCreate and onResume use it to decide
     * whether to fill the spinner or ask for the permission.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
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
                // Once access is granted, filling the spinner starts the first album query.
                setSp_Filter();
            } else {
                //Permission denied: explain and ask again, or close the screen once the system no
                //longer asks (denied for good), so the note does not come back endlessly
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AlbumScreen.this);
                // The dialog cannot be dismissed without its button, so the user always ends up
                // either being asked again or leaving the screen.
                alertDialog.setTitle(R.string.note);
                alertDialog.setMessage(R.string.permissionMSG);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AlbumScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                        } else {
                            finish();
                        }
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.create().show();
            }
        }
    }
}
