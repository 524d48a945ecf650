/*
 * Holds one service request entry for history screens and combines fields for scheduled, completed
 * and cancelled requests: customer, dates, statuses, image, vehicle and plate data, email, reason,
 * coordinates, cost, booking id, a pre-scheduled flag and two separate lists. Two constructors
 * fill different subsets of these fields, and the no-argument constructor plus setters fill the
 * rest. All fields are public except serviceList, which is package-private. The class implements
 * Serializable, so an instance can be written with Java object serialization.
 */
package com.ixnolix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Beans for clas for parsing the GSON data.
 */

public class History implements Serializable {

    public String plateSource;
    public String customerName;
    /**
     * requestDate and serviceDate are distinct. The short constructor fills requestDate and the
     * long one fills serviceDate, so a reader must use the getter that matches how the record was
     * built.
     */
    public String requestDate;
    public String serviceDate;
    public String serviceTime;
    /**
     * serviceStatus and requestStatus are separate; neither constructor sets requestStatus, so it
     * stays null until setRequestStatus is called.
     */
    public String serviceStatus;
    public String requestStatus;
    public String userImage;
    public String vehicleType;
    /**
     * Kept as a String here, whereas CompletedServiceHistory stores a long.
     */
    public String regNumber;
    public String email;
    public String cancellationReason;
    public Double driverLatitude;
    public Double driverLongitude;
    public Double userLatitude;
    public Double userLongitude;
    public int userId;
    public int service_type;
    /**
     * The long constructor stores its fare argument in serviceCost, not here, so totalFare stays 0
     * unless setTotalFare is called.
     */
    public int totalFare;
    public int plateCode;
    public String bookingID;
    public int serviceCost;
    /**
     * Defaults to false, and no constructor sets it.
     */
    public boolean preSceduled;
    /**
     * serviceBreakdownList holds AmountBreakdown entries and serviceList holds Services entries.
     * Both start null, and neither constructor sets serviceList.
     */
    public ArrayList<AmountBreakdown> serviceBreakdownList;
    ArrayList<Services> serviceList;

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }

    public void setPlateSource(String plateSource) {
        this.plateSource = plateSource;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }



    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public Double getUserLatitude() {
        return userLatitude;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public Double getUserLongitude() {
        return userLongitude;
    }

    public int getPlateCode() {
        return plateCode;
    }

    public void setDriverLatitude(Double driverLatitude) {
        this.driverLatitude = driverLatitude;
    }

    public void setDriverLongitude(Double driverLongitude) {
        this.driverLongitude = driverLongitude;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public int getServiceCost() {
        return serviceCost;
    }

    public int getUserId() {
        return userId;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setPlateCode(int plateCode) {
        this.plateCode = plateCode;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public void setServiceCost(int serviceCost) {
        this.serviceCost = serviceCost;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Builds a completed-style record: date and time go to serviceDate and serviceTime, fare to
     * serviceCost, and the breakdown list to serviceBreakdownList. requestDate, requestStatus,
     * cancellationReason, plateCode and totalFare keep their defaults.
     */
    public History(String name, String status, String date, String time, int fare, String image, int service_type,
                   String vehicle_type, String plate_source, String email,
                   Double drivLat, Double drivLong, Double userLat, Double UserLOng,
                   int userId, String regNumberFull, ArrayList<AmountBreakdown> serviceList, String bookingID) {
        this.customerName = name;
        this.serviceStatus = status;
        this.serviceDate = date;
        this.serviceTime = time;
        this.serviceCost = fare;
        this.userImage = image;
        this.service_type = service_type;
        this.vehicleType = vehicle_type;
        this.plateSource = plate_source;
        this.email = email;
        this.bookingID = bookingID;
        this.driverLatitude = drivLat;
        this.driverLongitude = drivLong;
        this.userLatitude = userLat;
        this.userLongitude = UserLOng;
        this.userId = userId;
        this.regNumber = regNumberFull;
        this.serviceBreakdownList = serviceList;
    }

    /**
     * Builds a request-style record with no time, vehicle, cost or lists. The date goes to
     * requestDate, which leaves serviceDate and serviceTime null and serviceCost at 0.
     */
    public History(String name, String status, String date, String image, int service_type, Double drivLat,
                   Double drivLong, Double userLat, Double UserLOng, String bookingID) {
        this.customerName = name;
        this.serviceStatus = status;
        this.requestDate = date;
        this.userImage = image;
        this.service_type = service_type;
        this.bookingID = bookingID;
        this.driverLatitude = drivLat;
        this.driverLongitude = drivLong;
        this.userLatitude = userLat;
        this.userLongitude = UserLOng;
    }

    public History() {
        super();
    }

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setUserImage(String img) {
        this.userImage = img;
    }

    public int getService_type() {
        return service_type;
    }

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

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    /**
     * Replaces the Services list with the one passed, storing it rather than a copy.
     */
    public void setServiceList(ArrayList<Services> serviceList) {
        this.serviceList = serviceList;
    }

    public ArrayList<AmountBreakdown> getServiceBreakdownList() {
        return serviceBreakdownList;
    }

    public String getPlateSource() {
        return plateSource;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public ArrayList<Services> getServiceList() {
        return serviceList;
    }

    /**
     * Returns false for any record built by either constructor until setPreSceduled changes it.
     */
    public boolean isPreSceduled() {
        return preSceduled;
    }

    public int getTotalFare() {
        return totalFare;
    }

    public void setPreSceduled(boolean preSceduled) {
        this.preSceduled = preSceduled;
    }

    public void setServiceBreakdownList(ArrayList<AmountBreakdown> serviceBreakdownList) {
        this.serviceBreakdownList = serviceBreakdownList;
    }

    public void setTotalFare(int totalFare) {
        this.totalFare = totalFare;
    }
}
