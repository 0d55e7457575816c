/*
 * Fetches an image through a plain URL stream and decodes it, logging and returning null on any
 * error.
 */
package com.zenvolio.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageBmUtils {
    /**
     * Downloads and decodes an image; null on any failure. Not for the main thread.
     */
    public static Bitmap getBitmap(String url){
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream also returns null for data it cannot decode; the stream is closed
            // either way.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.e("ImageBmUtils", "getBitmap failed: " + e);
            return null;
        }
    }
}
