/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage of the Android Image Cropper library, which is not served.
 * Only what CameraCrop calls: the camera intent, the builder that starts the crop screen (CropImageActivity) with
 * its options, the request and error codes, and the screen's result (the cropped file's uri or the error).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7301;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7304;

    static final String SOURCE = "crop_source", FIX_ASPECT = "crop_fix_aspect", ASPECT_X = "crop_aspect_x",
            ASPECT_Y = "crop_aspect_y", WIDTH = "crop_width", HEIGHT = "crop_height", QUALITY = "crop_quality",
            RESULT_URI = "crop_result_uri", RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    /** The camera app's capture intent, writing the picture to output. */
    public static Intent getCameraIntent(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /** A crop of the image at source; by default free (the whole image), JPEG quality 90, full size. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop screen's answer in data, or null when it sent none (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || !(data.hasExtra(RESULT_URI) || data.hasExtra(RESULT_ERROR)))
            return null;
        return new ActivityResult((Uri) data.getParcelableExtra(RESULT_URI),
                (Exception) data.getSerializableExtra(RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        ActivityBuilder(Uri source) {
            options.putExtra(SOURCE, source);
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            options.putExtra(FIX_ASPECT, fix);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.putExtra(ASPECT_X, x).putExtra(ASPECT_Y, y);
            return this;
        }

        /** The largest width and height of the result; a bigger crop is scaled down to fit. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            options.putExtra(WIDTH, width).putExtra(HEIGHT, height);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.putExtra(QUALITY, quality);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtras(options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
