/*
 * Holds version information (latest version, status message and text, version URL and an expiry
 * flag) together with a list of DynamicVariables entries.
 */
package com.ixnolix.model;

import java.util.ArrayList;

/**
 * Beans for parsing the GSON data for dynamic variable
 */

public class DynamicData {

    private String latestVersion, statusMessage, versionUrl,statusText;
    public boolean isVersionExpired = false;
    /**
     * Starts empty and is never reassigned, so getDynamicDataList never returns null.
     */
    private ArrayList<DynamicVariables> dynamicDataList = new ArrayList<>();

    public DynamicData() {
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public ArrayList<DynamicVariables> getDynamicDataList() {
        return dynamicDataList;
    }

    /**
     * Despite its name this appends one entry rather than replacing the list; three calls leave
     * three entries.
     */
    public void setDynamicDataList(DynamicVariables dynamicVariables) {
        dynamicDataList.add(dynamicVariables);
    }
}
