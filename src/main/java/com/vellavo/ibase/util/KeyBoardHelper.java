/*
 * Hides or shows the soft keyboard through the activity's InputMethodManager.
 */
package com.vellavo.ibase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHelper {
	KeyBoardHelper() {}

	public static void closeKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide against, so nothing happens.
		if (focus != null)
			imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static void openKeyBoard(Activity activity) {
		// This toggles rather than only shows, so calling it while the keyboard is open may close
		// it.
		imm(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private static InputMethodManager imm(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
