package com.mivorio.dev136619.app191154;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Percent-encodes the part of a URI after its scheme and authority. Each flag lets one reserved
 * character stand: 1 ':', 2 '@', 4 '/', 8 '+', 16 ';', 32 ',', 256 '?', 1024 '=', 4096 '&'.
 */
public class UriEncoder {

	private static final String RESERVED = ":@/+;,?=&";
	private static final int[] FLAGS = {1, 2, 4, 8, 16, 32, 256, 1024, 4096};
	private static final int ALL_FLAGS = 5439;
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static Uri encode(Uri uri, int flags) {
		return Uri.parse(encode(uri.toString(), flags));
	}

	/**
	 * Makes a URI of any scheme fit for the browser: the scheme in lower case, the rest encoded
	 * with all the reserved characters let stand.
	 */
	public static Uri fix(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null)
			throw new IllegalArgumentException("No scheme in " + uri);
		String text = scheme.toLowerCase(Locale.ROOT) + uri.toString().substring(scheme.length());
		return Uri.parse(encode(text, ALL_FLAGS));
	}

	private static String encode(String text, int flags) {
		int start = text.indexOf(':') + 1;
		if (text.startsWith("//", start)) {
			int end = start + 2;
			while (end < text.length() && "/?#".indexOf(text.charAt(end)) < 0)
				end++;
			start = end;
		}
		StringBuilder out = new StringBuilder(text.substring(0, start));
		byte[] bytes = text.substring(start).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if (isUnreserved(c) || isLetStand(c, flags) || (c == '%' && isEscape(bytes, i)))
				out.append((char) c);
			else
				out.append('%').append(HEX[c >> 4]).append(HEX[c & 15]);
		}
		return out.toString();
	}

	private static boolean isUnreserved(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0;
	}

	private static boolean isLetStand(int c, int flags) {
		int index = RESERVED.indexOf(c);
		return index >= 0 && (flags & FLAGS[index]) != 0;
	}

	private static boolean isEscape(byte[] bytes, int i) {
		return i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
	}
}
