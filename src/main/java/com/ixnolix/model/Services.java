/*
 * Holds one service line: a name and a unit price, both kept as strings.
 */
package com.ixnolix.model;

public class Services {

    public String individualServiceName;
    /**
     * The price is text, so any arithmetic must parse it first, and a non-numeric value would fail
     * at that point, not here.
     */
    public String serviceUnitPrice;

    /**
     * Leaves both fields null.
     */
    public Services(){}

    public Services(String servName, String serUnitPrice){
        this.individualServiceName = servName;
        this.serviceUnitPrice = serUnitPrice;
    }

    public String getServiceUnitPrice() {
        return serviceUnitPrice;
    }

    public String getIndividualServiceName() {
        return individualServiceName;
    }

    public void setIndividualServiceName(String individualServiceName) {
        this.individualServiceName = individualServiceName;
    }

    public void setServiceUnitPrice(String serviceUnitPrice) {
        this.serviceUnitPrice = serviceUnitPrice;
    }
}
