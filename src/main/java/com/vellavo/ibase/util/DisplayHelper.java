/*
 * Reads the default display's metrics into a new DisplayMetrics object, using the given activity's
 * window manager.
 */
package com.vellavo.ibase.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayHelper {
	/**
	 * A package-private constructor stops other packages from creating instances; every other
	 * member is static.
	 */
	DisplayHelper() {}

	public static DisplayMetrics getDisplayMetrics(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
