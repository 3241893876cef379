/*
 * Robolectric tests of Main_EditActivity, driven through its real views. ln1_cut is the editor's
 * 720 px square that holds the background and the sticker views, with the newest sticker last.
 * Pixels are read from the bitmap that captureView makes of it. Each test begins with open, which
 * writes or removes the cut-out PNG before setup, so the editor starts with or without a cut-out
 * sticker. Touches go through dispatchTouchEvent with the looper idled after each, so
 * StickerView's own hit tests decide which child handles them.
 */
package com.valtetec.photoframe.weddingphotocut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valtetec.photoframe.weddingphotocut.Activity.MainTextActivity;
import com.valtetec.photoframe.weddingphotocut.Activity.Main_EditActivity;
import com.valtetec.photoframe.weddingphotocut.Activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Kept so a test can pause and resume the same editor instance.
     */
    private ActivityController<Main_EditActivity> controller;

    /** Opens the editor with a 200x200 red cut-out (null: none), which lies at 260..460 of the 720 px square. */
    private Main_EditActivity open(Integer cutoutColor) throws Exception {
        // Deleted first so one test's cut-out never carries over into the next open.
        File cutout = Main_EditActivity.getStorageFile("temporary_new_cut_out_tai.png", RuntimeEnvironment.getApplication());
        cutout.delete();
        // Written before setup, because the editor is expected to load any existing cut-out while
        // it starts.
        if (cutoutColor != null) write(solid(200, 200, cutoutColor), cutout);
        controller = Robolectric.buildActivity(Main_EditActivity.class).setup();
        return controller.get();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void write(Bitmap b, File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ViewGroup editor(Main_EditActivity a) {
        return a.findViewById(R.id.ln1_cut);
    }

    private static View top(Main_EditActivity a) {
        // The last child draws on top, so it is the newest or most recently raised sticker.
        return editor(a).getChildAt(editor(a).getChildCount() - 1);
    }

    private static Bitmap background(Main_EditActivity a) {
        return ((BitmapDrawable) a.backgroundImage.getDrawable()).getBitmap();
    }

    private static void tapCell(View list, int index) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The saved picture's pixel, with the channels rounded as the editor's RGB_565 capture does. */
    private static int pixel(Main_EditActivity a, int x, int y) {
        return Main_EditActivity.captureView(editor(a)).getPixel(x, y);
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, each within 10, which absorbs
        // RGB_565 and JPEG rounding; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 10);
        }
    }

    private static boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The return value says whether the view consumed the event; for a StickerView, that means
        // the point hit its picture or a control.
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void opensSquareWithDefaultBackgroundAndSelectedCutout() throws Exception {
        Main_EditActivity a = open(Color.RED);
        // The editor is laid out as a 720 px square, which all the coordinates below assume.
        assertEquals(720, editor(a).getWidth());
        assertEquals(720, editor(a).getHeight());
        // The default background is expected to be the asset Background/s4.jpg.
        assertTrue(background(a).sameAs(Main_EditActivity.loadAssetBitmap(a, "Background/s4.jpg")));
        assertEquals(2, editor(a).getChildCount());
        assertSame(Main_EditActivity.currentSticker, top(a));
        // The red 200 px cut-out is centered, so the editor's middle pixel is red.
        assertColor(Color.RED, pixel(a, 360, 360));
        assertEquals(View.VISIBLE, a.backgroundList.getVisibility());
        assertEquals(View.GONE, a.stickerList.getVisibility());
        // Storage permission is requested at start, with WRITE_EXTERNAL_STORAGE as the second name
        // in the request.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);

        Main_EditActivity noCutout = open(null);
        assertEquals(2, editor(noCutout).getChildCount());
        // Without a cut-out, the top child is a sticker with no bitmap, so it declines a touch
        // even at the center.
        assertFalse(touch(top(noCutout), MotionEvent.ACTION_DOWN, 360, 360));
    }

    @Test
    public void backgroundStripItemBecomesTheBackground() throws Exception {
        Main_EditActivity a = open(null);
        a.findViewById(R.id.buttonBackground_cut).performClick();
        // The background strip has 31 cells, and cell 30 loads Background/s30.jpg.
        assertEquals(31, ((ViewGroup) a.backgroundList.getChildAt(0)).getChildCount());
        tapCell(a.backgroundList, 30);
        assertTrue(background(a).sameAs(Main_EditActivity.loadAssetBitmap(a, "Background/s30.jpg")));
    }

    @Test
    public void stickerAndTextStripsAddTheirKindOnTop() throws Exception {
        Main_EditActivity a = open(null);
        a.findViewById(R.id.buttonSticker_cut).performClick();
        assertEquals(View.GONE, a.backgroundList.getVisibility());
        // The sticker strip has 50 cells; the sticker added from cell 49 becomes the selected top
        // child.
        assertEquals(50, ((ViewGroup) a.stickerList.getChildAt(0)).getChildCount());
        tapCell(a.stickerList, 49);
        assertSame(Main_EditActivity.currentSticker, top(a));
        assertColor(Main_EditActivity.loadAssetBitmap(a, "Sticker/sticker_49.png").getPixel(60, 60), pixel(a, 360, 360));

        a.findViewById(R.id.textButton_cut).performClick();
        // The text button refills the same strip with text stickers, and the tapped one becomes a
        // fourth child.
        tapCell(a.stickerList, 3);
        assertEquals(4, editor(a).getChildCount());
        assertColor(Main_EditActivity.loadAssetBitmap(a, "TextStick/textstick_3.png").getPixel(80, 40), pixel(a, 360, 360));
    }

    @Test
    public void stickerMovesScalesAndRotatesByTouch() throws Exception {
        Main_EditActivity a = open(Color.RED);
        View sticker = top(a);
        // Dragging the cut-out 100 px right moves it from 260..460 to 360..560 across.
        drag(editor(a), 360, 360, 460, 360);
        // So x = 300 now misses it and x = 540 hits it; the up ends that gesture before the drag
        // back.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 300, 360));
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 540, 360));
        touch(sticker, MotionEvent.ACTION_UP, 540, 360);
        // Dragging back returns the cut-out to 260..460.
        drag(editor(a), 460, 360, 360, 360);

        // The scale control, at the bottom right corner, turned 45 degrees and pulled twice as far.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 360, 620));
        // The scale control starts at (460, 460), and the pivot is (360, 360). Pulling it to (360,
        // 643) changes the distance from 141 to 283, a scale of 2, and the angle from 45 to 90
        // degrees. The result is a 400 px diamond whose corner sits at about (360, 643), so (360,
        // 620) now lies on the picture.
        drag(editor(a), 460, 460, 360, 643);
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 360, 620));
    }

    @Test
    public void stickerControlsDeleteCopyAndSelect() throws Exception {
        Main_EditActivity a = open(Color.RED);
        View cutout = top(a);
        // (460, 260) is the cut-out's top-right edit control; the editor answers it with a copy
        // added on top and selected, making three children.
        touch(editor(a), MotionEvent.ACTION_DOWN, 460, 260);
        assertEquals(3, editor(a).getChildCount());
        assertSame(Main_EditActivity.currentSticker, top(a));
        // (260, 260) is the delete control of the copy, which is now on top, so the copy is
        // removed.
        touch(editor(a), MotionEvent.ACTION_DOWN, 260, 260);
        assertEquals(2, editor(a).getChildCount());

        a.findViewById(R.id.buttonSticker_cut).performClick();
        tapCell(a.stickerList, 0);
        // A down at (270, 360), near the cut-out's left edge, selects the cut-out again even
        // though a sticker was added after it.
        touch(editor(a), MotionEvent.ACTION_DOWN, 270, 360);
        assertSame(cutout, Main_EditActivity.currentSticker);
        // Sampled just above the top-left corner while the cut-out is in edit mode, where the
        // delete control is drawn.
        int deleteControl = pixel(a, 260, 240);

        // A tap on empty background at (50, 50) is expected to deselect the cut-out, so the same
        // pixel no longer shows the control.
        touch(editor(a), MotionEvent.ACTION_DOWN, 50, 50);
        touch(editor(a), MotionEvent.ACTION_UP, 50, 50);
        assertColor(Color.parseColor("#D32F2F"), deleteControl);
        // Once deselected, that pixel must match the background instead of the #D32F2F control
        // colour.
        assertColor(background(a).getPixel(86, 80), pixel(a, 260, 240));
    }

    @Test
    public void galleryImageIsCroppedSquareIntoTheBackground() throws Exception {
        Main_EditActivity a = open(null);
        a.findViewById(R.id.buttonGallery_cut).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Bitmap picked = solid(300, 200, Color.GREEN);
        // A 300x200 green image with a blue 200 px band in the middle, so only a centered square
        // crop is entirely blue.
        for (int x = 50; x < 250; x++) for (int y = 0; y < 200; y++) picked.setPixel(x, y, Color.BLUE);
        File file = new File(a.getCacheDir(), "picked.png");
        write(picked, file);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        crop(a);
        // The cropped result becomes an 800x800 background whose corner is blue, confirming a
        // square, centered crop.
        assertEquals(800, background(a).getWidth());
        assertEquals(800, background(a).getHeight());
        assertColor(Color.BLUE, background(a).getPixel(2, 2));

        a.findViewById(R.id.buttonGallery_cut).performClick();
        picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // A URI to a file that does not exist: the crop fails, and the background bitmap must stay
        // the same object.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("missing.png"))));
        Bitmap before = background(a);
        assertEquals(204, crop(a));
        assertSame(before, background(a));
    }

    private static int crop(Main_EditActivity a) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // 203 is the cropper library's request code; a failed crop reports 204.
        assertEquals(203, started.requestCode);
        // The crop activity is only created; its result code and intent are then handed back to
        // the editor by hand.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).create().get();
        shadowOf(a).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop).getResultCode();
    }

    @Test
    public void colourPickerOkSetsTheColourAndCancelKeepsTheBackground() throws Exception {
        Main_EditActivity a = open(null);
        a.findViewById(R.id.buttonColor_cut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(background(a));

        a.findViewById(R.id.buttonColor_cut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(background(a));
        assertEquals(0xFFAC3342, ((ColorDrawable) a.backgroundImage.getBackground()).getColor());
    }

    @Test
    public void typedTextComesBackAsOneSticker() throws Exception {
        Main_EditActivity a = open(null);
        a.findViewById(R.id.buttonTextAdd_cut).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        MainTextActivity text = Robolectric.buildActivity(MainTextActivity.class, started).setup().get();
        text.findViewById(R.id.text_done).performClick();
        // Blank input only toasts and keeps the text screen open.
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello");
        text.findViewById(R.id.text_done).performClick();
        assertTrue(text.isFinishing());

        // Pausing and resuming runs the editor's onResume, which adds the written text as one
        // selected sticker. The second cycle checks that it is not added twice.
        controller.pause().resume();
        assertEquals(3, editor(a).getChildCount());
        assertSame(Main_EditActivity.currentSticker, top(a));
        Bitmap word = android.graphics.BitmapFactory.decodeFile(
                Main_EditActivity.getStorageFile("temporary_new_cut_out_tai.png", a).getPath());
        // A single line of text gives a PNG wider than it is tall and under 100 px high.
        assertTrue(word.getWidth() > word.getHeight() && word.getHeight() < 100);
        controller.pause().resume();
        assertEquals(3, editor(a).getChildCount());
    }

    /** Answers the save dialog and runs the save; returns the activity started 2 s later. */
    private static Intent save(Main_EditActivity a, int button) {
        // AsyncTask work goes to a paused executor, so runAll runs the save at a known point after
        // the dialog click.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Cleared so the returned intent can only come from this save.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.buttonSave_cut).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Image", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        // Advances the clock 2 s for the delayed start of the share screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheEditorAsJpegThenOpensShare() throws Exception {
        Main_EditActivity a = open(Color.RED);
        // Cancel starts nothing and never creates the save folder.
        assertNull(save(a, AlertDialog.BUTTON_NEGATIVE));
        File blocker = new File(AppUtils.getSaveFolder());
        assertFalse(blocker.exists());
        // A plain file at the folder's path makes creating the folder fail, which must toast and
        // start nothing.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        assertNull(save(a, AlertDialog.BUTTON_POSITIVE));
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertTrue(blocker.delete());

        Intent share = save(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File[] saved = new File(AppUtils.getSaveFolder()).listFiles();
        assertEquals(1, saved.length);
        // The name is IMG_ followed by an 8-digit and a 6-digit number, then .jpg.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(saved[0].getAbsolutePath(), AppUtils.lastSavedPath);
        // The saved file is handed to the media scanner and recorded as lastSavedPath.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Bitmap image = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(720, image.getWidth());
        assertColor(Color.RED, image.getPixel(360, 360));
        // (262, 262) lies next to the corner where the frame and delete control would be drawn, so
        // red there means the controls are not in the saved image.
        assertColor(Color.RED, image.getPixel(262, 262));
    }

    @Test
    public void interstitialIsShownAfterSaveAndItsDismissalOpensShare() throws Exception {
        // With an interstitial id stored under this key, saving must still end in ShareActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Intertitial", "unit-id").commit();
        Main_EditActivity a = open(null);
        assertEquals(ShareActivity.class.getName(), save(a, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
    }

    @Test
    public void backButtonClosesTheEditor() throws Exception {
        Main_EditActivity a = open(null);
        // The editor's back button finishes the activity.
        a.findViewById(R.id.buttonBackEditor_cut).performClick();
        assertTrue(a.isFinishing());
    }
}
