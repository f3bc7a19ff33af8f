package com.example.utility;

import java.util.Locale;

/**
 * Time and size helpers for the player's labels and seek bar and for download sizes.
 */
public class Utilities {

	/**
	 * Milliseconds as a timer label: 185000 gives "3:05", 3725000 gives "1:02:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (milliseconds % (1000 * 60)) / 1000;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * The share of total that current has played, from 0 to 100; 0 while total is unknown.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * A seek bar value from 0 to 100 as a position in milliseconds: 50 of 240000 is 120000.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}

	/**
	 * A byte count with one decimal and its unit right after it: 0 gives "0.0B", 1536 gives
	 * "1.5KB".
	 */
	public static String readableFileSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
