/*
 * Streams a GeoJSON feature collection into Earthquake objects. parse finds the "features" array,
 * and readEarthquakes reads each feature in it. readEarthquake combines the id, the location from
 * readGeometry and the values from readProperties into a new Earthquake. When region monitoring is
 * on, each located quake also gets its distance from the stored region centre, and flag 1 if it
 * falls inside the radius. A parser is used once: parse consumes and closes its reader.
 */
package com.privafen.apps.earthquake;

import android.content.SharedPreferences;
import android.location.Location;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class GeoJsonParser {
    private final JsonReader reader;
    private final SharedPreferences prefs;
    private final boolean monitoringRegion;
    private final LatLng userLocation;
    /**
     * The radius is in metres, since it is compared with Location.distanceTo; the default is
     * 820,000 m.
     */
    private final int userRadius;

    GeoJsonParser(SharedPreferences prefs, InputStream inputStream) {
        this.prefs = prefs;
        userLocation = TimeZoneLongitude.getDefaultLatLng();
        monitoringRegion = prefs.getBoolean("PREF_MONITORING_REGION", false);
        // The monitoring switch and the radius are read once here. The region centre is read again
        // for each feature in readEarthquake.
        userRadius = prefs.getInt("REGION_SETTER_USER_RADIUS", 820_000);
        reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    private List<Double> readNumberList() throws IOException {
        List<Double> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // nextDouble also accepts numbers written as strings; any other token throws.
            list.add(reader.nextDouble());
        }
        reader.endArray();
        return list;
    }

    private Earthquake readEarthquake() throws IOException {
        String id = null;
        Earthquake properties = null;
        Location loc = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String tempName = reader.nextName();
            // A null value is skipped, leaving its variable null. A feature without properties is
            // then returned as null.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            }
            else if (tempName.equals("id")) id = reader.nextString();
            else if (tempName.equals("geometry")) loc = readGeometry();
            else if (tempName.equals("properties")) properties = readProperties();
            else reader.skipValue();
        }
        reader.endObject();

        if (monitoringRegion) {
            float userFilterLatitude = prefs.getFloat("REGION_SETTER_USER_LATITUDE", (float) userLocation.latitude);
            float userFilterLongitude = prefs.getFloat("REGION_SETTER_USER_LONGITUDE", (float) userLocation.longitude);

            Location filterLocation = new Location("user_region_setting");
            filterLocation.setLatitude(userFilterLatitude);
            filterLocation.setLongitude(userFilterLongitude);

            // The distance is in metres. Without a location it stays at -9999 and is not stored.
            float distanceMeters = loc != null ? filterLocation.distanceTo(loc) : -9999;
            if (loc != null && properties != null) properties.setDistance(distanceMeters);

            // With the default radius, a quake 500 km from the centre gives 500000 < 820000 and is
            // flagged 1. One 900 km away keeps flag 0.
            if (loc != null && distanceMeters < userRadius && properties != null) {
                properties.setFlags((byte) 1);
            }
        }

        // A missing id is replaced by a fixed marker string.
        if (id == null) id = "ID_not_received";

        // Returning null here puts a null entry in the result list, because readEarthquakes adds
        // whatever it gets.
        if (properties == null) return null;

        // Missing geometry leaves all three coordinates at -9999.0, the same placeholder used for
        // absent numbers in readProperties.
        double latitude = -9999.0, longitude = -9999.0, altitude = -9999.0;
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            altitude = loc.getAltitude();
        }

        // readProperties left the id and coordinates as placeholders, so the earthquake is rebuilt
        // here with the real values, copying every other field position for position.
        return new Earthquake(
                id, latitude, longitude, altitude, properties.getMagnitude(), properties.getPlace(),
                properties.getTime(), properties.getUpdated(), properties.getStatus(),
                properties.getUrl(), properties.getDetailUrl(), properties.getSignificance(),
                properties.getGap(), properties.getRmsValue(), properties.getMagType(),
                properties.getNet(), properties.getNst(), properties.getFelt(),
                properties.getCode(), properties.getIds(), properties.getTitle(),
                properties.getSources(), properties.getTypes(), properties.getTsunami(),
                properties.getDmin(), properties.getHorizontalError(), properties.getDepthError(),
                properties.getMagError(), properties.getLocationSource(), properties.getDistance(),
                properties.getFlags());
    }

    private ArrayList readEarthquakes() throws IOException {
        ArrayList eqs = new ArrayList();
        reader.beginArray();
        // Keep at most the first (top - 1) features; the rest are read and dropped
        final int top = 1000;
        // With 1200 features, indices 0 to 998 are kept, giving 999 items. The other 201 are still
        // read, so the reader is positioned correctly for endArray.
        for (int i = 0; reader.hasNext(); i++) {
            Earthquake eq = readEarthquake();
            if (i < top - 1) {
                eqs.add(eq);
            }
        }
        reader.endArray();
        return eqs;
    }

    private Location readGeometry() throws IOException {
        Location loc = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String tempName = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            }
            else if (tempName.equals("coordinates")) {
                // GeoJSON order is longitude, latitude, then altitude. All three must be present,
                // or the list lookup throws IndexOutOfBoundsException.
                List<Double> list = readNumberList();
                loc = new Location("dummy");
                loc.setLongitude(list.get(0));
                loc.setLatitude(list.get(1));
                loc.setAltitude(list.get(2));
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return loc;
    }

    private Earthquake readProperties() throws IOException {
        double dmin = -9999.0, rms = -9999.0, gap = -9999.0, mag = -9999.0;
        // updated shares the same epochDate object as time until a value arrives.
        Date time = EarthquakeFormatter.epochDate; Date updated = time;
        int tz = -9999; int nst = -9999; int felt = -9999;

        double cdi = -9999.0; double mmi = -9999.0;

        int tsunami = -9999; int sig = -9999;

        String place = "", url = "", detailUrl = "", alert = "", status = "";
        String net = "", code = "", ids = "", sources = "", types = "";
        String magType = "", type = "";

        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            // Skip explicit JSON nulls so the defaults above stay in place.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }

            // Numeric reads throw NumberFormatException when a value does not fit, for example 2.5
            // under "felt", which is read with nextInt.
            if (name.equals("mag")) mag = reader.nextDouble();
            else if (name.equals("place")) place = reader.nextString();
            else if (name.equals("time")) { long temp = reader.nextLong();
                time = new Date(temp);
            }
            else if (name.equals("updated")) { long temp = reader.nextLong();
                updated = new Date(temp);
            }
            else if (name.equals("tz")) tz = reader.nextInt();
            else if (name.equals("url")) url = reader.nextString();
            else if (name.equals("detail")) detailUrl = reader.nextString();
            else if (name.equals("felt")) felt = reader.nextInt();
            else if (name.equals("cdi")) cdi = reader.nextDouble();
            else if (name.equals("mmi")) mmi = reader.nextDouble();
            else if (name.equals("alert")) alert = reader.nextString();
            else if (name.equals("status")) status = reader.nextString();
            else if (name.equals("tsunami")) tsunami = reader.nextInt();
            else if (name.equals("sig")) sig = reader.nextInt();
            else if (name.equals("net")) net = reader.nextString();
            else if (name.equals("code")) code = reader.nextString();
            else if (name.equals("ids")) ids = reader.nextString();
            else if (name.equals("sources")) sources = reader.nextString();
            else if (name.equals("types")) types = reader.nextString();
            else if (name.equals("nst")) nst = reader.nextInt();
            else if (name.equals("dmin")) dmin = reader.nextDouble();
            else if (name.equals("rms")) rms = reader.nextDouble();
            else if (name.equals("gap")) gap = reader.nextDouble();
            else if (name.equals("magType")) magType = reader.nextString();
            else if (name.equals("type")) type = reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();

        // The id and coordinates are -9999 placeholders and the flags start at 0. readEarthquake
        // sets the distance and flags on this object before copying it.
        Earthquake eq = new Earthquake("", -9999, -9999, -9999, // complete this earthquake later
                mag, place, time, updated, tz, url, detailUrl, felt,
                cdi, mmi, alert, status, tsunami, sig, net,
                code, ids, sources, types, nst, dmin, rms, gap,
                magType, type, -9999, (byte) 0);
        return eq;
    }

    /**
     * Returns null when the top-level object has no "features" key or it is JSON null. The finally
     * block closes the reader, and with it the input stream, even when reading throws.
     */
    ArrayList parse() throws IOException {
        ArrayList early_eqs = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String tempName = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                }
                else if (tempName.equals("features")) early_eqs = readEarthquakes();
                else reader.skipValue();
            }
            reader.endObject();
        } finally {
            reader.close();
        }
        return early_eqs;
    }
}
