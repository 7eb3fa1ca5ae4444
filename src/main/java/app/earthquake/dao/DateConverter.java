/*
 * Converts a Date to and from a nullable Long of milliseconds, mapping null to null both ways, so
 * an unset date survives storage.
 */
package app.earthquake.dao;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as epoch milliseconds, for Room and for Earthquake's parcel code.
 */
public class DateConverter {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
