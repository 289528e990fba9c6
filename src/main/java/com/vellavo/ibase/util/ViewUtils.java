/*
 * Every public method goes through setVisibility; the boolean versions show the view with VISIBLE
 * when the flag is false.
 */
package com.vellavo.ibase.util;

import android.view.View;

/**
 * 控件显示隐藏工具，传入null的控件会被跳过
 */
public class ViewUtils {
	ViewUtils() {}

	public static void gone(View... views) {
		setVisibility(View.GONE, views);
	}

	/**
	 * true hides the view with GONE, which gives up its layout space.
	 */
	public static void gone(View view, boolean gone) {
		setVisibility(gone ? View.GONE : View.VISIBLE, view);
	}

	public static void visible(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	/**
	 * INVISIBLE keeps the view's layout space, unlike GONE.
	 */
	public static void invisible(View view, boolean invisible) {
		setVisibility(invisible ? View.INVISIBLE : View.VISIBLE, view);
	}

	private static void setVisibility(int visibility, View... views) {
		for (View v : views) {
			if (v != null)
				v.setVisibility(visibility);
		}
	}
}
