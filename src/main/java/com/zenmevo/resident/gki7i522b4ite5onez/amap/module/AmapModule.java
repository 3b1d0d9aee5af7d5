/*
 * Exposes AMap location services to React Native JavaScript under the module name LocalMapModule:
 * a one-shot position fix, a coordinate-system conversion and a permission probe. One
 * AMapLocationClient, set to high-accuracy mode in the constructor, is shared by both
 * location-starting calls. startLocation stores the JS callbacks in fields that locationListener
 * reads later, so a fix reports to whichever pair was stored last. Each listener stops the client
 * and unregisters itself on its first fix, so each start delivers at most once.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.amap.module;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class AmapModule extends ReactContextBaseJavaModule {

    /**
     * Reports the first fix to the callbacks stored by startLocation: coordinates on success, the
     * numeric error code as a string on failure, or a fixed message when no location object
     * arrives.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Stopping and unregistering first makes this a one-shot listener, so the stored
            // callbacks, which React Native lets run only once, are not reached again by later
            // fixes.
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(locationListener);

            WritableMap params;
            if (null != loc) {
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    params = Arguments.createMap();
                    params.putDouble("latitude", loc.getLatitude());
                    params.putDouble("longitude", loc.getLongitude());
                    success.invoke(params);
                } else {
                    failed.invoke(String.valueOf(loc.getErrorCode()));
                }
            } else {
                failed.invoke("无权限");
            }
        }

    };

    /** permissionAllow's start has no caller waiting for a fix: its first fix stops the client. */
    AMapLocationListener probeListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(probeListener);
        }

    };

    /**
     * Set by startLocation and read only in locationListener; a second startLocation before the
     * fix replaces the first caller's pair.
     */
    private Callback success;
    private Callback failed;
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private AMapLocationClient mlocationClient;

    public AmapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Created once per module and reused by startLocation and permissionAllow; the
        // high-accuracy mode is put on the option before the option is handed to the client.
        mlocationClient = new AMapLocationClient(getReactApplicationContext());
        // 高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public String getName() {
        return "LocalMapModule";
    }

    @ReactMethod
    public void startLocation(Callback success, Callback failed) {
        this.success = success;
        this.failed = failed;
        mlocationClient.setLocationListener(locationListener);
        mlocationClient.startLocation();
    }

    @ReactMethod
    public void converToAmap(String baiduCor, int oriType, Callback success) {
        // Expects a JSON object with latitude and longitude fields, such as
        // {"latitude":39.9,"longitude":116.4}, given in the system chosen by oriType.
        JSONObject jsonObject = JSONObject.parseObject(baiduCor);

        CoordinateConverter converter = new CoordinateConverter();
        // CoordType.GPS 待转换坐标类型
        CoordinateConverter.CoordType coordType;
        // Codes 0 to 5 pick a source system; any other value, such as 7 or -1, is treated as GPS.
        switch (oriType) {
            case 0: //BAIDU
                coordType = CoordinateConverter.CoordType.BAIDU;
                break;
            case 1: //MAPBAR
                coordType = CoordinateConverter.CoordType.MAPBAR;
                break;
            case 2: //MAPABC
                coordType = CoordinateConverter.CoordType.MAPABC;
                break;
            case 3: //SOSOMAP
                coordType = CoordinateConverter.CoordType.SOSOMAP;
                break;
            case 4: // ALIYUN
                coordType = CoordinateConverter.CoordType.ALIYUN;
                break;
            case 5: // GOOGLE
                coordType = CoordinateConverter.CoordType.GOOGLE;
                break;
            default:
                coordType = CoordinateConverter.CoordType.GPS;
                break;
        }
        converter.from(coordType);

        converter.coord(new LatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude")));
        LatLng desLatLng = converter.convert();
        WritableMap params = Arguments.createMap();
        params.putDouble("latitude", desLatLng.latitude);
        params.putDouble("longitude", desLatLng.longitude);
        // The converted point, in AMap's own coordinate system, goes back as a latitude/longitude
        // map.
        success.invoke(params);
    }

    @ReactMethod
    public void permissionAllow(Callback success, Callback failed) {
        // Starting the client does not throw while location is denied, so the grant is checked.
        if (getReactApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            failed.invoke();
            return;
        }
        // Success is reported as soon as startLocation returns, without waiting for a fix; the
        // probe listener only stops the client once a fix arrives.
        try {
            mlocationClient.setLocationListener(probeListener);
            mlocationClient.startLocation();
        } catch (Exception e) {
            failed.invoke();
            return;
        }
        success.invoke();
    }

}
