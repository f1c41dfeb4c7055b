// Stand-in for com.amap.api.location.AMapLocationClient (AMap's location service, a host here): reports the newest fix Android's LocationManager knows, with the Geocoder's address when it has one, else error 12 (no permission) or 13 (no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(locate());
            if (!option.isOnceLocation()) handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
    }

    /**
     * Reads only the newest last-known fix among the enabled providers and never asks the device
     * for a fresh one, while AMap's client runs its own positioning to get a new fix.
     */
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (best == null) return new AMapLocation(13, "定位失败，设备没有可用的位置信息");
        String address = "", aoiName = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    if (a.getAddressLine(0) != null) address = a.getAddressLine(0);
                    if (a.getFeatureName() != null) aoiName = a.getFeatureName();
                }
            } catch (IOException e) {
                // no address service: the fix stands without an address
            }
        }
        return new AMapLocation(best, address, aoiName);
    }
}
