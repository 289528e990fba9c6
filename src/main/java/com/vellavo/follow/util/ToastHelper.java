/*
 * Shows short toasts from a text or from a string resource id; a null context does nothing.
 */
package com.vellavo.follow.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload is taken by Toast as a string resource id, not as text.
     */
    public static void showToast(Context context, int msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
