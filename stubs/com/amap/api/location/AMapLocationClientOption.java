// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap's location service, a host here): once or every interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;
    private long interval = 2000;

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    long getInterval() {
        return interval;
    }

    /** The device's LocationManager answers whatever the mode. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /**
     * The purpose is ignored too.
     */
    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        SignIn
    }
}
