/*
 * Estimates a map centre from the device's current UTC offset: latitude is fixed at 20, and
 * longitude is derived from the offset in hours, which is read once when an instance is created.
 * Both static getters build a new instance and return that point.
 */
package com.privafen.apps.earthquake;

import com.google.android.gms.maps.model.LatLng;

import java.time.Instant;
import java.time.ZoneId;

class TimeZoneLongitude {
    private final double timezoneOffsetHours;

    private double computeUtcOffsetHours() {
                // Uses the offset at this instant, so daylight saving time is included. Zones with
                // half-hour offsets give fractions; for example, +5:30 gives 5.5.
                return ZoneId.systemDefault()
                .getRules()
                .getOffset(Instant.now())
                .getTotalSeconds() / 3600.0;
    }

    static LatLng getDefaultLatLng() {
        TimeZoneLongitude timeZoneLongitude = new TimeZoneLongitude();
        double longitude = timeZoneLongitude.longitudeFromOffset();
        return new LatLng(20.f, longitude);
    }

    static LatLng getLatLngForRegion(String regionName) {
        TimeZoneLongitude timeZoneLongitude = new TimeZoneLongitude();
        double longitude = timeZoneLongitude.longitudeFromOffset();
        return new LatLng(20.f, longitude);
    }

    TimeZoneLongitude() {
        timezoneOffsetHours = computeUtcOffsetHours();
    }

    // 15 degrees of longitude per hour of UTC offset
    private double longitudeFromOffset() {
        // Example: offset +3 gives (3 - 1) * 15 = 30, and offset 0 gives -15. Offsets outside
        // -12..+12, such as +13 or +14, give 0.
        return -12.f <= timezoneOffsetHours && timezoneOffsetHours <= 12.f ? (timezoneOffsetHours - 1) * 15.0 : 0;
    }

}
