// Stand-in for com.amap.api.location.AMapLocation (AMap's location service, a host here): a fix from the device, or an error code with its info.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String address;
    private final String aoiName;

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        address = aoiName = "";
    }

    AMapLocation(Location location, String address, String aoiName) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
        this.address = address;
        this.aoiName = aoiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1: satellites, 5: network. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }
}
