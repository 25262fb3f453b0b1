/*
 * Turns an Android Uri's query string into a Bundle of URL-decoded string pairs. A URI that
 * java.net.URI cannot parse, or one with no query, yields an empty Bundle.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public final class UriQueryParser {
	private static final String charsetName = Charset.forName("utf-8").name();

	public static Bundle fromUri(Uri uri) {
		URI u;
		try {
			// java.net.URI exposes the raw, still-encoded query, so each key and value is decoded
			// exactly once below.
			u = new URI(uri.toString());
		} catch (URISyntaxException e) {
			return new Bundle();
		}
		return parseQuery(u.getRawQuery());
	}

	private static Bundle parseQuery(final String raw) {
		final Bundle bundle = new Bundle();
		if (raw != null) {
			// Escaped "&amp;" separators become "&" first, so both forms split pairs.
			final String[] parameters = raw.replaceAll("&amp;", "&").split("&");
			for (final String parameter: parameters) {
				// Only a parameter that splits into two pieces is kept: "a=1" stores a→1, while
				// "a" and "a=" give one piece and "a=1=2" gives three, so they are dropped. A
				// repeated key keeps its last value.
				final String[] kv = parameter.split("=");
				if (kv.length == 2) {
					try {
						// URLDecoder also turns "+" into a space.
						bundle.putString(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bundle;
	}
}
