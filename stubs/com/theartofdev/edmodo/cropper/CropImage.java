// Stand-in for the image cropper library, which no registry here serves: only the members the
// editor calls. The crop itself is done for real by CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    static final int REQUEST_CODE = 203;
    static final int ERROR_RESULT_CODE = 204;

    /** Starts building a crop request for the image at the given Uri. */
    public static Builder a(Uri source) {
        return new Builder(source);
    }

    /** The crop result carried by the crop activity's result Intent, or null without one. */
    public static CropImageView.b_2 b(Intent data) {
        if (data == null) return null;
        String error = data.getStringExtra("error");
        return new CropImageView.b_2((Uri) data.getParcelableExtra("uri"), error == null ? null : new Exception(error));
    }

    public static class Builder {
        private final Intent intent = new Intent();

        Builder(Uri source) {
            intent.setData(source);
        }

        /** Aspect ratio of the crop. */
        public Builder c(int aspectX, int aspectY) {
            // Unlike the library, this stub does not reject a value of zero or less. With a 0 in
            // either value, the crop activity divides by zero and returns 204.
            intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
            return this;
        }

        /** Guidelines of the crop window; this stand-in shows no window. */
        public Builder d(CropImageView.d_2 guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        /** Starts the crop activity for request 203. */
        public void e(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), REQUEST_CODE);
        }
    }
}
