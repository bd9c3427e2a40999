/*
 * Shows the photos of one album, or of all photos, or of favourites, as swipeable pages limited to
 * a time window. The user can mark a photo for removal, restore it, like or unlike it, permanently
 * delete every marked photo in the window, or take a new picture. onCreate reads the album name,
 * filter option and start position from the intent, builds a ViewPager_Adpt from the matching
 * Photo_Adpt query and wires the buttons. The static fields hold the views, album, filter and
 * adapter from the latest onCreate, so chkRECORD, animatePager and addToFav only work after it has
 * run. Each of them finds the current photo's path by re-running the adapter's query and indexing
 * it with the pager's current item, then reads or changes the "fav" and "del" tables through
 * DB_Helper.
 */
package com.bramerel.swiperemove.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.bramerel.swiperemove.R;
import com.bramerel.swiperemove.adapter.Photo_Adpt;
import com.bramerel.swiperemove.adapter.ViewPager_Adpt;
import com.bramerel.swiperemove.db_helper.DB_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PhotoDetailScreen extends AppCompatActivity {
    /**
     * Trash icon that marks the current photo for removal; it is hidden while that photo is marked
     * and btnDel shows in its place.
     */
    static ImageView iv_trash;
    public static ViewPager viewPager;
    /**
     * btnDel restores a marked photo, tvDel shows the number of marked photos and deletes them
     * permanently, and tvfav toggles between the texts "Like" and "Unlike", which addToFav also
     * reads back to decide what to do.
     */
    static TextView btnDel, tvDel, tvfav;
    /**
     * Assigned in onCreate and read by getPast_Today for option 5, so that option needs onCreate
     * to have run first.
     */
    static DB_Helper db_helper;
    static ImageView img_gr, img_del;
    /**
     * Set by the first onPageScrolled so the first page's controls are filled once; being static
     * it outlives the activity, which is why onBackPressed clears it for the next opening.
     */
    public static boolean frst = false;
    /**
     * "All Photos", "Favourite" or any other bucket name; every path lookup uses it to choose
     * between getAllImages, getImagesFromDB with "fav", and getImagesByAlbum.
     */
    public static String shownAlbumName;
    /**
     * Filter option passed to getPast_Today: 0 means no window, 1 to 5 pick a window, and other
     * values also give 0 and 0.
     */
    public static int filter_opt;
    static Animation slide_up;
    /**
     * Loaded in onCreate; animatePager plays slide_down and replaces its listener on each call.
     */
    static Animation slide_down;
    /**
     * Private and never reassigned in this class, so the delete confirmation always gets the
     * native ad layout.
     */
    private boolean nativead = true;
    /**
     * Replaced whenever the list shrinks after a bulk delete or after unliking inside "Favourite",
     * and set on the pager in the same step so both refer to one adapter.
     */
    static ViewPager_Adpt viewPager_adpt;
    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int TAKE_PHOTO_CODE = 11;
    /** The media-store row inserted for the running camera shot, removed again if it is cancelled. */
    private Uri imageUri;
    /**
     * Banner ad whose pause, resume and destroy calls are forwarded only while AlbumScreen.ad is
     * true, the same flag that decides whether it is loaded.
     */
    private AdView mAdView;

    /**
     * Needs the extras "bucketname", "Filter" and "position", with position stored as a String; a
     * missing extras bundle or a non-numeric position makes this method throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.pd_toolbar);
        TextView toolTXT = (TextView) toolbar.findViewById(R.id.pd_tool_txt);
        // The album name from the intent is the toolbar title; the same extra later selects the
        // query.
        toolTXT.setText(getIntent().getExtras().getString("bucketname"));
        ImageView img_camera = (ImageView) toolbar.findViewById(R.id.pd_tool_img);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so only the custom toolbar text shows the album name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow goes through onBackPressed so frst is cleared just as with
                // the back key.
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pd_vp);

        btnDel = (TextView) findViewById(R.id.pd_del);
        tvDel = (TextView) findViewById(R.id.pd_tvDel);
        tvfav = (TextView) findViewById(R.id.pd_tvfav);

        img_gr = (ImageView) findViewById(R.id.pd_ivgr);
        img_del = (ImageView) findViewById(R.id.pd_ivdel);

        mAdView = (AdView) findViewById(R.id.pd_adView);
        iv_trash = (ImageView) findViewById(R.id.pd_ivtrash);

        // The banner is made visible and loaded only when AlbumScreen.ad is true; otherwise it
        // takes no space.
        if (AlbumScreen.ad) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Must be assigned before getPast_Today runs below, since option 5 reads this static
        // helper.
        db_helper = new DB_Helper(PhotoDetailScreen.this);

        slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        shownAlbumName = getIntent().getExtras().getString("bucketname");
        // getInt gives 0 when "Filter" is missing, which selects the unfiltered branch.
        filter_opt = getIntent().getExtras().getInt("Filter");
        long today = 0;
        long past = 0;
        // The windows in the branches below are built inline and give the same lower and upper
        // bound pair as this method for each option, which the click handlers recompute later to
        // find the current path.
        getPast_Today(filter_opt);

        // A MediaStore row is inserted before the camera starts, so the camera writes into that
        // URI. If the capture is cancelled, onActivityResult removes that row.
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Milliseconds since the epoch, stored both as the title text and as DATE_TAKEN of
                // the new media row.
                long currentTimeStamp = new Date().getTime();
                String strCurrentTimeStamp = String.valueOf(currentTimeStamp);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, strCurrentTimeStamp);
                values.put(MediaStore.Images.Media.DESCRIPTION,
                        "Image captured from swipe remove");
                values.put(MediaStore.Images.Media.DATE_TAKEN, currentTimeStamp);
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
            }
        });

        // Each branch picks one of three queries by album name and passes a lower bound then an
        // upper bound in milliseconds; option 0 and unknown options pass 0 and 0.
        if (filter_opt == 0) {
            today = 0;
            past =  0;
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this, past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, past, today));
            }
        } else if (filter_opt == 1) {
            // Today: the lower bound is local midnight of today and the upper bound is midnight of
            // tomorrow. The local names are swapped here, but the order passed is still lower then
            // upper, matching getPast_Today(1).
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this, today, past));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", today, past));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, today, past));
            }
            Log.e("PhotoDetailScreen", "TImeStamp ==> +++++ TODAY ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", 1) + " Stamp = " + past);
        } else if (filter_opt == 2) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            // Yesterday: from midnight one day back up to midnight today.
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -1));
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav",  past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName,  past, today));
            }
            Log.e("PhotoDetailScreen", " TImeStamp ==> +++++ YESTERDAY ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -1) + " Stamp = " + past);
        } else if (filter_opt == 3) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            // Last seven days: from midnight seven days back up to midnight tomorrow, so photos
            // taken earlier today fall inside. On day D this covers D-7 00:00 up to D+1 00:00.
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -7));
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, past, today));
            }
            Log.e("PhotoDetailScreen", "TImeStamp ==> +++++ Last 7 Days ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 1) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -7) + " Stamp = " + past);
        } else if (filter_opt == 4) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            // Last thirty days, built the same way as the seven-day window but starting thirty
            // days back.
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -30));
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, past, today));
            }
            Log.e("PhotoDetailScreen", "TImeStamp === > +++++ Last 30 Days ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + past);
        } else if (filter_opt == 5) {
            // The upper bound is midnight tomorrow; the lower bound comes from the last date
            // written by tvDel's delete handler.
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            // A stored last date of exactly "1" means nothing was removed yet: no lower bound, as
            // getPast_Today(5) gives. Any other value is parsed as a "dd-MM-yyyy" date.
            if(new DB_Helper(PhotoDetailScreen.this).getLastDate().equals("1")){
                past = 0;
            }else {
                past = getTimeStamp(new DB_Helper(PhotoDetailScreen.this).getLastDate());
            }
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, past, today));
            }
            Log.e("PhotoDetailScreen", "TImeStamp === > +++++ Last 30 Days ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + past);
        } else {
            // Any other option, like option 0, shows the whole album without a time window.
            today = 0;
            past = 0;
            if (shownAlbumName.equals("All Photos")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  past, today));
            } else if (shownAlbumName.equals("Favourite")) {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav",  past, today));
            } else {
                viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName,  past, today));
            }
        }

        // The adapter must be set before setCurrentItem so the start index refers to its list.
        viewPager.setAdapter(viewPager_adpt);
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getExtras().getString("position")));

        // The listener is added after the jump to the start page, so that jump does not reach
        // onPageSelected; the first onPageScrolled call fills the controls for that page instead,
        // guarded by frst.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!frst) {
                    frst = true;
                    chkRECORD(PhotoDetailScreen.this, position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every settled page refreshes the like text, the trash or restore control, the
                // page overlays and the marked count.
                chkRECORD(PhotoDetailScreen.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // Marks the current photo for removal and switches the screen to its marked state.
        iv_trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String src = null;
                String albumName = shownAlbumName;
                if (albumName.equals("All Photos")) {
                    // The path is found by re-running the adapter's query with the current window
                    // and indexing it by the current page, which relies on the query returning the
                    // same order as when the adapter was built; an index past the end throws here.
                    src = Photo_Adpt.getAllImages(PhotoDetailScreen.this, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getAllImages(PhotoDetailScreen.this, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }
                else if (albumName.equals("Favourite")) {
                    src = Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }
                else {
                    src = Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }

                DB_Helper db_helper = new DB_Helper(PhotoDetailScreen.this);
                // A photo that is already marked is left alone, so the "del" table never gets a
                // second row for one path.
                if (!db_helper.chkRecordIfExists("del", src)) {
                    // The mark is stored with 0 as its third value; only return code 0 counts as
                    // success, and any other code leaves the screen unchanged.
                    int code = db_helper.addEntry("del", src, 0);
                    if (code == 0) {
                        MyApplication.getInstance().trackEvent("Removal", "Single", "Remove One");
                        iv_trash.setVisibility(View.GONE);
                        btnDel.setVisibility(View.VISIBLE);
                        btnDel.setText(R.string.restore);
                        // The current page's view is found by the tag "pos" plus its index; the
                        // result is used without a null check, so the page must exist with that
                        // tag.
                        View v = viewPager.findViewWithTag("pos" + viewPager.getCurrentItem());
                        ImageView img_gr = (ImageView) v.findViewById(R.id.cpd_ivgr);
                        ImageView img_del = (ImageView) v.findViewById(R.id.cpd_ivdel);
                        img_gr.setVisibility(View.VISIBLE);
                        img_del.setVisibility(View.VISIBLE);
                        // The count uses getAllEntry with 0 and 0 as the window; with 3 marked
                        // photos the label reads the emptytrash text followed by " (3)", and with
                        // none it is hidden.
                        if(new DB_Helper(PhotoDetailScreen.this).getAllEntry(PhotoDetailScreen.this, "del", 0, 0).size() == 0){
                            tvDel.setVisibility(View.GONE);
                        }else {
                            tvDel.setVisibility(View.VISIBLE);
                            tvDel.setText(getResources().getString(R.string.emptytrash) + " (" + new DB_Helper(PhotoDetailScreen.this).getAllEntry(PhotoDetailScreen.this, "del", 0, 0).size() + ")");
                        }

                    }
                }


            }
        });

        // Restores the current photo if it is marked.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String src = null;
                String albumName = shownAlbumName;
                if (albumName.equals("All Photos")) {
                    src = Photo_Adpt.getAllImages(PhotoDetailScreen.this, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getAllImages(PhotoDetailScreen.this, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }
                else if (albumName.equals("Favourite")) {
                    src = Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }
                else {
                    src = Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }

                DB_Helper db_helper = new DB_Helper(PhotoDetailScreen.this);
                // Undoes the marking steps: drops the "del" row, refreshes the count, swaps the
                // restore control back to the trash icon and hides the page's overlays.
                if (db_helper.chkRecordIfExists("del", src)) {
                    db_helper.removePhotoEntry("del", src);
                    MyApplication.getInstance().trackEvent("Removal", "Single", "Keep One");
                    if(new DB_Helper(PhotoDetailScreen.this).getAllEntry(PhotoDetailScreen.this, "del", 0, 0).size() == 0){
                        tvDel.setVisibility(View.GONE);
                    }else {
                        tvDel.setVisibility(View.VISIBLE);
                        tvDel.setText(getResources().getString(R.string.emptytrash) + " (" + new DB_Helper(PhotoDetailScreen.this).getAllEntry(PhotoDetailScreen.this, "del", 0, 0).size() + ")");
                    }
                    btnDel.setVisibility(View.GONE);
                    iv_trash.setVisibility(View.VISIBLE);
                    View v = viewPager.findViewWithTag("pos" + viewPager.getCurrentItem());
                    ImageView img_gr = (ImageView) v.findViewById(R.id.cpd_ivgr);
                    ImageView img_del = (ImageView) v.findViewById(R.id.cpd_ivdel);
                    img_gr.setVisibility(View.INVISIBLE);
                    img_del.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity inside addToFav, so this activity is passed.
                addToFav(PhotoDetailScreen.this);
            }
        });


        // Permanently deletes the marked photos of the current window after a confirmation dialog.
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                MyApplication.getInstance().trackScreenView("Removal Confirmation");
                MyApplication.getInstance().trackEvent("Removal", "Multiple", "Removal Performed");
                final ContentResolver cr = getContentResolver();
                // Only marked photos inside the current filter window are collected; when none
                // are, no dialog opens.
                final ArrayList<String> delList = Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "del", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1));
                if (delList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoDetailScreen.this);
                    builder.setTitle(R.string.delete)
                            .setMessage(String.format(getResources().getString(R.string.permanent), delList.size()))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Each path's favourite row is removed first, then every
                                    // media-store row whose DATA column equals the path is
                                    // deleted; the logged result is the number of rows deleted.
                                    for (int j = 0; j < delList.size(); j++) {
                                        Log.e("PhotoDetailScreen", "DEL FILE PATH -> " + delList.get(j));
                                        if (new DB_Helper(PhotoDetailScreen.this).chkRecordIfExists("fav", delList.get(j))) {
                                            new DB_Helper(PhotoDetailScreen.this).removePhotoEntry("fav", delList.get(j));
                                        }
                                        int result = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{delList.get(j)});
                                        Log.e("PhotoDetailScreen", "DEL RESULT --> " + String.valueOf(result));
                                    }
                                    // After the loop, deleteAllSelected is called and today's date
                                    // in "dd-MM-yyyy" form is stored as the last date, which
                                    // filter option 5 later parses as its lower bound.
                                    new DB_Helper(PhotoDetailScreen.this).deleteAllSelected();
                                    String Ldate  = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                                    new DB_Helper(PhotoDetailScreen.this).updateLastDate(Ldate);

                                    // The adapter is rebuilt from a fresh query. If the last page
                                    // was showing, the pager jumps to the new last page: on index
                                    // 9 of 10 with 3 photos deleted, the new count is 7 and index
                                    // 6 is shown. Otherwise the index is kept, so it now shows a
                                    // later photo.
                                    if (shownAlbumName.equals("All Photos")) {
                                        Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                        int limit = viewPager.getAdapter().getCount();
                                        int pos = viewPager.getCurrentItem();
                                        if (limit - 1 == pos) {
                                            Log.e("PhotoDetailScreen", "warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            int npos = viewPager.getAdapter().getCount() - 1;
                                            viewPager.setCurrentItem(npos);
                                        } else {
                                            Log.e("PhotoDetailScreen", "NO warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getAllImages(PhotoDetailScreen.this,  getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            viewPager.setCurrentItem(pos);
                                        }
                                    }
                                    else if (shownAlbumName.equals("Favourite")) {
                                        Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                        int limit = viewPager.getAdapter().getCount();
                                        int pos = viewPager.getCurrentItem();
                                        if (limit - 1 == pos) {
                                            Log.e("PhotoDetailScreen", "warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            int npos = viewPager.getAdapter().getCount() - 1;
                                            viewPager.setCurrentItem(npos);
                                        } else {
                                            Log.e("PhotoDetailScreen", "NO warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesFromDB(PhotoDetailScreen.this, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            viewPager.setCurrentItem(pos);
                                        }
                                    }
                                    else {
                                        Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                        int limit = viewPager.getAdapter().getCount();
                                        int pos = viewPager.getCurrentItem();
                                        if (limit - 1 == pos) {
                                            Log.e("PhotoDetailScreen", "warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            int npos = viewPager.getAdapter().getCount() - 1;
                                            viewPager.setCurrentItem(npos);
                                        } else {
                                            Log.e("PhotoDetailScreen", "NO warning");
                                            viewPager_adpt = new ViewPager_Adpt(PhotoDetailScreen.this, Photo_Adpt.getImagesByAlbum(PhotoDetailScreen.this, shownAlbumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                                            viewPager.setAdapter(viewPager_adpt);
                                            viewPager.setCurrentItem(pos);
                                        }
                                    }

                                    // Refreshes the controls for whatever page is now showing; if
                                    // the rebuilt adapter is empty, chkRECORD closes the screen.
                                    chkRECORD(PhotoDetailScreen.this, viewPager.getCurrentItem());

                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    // The dialog body is replaced by the ad layout and a native ad request starts
                    // before the dialog is shown.
                    if (nativead) {
                        LayoutInflater inflater  = getLayoutInflater();
                        final View dialogLayout = inflater.inflate(R.layout.dialog, null);
                        final NativeExpressAdView adView = (NativeExpressAdView) dialogLayout
                                .findViewById(R.id.cd_adViewnative);

                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        adView.loadAd(adRequest1);
                        alertDialog.setView(dialogLayout);
                    }


                    alertDialog.show();
                }
            }
        });
    }


    /**
     * Records a screen view each time the activity returns to the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        MyApplication.getInstance().trackScreenView("Single Photo");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner only if it was loaded under the same AlbumScreen.ad flag.
        if (AlbumScreen.ad) {
            if (mAdView != null) {
                mAdView.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        // The banner is resumed before super.onResume, under the same flag used when it was
        // loaded.
        if (AlbumScreen.ad) {
            if (mAdView != null) {
                mAdView.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is destroyed after super.onDestroy, only when it was loaded.
        if (AlbumScreen.ad) {
            if (mAdView != null) {
                mAdView.destroy();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the static first-scroll flag so the next opening of this screen fills its first
        // page's controls again.
        super.onBackPressed();
        frst = false;
    }

    /**
     * Parses a "dd-MM-yyyy" string in the default time zone into local midnight of that day, in
     * milliseconds. A string that fails to parse, such as "1", prints the stack trace and yields
     * 0, which callers treat as no bound. Dividing by 1000 and multiplying back drops any
     * sub-second part: 1234567 becomes 1234 and then 1234000.
     */
    public static long getTimeStamp(String date_String) {
        DateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = f.parse(date_String);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long seconds = 0;
        if(d!=null){
            seconds = d.getTime()/1000;
        }
        return seconds * 1000L;
    }

    /**
     * Adds days to the current time through DAY_OF_YEAR, which rolls over month and year ends, and
     * formats the result with the given pattern; paired with getTimeStamp it yields that day's
     * local midnight.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Acts only for "BOTTOM" and ignores other strings. It toggles the removal mark of the current
     * photo, slides the pager down, and after a new mark moves on to a neighbouring page once the
     * animation ends.
     */
    public static void animatePager(String view, final Context context) {
        if (view.equals("BOTTOM")) {
            String src = null;
            final String albumName = shownAlbumName;
            int code = 0;
            boolean del = false;
            if (albumName.equals("All Photos")) {
                // The context must be an Activity because of the cast; the path comes from the
                // same query and index as in the click handlers.
                src = Photo_Adpt.getAllImages((Activity) context, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getAllImages((Activity) context, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
            }
            else if (albumName.equals("Favourite")) {
                src = Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
            }
            else {
                src = Photo_Adpt.getImagesByAlbum((Activity) context, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesByAlbum((Activity) context, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
            }

            DB_Helper db_helper = new DB_Helper(context);
            // An already marked photo is restored at once, and code stays 0 with del false, so the
            // animation listener below does nothing for it.
            if (db_helper.chkRecordIfExists("del", src)) {
                db_helper.removePhotoEntry("del", src);
                MyApplication.getInstance().trackEvent("Removal", "Single", "Keep One");
                if(new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() == 0){
                    tvDel.setVisibility(View.GONE);
                }else {
                    tvDel.setVisibility(View.VISIBLE);
                    tvDel.setText(context.getResources().getString(R.string.emptytrash) + " (" + new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() + ")");
                }
                btnDel.setVisibility(View.GONE);
                iv_trash.setVisibility(View.VISIBLE);
                View v = viewPager.findViewWithTag("pos" + viewPager.getCurrentItem());
                ImageView img_gr = (ImageView) v.findViewById(R.id.cpd_ivgr);
                ImageView img_del = (ImageView) v.findViewById(R.id.cpd_ivdel);
                img_gr.setVisibility(View.INVISIBLE);
                img_del.setVisibility(View.INVISIBLE);
            } else {
                // An unmarked photo is marked now, but the screen update waits for the animation
                // to start.
                code = db_helper.addEntry("del", src, 0);
                del = true;
            }
            viewPager.startAnimation(slide_down);
            final int finalCode = code;
            final boolean finalDel = del;
            // The listener is attached just after startAnimation, and it replaces any listener
            // from an earlier call on the shared slide_down, capturing this call's code and flag.
            slide_down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Shows the marked state only when this call added the mark and addEntry
                    // returned 0; other codes change nothing.
                    if (finalDel) {
                        if (finalCode == 0) {
                            MyApplication.getInstance().trackEvent("Removal", "Single", "Remove One");
                            iv_trash.setVisibility(View.GONE);
                            btnDel.setVisibility(View.VISIBLE);
                            btnDel.setText(R.string.restore);
                            View v = viewPager.findViewWithTag("pos" + viewPager.getCurrentItem());
                            ImageView img_gr = (ImageView) v.findViewById(R.id.cpd_ivgr);
                            ImageView img_del = (ImageView) v.findViewById(R.id.cpd_ivdel);
                            img_gr.setVisibility(View.VISIBLE);
                            img_del.setVisibility(View.VISIBLE);
                            if(new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() == 0){
                                tvDel.setVisibility(View.GONE);
                            }else {
                                tvDel.setVisibility(View.VISIBLE);
                                tvDel.setText(context.getResources().getString(R.string.emptytrash) + " (" + new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() + ")");
                            }
                        } else if (finalCode == 2) {
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the animation ends after a new mark, the pager moves to a neighbour:
                    // with 5 pages, index 4 goes back to 3, while index 2 goes forward to 3.
                    if (finalDel) {
                        if (finalCode == 0) {
                            if (shownAlbumName.equals("All Photos")) {
                                Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                int limit = viewPager.getAdapter().getCount();
                                int pos = viewPager.getCurrentItem();
                                if (limit - 1 == pos) {
                                    Log.e("PhotoDetailScreen", "warning");
                                    int next = pos - 1;
                                    viewPager.setCurrentItem(next);
                                } else {
                                    Log.e("PhotoDetailScreen", "NO warning");
                                    viewPager_adpt.notifyDataSetChanged();
                                    int next = pos + 1;
                                    viewPager.setCurrentItem(next);
                                }
                            }
                            else if (shownAlbumName.equals("Favourite")) {
                                Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                int limit = viewPager.getAdapter().getCount();
                                int pos = viewPager.getCurrentItem();
                                if (limit - 1 == pos) {
                                    Log.e("PhotoDetailScreen", "warning");
                                    int next = pos - 1;
                                    viewPager.setCurrentItem(next);
                                } else {
                                    Log.e("PhotoDetailScreen", "NO warning");
                                    viewPager_adpt.notifyDataSetChanged();
                                    int next = pos + 1;
                                    viewPager.setCurrentItem(next);
                                }
                            }
                            else {
                                Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                                int limit = viewPager.getAdapter().getCount();
                                int pos = viewPager.getCurrentItem();
                                if (limit - 1 == pos) {
                                    Log.e("PhotoDetailScreen", "warning");
                                    int next = pos - 1;
                                    viewPager.setCurrentItem(next);
                                } else {
                                    Log.e("PhotoDetailScreen", "NO warning");
                                    viewPager_adpt.notifyDataSetChanged();
                                    int next = pos + 1;
                                    viewPager.setCurrentItem(next);
                                }
                            }
                        } else if (finalCode == 2) {
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Toggles the favourite state of the current photo and keeps the tvfav text in step with the
     * "fav" table.
     */
    public static void addToFav(Context context) {
        String src = null;
        String albumName = shownAlbumName;
        if (albumName.equals("All Photos")) {
            src = Photo_Adpt.getAllImages((Activity) context, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
        }
        else if (albumName.equals("Favourite")) {
            src =Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
            Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
        }
        else {
            // Only this album lookup is guarded; a failed lookup leaves the path null, which is
            // still passed to DB_Helper below.
            try {
                src = Photo_Adpt.getImagesByAlbum((Activity) context, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
            }catch (Exception e){

            }
        }



        DB_Helper db_helper = new DB_Helper(context);
        // For a photo already in "fav", it acts only when the text reads "Unlike", so chkRECORD
        // must have set the text for this page; the path is then read again before the row is
        // removed.
        if (db_helper.chkRecordIfExists("fav", src)) {
            if (tvfav.getText().equals("Unlike")) {
                if (albumName.equals("All Photos")) {
                    src = Photo_Adpt.getAllImages((Activity) context, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                }
                else if (albumName.equals("Favourite")) {
                    src = Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                    Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                }
                else {
                    src = Photo_Adpt.getImagesByAlbum((Activity) context, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                }

                new DB_Helper(context).removePhotoEntry("fav", src);
                tvfav.setText("Like");
                // Inside "Favourite", unliking takes the page out of the list. A single remaining
                // page closes the screen; otherwise the adapter is rebuilt, keeping the index or
                // moving to the new last page, and the text goes back to "Unlike" because the page
                // now shown is also a favourite.
                if (shownAlbumName.equals("Favourite")) {
                    Log.e("PhotoDetailScreen", "LIMIT  => " + String.valueOf(viewPager.getAdapter().getCount()));
                    int limit = viewPager.getAdapter().getCount();
                    int pos = viewPager.getCurrentItem();
                    if (limit == 1) {
                        ((Activity) context).onBackPressed();
                    } else {
                        if (limit - 1 == pos) {
                            Log.e("PhotoDetailScreen", "warning");
                            viewPager_adpt = new ViewPager_Adpt(context, Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                            viewPager.setAdapter(viewPager_adpt);
                            int npos = viewPager.getAdapter().getCount() - 1;
                            viewPager.setCurrentItem(npos);
                            Log.e("PhotoDetailScreen", "Position AFTER==>" + String.valueOf(viewPager.getAdapter().getCount()));
                        } else {
                            Log.e("PhotoDetailScreen", "NO warning");
                            viewPager_adpt = new ViewPager_Adpt(context, Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)));
                            viewPager.setAdapter(viewPager_adpt);
                            viewPager.setCurrentItem(pos);
                            Log.e("PhotoDetailScreen", "POSS AFTER==>" + String.valueOf(viewPager.getCurrentItem()));
                        }
                        tvfav.setText("Unlike");
                    }
                }
            }
        } else {
            // A new favourite is stored with local midnight of today, which option 11 gives as
            // both bounds; only return code 0 changes the text.
            int code = db_helper.addEntry("fav", src, getPast_Today(11).get(1));
            if (code == 0) {
                tvfav.setText("Unlike");
            }
        }
    }

    /**
     * Refreshes the like text, the trash or restore control, the overlays of the page at position,
     * and the marked count. A position of -2 skips everything. The album name is read again from
     * the intent.
     */
    public static void chkRECORD(Context context, int position) {
        String albumName = null;
        String src = null;
        if (position != -2) {
            DB_Helper db_helper = new DB_Helper(context);

            albumName = ((Activity) context).getIntent().getExtras().getString("bucketname");

            if(albumName!=null){
                if (albumName.equals("All Photos")) {
                    // An empty adapter closes the screen. A failed lookup is swallowed and leaves
                    // the path null, which keeps the like and trash controls as they were while
                    // the count is still refreshed.
                    if(viewPager.getAdapter().getCount()!=0) {
                        try {
                            src = Photo_Adpt.getAllImages((Activity) context, getPast_Today(filter_opt).get(0), getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                        }catch(Exception e){

                        }
                    }else{
                        ((Activity) context).onBackPressed();
                    }
                }
                else if (albumName.equals("Favourite")) {
                    if(viewPager.getAdapter().getCount()!=0) {
                        try {
                        src = Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                        Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesFromDB((Activity) context, "fav", getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));
                        }catch (Exception e){

                        }
                    }else{
                        ((Activity) context).onBackPressed();
                    }
                }
                else {
                    if(viewPager.getAdapter().getCount()!=0) {
                        try {
                            src = Photo_Adpt.getImagesByAlbum((Activity) context, albumName, getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem());
                        Log.e("PhotoDetailScreen", "PATH VIEWPAGE === >  " + Photo_Adpt.getImagesByAlbum((Activity) context, albumName,  getPast_Today(filter_opt).get(0),  getPast_Today(filter_opt).get(1)).get(viewPager.getCurrentItem()));

                        } catch (Exception e) {

                        }
                    }else{
                        ((Activity) context).onBackPressed();
                    }
                }
            }

            // The path is taken from the pager's current item, while the overlays are looked up by
            // the position argument; from onPageSelected these are the same page.
            if (src != null) {
                if (db_helper.chkRecordIfExists("fav", src)) {
                    tvfav.setText("Unlike");
                } else {
                    tvfav.setText("Like");
                }
                if (db_helper.chkRecordIfExists("del", src)) {
                    iv_trash.setVisibility(View.GONE);
                    btnDel.setVisibility(View.VISIBLE);
                    btnDel.setText(R.string.restore);
                    // The page view may not exist yet, for instance before its first layout, so
                    // only its overlays are skipped when the lookup finds nothing.
                    View v1 = viewPager.findViewWithTag("pos" + position);
                    if (v1 != null) {
                        ImageView img_gr = (ImageView) v1.findViewById(R.id.cpd_ivgr);
                        ImageView img_del = (ImageView) v1.findViewById(R.id.cpd_ivdel);
                        img_gr.setVisibility(View.VISIBLE);
                        img_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnDel.setVisibility(View.GONE);
                    iv_trash.setVisibility(View.VISIBLE);
                    View v1 = viewPager.findViewWithTag("pos" + position);
                    if (v1 != null) {
                        ImageView img_gr = (ImageView) v1.findViewById(R.id.cpd_ivgr);
                        ImageView img_del = (ImageView) v1.findViewById(R.id.cpd_ivdel);
                        img_gr.setVisibility(View.INVISIBLE);
                        img_del.setVisibility(View.INVISIBLE);
                    }
                }
            }


            // The count label is refreshed even when no path was found, using getAllEntry with 0
            // and 0 as the window.
            if(new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() == 0){
                tvDel.setVisibility(View.GONE);
            }else {
                tvDel.setVisibility(View.VISIBLE);
                tvDel.setText(context.getResources().getString(R.string.emptytrash) + " (" + new DB_Helper(context).getAllEntry(context, "del", 0, 0).size() + ")");
            }
        }
    }


    /**
     * Returns the filter window as a two-item list, lower bound first and upper bound second, in
     * milliseconds. Option 1 is today, 2 yesterday, 3 the last seven days and 4 the last thirty,
     * each up to the end of today or yesterday as in onCreate. Option 5 starts at the stored last
     * date, and a date that fails to parse gives 0. Option 11 gives today's midnight twice, and
     * any other option gives 0 and 0.
     */
    public static ArrayList<Long> getPast_Today(int opt){
        long today = 0L;
        long past = 0L;
        ArrayList<Long> data = new ArrayList<>();
        if(opt==0) {
             today = 0;
             past =  0;
        }else if (opt == 1) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            Log.e("PhotoDetailScreen", "TImeStamp ==== > +++++ TODAY ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", 1) + " Stamp = " + past);
        } else if (opt == 2) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -1));
            Log.e("PhotoDetailScreen", "TImeStamp ==== > +++++ YESTERDAY ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -1) + " Stamp = " + past);
        } else if (opt == 3) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -7));
            Log.e("PhotoDetailScreen", "TImeStamp ==== > +++++ Last 7 Days ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -7) + " Stamp = " + past);
        } else if (opt == 4) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", -30));
            Log.e("PhotoDetailScreen", "TImeStamp ==== > +++++ Last 30 Days ===== cuurrent DATE -> "+ getCalculatedDate("dd-MM-yyyy", 0) + "stamp = " + today + "past DATE -> " + getCalculatedDate("dd-MM-yyyy", -30) + " Stamp = " + past);
        } else if (opt == 5) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 1));
            // Reads the static helper set in onCreate, so this option needs an existing instance.
            past = getTimeStamp(db_helper.getLastDate());
        }  else if (opt == 11) {
            today = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
            past = getTimeStamp(getCalculatedDate("dd-MM-yyyy", 0));
        }else {
             today = 0L;
             past = 0L;
        }
        // Callers read index 0 as the lower bound and index 1 as the upper bound.
        data.add(past);
        data.add(today);
        return data;
    }



    /**
     * A camera result closes this screen first, whatever the outcome. On RESULT_OK the captured
     * photo stays in the row inserted before the camera started; on cancel that row is removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_PHOTO_CODE) {
            onBackPressed();

            switch (resultCode) {
                case Activity.RESULT_OK:
                    break;
                case Activity.RESULT_CANCELED:

                    // Capture was cancelled: remove the media entry inserted before launching the camera
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor;
                    Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The row is picked by the _ID of the URI inserted before the camera started,
                    // so a later insert is never chosen instead.
                    cursor = imageUri == null ? null : getContentResolver().query(u, projection, MediaStore.Images.ImageColumns._ID + "=?",
                            new String[]{imageUri.getLastPathSegment()}, MediaStore.Images.ImageColumns._ID
                                    + " DESC");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            // The media-store entry is deleted by its file path, read from the
                            // DATA column of the row found by its _ID.
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{cursor.getString(0)});
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    break;

            }
        }

    }


}
