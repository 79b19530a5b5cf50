package com.ellanex.vpn.corp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ellanex.vpn.R;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen. It shows the centred square of the upright source image; 完成 writes it as a
 * JPEG to the target Uri, 取消 leaves. A failure is logged and returned as result code 404.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * Longest side the source is decoded at, so a camera photo fits in memory and in a texture.
     */
    private static final int MAX_SIZE = 2048;

    private Uri targetUri;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        findViewById(R.id.crop_done).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        targetUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            croppedBitmap = cropSquare(loadUpright(getIntent().getData()));
            ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(croppedBitmap);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_done:
                try {
                    // The target lies in the app folder, which a gallery pick has not created yet.
                    new File(SystemUtils.ROOT_PATH).mkdirs();
                    OutputStream out = getContentResolver().openOutputStream(targetUri);
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    finishWithError(e);
                }
                break;
            case R.id.crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Decodes the source, halved until it fits MAX_SIZE, with the rotation its EXIF orientation
     * asks for.
     */
    private RotatedBitmap loadUpright(Uri source) throws IOException {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(source);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("无法读取该图片");
        }

        in = resolver.openInputStream(source);
        ExifInterface exif = new ExifInterface(in);
        in.close();
        int rotation = 0;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return new RotatedBitmap(bitmap, rotation);
    }

    /**
     * Draws the upright image shifted so that only its centred square falls on the new bitmap.
     */
    private Bitmap cropSquare(RotatedBitmap rotated) {
        int width = rotated.getDisplayWidth();
        int height = rotated.getDisplayHeight();
        int side = Math.min(width, height);
        Matrix matrix = rotated.getMatrix();
        matrix.postTranslate((side - width) / 2, (side - height) / 2);
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        new Canvas(square).drawBitmap(rotated.getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        rotated.recycle();
        return square;
    }

    private void finishWithError(Exception e) {
        CropLog.logError("Error cropping image: " + e.getMessage(), e);
        setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        finish();
    }
}
