/*
 * Sets the window's status bar color from a color resource; below Lollipop the call is skipped,
 * because that API does not exist there.
 */
package com.vellavo.follow.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
