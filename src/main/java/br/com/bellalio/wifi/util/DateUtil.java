/*
 * Converts millisecond timestamps to text, either as a UTC ISO-8601 string or with a caller's
 * pattern in the device's time zone, and parses text back to a Date, giving null when parsing
 * fails.
 */
package br.com.bellalio.wifi.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	public static String formatIsoDate(final Long timeInMillis) {
		// The 'Z' is a quoted literal, matching the zone only because it is forced to UTC below;
		// e.g. 0 gives "1970-01-01T00:00:00Z".
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(timeInMillis);
	}

	public static String formatDate(final Long timeInMillis, final String pattern) {
		DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		return dateFormat.format(timeInMillis);
	}

	public static Date parseDate(final String date, final String pattern) {
		Date parsedDate = null;

		DateFormat dateFormat = new SimpleDateFormat(pattern);
		try {
			parsedDate = dateFormat.parse(date);

		} catch (ParseException e) {

		}

		return parsedDate;
	}
}
