/*
 * Provides view helpers: turning off overscroll where the platform supports it, and clearing
 * listeners and tags throughout a view tree before removing its children.
 */
package com.melvodor.nakamap.sdk;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public final class ViewUtils {

	public static void disableOverScroll(final View view) {
		// setOverScrollMode exists from API level 9 (Gingerbread), so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * 子View からリスナーとタグの参照を再帰的に外し、子View を取り除く。
	 * @param parent 解放するView
	 */
	public static void releaseViews(final ViewGroup parent) {
		if (parent == null)
			return;
		for (int i = 0, len = parent.getChildCount(); i < len; ++i) {
			final View child = parent.getChildAt(i);
			// AdapterView throws a RuntimeException from setOnClickListener, so its item click
			// listener is cleared instead.
			if (child instanceof AdapterView) {
				((AdapterView<?>)child).setOnItemClickListener(null);
			} else {
				child.setOnClickListener(null);
			}
			child.setOnTouchListener(null);
			child.setTag(null);
			if (child instanceof ViewGroup) {
				releaseViews((ViewGroup)child);
			}
		}
		// AdapterView's removeAllViews throws UnsupportedOperationException, so its children are
		// left in place.
		if (!(parent instanceof AdapterView)) {
			parent.removeAllViews();
		}
	}
}
