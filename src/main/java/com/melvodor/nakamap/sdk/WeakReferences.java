/*
 * Returns a weak reference's target, or null when the reference is null or already cleared.
 */
package com.melvodor.nakamap.sdk;

import java.lang.ref.WeakReference;

public final class WeakReferences {

	public static <T>T dereference(final WeakReference<T> ref) {
		return ref == null? null : ref.get();
	}
}
