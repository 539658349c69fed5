/*
 * Converts between Date and epoch milliseconds in both directions, passing null straight through
 * so a missing date maps to a NULL column and back.
 */
package br.com.bellalio.reportmanager.dao;

import java.util.Date;

public class DateConverter {
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
