// Stand-in for com.amap.api.location.AMapLocationListener (AMap's location service, a host here): hears each location report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
