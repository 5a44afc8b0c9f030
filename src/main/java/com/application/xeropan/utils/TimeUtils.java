/*
 * Converts ISO 8601 timestamp strings to epoch milliseconds and formats epoch milliseconds as a
 * short local date-time label, using the ThreeTen backport.
 */
package com.application.xeropan.utils;

import org.threeten.bp.Instant;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.zone.ZoneRules;

public class TimeUtils {

    public static Long getEpochMillisFromIso8601(String dateString) {
        // Instant.parse expects the UTC instant form ending in Z; other input throws
        // DateTimeParseException.
        return Instant.parse(dateString).toEpochMilli();
    }

    public static Long getEpochMillisFromRfc3339(String dateString) {
        // ISO_DATE_TIME needs an offset such as +02:00, optionally followed by a bracketed zone
        // id; a string without one fails to parse.
        return ZonedDateTime.parse(dateString, DateTimeFormatter.ISO_DATE_TIME)
                .toInstant().toEpochMilli();
    }

    private static String getCustomFormat(OffsetDateTime date) {
        return date.format(DateTimeFormatter.ofPattern("MMM dd, HH:mm"));
    }

    public static String makeTimeStamp(Long millisFromEpoch) {
        Instant instant = Instant.ofEpochMilli(millisFromEpoch);
        // The offset comes from the device zone's rules at that instant, so daylight saving is
        // applied. A null argument fails when unboxed, and month names follow the default locale.
        ZoneId zoneId = ZoneId.systemDefault();
        ZoneRules rules = zoneId.getRules();
        ZoneOffset offset = rules.getOffset(instant);
        OffsetDateTime offsetDateTime = instant.atOffset(offset);
        return getCustomFormat(offsetDateTime);
    }
}
