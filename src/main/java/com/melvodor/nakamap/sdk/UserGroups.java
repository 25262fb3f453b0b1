/*
 * Builds a user from the whole JSON object and collects public group details from the
 * "public_groups" array, where each group is nested under a "group" key. It also reads the cursor
 * for the next page.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ユーザと公開グループ一覧をもつ
 */
public final class UserGroups {
	/** ユーザ情報 */
	public final UserValue user;
	public final List<GroupDetailValue> publicGroups;
	public final String publicGroupsNextCursor;

	public UserGroups(final JSONObject json) {
		user = new UserValue(json);
		final List<GroupDetailValue> publicGroups = new ArrayList<GroupDetailValue>();
		final JSONArray publicGroupsJson = json.optJSONArray("public_groups");
		// A missing array leaves the list empty; entries that are not objects, or that lack a
		// "group" object, are skipped.
		if (publicGroupsJson != null) {
			for (int i = 0, len = publicGroupsJson.length(); i < len; ++i) {
				final JSONObject t = publicGroupsJson.optJSONObject(i);
				if (t != null) {
					final JSONObject group = t.optJSONObject("group");
					if (group != null) {
						publicGroups.add(new GroupDetailValue(group));
					}
				}
			}
		}
		this.publicGroups = publicGroups;
		// The cursor defaults to "0" when absent.
		publicGroupsNextCursor = JsonUtils.optString(json, "public_groups_next_cursor", "0");
	}
}
