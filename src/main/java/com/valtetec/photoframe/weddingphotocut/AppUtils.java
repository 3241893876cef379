/*
 * Static state and helpers shared across screens: where creations are stored, registering a new
 * file with the media store, the screen width, and the most recent saved path that ShareActivity
 * falls back on.
 */
package com.valtetec.photoframe.weddingphotocut;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public class AppUtils {
    /** Path of the image saved last; ShareActivity shows it when no path is handed to it. */
    public static String lastSavedPath;

    /** Folder of the saved creations, under the shared Pictures directory. */
    public static String getSaveFolder() {
        // The folder is Pictures/MyCreations at the root of external storage; this only builds the
        // path and never creates the folder.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/MyCreations").getPath();
    }

    public static void scanMedia(Context context, File file) {
        // Null MIME types let the scanner infer the type from the extension, and the null callback
        // means no one is notified when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /** The screen's width in pixels. */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
