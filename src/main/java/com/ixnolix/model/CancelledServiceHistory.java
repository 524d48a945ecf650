/*
 * Holds one cancelled service request for display: customer name, cancel date and time, status,
 * image, reason, email, driver and user coordinates, service type, cost and user id. A record is
 * filled either by the fourteen-argument constructor or field by field through the no-argument
 * constructor and setters. The fields are also public, so setters and direct writes reach the same
 * state. The date and time live in cancelDate and cancelTime but are read and written through the
 * getServiceDate/getServiceTime and setServiceDate/setServiceTime pairs.
 */
package com.ixnolix.model;

/**
 * Beans for clas for parsing the GSON data.
 */

public class CancelledServiceHistory {

    public String customerName;
    public String cancelDate;
    public String cancelTime;
    public String serviceStatus;
    public String userImage;
    public String cancellationReason;
    public String email;
    /**
     * Boxed Double, so a coordinate left unset reads as null rather than 0.0, and unboxing it into
     * a double throws NullPointerException.
     */
    public Double driverLatitude;
    public Double driverLongitude;
    public Double userLatitude;
    public Double userLongitude;
    public int userId;
    public int service_type;
    public int serviceCost;

    public Double getDriverLatitude() {
        return driverLatitude;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public Double getDriverLongitude() {
        return driverLongitude;
    }

    public String getEmail() {
        return email;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Double getUserLatitude() {
        return userLatitude;
    }

    public Double getUserLongitude() {
        return userLongitude;
    }

    public void setDriverLatitude(Double driverLatitude) {
        this.driverLatitude = driverLatitude;
    }

    public int getServiceCost() {
        return serviceCost;
    }

    public int getUserId() {
        return userId;
    }

    public void setDriverLongitude(Double driverLongitude) {
        this.driverLongitude = driverLongitude;
    }

    /**
     * The argument, named totalFare, is stored as serviceCost.
     */
    public void setServiceCost(int totalFare) {
        this.serviceCost = totalFare;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Every argument is stored.
     */
    public CancelledServiceHistory(String name, String date, String time, String image, int service_type,
                                   String cancelReason, String email, String req_status,
                                   Double drivLat, Double drivLong, Double userLat, Double userLOng,
                                   int servCost, int userId) {
        // Arguments are positional and many share type String, so swapping date, time, image or
        // reason at a call site still compiles but stores the values in the wrong fields.
        this.customerName = name;
        // The eighth argument, req_status, lands in serviceStatus.
        this.serviceStatus = req_status;
        this.cancelDate = date;
        this.cancelTime = time;
        this.userImage = image;
        this.service_type = service_type;
        this.cancellationReason = cancelReason;
        this.email = email;
        this.driverLatitude = drivLat;
        this.driverLongitude = drivLong;
        this.userLatitude = userLat;
        this.userLongitude = userLOng;
        this.serviceCost = servCost;
        this.userId = userId;
    }

    public CancelledServiceHistory() {
        super();
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returns the cancellation date, because this class has no separate service date field.
     */
    public String getServiceDate() {
        return cancelDate;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getServiceTime() {
        return cancelTime;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setServiceDate(String serviceDate) {
        this.cancelDate = serviceDate;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setServiceTime(String serviceTime) {
        this.cancelTime = serviceTime;
    }

    public void setUserImage(String img) {
        this.userImage = img;
    }

    public int getService_type() {
        return service_type;
    }



}
