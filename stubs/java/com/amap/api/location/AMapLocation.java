// Stand-in for the AMap location SDK (com.amap.api.location, not served by any registry):
// an Android Location plus an error code (0 = a fix) and the city and address found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    /** No location permission granted. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No location provider is enabled, or no fix arrived in time. */
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String city = "";
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    static AMapLocation failure(int code, String info) {
        AMapLocation l = new AMapLocation("lbs");
        l.errorCode = code;
        l.errorInfo = info;
        return l;
    }

    @Override
    public String toString() {
        return errorCode == LOCATION_SUCCESS ? super.toString() + " " + city + " " + address
                : "AMapLocation{errorCode=" + errorCode + ", " + errorInfo + "}";
    }

    void setPlace(String city, String address) {
        this.city = city == null ? "" : city;
        this.address = address == null ? "" : address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
