/*
 * An immutable place made of a name, an address and coordinates, which can travel in an Intent as
 * a Parcelable; PlacesPickerActivity returns it as its result.
 */
package com.devlomi.fireapp.placespicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PlaceItem implements Parcelable {
    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;

    public PlaceItem(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected PlaceItem(Parcel in) {
        // Reads in the exact order that writeToParcel writes: name, address, latitude, longitude.
        // Changing one side alone scrambles the fields.
        this(in.readString(), in.readString(), in.readDouble(), in.readDouble());
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng getLatLng() {
        // Builds a new LatLng from the stored doubles on every call.
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * CREATOR is the static field the Parcelable system looks up to rebuild PlaceItem objects.
     */
    public static final Creator<PlaceItem> CREATOR = new Creator<PlaceItem>() {
        @Override
        public PlaceItem createFromParcel(Parcel in) {
            return new PlaceItem(in);
        }

        @Override
        public PlaceItem[] newArray(int size) {
            return new PlaceItem[size];
        }
    };
}
