/*
 * A list adapter that reports zero rows, so an attached list shows nothing. Its recycler callback
 * and static lifecycle hooks do nothing, and getUserQuery returns null.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.value.UserValue;

/**
 * 何も表示しない ListAdapter
 */
public final class EmptyListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		// Uses the position as the id; with a count of zero, there is no row to ask about.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Returns no view; because getCount is 0, no row view is requested.
		return null;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
		// 何もしない
	}

	public static void clear() {
		// 何もしない
	}

	public static void notifyChanged() {
		// 何もしない
	}

	public static Query<UserValue, Object> getUserQuery() {
		return null;
	}

	public static void onStart() {
		// 何もしない
	}

	public static void onStop() {
		// 何もしない
	}
}
