/*
 * Nests KeywordEntry, which keeps one keyword string in a final public field.
 */
package com.melvodor.nakamap.sdk;

/**
 * キーワード
 */
public final class Keywords {

	public static final class KeywordEntry {
		public final String keyword;

		public KeywordEntry(final String keyword) {
			this.keyword = keyword;
		}
	}
}
