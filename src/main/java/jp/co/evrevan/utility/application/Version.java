/*
 * Compares dot-separated version strings field by field as integers and reports GREATER, EQUAL or
 * LESS for the first argument against the second.
 */
package jp.co.evrevan.utility.application;

/**
 * ドット区切りのバージョン番号の比較
 */
public class Version {

    public enum COMPARE {
        GREATER, EQUAL, LESS
    }

    /**
     * 数値ごとに比較する。"1.2.10" は "1.2.9" より大きい。足りない桁と数値でない桁は0とみなす。
     * null と空のバージョンはどのバージョンよりも大きくならない。
     *
     * @param version 比較するバージョン
     * @param base 比較の基準のバージョン
     * @return versionがbaseより大きければGREATER
     */
    public static COMPARE compare(String version, String base) {
        // Null or empty sorts below any real version: null against "1.0" is LESS, null against ""
        // is EQUAL.
        if (version == null || version.length() == 0) {
            return (base == null || base.length() == 0) ? COMPARE.EQUAL : COMPARE.LESS;
        }
        if (base == null || base.length() == 0) {
            return COMPARE.GREATER;
        }
        String[] v = version.split("\\.");
        String[] b = base.split("\\.");
        // Runs to the longer length while part pads the shorter with 0, so "1.2" against "1.2.0"
        // is EQUAL and "1.2.10" against "1.2.9" is GREATER.
        for (int i = 0; i < Math.max(v.length, b.length); i++) {
            int diff = Integer.compare(part(v, i), part(b, i));
            if (diff != 0) {
                return diff > 0 ? COMPARE.GREATER : COMPARE.LESS;
            }
        }
        return COMPARE.EQUAL;
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        // Non-numeric fields and fields too large for int both count as 0, so "1.x" equals "1.0".
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
