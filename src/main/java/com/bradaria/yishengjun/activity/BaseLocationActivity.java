/*
 * Runs AMap location for any activity that extends it: initView asks for permissions, then builds
 * a client set to high accuracy, sign-in purpose and repeating fixes every 2000 ms, and starts it.
 * Each fix reaches onLocationChanged. On success it copies address and coordinates into App's
 * shared fields and posts a sticky LocationEndEvent(true); on failure it posts
 * LocationEndEvent(false). onDestroy releases the client.
 */
package com.bradaria.yishengjun.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bradaria.yishengjun.App;
import com.bradaria.yishengjun.event.LocationEndEvent;
import com.ralrarel.base.BaseActivity;
import com.lzy.okgo.utils.OkLogger;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLocationActivity extends BaseActivity implements AMapLocationListener {
    //声明AMapLocationClient类对象
    AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    AMapLocationClientOption locationOption = null;

    /**
     * Passed to setOnceLocation; false keeps the client delivering fixes at the set interval
     * instead of stopping after the first one.
     */
    boolean onceLocation = false;





    @Override
    protected void initView(Bundle savedInstanceState) {
        // The permission request is made before the location client is created and started.
        requestLocationPermissions();
        initLocation();
    }

    private void initLocation() {
//初始化定位 高德地图 各种条件依次添加
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(onceLocation);
        locationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy(高精度)，Battery_Saving(低功耗)，Device_Sensors（仅设备）
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // Gap in milliseconds between repeated fixes, which applies because onceLocation is false.
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.stopLocation();
        // Results arrive later in onLocationChanged; this method returns before any fix is
        // delivered.
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored and posts no event, so subscribers waiting for
        // LocationEndEvent get nothing for that call.
        if (amapLocation != null) {
            // An error code of 0 means a successful fix; any other code goes to the failure
            // branch, which posts false and logs the code and info.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                //获取定位信息
                StringBuffer buffer = new StringBuffer("");
                buffer.append("定位成功" + "\n");
                buffer.append("定位类型: " + amapLocation.getLocationType() + "\n");
                buffer.append("经    度    : " + amapLocation.getLongitude() + "\n");
                buffer.append("纬    度    : " + amapLocation.getLatitude() + "\n");
                buffer.append("地    址    : " + amapLocation.getAddress() + "\n");
                buffer.append("getAoiName  : " + amapLocation.getAoiName() + "\n");

                App.Companion.setMyFullAddress(amapLocation.getAddress());
                App.Companion.setMySimpleAddress(amapLocation.getAoiName());
                // The short address prefers the AOI name. When that is null or empty the full
                // address is stored instead, so both fields then hold the same text.
                if (TextUtils.isEmpty(amapLocation.getAoiName())) {
                    App.Companion.setMySimpleAddress(amapLocation.getAddress());
                }

                App.Companion.setMyLatitude(amapLocation.getLatitude());
                App.Companion.setMyLongitude(amapLocation.getLongitude());

                OkLogger.e(buffer.toString());

                // Posted as sticky, so a subscriber that registers after this fix still receives
                // the latest result.
                EventBus.getDefault().postSticky(new LocationEndEvent(true));
            } else {
                EventBus.getDefault().postSticky(new LocationEndEvent(false));
                OkLogger.e("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient stays null only if initView never ran, so the check avoids calling
        // onDestroy on nothing.
        if (null != locationClient) {
          /*
          如果AMapLocationClient是在当前Activity实例化的，
          在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
          */
            locationClient.onDestroy();


        }
    }
}
