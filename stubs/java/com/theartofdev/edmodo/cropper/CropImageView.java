// Stand-in for the Android Image Cropper library's CropImageView (not served here): only the
// Guidelines option the app passes to CropImage.ActivityBuilder; there is no cropping view.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop guidelines would be shown; the stand-in crop screen does not crop, so it is ignored. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
