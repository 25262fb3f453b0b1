/*
 * Parses a JSON object into an epoch number and a list of item groups. Each group has a type
 * string and a list of ad items, and each ad item holds an id and a package name.
 */
package com.melvodor.nakamap.sdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * アイテム一覧表現
 */
public final class ItemList {
	public final long epoch;
	public final ArrayList<ItemGroup> items;

	public ItemList(final JSONObject json) {
		// A missing epoch reads as 0.
		epoch = json.optLong("epoch", 0L);
		items = new ArrayList<ItemGroup>();
		final JSONArray items_ = json.optJSONArray("items");
		// There is no null check, so JSON without an "items" array makes this loop throw
		// NullPointerException.
		for (int j = 0; j < items_.length(); ++j) {
			items.add(new ItemGroup(items_.optJSONObject(j)));
		}
	}

	public static final class ItemGroup {
		public final String type;
		public final ArrayList<AdItem> items;

		public ItemGroup(final JSONObject item) {
			// A missing type becomes the empty string.
			type = item.optString("type", "");
			final JSONArray items_ = item.optJSONArray("items");
			items = new ArrayList<AdItem>();
			for (int i = 0; i < items_.length(); ++i) {
				items.add(new AdItem(items_.optJSONObject(i)));
			}
		}

		public static final class AdItem {
			public int adId;
			public String packageName;

			public AdItem(final JSONObject item) {
				// A missing id becomes 0; optString with no default yields "" for a missing
				// package.
				this.adId = item.optInt("ad_id", 0);
				this.packageName = item.optString("package");
			}
		}
	}
}
