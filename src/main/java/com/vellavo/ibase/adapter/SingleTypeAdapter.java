/*
 * Base list adapter for rows built from one layout. getView inflates a row only once, looks up the
 * child views whose ids the subclass lists and stores that array on the row, keyed by the layout
 * id. On every bind it loads the array into views and calls update. The index helpers read views,
 * so they point at the row being bound only during update.
 */
package com.vellavo.ibase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：子类给出行内控件id，并在update中绑定当前行
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int layout;
	private List<T> items = new ArrayList<T>();
	/**
	 * 正在绑定的行的控件，顺序同getChildViewIds()
	 */
	private View[] views;

	public SingleTypeAdapter(Activity activity, int layout) {
		this.inflater = activity.getLayoutInflater();
		this.layout = layout;
	}

	/**
	 * The order of these ids fixes the index each helper takes.
	 */
	protected abstract int[] getChildViewIds();

	protected abstract void update(int position, T item);

	public void setItems(List<T> items) {
		// A null list is swapped for an empty one, so getCount never throws. The list itself is
		// kept, so later changes to it from outside show only after another notify.
		this.items = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and searched. The child array is tagged with the layout
		// resource id as key, because setTag(int, Object) requires a resource id as key.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			int[] ids = getChildViewIds();
			View[] children = new View[ids.length];
			for (int i = 0; i < ids.length; i++)
				children[i] = convertView.getId() == ids[i] ? convertView : convertView.findViewById(ids[i]);
			// 以布局id为key保存，行根控件自身的tag留给子类使用
			convertView.setTag(layout, children);
		}
		// Reused rows take the cached array and skip the lookups.
		views = (View[]) convertView.getTag(layout);
		// views is set first, so update can use view(i), textView(i) and setText(i, ...) with
		// indexes in the order of getChildViewIds.
		update(position, getItem(position));
		return convertView;
	}

	protected View view(int index) {
		return views[index];
	}

	protected ImageView imageView(int index) {
		return (ImageView) views[index];
	}

	protected TextView textView(int index) {
		return (TextView) views[index];
	}

	protected void setText(int index, CharSequence text) {
		textView(index).setText(text);
	}
}
