/*
 * Parses human-written data sizes into byte counts.
 */
package com.dradenor.suite.kernel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSizeUtil {

	/**
	 * Case-insensitive, with spaces allowed around and between the parts; the unit is optional and
	 * 'K' works without 'B'.
	 */
	private static final Pattern SIZE = Pattern.compile("\\s*(\\d+)\\s*([KMG]?B?)\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * Bytes of a size such as "512", "100KB", "10 MB" or "1GB" (1 KB = 1024 bytes).
	 *
	 * @throws IllegalArgumentException for any other text
	 */
	public static Long convertSize(String size) {
		Matcher matcher = SIZE.matcher(size);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Not a data size: '" + size + "'");
		}
		long bytes = Long.parseLong(matcher.group(1));
		String unit = matcher.group(2).toUpperCase();
		// Each unit is a power of two, e.g. '10 MB' gives 10 << 20 = 10485760 bytes.
		int shift = unit.startsWith("G") ? 30 : unit.startsWith("M") ? 20 : unit.startsWith("K") ? 10 : 0;
		return bytes << shift;
	}
}
