/*
 * Robolectric tests for the saved-creations flow: the launcher entries, ImageCreation's grid built
 * from the save folder, and the ShareActivity it opens. saveImage writes files straight into
 * AppUtils.getSaveFolder. The main looper is idled before cells are counted so the RecyclerView
 * has laid out its children. Deletion is checked end to end by handing ShareActivity's result back
 * to ImageCreation by hand.
 */
package com.valtetec.photoframe.weddingphotocut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetec.photoframe.weddingphotocut.Activity.ImageCreation;
import com.valtetec.photoframe.weddingphotocut.Activity.Main_EditActivity;
import com.valtetec.photoframe.weddingphotocut.Activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Writes a width x width JPEG under the given name, creating the folder if needed. The width
     * lets a test tell which file an activity decoded.
     */
    private static File saveImage(String name, int width) throws Exception {
        File folder = new File(AppUtils.getSaveFolder());
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static RecyclerView grid(Activity a) {
        // Runs pending layout so the RecyclerView has children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.video_list_vdo);
    }

    @Test
    public void bothLauncherActivitiesOpenWithTheirViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Finds every activity in this package that answers a launcher intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<String> names = new ArrayList<>();
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            Activity a = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            // Each launcher activity must inflate its main container: the grid for ImageCreation
            // and the editor area for any other.
            assertNotNull(a.findViewById(a instanceof ImageCreation ? R.id.video_list_vdo : R.id.ln1_cut));
            names.add(info.activityInfo.name);
        }
        assertTrue(names.containsAll(List.of(ImageCreation.class.getName(), Main_EditActivity.class.getName())));
    }

    @Test
    public void gridListsSavedImagesOrShowsNoData() throws Exception {
        ImageCreation empty = Robolectric.setupActivity(ImageCreation.class);
        // With an empty save folder, the note is shown and the grid is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.vid_note_vdo).getVisibility());
        assertEquals(View.GONE, grid(empty).getVisibility());

        saveImage("IMG_20261216_010101.jpg", 100);
        saveImage("IMG_20261216_010102.jpg", 100);
        ImageCreation a = Robolectric.setupActivity(ImageCreation.class);
        assertEquals(View.GONE, a.findViewById(R.id.vid_note_vdo).getVisibility());
        // Two saved files give two grid cells and hide the note.
        assertEquals(2, grid(a).getChildCount());
    }

    @Test
    public void tappedImageOpensShareAndItsDeletionReloadsTheGrid() throws Exception {
        saveImage("IMG_20261216_010101.jpg", 100);
        File second = saveImage("IMG_20261216_010102.jpg", 100);
        ImageCreation a = Robolectric.setupActivity(ImageCreation.class);
        // The files load sorted by name, so cell 1 is the second file.
        grid(a).getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The grid starts ShareActivity for a result with request code 1313 and the tapped file's
        // path as the imagePath extra.
        assertEquals(1313, started.requestCode);
        assertEquals(second.getPath(), started.intent.getStringExtra("imagePath"));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started.intent).setup().get();
        share.findViewById(R.id.share_delete).performClick();
        assertFalse(second.exists());
        assertTrue(share.isFinishing());
        // Hands the share screen's RESULT_OK back to the grid, which is expected to toast
        // "Deleted" and reload with one cell.
        shadowOf(a).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(a).getChildCount());
    }

    @Test
    public void backAndHomeCloseTheGrid() {
        ImageCreation a = Robolectric.setupActivity(ImageCreation.class);
        a.findViewById(R.id.btn_back_vdo).performClick();
        assertTrue(a.isFinishing());
        ImageCreation b = Robolectric.setupActivity(ImageCreation.class);
        // The home item in the action bar finishes the grid too.
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }

    @Test
    public void shareShowsThePassedOrLastSavedImageAndSharesIt() throws Exception {
        File passed = saveImage("IMG_20261216_010101.jpg", 60);
        // lastSavedPath points to the 80 px file and the extra to the 60 px one, so the decoded
        // width shows which source was used.
        AppUtils.lastSavedPath = saveImage("IMG_20261216_010102.jpg", 80).getPath();
        ShareActivity last = Robolectric.setupActivity(ShareActivity.class);
        assertEquals(80, ((BitmapDrawable) ((ImageView) last.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());
        last.findViewById(R.id.share_back).performClick();
        assertTrue(last.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("imagePath", passed.getPath());
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(60, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());
        a.findViewById(R.id.share_share).performClick();
        // Share starts a chooser wrapping ACTION_SEND, whose stream is a content URI ending in the
        // file name rather than a file URI.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith(passed.getName()));
    }
}
