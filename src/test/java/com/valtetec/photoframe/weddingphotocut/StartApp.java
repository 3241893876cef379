/*
 * Launches each activity of this package that answers a MAIN intent in the LAUNCHER category, lets
 * its posted main-thread work run, and draws its window's root view into a bitmap saved as a PNG.
 */
package com.valtetec.photoframe.weddingphotocut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start (README): launches each launcher activity of the manifest and writes a PNG of its window. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Without this, work posted during start-up would not have run before the window is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View window = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screen));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist; two launchers with the same simple class name
            // overwrite each other's file.
            File file = new File("target", type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + type.getName() + ": " + file.getAbsolutePath());
        }
    }
}
