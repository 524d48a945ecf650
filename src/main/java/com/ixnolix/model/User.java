/*
 * Holds a user account's string fields and a vehicle list, and implements Parcelable so instances
 * can be passed between Android components. writeToParcel writes the 28 strings in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * vehicle_list is neither written nor read, so it is null after a round trip.
 */
package com.ixnolix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {

    /**
     * Flags such as is_verified, is_approved and is_logged_in are strings, so callers must compare
     * their text rather than test them as booleans.
     */
    public String id_driver,id_owner,first_name,last_name,username,email,phone,country_code,bio,address,state,country,zip
            ,created_on,created_by,created_user_id,id_device,device_token,device_type,api_key,api_secret
            ,profile_image,is_verified,is_approved,is_logged_in,last_login_date,last_logout_date,driver_status;

    /**
     * VehicleList does not implement Parcelable, and this list is left out of both parcel methods.
     */
    public List<VehicleList> vehicle_list;

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User(){

    }

    /**
     * Reads must match writeToParcel one for one: adding, removing or reordering a field on one
     * side only shifts every later value into the wrong field.
     */
    protected User(Parcel in) {
        id_driver = in.readString();
        id_owner = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        username = in.readString();
        email = in.readString();
        phone = in.readString();
        country_code = in.readString();
        bio = in.readString();
        address = in.readString();
        state = in.readString();
        country = in.readString();
        zip = in.readString();
        created_on = in.readString();
        created_by = in.readString();
        created_user_id = in.readString();
        id_device = in.readString();
        device_token = in.readString();
        device_type = in.readString();
        api_key = in.readString();
        api_secret = in.readString();
        profile_image = in.readString();
        is_verified = in.readString();
        is_approved = in.readString();
        is_logged_in = in.readString();
        last_login_date = in.readString();
        last_logout_date = in.readString();
        driver_status = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id_driver);
        parcel.writeString(id_owner);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(username);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeString(country_code);
        parcel.writeString(bio);
        parcel.writeString(address);
        parcel.writeString(state);
        parcel.writeString(country);
        parcel.writeString(zip);
        parcel.writeString(created_on);
        parcel.writeString(created_by);
        parcel.writeString(created_user_id);
        parcel.writeString(id_device);
        parcel.writeString(device_token);
        parcel.writeString(device_type);
        parcel.writeString(api_key);
        parcel.writeString(api_secret);
        parcel.writeString(profile_image);
        parcel.writeString(is_verified);
        parcel.writeString(is_approved);
        parcel.writeString(is_logged_in);
        parcel.writeString(last_login_date);
        parcel.writeString(last_logout_date);
        parcel.writeString(driver_status);
    }
}
