/*
 * Carries one service request's details: customer, date and time, fare, status, vehicle and plate
 * data, driver and user coordinates, and a list of Services line items. The fields are public and
 * also have getters and setters, so both paths change the same state. The full constructor sets
 * every field except requestStatus, which gets a value only through setRequestStatus or direct
 * assignment. The no-arg constructor leaves references null, numbers zero and booleans false.
 */
package com.ixnolix.model;

import java.util.ArrayList;

public class OnProgressHistory {

    public String customerName;
    public String serviceDate;
    public String serviceTime;
    public int totalFare;
    public String userImage;
    public String serviceStatus;
    public String vehicleType;
    public int service_type;
    public String plateSource;
    /**
     * These are boxed Doubles, so coordinates can be null, and unboxing a null one into a double
     * throws NullPointerException.
     */
    public Double driverLatitude,driverLongitude,userLatitude,userLongitude;
    public String email;
    public String requestStatus;
    /**
     * Set from the constructor's prescheduled argument; its accessors keep this spelling,
     * isPreSceduled and setPreSceduled.
     */
    public boolean preSceduled;
    public int plateCode;
    /**
     * A long, so values above 2,147,483,647, the int maximum, still fit.
     */
    public long regNumber;
    /**
     * Package-private, unlike the other fields; the constructor and setter store the caller's list
     * reference rather than a copy, so later changes through that list show here, and
     * getServiceList returns the same reference.
     */
    ArrayList<Services> serviceList;

    /**
     * Every field keeps its default: null references, 0 for the int and long fields, false for
     * preSceduled.
     */
    public OnProgressHistory(){

    }

    /**
     * Argument order differs from field order: status comes before date, email comes before the
     * coordinates, and plate_code comes before prescheduled and reg_no. Swapping neighbouring
     * String or Double arguments still compiles. requestStatus is not a parameter and stays null.
     */
    public OnProgressHistory(String customer_name, String service_status, String service_date, String service_time
            , int total_fare, String user_image, int service_type, String vehicle_type, String plate_source, String email, Double drivLat, Double drivLong, Double userLat, Double userLOng,
                             int plate_code, boolean prescheduled, long reg_no, ArrayList<Services> serviceList){

        this.customerName = customer_name;
        this.serviceStatus = service_status;
        this.serviceDate = service_date;
        this.serviceTime = service_time;
        this.totalFare = total_fare;
        this.userImage = user_image;
        this.service_type = service_type;
        this.vehicleType = vehicle_type;
        this.plateSource = plate_source;
        this.driverLatitude = drivLat;
        this.driverLongitude = drivLong;
        this.userLatitude = userLat;
        this.userLongitude = userLOng;
        this.preSceduled = prescheduled;
        this.regNumber = reg_no;
        this.email = email;
        this.plateCode = plate_code;
        this.serviceList = serviceList;

    }

    public String getCustomerName(){
        return customerName;
    }

    public String getServiceDate(){
        return serviceDate;
    }

    public String getServiceStatus(){
        return serviceStatus;

    }

    public String getServiceTime(){
        return serviceTime;
    }

    /**
     * The fare is an int, so fractional amounts cannot be held.
     */
    public int getTotalFare(){
        return totalFare;
    }

    public String getUserImage(){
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

    public void setUserImage(String img){
        this.userImage = img;
    }

    public ArrayList<Services> getServiceList() {
        return serviceList;
    }

    /**
     * The underscore matches the field service_type; the int is returned unchanged.
     */
    public int getService_type() {
        return service_type;
    }

    public boolean isPreSceduled() {
        return preSceduled;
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

    public String getEmail(){
        return email;
    }

    /**
     * Null unless it was set, since neither constructor assigns it.
     */
    public String getRequestStatus() {
        return requestStatus;
    }

    public void setPlateSource(String plateSource) {
        this.plateSource = plateSource;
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

    public Double getUserLatitude() {
        return userLatitude;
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

    public long getRegNumber() {
        return regNumber;
    }

    public void setDriverLongitude(Double driverLongitude) {
        this.driverLongitude = driverLongitude;
    }

    public void setPlateCode(int plateCode) {
        this.plateCode = plateCode;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setPreSceduled(boolean preSceduled) {
        this.preSceduled = preSceduled;
    }

    public void setRegNumber(long regNumber) {
        this.regNumber = regNumber;
    }

    public void setServiceList(ArrayList<Services> serviceList) {
        this.serviceList = serviceList;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }
}
