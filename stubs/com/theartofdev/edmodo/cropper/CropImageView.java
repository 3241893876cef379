// Stand-in for the image cropper library's view class: only the nested types the editor uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    /** Guidelines of the crop window. */
    public enum d_2 {OFF, ON_TOUCH, ON}

    /** A crop's result: the cropped image's Uri, or the error. */
    public static class b_2 {
        private final Uri uri;
        private final Exception error;

        b_2(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri h() {
            return uri;
        }

        public Exception d() {
            return error;
        }
    }
}
