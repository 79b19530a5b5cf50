package com.ellanex.vpn.corp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens CropImageActivity for a source image and the Uri its crop is written to. The result
 * comes back under request code 6709: RESULT_OK, RESULT_CANCELED, or 404 with the error.
 */
public class ImageCropper {
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent;

    private ImageCropper(Uri source, Uri target) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, target);
    }

    public static ImageCropper of(Uri source, Uri target) {
        return new ImageCropper(source, target);
    }

    /**
     * Keeps the crop screen's default frame: the centred square of the upright image.
     */
    public ImageCropper withDefaults() {
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
