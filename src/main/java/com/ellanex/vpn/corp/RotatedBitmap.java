/*
 * Pairs a bitmap with a rotation in degrees. From the pair it derives the size the image takes
 * once rotated, and a matrix that draws it that way. The display width and height swap the
 * bitmap's sides when the rotation is an odd number of quarter turns, and getMatrix uses them to
 * place the rotated image.
 */
package com.ellanex.vpn.corp;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Keeps the angle within one full turn, so 450 becomes 90; a negative angle stays
        // negative, and -450 becomes -90.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Rotates the bitmap around its center and moves it into the rotated bounds
    public Matrix getMatrix() {
        final Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Moves the center to the origin, turns about it, then moves it to the center of the
            // display bounds; for a 200x100 bitmap at 90, the center goes from (100,50) to (0,0)
            // and then to (50,100).
            matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isRotatedSideways() {
        // Counts whole quarter turns and tests for an odd count: 90 and 270 give 1 and 3, so true;
        // 180 gives 2, so false; 45 gives 0, so false.
        return rotation / 90 % 2 != 0;
    }

    public int getDisplayHeight() {
        return bitmap == null ? 0 : isRotatedSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return bitmap == null ? 0 : isRotatedSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        // After this, the display sizes return 0 and getMatrix returns an identity matrix.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
