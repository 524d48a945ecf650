package com.ixnolix.model;

/**
 * The same eighteen string fields as VehicleList, in the same order, with no methods.
 */
public class Vehicles {
    public String reg_number,current_lat,last_location_updated_on,id_vehicle,vehicle_description,plate_source
            ,vehicle_model,current_long,vehicle_type,plate_type,created_by,created_userid
            ,availability_status,id_owner,created_on,vehicle_status,plate_code,id_driver;
}
