// Stand-in for Android-Image-Cropper's CropImage (no registry serves it): the builder collects the options
// and starts CropImageActivity, which picks an image and crops it; the result comes back as request 203.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        /** The stand-in crops without showing a frame, so there are no guidelines to draw. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, x).putExtra(CropImageActivity.EXTRA_ASPECT_Y, y);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            intent.putExtra(CropImageActivity.EXTRA_WIDTH, width).putExtra(CropImageActivity.EXTRA_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra(CropImageActivity.EXTRA_QUALITY, quality);
            return this;
        }

        public ActivityBuilder setOutputUri(Uri uri) {
            intent.putExtra(CropImageActivity.EXTRA_OUTPUT, uri);
            return this;
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(intent.setClass(context, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
