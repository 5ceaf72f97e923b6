package com.mivorio.dev136619.app191154;

import android.net.Uri;

public class UriUtils {

	private static final int MAX_DISPLAY_LENGTH = 60;

	/**
	 * The app's own links, such as mivorio://Youtube20694.
	 */
	public static boolean isInternalLink(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	/**
	 * Links that the page loads itself: the web's, and the asset page's own file links.
	 */
	public static boolean isWebUrl(Uri uri) {
		String scheme = uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
	}

	public static String toDisplayString(Uri uri) {
		return Uri.decode(uri.toString());
	}

	public static String shortenDisplayString(String text) {
		if (text.length() <= MAX_DISPLAY_LENGTH)
			return text;
		return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
	}

	/**
	 * The number as the dialer takes it: tel://555 123 and tel:555 123 give tel:555 123.
	 */
	public static Uri toDialUri(Uri uri) {
		String number = uri.getEncodedSchemeSpecificPart();
		if (number.startsWith("//"))
			number = number.substring(2);
		return Uri.parse("tel:" + number);
	}
}
