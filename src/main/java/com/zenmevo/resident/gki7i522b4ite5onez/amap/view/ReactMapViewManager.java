/*
 * Registers a native map view under the React name EkuMapView that shows one marker at a region
 * passed from JavaScript. Each region update runs the map's onCreate with the main activity's
 * saved state, redraws the single marker, centres the camera on it and resumes the map; dropping
 * the view destroys it.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.amap.view;

import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.zenmevo.resident.gki7i522b4ite5onez.MainActivity;

public class ReactMapViewManager extends SimpleViewManager<MapView> {
    private ReactApplicationContext reactApplicationContext;

    public ReactMapViewManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "EkuMapView";
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        return new MapView(reactContext) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Keeps parent views such as scroll containers from taking the touch stream, so
                // drags and pinches reach the map.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return super.dispatchTouchEvent(ev);
            }
        };
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // The view left the screen: its map's tiles, markers and threads are released.
        view.onDestroy();
    }

    @ReactProp(name = "region")
    public void setRegion(MapView view, String region) {
        JSONObject jsonObject = JSONObject.parseObject(region);
        // The current activity must be MainActivity or the cast throws; onCreate runs on every
        // region change, not once per view.
        view.onCreate(((MainActivity) reactApplicationContext.getCurrentActivity()).getInstanceState());
        AMap aMap = view.getMap();
        LatLng latLng = new LatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude"));
        // A new region replaces the earlier marker.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng));
        // Zoom level 12 centres on the marker at a fixed scale whatever the previous zoom was.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        view.onResume();
    }

}
