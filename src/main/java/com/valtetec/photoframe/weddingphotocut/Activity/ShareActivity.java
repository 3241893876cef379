/*
 * Displays one image file and offers Back, Share and Delete. Back only finishes. Share wraps the
 * file in a FileProvider content URI and launches a chooser for ACTION_SEND. Delete removes the
 * file and ends with a result the caller can use to reload.
 */
package com.valtetec.photoframe.weddingphotocut.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.valtetec.photoframe.weddingphotocut.AppUtils;
import com.valtetec.photoframe.weddingphotocut.R;

import java.io.File;

/**
 * Shows one saved image (the "imagePath" extra, else the last saved one) with Share, Delete and
 * Back. Delete answers RESULT_OK.
 */
public class ShareActivity extends Activity {
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath == null) imagePath = AppUtils.lastSavedPath;
        // With neither an extra nor a last saved path, the image view stays empty.
        if (imagePath != null) {
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority is the package name plus ".provider", which has to match a
                // FileProvider declared for the app. The read-grant flag lets the chosen app open
                // the content URI.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(imagePath));
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share image"));
            }
        });
        findViewById(R.id.share_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(imagePath).delete();
                // RESULT_OK is sent whatever delete returned.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
