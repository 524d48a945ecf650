/*
 * Holds a driver's account and profile data as thirty String fields and lets it travel between
 * Android components by implementing Parcelable. writeToParcel writes every field in one fixed
 * order, and the Parcel constructor reads them back in that same order. CREATOR, the static field
 * Android looks up by name, calls that constructor. Parcel data carries no field names, so the two
 * sequences must stay aligned: adding, removing or reordering a field in one without the other
 * shifts every later value into the wrong field.
 */
package com.ixnolix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Beans for parsing the GSON data for driver detail
 */

public class DriverDetail implements Parcelable {
    /**
     * Every field is a String, including flags such as is_verified, is_approved and is_logged_in,
     * so they carry whatever text the source sent rather than booleans.
     */
    public String id_owner;
    public String address;
    public String bio;
    public String password;
    public String country;
    public String first_name;
    public String state;
    public String api_secret;
    public String device_token;
    public String last_login_date;
    public String is_verified;
    public String salt;
    public String email;
    public String is_logged_in;
    public String id_device;
    public String created_on;
    public String zip;
    public String id_driver;
    public String is_approved;
    public String api_key;
    public String created_by;
    public String profile_image;
    public String driver_status;
    public String username;
    public String phone;
    public String country_code;
    public String last_logout_date;
    public String last_name;
    public String created_user_id;
    public String device_type;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, starting with country and ending with username, is the contract
        // the Parcel constructor reads against. Null strings are written and read back as null.
        dest.writeString(this.country);
        dest.writeString(this.created_user_id);
        dest.writeString(this.bio);
        dest.writeString(this.device_type);
        dest.writeString(this.password);
        dest.writeString(this.profile_image);
        dest.writeString(this.is_logged_in);
        dest.writeString(this.id_device);
        dest.writeString(this.state);
        dest.writeString(this.driver_status);
        dest.writeString(this.first_name);
        dest.writeString(this.email);
        dest.writeString(this.id_driver);
        dest.writeString(this.zip);
        dest.writeString(this.salt);
        dest.writeString(this.address);
        dest.writeString(this.last_name);
        dest.writeString(this.last_login_date);
        dest.writeString(this.created_by);
        dest.writeString(this.is_verified);
        dest.writeString(this.country_code);
        dest.writeString(this.id_owner);
        dest.writeString(this.phone);
        dest.writeString(this.created_on);
        dest.writeString(this.api_key);
        dest.writeString(this.device_token);
        dest.writeString(this.last_logout_date);
        dest.writeString(this.is_approved);
        dest.writeString(this.api_secret);
        dest.writeString(this.username);
    }

    /**
     * Each readString consumes the next value in sequence, so the third read yields what was
     * written third, bio. Being protected, this constructor is reached from outside the package
     * and subclasses only through CREATOR.
     */
    protected DriverDetail(Parcel in) {
        this.country = in.readString();
        this.created_user_id = in.readString();
        this.bio = in.readString();
        this.device_type = in.readString();
        this.password = in.readString();
        this.profile_image = in.readString();
        this.is_logged_in = in.readString();
        this.id_device = in.readString();
        this.state = in.readString();
        this.driver_status = in.readString();
        this.first_name = in.readString();
        this.email = in.readString();
        this.id_driver = in.readString();
        this.zip = in.readString();
        this.salt = in.readString();
        this.address = in.readString();
        this.last_name = in.readString();
        this.last_login_date = in.readString();
        this.created_by = in.readString();
        this.is_verified = in.readString();
        this.country_code = in.readString();
        this.id_owner = in.readString();
        this.phone = in.readString();
        this.created_on = in.readString();
        this.api_key = in.readString();
        this.device_token = in.readString();
        this.last_logout_date = in.readString();
        this.is_approved = in.readString();
        this.api_secret = in.readString();
        this.username = in.readString();
    }

    public static final Creator<DriverDetail> CREATOR = new Creator<DriverDetail>() {
        @Override
        public DriverDetail createFromParcel(Parcel source) {
            return new DriverDetail(source);
        }

        @Override
        public DriverDetail[] newArray(int size) {
            // Returns an array of the given size with every slot null, for Parcel to fill when
            // reading arrays of this type.
            return new DriverDetail[size];
        }
    };
}
