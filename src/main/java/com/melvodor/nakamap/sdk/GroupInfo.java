/*
 * A mutable holder for one group's id, title, description, cover URL, member ids and group
 * details; its fields are public and unchecked.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.List;

public final class GroupInfo {
	/** グループ ID */
	public String id;
	/** グループ情報 */
	public String title;
	public String description;
	public String coverUrl;
	/** メンバー一覧 */
	public List<String> memberIds;
	public List<GroupDetailValue> groups;
}
