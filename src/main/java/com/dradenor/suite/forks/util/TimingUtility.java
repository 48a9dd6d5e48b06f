/*
 * Renders a second count either as a rough hours or minute-range phrase, or as an
 * hours:minutes.seconds mask built by dividing recursively by 3600, then 60.
 */
package com.dradenor.suite.forks.util;

public class TimingUtility {
	
	public static final String SEPARATOR_DDOT = ":";
	public static final String SEPARATOR_DOT = ".";
	public static final String SECOND = "1 second";
	
	public String convertSeconds(long seconds) {
		if (seconds <= 1L) {
			return SECOND;
		}
		int hours = (int) (seconds / 3600);
		if (hours < 1) {
			int mins = (int) (seconds / 60);
			// For example, 600 seconds gives "8-12 minutes", while anything under 180 seconds
			// gives "few minutes".
			return String.format("%s minutes", buildIntervalMins(mins));
			
		}
		// Hours are truncated, so 7300 seconds reads "2 hours".
		return String.format("%d hours", hours);
	}
	
	private String buildIntervalMins(int mins) {
		if (mins < 3) {
			return "few";
		}
		return "" + (mins - 2) + "-" + (mins + 2);
	}
	
	public String convertSecondsToMask(long secondsRem) {
		
		return buildPart(secondsRem, 3600, SEPARATOR_DDOT);
		
	}
	
	// Formats recursively as hours:minutes.seconds, two digits per part
	private String buildPart(long rem, long period, String separator) {
		if (period == 1) {
			return String.format("%02d", rem);
		}
		// For 3725 at period 3600, the remainder 125 recurses and the quotient 1 leads, giving
		// 01:02.05.
		long hour = rem % period;
		return new StringBuilder(String.format("%02d", (rem - hour) / period)).append(separator).append(buildPart(hour, period / 60, SEPARATOR_DOT)).toString();
		
	}
}
