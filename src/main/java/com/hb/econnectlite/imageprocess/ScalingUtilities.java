/*
 * Makes fixed-size images from files in two steps. decodeFile reads only the bounds first and
 * picks a power-of-two sample size. createScaledBitmap then cuts out the centred part with the
 * target's aspect ratio and draws it, filtered, into a new bitmap of exactly that size.
 */
package com.hb.econnectlite.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes an image file at a reduced size and scales a bitmap to an exact size.
 */
public class ScalingUtilities {

    /**
     * CROP fills the whole destination and cuts off the centred excess of the longer side.
     */
    public enum ScalingLogic {
        CROP
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves both sides at
     * least dstWidth by dstHeight, so createScaledBitmap has enough pixels to fill the target.
     * Returns null if the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no bitmap but fills outWidth and
        // outHeight; the flag must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int sampleSize = 1;
        // For example, a 4000x3000 file for 500x500: sample sizes 2 and 4 keep both sides at least
        // 500, but 8 would leave 375 in height, so 4 is used and a 1000x750 bitmap is decoded. An
        // unreadable file leaves the bounds at -1, so the loop never runs.
        while (options.outWidth / (sampleSize * 2) >= dstWidth && options.outHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a new dstWidth by dstHeight bitmap; the source is left as it is. The centred part of
     * the source with the target's aspect ratio is scaled to fill it.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        Rect srcRect;
        // For example, 1000x750 into 500x500: the source is wider, so width = 750*500/500 = 750,
        // left = 125 and the rect is (125, 0, 875, 750).
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            int width = srcHeight * dstWidth / dstHeight;
            int left = (srcWidth - width) / 2;
            srcRect = new Rect(left, 0, left + width, srcHeight);
        } else {
            int height = srcWidth * dstHeight / dstWidth;
            int top = (srcHeight - height) / 2;
            srcRect = new Rect(0, top, srcWidth, top + height);
        }

        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG smooths the scaling.
        canvas.drawBitmap(unscaledBitmap, srcRect, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
