/*
 * Holds one vehicle's data as strings, together with a driver reference and a selection flag, and
 * implements Parcelable. writeToParcel writes 20 strings and then isSelected as one byte, and the
 * Parcel constructor reads them back in the same order. driver is not written, so it is null after
 * a round trip.
 */
package com.ixnolix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle implements Parcelable {
    /**
     * Coordinates and GPS strength are strings, so they must be parsed before any arithmetic.
     */
    public String reg_number,current_lat,last_location_updated_on,id_vehicle,vehicle_description,plate_source
            ,vehicle_model,current_long,vehicle_type,plate_type,created_by,created_userid,current_gps_strength
            ,availability_status,id_owner,created_on,is_approved,vehicle_status,plate_code,id_driver;

    public DriverDetail driver;

    /**
     * Starts false and, unlike driver, survives parcelling as a single byte.
     */
    public boolean isSelected = false;

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    /**
     * This is the only constructor and it is protected, so code outside this package and
     * subclasses gets instances through CREATOR. Its reads mirror writeToParcel exactly, and any
     * mismatch shifts every later field.
     */
    protected Vehicle(Parcel in) {
        reg_number = in.readString();
        current_lat = in.readString();
        last_location_updated_on = in.readString();
        id_vehicle = in.readString();
        vehicle_description = in.readString();
        plate_source = in.readString();
        vehicle_model = in.readString();
        current_long = in.readString();
        vehicle_type = in.readString();
        plate_type = in.readString();
        created_by = in.readString();
        created_userid = in.readString();
        current_gps_strength = in.readString();
        availability_status = in.readString();
        id_owner = in.readString();
        created_on = in.readString();
        is_approved = in.readString();
        vehicle_status = in.readString();
        plate_code = in.readString();
        id_driver = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reg_number);
        dest.writeString(current_lat);
        dest.writeString(last_location_updated_on);
        dest.writeString(id_vehicle);
        dest.writeString(vehicle_description);
        dest.writeString(plate_source);
        dest.writeString(vehicle_model);
        dest.writeString(current_long);
        dest.writeString(vehicle_type);
        dest.writeString(plate_type);
        dest.writeString(created_by);
        dest.writeString(created_userid);
        dest.writeString(current_gps_strength);
        dest.writeString(availability_status);
        dest.writeString(id_owner);
        dest.writeString(created_on);
        dest.writeString(is_approved);
        dest.writeString(vehicle_status);
        dest.writeString(plate_code);
        dest.writeString(id_driver);
        // Written last to match the final read in the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
