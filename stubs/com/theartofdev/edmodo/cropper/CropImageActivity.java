// Stand-in for the image cropper library's crop screen: with no crop window, it cuts the largest
// centred area of the asked aspect ratio from the image, writes it to the cache folder and
// returns RESULT_OK with its Uri, or 204 with the error when the image can't be read.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try (InputStream in = getContentResolver().openInputStream(request.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) throw new IllegalArgumentException("Not an image: " + request.getData());
            int aspectX = request.getIntExtra("aspectX", 1), aspectY = request.getIntExtra("aspectY", 1);
            // The library lets the user place the crop window, but this stub always cuts the
            // largest centred area. With integer division, a 4000×3000 image at 3:4 gives a width
            // of min(4000, 3000*3/4=2250)=2250 and a height of 2250*4/3=3000, cut from x 875, y 0.
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.ERROR_RESULT_CODE, new Intent().putExtra("error", String.valueOf(e.getMessage())));
        }
        finish();
    }
}
