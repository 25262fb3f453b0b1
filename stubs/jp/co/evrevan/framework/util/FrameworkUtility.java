// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.util;

import android.util.Base64;

public class FrameworkUtility {

    /**
     * URL-safe Base64 with no padding and no line breaks.
     */
    public static String encodeBase64Url(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
