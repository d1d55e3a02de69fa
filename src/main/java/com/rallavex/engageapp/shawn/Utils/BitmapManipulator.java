/*
 * Loads an image file as a bitmap sized for an ImageView and rotates it to match its EXIF
 * orientation. getBitmapForImageView decodes the file once at full size to measure it, works out a
 * sample size, then decodes the file again at that size. Both decodes go through
 * correctOrientation, which uses rotateBitmap and a Matrix shared across calls. Failure paths
 * return null and write a message to errorMsg.
 */
package com.rallavex.engageapp.shawn.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

public class BitmapManipulator {

    /**
     * The one Matrix is reused by each rotateBitmap call, which resets it with setRotate.
     */
    public BitmapManipulator() {
        matrix = new Matrix();
    }

    private Bitmap bmp;
    private Matrix matrix;
    private String errorMsg;

    public void setBitmap(Bitmap bmp) {
        this.bmp = bmp;
    }

    /**
     * Returns null when the file cannot be decoded or its EXIF cannot be read, when the view is
     * not laid out and the ratio is 0, or when a rotation runs out of memory.
     */
    public Bitmap getBitmapForImageView(ImageView imageView, String path) {
        BitmapFactory.Options options = getOptionsForImageViewDisplay(imageView, path);
        if (options == null) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (bmp == null) {
            return null;
        }
        bmp = correctOrientation(path, bmp);
        return bmp;
    }

    /**
     * The size is measured on a full decode after rotation, so width and height are in display
     * orientation; that bitmap is recycled before returning.
     */
    private BitmapFactory.Options getOptionsForImageViewDisplay(ImageView imageView, String path) {
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = correctOrientation(path, bmp);
        if(bmp == null) {
            return null;
        }
        int photoW = bmp.getWidth();
        int photoH = bmp.getHeight();
        int sampleSize = 1;

        if (targetW == 0 || targetH == 0) {
            // The view is not laid out yet, so there is no size to fit; only the floor below applies.
            sampleSize = 1;
        } else if (photoW > photoH) {
            // Both branches choose the smaller of the two integer ratios. For a 4000x3000 photo in
            // an 800x300 view, 5 and 10 give 5.
            sampleSize = (photoW / targetW <= photoH / targetH) ? (photoW / targetW) : (photoH / targetH);
        } else {
            sampleSize = (photoH / targetH <= photoW / targetW) ? (photoH / targetH) : (photoW / targetW);
        }

        // never sample less than every 4th pixel
        sampleSize = Math.max(sampleSize, 4);

        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        bmp.recycle();
        Runtime.getRuntime().gc();
        return options;
    }

    /**
     * A missing orientation tag counts as 1, no rotation. Mirrored orientations are returned
     * unchanged. If the EXIF read fails, null is returned and input is not recycled.
     */
    public Bitmap correctOrientation(String path, Bitmap input) {
        if (input == null) {
            return null;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            this.errorMsg = "Error opening image file";
            return null;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
           input = rotateBitmap(90,input);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            input = rotateBitmap(180,input);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // A turn of -90 degrees gives the same result as 270.
            input = rotateBitmap(-90,input);
        }
        return input;
    }

    /**
     * Rotates about the centre. When a new bitmap is made, the original is recycled and must not
     * be used again. On OutOfMemoryError, null is returned and the original is kept.
     */
    public Bitmap rotateBitmap(int rotation, Bitmap original) {
        if (original == null) {
            return null;
        }
        matrix.setRotate(rotation, (original.getWidth()) / 2f, (original.getHeight()) / 2f);
        try {
            Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
            if (original != rotated) {
                original.recycle();
                Runtime.getRuntime().gc();
            }
            return rotated;
        } catch(OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            this.errorMsg = "Error: Image too big for processing";
            return null;
        }
    }

}
