// AMap's walk-route overlay: demo code that no AMap package ships, written here from its callers on
// the real map2d classes. It draws one walking path (start, each step's points, target) as a
// polyline with start and end markers, and a marker at each step while node icons are visible.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {
    private static final int BOUNDS_PADDING = 50;

    private final AMap aMap;
    private final WalkPath walkPath;
    private final LatLng start;
    private final LatLng target;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean nodeIconVisible = true;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.start = toLatLng(start);
        this.target = toLatLng(target);
    }

    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")));
        if (nodeIconVisible) {
            for (WalkStep step : walkPath.getSteps()) {
                if (!step.getPolyline().isEmpty()) {
                    markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))
                            .title(step.getInstruction())));
                }
            }
        }
        markers.add(aMap.addMarker(new MarkerOptions().position(target).title("终点")));
        polyline = aMap.addPolyline(new PolylineOptions().addAll(pathPoints()).color(getWalkColor()));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : pathPoints()) {
            bounds.include(point);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING));
    }

    private List<LatLng> pathPoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(target);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
