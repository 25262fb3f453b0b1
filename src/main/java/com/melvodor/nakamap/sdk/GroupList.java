/*
 * Holds a titled list of group details under a list id. It can be built from values, from a
 * Builder seeded empty or from an existing list, or by parsing a JSON object's "title" and "items"
 * array.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupList {

	public static final class Builder {
		private String groupId;
		private String title;
		public List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();

		public Builder() {}

		public Builder(final GroupList current) {
			this.groupId = current.groupId;
			this.title = current.title;
			// Shares the source list object instead of copying it, so adding to builder.groups
			// also changes the source GroupList.
			this.groups = current.groups;
		}

		public final GroupList build() {
			return new GroupList(groupId, title, groups);
		}
	}

	/** グループ一覧の ID */
	public final String groupId;
	/** タイトル */
	public final String title;
	public final List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();

	public GroupList(final String groupId, final String title, final List<GroupDetailValue> groups) {
		this.groupId = groupId;
		this.title = title;
		// Copies the elements into this object's own list, so later changes to the passed list do
		// not show here; a null list throws NullPointerException.
		this.groups.addAll(groups);
	}

	/**
	 * The id comes from the caller, not from the JSON.
	 */
	public GroupList(final JSONObject json, final String groupId) {
		this.title = JsonUtils.optString(json, "title", null);
		final JSONArray array = json.optJSONArray("items");
		// A missing "items" array leaves groups empty, and elements that are not objects are
		// skipped.
		if (array != null) {
			for (int i = 0; i < array.length(); ++i) {
				final JSONObject item = array.optJSONObject(i);
				if (item != null) {
					groups.add(new GroupDetailValue(item));
				}
			}
		}
		this.groupId = groupId;
	}
}
