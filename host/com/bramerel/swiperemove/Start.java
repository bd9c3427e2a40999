package com.bramerel.swiperemove;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a phone's launcher does (not a test):
 * mvn -q test -Dtest=Start [-Dphotos=FOLDER]
 * It registers the media-store stand-in, puts into it the image files under FOLDER (a file's folder
 * is its album, its file time its date taken), grants the storage permission when the app asks,
 * launches the manifest's launcher activity and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under the "media" authority before the app starts, so the
        // app's MediaStore queries and the inserts below reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (System.getProperty("photos") != null) {
            addPhotos(app, new File(System.getProperty("photos")));
        }
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and then the next line throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // This is non-null only if the activity asked for a permission during setup. The grant
        // comes before the result callback, so a permission check inside that callback already
        // sees it granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty rounds of 100 ms make about 2 s. The sleep lets background loads run, and idling
        // advances the main looper's clock for their posted results and animations. Drawing every
        // round leaves the last frame in the bitmap.
        for (int i = 0; i < 20; i++) { // lets the photo loads and their fade-ins finish
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(shot));
        }
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * listFiles returns null for anything that is not a readable directory, which is how files are
     * told from folders here.
     */
    private static void addPhotos(Application app, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addPhotos(app, child);
            }
        } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.TITLE, file.getName());
            // lastModified is in milliseconds since the epoch, the same unit as DATE_TAKEN, and is
            // 0 when it cannot be read.
            row.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }
}
