/*
 * Wraps either an activity or a root view and offers typed lookups by id; each constructor sets
 * exactly one of the two.
 */
package com.vellavo.ibase.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 在Activity或View中按id查找控件
 */
public class ViewFinder {

	private Activity activity;
	private View view;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public ViewFinder(View view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V find(int id) {
		// A given root view takes precedence. The unchecked cast means a wrong target type fails
		// with ClassCastException where the result is assigned, and a missing id gives null.
		return (V) (view != null ? view.findViewById(id) : activity.findViewById(id));
	}

	public TextView setText(int id, CharSequence text) {
		TextView tv = find(id);
		// Throws NullPointerException if no view has the id.
		tv.setText(text);
		return tv;
	}

	public ImageView imageView(int id) {
		return find(id);
	}
}
