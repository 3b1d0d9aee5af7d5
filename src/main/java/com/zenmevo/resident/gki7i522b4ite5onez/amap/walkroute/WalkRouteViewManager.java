/*
 * Registers a native map view under the React name EkuMapRouteView that draws a walking route
 * between two points passed from JavaScript. setCoordinate parses the pair, marks both ends,
 * frames them and starts an asynchronous walking-route search; onWalkRouteSearched then draws the
 * first returned path on the same map. The manager keeps the map, its AMap and the search
 * endpoints in instance fields, so setCoordinate, the search callback and the clearView command
 * all act on the map created last, not on a view passed in. JavaScript can send clearView to
 * destroy that map early.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.amap.walkroute;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.zenmevo.resident.gki7i522b4ite5onez.MainActivity;

import java.util.Map;

import javax.annotation.Nullable;

public class WalkRouteViewManager extends SimpleViewManager<MapView> implements RouteSearch.OnRouteSearchListener{
    private static final String TAG = "WalkRouteViewManager";

    private ReactApplicationContext reactApplicationContext;

    private static final int COMMAND_CLEAR_VIEW = 1;
    /**
     * Holds only the most recently created view; every command and coordinate update goes to it.
     */
    private MapView mapView;
    /**
     * Set in setCoordinate and read by onWalkRouteSearched, so the route is drawn on the map that
     * was current when the result arrives.
     */
    private AMap aMap;
    private WalkRouteResult mWalkRouteResult;
    private LatLonPoint fromLocation;
    private LatLonPoint toLocation;
    private RouteSearch.FromAndTo fromAndTo;
    private UiSettings mUiSettings;

    public WalkRouteViewManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "EkuMapRouteView";
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the JS command name clearView to id 1, which receiveCommand dispatches on.
        return MapBuilder.of("clearView", COMMAND_CLEAR_VIEW);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void receiveCommand(MapView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_CLEAR_VIEW:
                if (mapView != null) {
                    // Destroys the map held in the field, whichever view root names; while the
                    // field is still null, before any view exists, this does nothing.
                    mapView.onDestroy();
                }
                break;
            default:
                // Any id other than 1 is rejected, e.g. 5 gives "Unsupported command 5 received by
                // WalkRouteViewManager."
                throw new IllegalArgumentException(String.format(
                        "Unsupported command %d received by %s.",
                        commandId,
                        getClass().getSimpleName()));
        }
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {

        mapView = new MapView(reactContext){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return super.dispatchTouchEvent(ev);
            }
        };

        return mapView;
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // The view left the screen: its map's tiles, markers and threads are released.
        view.onDestroy();
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(MapView view, String coordinate) {
        // Null, empty and {} values leave the map unchanged; anything else must be a JSON array
        // whose element 0 is the start and element 1 the end, each with latitude and longitude.
        if (coordinate != null && !coordinate.equals("")&&!coordinate.equals("{}")) {
            Log.d(TAG, "setCoordinate: "+coordinate);
            JSONArray objects = JSONObject.parseArray(coordinate);
            JSONObject fromObject = objects.getJSONObject(0);
            JSONObject toObject = objects.getJSONObject(1);
            /*设置传过来的坐标*/
            fromLocation = new LatLonPoint(fromObject.getDoubleValue("latitude"), fromObject.getDoubleValue("longitude"));
            toLocation = new LatLonPoint(toObject.getDoubleValue("latitude"), toObject.getDoubleValue("longitude"));
            Log.d(TAG, "setCoordinate: "+ fromLocation);
            Log.d(TAG, "setCoordinate: "+ toLocation);

            // Needs MainActivity as the current activity for the cast and its saved state;
            // onCreate runs again on each coordinate update.
            mapView.onCreate(((MainActivity)reactApplicationContext.getCurrentActivity()).getInstanceState());
            fromAndTo = new RouteSearch.FromAndTo(fromLocation,toLocation);

            aMap = mapView.getMap();
            // New coordinates replace the earlier route and its markers.
            aMap.clear();
            /*实现交互设置*/
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setScaleControlsEnabled(true);
            /*设置标记点*/
            aMap.addMarker(new MarkerOptions().position(new LatLng(fromObject.getDoubleValue("latitude"), fromObject.getDoubleValue("longitude"))).title("起点").snippet("DefaultMarker"));
            aMap.addMarker(new MarkerOptions().position(new LatLng(toObject.getDoubleValue("latitude"), toObject.getDoubleValue("longitude"))).title("终点").snippet("DefaultMarker"));
            /*位置包含起点和终点*/
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(fromObject.getDoubleValue("latitude"), fromObject.getDoubleValue("longitude")))
                    .include(new LatLng(toObject.getDoubleValue("latitude"), toObject.getDoubleValue("longitude"))).build();
            // The 50 is padding in pixels around the box holding both ends, so neither marker sits
            // on the screen edge.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            /*走路搜索*/
            RouteSearch routeSearch = new RouteSearch(reactApplicationContext.getCurrentActivity());
            // Mode 0 is passed as the walking-route mode; the result comes back through
            // onWalkRouteSearched because this manager is set as the listener.
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,0);
            routeSearch.calculateWalkRouteAsyn(query);
            routeSearch.setRouteSearchListener(this);
        }
    }

    /**
     * Bus, drive and ride callbacks are empty because only walking queries are issued here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        Log.d(TAG, "onWalkRouteSearched: ");
        // Non-success error codes end the callback silently, leaving the markers and framing from
        // setCoordinate in place.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (walkRouteResult != null && walkRouteResult.getPaths()!= null) {
                // Only the first path is drawn; an empty, non-null list falls through both
                // branches and logs nothing.
                if (walkRouteResult.getPaths().size() > 0) {
                    mWalkRouteResult = walkRouteResult;
                    final WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                    // The overlay draws on aMap, the field from the latest setCoordinate, in a
                    // fixed green.
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(reactApplicationContext,aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos()) {
                        @Override
                        protected int getWalkColor() {
                            return Color.parseColor("#6db74d");
                        }

                    };
                    walkRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    // Removal runs on a brand-new overlay, so it clears nothing; setCoordinate has
                    // already cleared the earlier route.
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    // zoomToSpan reframes the camera from the two-point box set in setCoordinate
                    // to the whole route's extent, and onResume then resumes the map.
                    walkRouteOverlay.zoomToSpan();
                    mapView.onResume();
                } else if (walkRouteResult != null && walkRouteResult.getPaths() == null) {
                    Log.d(TAG, "no_result: ");
                }
            } else {
                Log.d(TAG, "no_result: ");
            }

        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
