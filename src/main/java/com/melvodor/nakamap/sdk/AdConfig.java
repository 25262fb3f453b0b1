/*
 * Parses an ad configuration JSON object into fixed values: an inline-ad flag and interval, an
 * ad-menu flag, and a list of Ad entries. Each Ad is built from one object in the "ads" array.
 * Flags and numbers arrive as strings and are converted here, with the defaults passed to
 * JsonUtils.optString used for absent keys.
 */
package com.melvodor.nakamap.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfig implements Serializable {
	private final boolean inlineEnabled;
	private final int inlineInterval;
	private final boolean admenuEnabled;
	private final List<Ad> ads;

	public AdConfig(final JSONObject adConfig) {
		// config
		final JSONObject adInline = adConfig.optJSONObject("inline");
		// Counts as enabled only for the exact string "1"; the default "0" or any other text, such
		// as "true", gives false.
		inlineEnabled = JsonUtils.optString(adInline, "enabled", "0").equals("1");
		// The default is "10"; empty or non-numeric text makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		inlineInterval = Integer.parseInt(JsonUtils.optString(adInline, "interval", "10"));
		final JSONObject adMenu = adConfig.optJSONObject("admenu");
		admenuEnabled = JsonUtils.optString(adMenu, "enabled", "0").equals("1");

		// ads
		final JSONArray array = adConfig.optJSONArray("ads");
		ads = new ArrayList<Ad>();
		// A missing "ads" array leaves the list empty, and elements that are not objects are
		// skipped, so the list can be shorter than the array.
		if (array != null) {
			for (int i = 0, length = array.length(); i < length; ++i) {
				final JSONObject adConf = array.optJSONObject(i);
				if (adConf != null) {
					final Ad ad = new Ad(adConf);
					ads.add(ad);
				}
			}
		}
	}

	public final boolean isInlineEnabled() {
		return inlineEnabled;
	}

	public final int getInlineInterval() {
		return inlineInterval;
	}

	public final boolean isAdmenuEnabled() {
		return admenuEnabled;
	}

	public final List<Ad> getAds() {
		// Returns the internal list itself, so a caller's changes alter this config.
		return ads;
	}

	public static final class Ad implements Serializable {
		private final String adId;
		private final int isNew;
		private final String name;
		private final String company;
		private final String icon;
		private final String description;
		private final String banner;
		private final String packageName;
		private final String linkUrl;

		public Ad(final JSONObject adConf) {
			// Absent text fields default to null, so any string getter may return null.
			adId = JsonUtils.optString(adConf, "ad_id", null);
			final String newIcon = JsonUtils.optString(adConf, "is_new", "0");
			// Empty "is_new" text is mapped to "0" before parsing; other non-numeric text throws
			// NumberFormatException.
			isNew = Integer.parseInt(newIcon.length() == 0? "0" : newIcon);
			name = JsonUtils.optString(adConf, "name", null);
			company = JsonUtils.optString(adConf, "company", null);
			icon = JsonUtils.optString(adConf, "icon", null);
			description = JsonUtils.optString(adConf, "description", null);
			banner = JsonUtils.optString(adConf, "banner", null);
			packageName = JsonUtils.optString(adConf, "package", null);
			linkUrl = JsonUtils.optString(adConf, "link_url", null);
		}

		public final String getAdId() {
			return adId;
		}

		public final String getName() {
			return name;
		}

		public final String getIcon() {
			return icon;
		}

		public final String getDescription() {
			return description;
		}

		public final String getBanner() {
			return banner;
		}

		public final String getPackageName() {
			return packageName;
		}

		public final String getLinkUrl() {
			return linkUrl;
		}
	}

}
