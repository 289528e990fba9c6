/*
 * Produces Universal Image Loader display options. Every overload ends in imageOptionsBuilder,
 * which fixes the placeholder, caching and decoding settings and optionally sets a displayer.
 */
package com.vellavo.follow.util;

import android.graphics.Bitmap;

import com.vellavo.follow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayImageUtils {
    /**
     * Read each time a builder is made, so changing it affects only options built afterwards.
     */
    public static boolean canMemoryCache= false;
    public static DisplayImageOptions imageOptions() {
        return imageOptions(0, null);
    }

    public static DisplayImageOptions imageOptions(int defImageRes, BitmapDisplayer displayer) {
        return imageOptionsBuilder(defImageRes, displayer).build();
    }

    public static DisplayImageOptions.Builder imageOptionsBuilder(BitmapDisplayer displayer) {
        return imageOptionsBuilder(0, displayer);
    }

    public static DisplayImageOptions.Builder imageOptionsBuilder() {
        return imageOptionsBuilder(0, null);
    }

    public static DisplayImageOptions.Builder imageOptionsBuilder(int defImageRes, BitmapDisplayer displayer) {
        // Zero or a negative id falls back to the launcher icon, which then serves as the loading,
        // empty-URI and failure placeholder alike.
        if (defImageRes <= 0) {
            defImageRes = R.mipmap.ic_launcher;
        }

        // Disk caching is always on. RGB_565 uses two bytes per pixel, half of ARGB_8888, and has
        // no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defImageRes)
                .showImageForEmptyUri(defImageRes)
                .showImageOnFail(defImageRes)
                .cacheInMemory(canMemoryCache)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);

        // A null displayer leaves the library's default displayer in place.
        if (displayer != null) {
            builder.displayer(displayer);
        }

        return builder;
    }
}
