/*
 * Orders keyword entries with the longest keyword first, and keywords of equal length in reverse
 * lexicographic order; for example, "abc" comes before "ab", and "b" comes before "a".
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.nakamap.sdk.Keywords.KeywordEntry;

import java.util.Comparator;

public final class EntryLengthComparator implements Comparator<KeywordEntry> {

	// 長い順、同じ長さなら文字列の降順
	public static int compareByLength(final KeywordEntry lhs,
			final KeywordEntry rhs) {
		final String lstr = lhs.keyword;
		final String rstr = rhs.keyword;

		final int llen = lstr.length();
		final int rlen = rstr.length();
		if (llen < rlen) {
			return 1;
		}
		if (rlen < llen) {
			return -1;
		}
		// Swapping the operands gives descending String order; identical keywords compare as 0.
		return rstr.compareTo(lstr);
	}

	@Override
	public final int compare(final KeywordEntry lhs, final KeywordEntry rhs) {
		return compareByLength(lhs, rhs);
	}
}
