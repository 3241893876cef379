/*
 * Renders typed text as a PNG into the editor's cut-out file, then raises
 * Main_EditActivity.cutoutChanged and a preference flag before finishing. Blank input only shows a
 * toast. A failed write shows another toast and returns while the activity stays open, with
 * neither flag set.
 */
package com.valtetec.photoframe.weddingphotocut.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valtetec.photoframe.weddingphotocut.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the typed text into a bitmap and hands it to the editor as the cut-out file, which the
 * editor's onResume adds as a new sticker.
 */
public class MainTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText input = findViewById(R.id.text_input);
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(MainTextActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // try-with-resources closes the stream on success and on failure.
                try (FileOutputStream out = new FileOutputStream(
                        Main_EditActivity.getStorageFile("temporary_new_cut_out_tai.png", MainTextActivity.this))) {
                    // A false return from compress becomes an IOException, so it takes the same
                    // toast-and-stay path as a failed open.
                    if (!textBitmap(text).compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
                } catch (IOException e) {
                    Toast.makeText(MainTextActivity.this, "Could not save the text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both flags are set only after the PNG has been fully written and closed.
                Main_EditActivity.cutoutChanged = true;
                PreferenceManager.getDefaultSharedPreferences(MainTextActivity.this).edit()
                        .putBoolean("com.tai.cutout.bubble_id.true", true).apply();
                finish();
            }
        });
    }

    /** The text on a transparent bitmap just big enough for it. */
    private Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is 24 scaled by screen density, e.g. 72 px at density 3.
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(173, 20, 87));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // ascent is negative, so descent minus ascent is the full line height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Math.max keeps the width at least 1 px, because createBitmap rejects a zero width.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        // Drawing the baseline at -ascent puts the tallest glyphs at the top edge and the
        // descenders at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
