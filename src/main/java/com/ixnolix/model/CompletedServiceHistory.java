/*
 * Holds one completed service for display: customer, date, time, status, fare, vehicle and plate
 * data, email, coordinates, user id and a list of amount breakdowns. A record comes either from
 * the eighteen-argument constructor or from the no-argument constructor followed by setters and
 * addService calls, which append breakdowns one at a time. All fields are public except
 * serviceList, which is package-private and reached through its getter and setter.
 */
package com.ixnolix.model;

import java.util.ArrayList;

/**
 * Beans for clas for parsing the GSON data.
 */

public class CompletedServiceHistory {

    public String plateSource;
    /**
     * Stored as a long here, whereas History keeps the registration number as a String.
     */
    public long regNumber;
    public String customerName;
    public String serviceDate;
    public String serviceTime;
    public String serviceStatus;
    public String userImage;
    public String vehicleType;
    public String email;
    public Double driverLatitude;
    public Double driverLongitude;
    public Double userLatitude;
    public Double userLongitude;
    public int userId;
    public int service_type;
    /**
     * totalFare and serviceCost are separate fields; the full constructor sets only totalFare, so
     * serviceCost stays 0 unless setServiceCost is called.
     */
    public int totalFare;
    public int plateCode;
    public int serviceCost;
    /**
     * Starts as an empty list so addService can append without a null check. setServiceList and
     * the full constructor replace it with whatever list is passed, and after a null is passed
     * addService throws NullPointerException.
     */
    ArrayList<AmountBreakdown> serviceList = new ArrayList<>();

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

    public long getRegNumber() {
        return regNumber;
    }

    public void setPlateCode(int plateCode) {
        this.plateCode = plateCode;
    }

    public void setRegNumber(long vehicle_id) {
        this.regNumber = vehicle_id;
    }


    public int getTotalFare() {
        return totalFare;
    }

    public void setServiceList(ArrayList<AmountBreakdown> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Returns the live list, so changes made by the caller show in this record.
     */
    public ArrayList<AmountBreakdown> getServiceList() {
        return serviceList;
    }

    public void setServiceCost(int serviceCost) {
        this.serviceCost = serviceCost;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Wraps the total and split-up list in a new AmountBreakdown and appends it. Two calls with
     * the same values add two entries, giving a list of size 2. The split-up list is stored as
     * passed, not copied.
     */
    public void addService(int grandTotal, ArrayList<SplitUp> splitUpList) {
        AmountBreakdown obj = new AmountBreakdown();
        obj.setGrand_total(grandTotal);
        obj.setSplit_up(splitUpList);
        serviceList.add(obj);
    }

    public CompletedServiceHistory() {
        super();
    }

    /**
     * Arguments are positional and many share type String or int, so a swapped pair compiles and
     * lands in the wrong fields. The fare goes to totalFare, plate_code to plateCode and
     * regNumberFull to regNumber.
     */
    public CompletedServiceHistory(String name, String status, String date, String time, int fare, String image, int service_type, String vehicle_type, String plate_source, String email,
                                   Double drivLat, Double drivLong, Double userLat, Double UserLOng,
                                   int userId, int plate_code, long regNumberFull, ArrayList<AmountBreakdown> serviceList) {
        this.customerName = name;
        this.serviceStatus = status;
        this.serviceDate = date;
        this.serviceTime = time;
        this.totalFare = fare;
        this.userImage = image;
        this.service_type = service_type;
        this.vehicleType = vehicle_type;
        this.plateSource = plate_source;
        this.email = email;
        this.driverLatitude = drivLat;
        this.driverLongitude = drivLong;
        this.userLatitude = userLat;
        this.userLongitude = UserLOng;
        this.userId = userId;
        this.plateCode = plate_code;
        this.regNumber = regNumberFull;
        this.serviceList = serviceList;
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

    public void setTotalFare(int totalFare) {
        this.totalFare = totalFare;
    }

    public void setUserImage(String img) {
        this.userImage = img;
    }

    public int getService_type() {
        return service_type;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public Double getDriverLatitude() {
        return driverLatitude;
    }

    public Double getDriverLongitude() {
        return driverLongitude;
    }

    public String getPlateSource() {
        return plateSource;
    }

    public String getEmail() {
        return email;
    }
}
