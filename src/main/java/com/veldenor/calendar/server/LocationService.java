/*
 * Background service that keeps the latest device position in shared static fields. onCreate
 * records privacy consent for the map search and location libraries. It then builds a location
 * client in high-accuracy mode that updates every 10 seconds with a 20-second network timeout, and
 * starts it. Each successful fix overwrites ContentUtil.NOW_LON and NOW_LAT, while failures are
 * only logged. onDestroy stops and releases the client, and the service refuses binding.
 */
package com.veldenor.calendar.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.common.ContentUtil;

public class LocationService extends Service {

    private final String TAG = "sky";
    /**
     * Stays null if setup throws before construction, which is why onDestroy checks it.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Runs for every fix; error code 0 means success, and any other code leaves the stored
     * coordinates at their previous values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                ContentUtil.NOW_LON = aMapLocation.getLongitude();
                ContentUtil.NOW_LAT = aMapLocation.getLatitude();
                Log.i(TAG, "now location: " + ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT);
            } else {
                Log.e(TAG, "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo());
            }
        }
    };
    public LocationService() {
    }

    @Override
    public void onCreate(){
        super.onCreate();
        try {
            // Consent is recorded for both the search settings and the location client before the
            // client is constructed; any exception from these steps lands in the catch below.
            ServiceSettings.updatePrivacyShow(this,true,true);
            ServiceSettings.updatePrivacyAgree(this,true);
            AMapLocationClient.updatePrivacyShow(this,true,true);
            AMapLocationClient.updatePrivacyAgree(this,true);
            //创建客户端
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(10000);
            // Network timeout in milliseconds: 20 seconds, twice the 10-second update interval.
            mLocationOption.setHttpTimeOut(20000);

            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }catch(Exception e)
        {
            // A setup failure is only reported; the service keeps running with no location
            // updates.
            Config.ErrorProess("LocationService:" + e.toString());
        }
    }
    @Override
    public void onDestroy() {
        //停止定位并销毁客户端
        if (mLocationClient != null) {
            // Stop updates first, then release the client's resources.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
