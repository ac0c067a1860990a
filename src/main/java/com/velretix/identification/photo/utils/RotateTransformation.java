/*
 * Rotates each loaded bitmap with a matrix and returns a new bitmap with the rotated content.
 * equals, hashCode and the disk cache key all depend on ID plus degrees, so Glide reuses a cached
 * result only for the same angle.
 */
package com.velretix.identification.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rotates the image clockwise by the given degrees. The degrees take
 * part in equality and in the cache key, so each angle is cached apart.
 */
public class RotateTransformation extends BitmapTransformation {

    /**
     * Identity used in hashCode and in the disk cache key; if it does not change when the output
     * changes, old cached images are reused.
     */
    private static final String ID = "com.velretix.identification.photo.utils.RotateTransformation";

    private final int degrees;

    /**
     * context is not kept.
     */
    public RotateTransformation(Context context, int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotates the whole source with filtering and ignores outWidth and outHeight; for example,
        // at 90 degrees a 400x300 bitmap becomes 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + degrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Hashes the ID followed by the angle, for example the ID and then "90", so disk entries
        // differ per angle.
        messageDigest.update((ID + degrees).getBytes(Charset.forName("UTF-8")));
    }
}
