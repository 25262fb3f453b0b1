package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * The string under the name, or the fallback when the object is null or the name is missing
	 * or JSON null.
	 */
	public static String optString(final JSONObject json, final String name, final String fallback) {
		if (json == null || json.isNull(name)) {
			return fallback;
		}
		return json.optString(name, fallback);
	}
}
