package com.ixnolix.model;

/**
 * Public string fields for one workshop, with its coordinates kept as text.
 */
public class WorkShopDetail {
    public String id_workshop,workshop_name,longitude,latitude,address,zip,workshop_status;
}
