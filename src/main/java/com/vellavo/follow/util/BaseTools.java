/*
 * Returns the activity window's display width in pixels, read from a new DisplayMetrics filled by
 * DisplayHelper.
 */
package com.vellavo.follow.util;

import android.app.Activity;

import com.vellavo.ibase.util.DisplayHelper;

public class BaseTools {

    public static int getWindowsWidth(Activity activity) {
        return DisplayHelper.getDisplayMetrics(activity).widthPixels;
    }
}
