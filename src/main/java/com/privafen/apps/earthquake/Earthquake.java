/*
 * Carries one quake's values between the parcel form, Room storage and the screens. writeToParcel
 * and CREATOR.createFromParcel walk the 31 values in one fixed order, turning the two dates into
 * longs and back through DateConverter. createFromParcel then passes the values to the constructor
 * in that order. Only distance and flags can change after construction; every other field is
 * final.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.DateConverter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One quake record, parcelable so it can be passed between components. Equality rests on the id
 * alone. Room stores it as the table "Earthquake", keyed by id; the fields whose getters have
 * other names are public so that Room can read them.
 */
@Entity
public class Earthquake implements Parcelable, Cloneable {

    /**
     * Each read must match writeToParcel in order and type. One skipped or swapped read shifts
     * every later value and gives wrong fields.
     */
    public static final Creator<Earthquake> CREATOR = new Creator<Earthquake>() {
        @Override
        public Earthquake createFromParcel(Parcel in) {

            String id = in.readString();
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            double depth = in.readDouble();
            double magnitude = in.readDouble();
            String place = in.readString();
            // Both dates travel as longs and are turned back into Date objects here.
            Date time = DateConverter.fromTimestamp(in.readLong());
            Date updated = DateConverter.fromTimestamp(in.readLong());
            int status = in.readInt();
            String url = in.readString();
            String detail_url = in.readString();
            int significance = in.readInt();
            double gap = in.readDouble();
            double rms = in.readDouble();
            String mag_type = in.readString();
            String net = in.readString();
            int nst = in.readInt();
            int felt = in.readInt();
            String code = in.readString();
            String ids = in.readString();
            String title = in.readString();
            String sources = in.readString();
            String types = in.readString();
            int tsunami = in.readInt();
            double dmin = in.readDouble();
            double horizontal_error = in.readDouble();
            double depth_error = in.readDouble();
            String mag_error = in.readString();
            String location_source = in.readString();
            double distance = in.readDouble();
            // flags is the last value written, as a single byte, so it is read last.
            byte flags = in.readByte();

            // The arguments follow the constructor's parameter order, which matches the read order
            // here, not the field declaration order.
            return new Earthquake(id, latitude, longitude, depth, magnitude, place, time, updated,
                    status, url, detail_url, significance, gap, rms, mag_type, net, nst, felt, code,
                    ids, title, sources, types, tsunami, dmin, horizontal_error, depth_error,
                    mag_error, location_source, distance, flags);
        }

        @Override
        public Earthquake[] newArray(int size) {
            return new Earthquake[size];
        }
    };

    @PrimaryKey
    @NonNull
    private final String id;
    private final double latitude;
    private final double longitude;
    private final double depth;
    public final double rms;
    private final String place;
    public final String mag_type;
    private final String net;
    private final int nst;
    private final int felt;
    private final String code;
    private final String ids;
    private final String title;
    private final int tsunami;
    private final double dmin;
    public final double horizontal_error;
    public final double depth_error;
    private final double magnitude;
    public final String mag_error;
    private final int significance;
    private final double gap;
    private final Date time;
    private final String sources;
    private final int status;
    private final String locationSource;
    private final String types;
    private final Date updated;
    private final String url;
    public final String detail_url;
    /**
     * distance and flags are the only mutable fields, changed through their setters; both still go
     * into the parcel.
     */
    private double distance;
    private byte flags;

    /**
     * The parameter order differs from the field declaration order, and callers pass all 31 values
     * positionally: magnitude comes fifth, right after depth.
     */
    public Earthquake(String id, double latitude, double longitude, double depth,
                      double magnitude, String place, java.util.Date time, java.util.Date updated,
                      int status, String url, String detail_url,
                      int significance,
                      double gap, double rms,
                      String mag_type, String net, int nst, int felt, String code,
                      String ids, String title, String sources, String types, int tsunami,
                      double dmin, double horizontal_error, double depth_error,
                      String mag_error, String locationSource, double distance, byte flags) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.depth = depth;
        this.magnitude = magnitude;
        this.place = place;
        this.time = time;
        this.updated = updated;
        this.status = status;
        this.url = url;
        this.detail_url = detail_url;
        this.significance = significance;
        this.gap = gap;
        this.rms = rms;
        this.mag_type = mag_type;
        this.net = net;
        this.nst = nst;
        this.felt = felt;
        this.code = code;
        this.ids = ids;
        this.title = title;
        this.sources = sources;
        this.types = types;
        this.tsunami = tsunami;
        this.dmin = dmin;
        this.horizontal_error = horizontal_error;
        this.depth_error = depth_error;
        this.mag_error = mag_error;
        this.locationSource = locationSource;
        this.distance = distance;
        this.flags = flags;
    }

    /**
     * Placeholder record with id "EQT_DUMMY", zeros, empty strings and both dates set to the
     * moment of the call. Any two results compare equal, because equals looks only at the id.
     */
    static Earthquake empty() {
        return new Earthquake("EQT_DUMMY", 0.0, 0.0, 0.0, 0.0,
                "", new Date(), new Date(), 0, "", "", 0, 0.0,
                0.0, "", "", 0, 0, "", "", "",
        "", "", 0, 0.0, 0.0, 0.0, "", "",
                0.0, (byte)0);
    }

    public byte getFlags() {
        return flags;
    }

    public String getCode() {
        return code;
    }

    public int getTsunami() {
        return tsunami;
    }

    public String getPlace() {
        return place;
    }

    public double getHorizontalError() {
        return horizontal_error;
    }

    public int getFelt() {
        return felt;
    }

    public String getSources() {
        return sources;
    }

    public String getNet() {
        return net;
    }

    public Date getTime() {
        return time;
    }

    public int getNst() {
        return nst;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public String getTypes() {
        return types;
    }

    public int getStatus() {
        return status;
    }

    public java.util.Date getUpdated() {
        return updated;
    }

    public String getUrl() {
        return url;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public String getMagType() {
        return mag_type;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the two Date objects are shared with the original.
        // It does not throw here, because the class implements Cloneable.
        return super.clone();
    }

    @Override
    public int describeContents() {
        // None of the written values is a file descriptor, so no content flags are reported.
        return 0;
    }

    public double getGap() {
        return gap;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Earthquake) {
            Earthquake otherQuake = (Earthquake) obj;
            // contentEquals compares characters. Two records with the same id string are therefore
            // equal even when their other fields differ, such as an earlier and an updated version
            // of one quake.
            return otherQuake.getId().contentEquals(this.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Rests on the id alone, as equals does.
        return id.hashCode();
    }

    public String getIds() {
        return ids;
    }

    public double getDepth() {
        return depth;
    }

    public String getDetailUrl() {
        return detail_url;
    }

    public double getDistance() {
        return distance;
    }

    public double getDmin() {
        return dmin;
    }

    public int getSignificance() {
        return significance;
    }

    public double getDepthError() {
        return depth_error;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Covers only id, position, depth, magnitude, place and the updated time, not the other
        // fields.
        return "id " + id + " latitude " + latitude + " longitude " + longitude +
                " depth " + depth + " mag " + magnitude + " place " + place +
                " updated " + updated + " ";
    }

    public double getMagnitude() {
        return magnitude;
    }

    public String getMagError() {
        return mag_error;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order defines the parcel layout that CREATOR reads back. A new field must be added
        // at the same position in both places.
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(depth);
        dest.writeDouble(magnitude);
        dest.writeString(place);
        // Both dates are written as long values from DateConverter.toTimestamp.
        dest.writeLong(DateConverter.toTimestamp(time));
        dest.writeLong(DateConverter.toTimestamp(updated));
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(detail_url);
        dest.writeInt(significance);
        dest.writeDouble(gap);
        dest.writeDouble(rms);
        dest.writeString(mag_type);
        dest.writeString(net);
        dest.writeInt(nst);
        dest.writeInt(felt);
        dest.writeString(code);
        dest.writeString(ids);
        dest.writeString(title);
        dest.writeString(sources);
        dest.writeString(types);
        dest.writeInt(tsunami);
        dest.writeDouble(dmin);
        dest.writeDouble(horizontal_error);
        dest.writeDouble(depth_error);
        dest.writeString(mag_error);
        dest.writeString(locationSource);
        dest.writeDouble(distance);
        // this.flags is needed because the method parameter flags, the parcel write flags, hides
        // the field.
        dest.writeByte(this.flags);
    }

    public double getRmsValue() {
        return rms;
    }
}
