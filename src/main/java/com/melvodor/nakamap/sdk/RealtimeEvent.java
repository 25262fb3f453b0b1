/*
 * Decodes a realtime event JSON object into its event name and the payload that name carries.
 * "chat" carries a chat, "chat_deleted" carries a deleted chat id, and "location" and "part" carry
 * a user. Every payload field that does not apply is null.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONObject;

/**
 * イベント。それぞれごとのフィールドは設定されてなければ null
 */
public final class RealtimeEvent {
	public final String event;
	public final ChatValue chat;
	public final String deletedChatId;
	public final UserValue user;

	public RealtimeEvent(final JSONObject json) {
		event = JsonUtils.optString(json, "event", null);
		// The constant-first equals is null-safe, so a missing event name reaches the last branch
		// and leaves all payloads null.
		if ("chat".equals(event)) {
			chat = new ChatValue(json.optJSONObject("chat"));
			deletedChatId = null;
			user = null;
		} else if ("chat_deleted".equals(event)) {
			chat = null;
			deletedChatId = JsonUtils.optString(json, "id", null);
			user = null;
		} else if ("location".equals(event)) {
			chat = null;
			deletedChatId = null;
			user = new UserValue(json.optJSONObject("user"));
		} else if ("part".equals(event)) {
			chat = null;
			deletedChatId = null;
			user = new UserValue(json.optJSONObject("user"));
		} else if ("remove".equals(event)) {
			chat = null;
			deletedChatId = null;
			user = null;
		} else { // 未知のイベント
			chat = null;
			deletedChatId = null;
			user = null;
		}
	}
}
