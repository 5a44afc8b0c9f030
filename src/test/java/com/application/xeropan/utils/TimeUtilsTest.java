/*
 * Checks TimeUtils conversions from ISO-8601 and RFC-3339 strings to epoch milliseconds, and the
 * formatting of milliseconds back into a local timestamp.
 */
package com.application.xeropan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.threeten.bp.format.DateTimeParseException;

import java.util.TimeZone;

public class TimeUtilsTest {

    @Test
    public void convertsBothFormatsToEpochMillisAndBack() {
        assertEquals(Long.valueOf(1577934245000L), TimeUtils.getEpochMillisFromIso8601("2020-01-02T03:04:05Z"));
        assertEquals(Long.valueOf(1577934245000L), TimeUtils.getEpochMillisFromRfc3339("2020-01-02T05:04:05+02:00"));
        // The ISO-8601 parser rejects a +02:00 offset that the RFC-3339 parser accepts.
        assertThrows(DateTimeParseException.class, () -> TimeUtils.getEpochMillisFromIso8601("2020-01-02T05:04:05+02:00"));

        TimeZone previous = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"));
            // Budapest is UTC+1 in January, so 03:04:05Z formats as 04:04. The default zone is
            // restored in finally so other tests keep theirs.
            assertEquals("Jan 02, 04:04", TimeUtils.makeTimeStamp(1577934245000L));
        } finally {
            TimeZone.setDefault(previous);
        }
    }
}
