// Stand-in for the Android Image Cropper library's CropImage (not served here): start() opens the
// stand-in crop screen (CropImageActivity) under the crop request code; it hands back a copy of the
// image, uncropped, as a file in the app's cache directory.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** The result extra under which the crop screen hands back a failed copy's exception. */
    static final String ERROR_EXTRA = "error";

    /** A builder that lets the user pick the image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /** A builder for the given image; the crop screen takes it without opening the picker. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result delivered to onActivityResult, or null when there is no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data);
    }

    public static final class ActivityBuilder {

        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Accepted for compatibility; the stand-in crop screen draws no guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Opens the crop screen; its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Intent data;

        ActivityResult(Intent data) {
            this.data = data;
        }

        /** The file in the cache directory holding the image, uncropped. */
        public Uri getUri() {
            return data.getData();
        }

        /** Why the image could not be copied, or null. */
        public Exception getError() {
            return (Exception) data.getSerializableExtra(ERROR_EXTRA);
        }
    }
}
