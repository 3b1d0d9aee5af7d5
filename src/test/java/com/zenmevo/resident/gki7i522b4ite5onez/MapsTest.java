/*
 * Tests the map module and its two map views under Robolectric, with fake GPS fixes, coordinate
 * conversion, permission checks, markers, camera and route drawing. Location fixes go through the
 * shadow location manager. Each fix is followed by idling every looper, because the location
 * client runs on its own looper. The view tests take a view manager from the React instance,
 * attach its view to the activity and drive it with property updates and commands. The `manager`
 * field is set by `show` and is used by the test that called it.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.zenmevo.resident.gki7i522b4ite5onez.amap.module.AmapModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsTest extends AppTestBase {
    /**
     * START and END are the route's two ends; DETOUR lies outside the span they cover, so it shows
     * whether the camera was refitted to a route through it.
     */
    private static final LatLng START = new LatLng(31.23, 121.47), END = new LatLng(31.24, 121.48), DETOUR = new LatLng(31.26, 121.5);
    /**
     * Set by show, so it holds the manager of the last view shown in the current test.
     */
    private ViewManager<MapView> manager;

    @Test
    public void startLocationAnswersEachCallOnceInGcj02() {
        ShadowLocationManager locationManager = shadowOf(activity.getSystemService(LocationManager.class));
        // Starting location twice checks that a second start also answers once, and that it does
        // not reuse the first call's state.
        for (int call = 0; call < 2; call++) {
            List<Object> answers = new ArrayList<>();
            // Both callbacks add to the same list, so the single expected entry rules out a second
            // answer as well as any failure answer.
            module(AmapModule.class).startLocation(args -> answers.add(latLng(args[0])), answers::add);
            for (int second = 0; second < 4; second++) {
                secondWithAFix(locationManager);
            }
            // Four seconds of fixes at 31.23, 121.47 must give exactly one answer, the fix
            // converted to GCJ-02.
            assertEquals("[lat/lng: (31.228078,121.474538)]", answers.toString());
        }
    }

    @Test
    public void converToAmapConvertsFromTheGivenType() {
        // The range starts at -1 so that a type outside the enum is also tried.
        for (int oriType = -1; oriType <= 6; oriType++) {
            JsCallback success = new JsCallback();
            module(AmapModule.class).converToAmap("{\"latitude\":39.915,\"longitude\":116.404}", oriType, success);
            CoordinateConverter converter = new CoordinateConverter().coord(new LatLng(39.915, 116.404));
            // The expected point comes from the library's own converter, and a negative type maps
            // to enum index 6; for example, -1 must convert like type 6.
            assertEquals(converter.from(CoordinateConverter.CoordType.values()[oriType < 0 ? 6 : oriType]).convert(), latLng(success.arg()));
            // Pins one known result: only type 0 may give exactly this converted point.
            assertEquals(oriType == 0, latLng(success.arg()).toString().equals("lat/lng: (39.908656,116.397627)"));
        }
    }

    @Test
    public void permissionAllowAnswersWhetherLocationIsGrantedAndLeavesItOff() throws Exception {
        JsCallback success = new JsCallback(), failed = new JsCallback();
        module(AmapModule.class).permissionAllow(success, failed);
        // With no location permission, only the failure callback is called.
        assertNull(success.args);
        assertNotNull(failed.args);
        // Only the coarse permission is granted, and that is enough for success.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        module(AmapModule.class).permissionAllow(success, failed);
        assertNotNull(success.args);
        ShadowLocationManager locationManager = shadowOf(activity.getSystemService(LocationManager.class));
        // Polls until the shadow location manager has no listeners left, which means the client
        // has stopped. Each pass feeds another fix, and the loop gives up after 500 passes of
        // about 20 ms each (roughly 10 s).
        for (int wait = 0; !locationManager.getLocationUpdateListeners().isEmpty(); wait++) {
            assertTrue("the first fix stops the location client", wait < 500);
            Thread.sleep(20);
            secondWithAFix(locationManager);
        }
    }

    @Test
    public void mapViewMarksTheRegion() {
        // Index 0 in the package's view-manager list is the region map view.
        MapView view = show(0);
        manager.updateProperty(view, "region", "{\"latitude\":31.23,\"longitude\":121.47}");
        // Runs the map work the property update posted to the main looper.
        idle();
        CameraPosition camera = view.getMap().getCameraPosition();
        assertEquals(Arrays.asList(START), markers(view.getMap()));
        // The camera target must be within 1 metre of START; the zoom must be exactly 12.
        assertEquals(0, AMapUtils.calculateLineDistance(START, camera.target), 1);
        assertEquals(12, camera.zoom, 0);
        // Drawing into an off-screen bitmap the size of the view makes the map load its marker
        // icons, which the next lines inspect.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        List<BitmapDescriptor> icons = view.getMap().getMapScreenMarkers().get(0).getIcons();
        assertEquals("the map2d jar's assets give the default pin", 1, icons.size());
        assertNotNull(icons.get(0).getBitmap());
        manager.onDropViewInstance(view);
        assertTrue("dropping the view releases its map", icons.get(0).getBitmap().isRecycled());
    }

    @Test
    public void routeViewMarksBothEndsAndDrawsTheRoute() throws Exception {
        // Index 1 is the route view.
        MapView view = show(1);
        // An empty string and an empty object must both be ignored without adding child views.
        manager.updateProperty(view, "coordinate", "");
        manager.updateProperty(view, "coordinate", "{}");
        assertEquals(0, view.getChildCount());
        // A two-point array starts a walking route search between START and END.
        manager.updateProperty(view, "coordinate", "[{\"latitude\":31.23,\"longitude\":121.47},{\"latitude\":31.24,\"longitude\":121.48}]");
        // The search answers on its own thread. The loop polls Robolectric's log for the
        // callback's name and idles the main looper so posted work runs, with a limit of 3000
        // passes of 20 ms (60 s).
        for (int wait = 0; !ShadowLog.getLogs().toString().contains("onWalkRouteSearched"); wait++) {
            assertTrue(wait < 3000);
            Thread.sleep(20);
            idle();
        }
        AMap aMap = view.getMap();
        assertEquals(Arrays.asList(START, END), markers(aMap));
        assertTrue(visible(aMap, START, END) && !visible(aMap, DETOUR));
        // After this first answer, the map holds markers and a fitted camera but no polyline.
        assertEquals(0, overlays(aMap).size());

        // Builds an answer by hand: one path with one step whose only point is DETOUR, and the
        // same start and target as before.
        WalkStep step = new WalkStep();
        step.setPolyline(Arrays.asList(new LatLonPoint(31.26, 121.5)));
        WalkPath path = new WalkPath();
        path.setSteps(Arrays.asList(step));
        WalkRouteResult result = new WalkRouteResult();
        result.setPaths(Arrays.asList(path));
        result.setStartPos(new LatLonPoint(31.23, 121.47));
        result.setTargetPos(new LatLonPoint(31.24, 121.48));
        ((RouteSearch.OnRouteSearchListener) manager).onWalkRouteSearched(result, 1000);
        assertEquals(1, overlays(aMap).size());
        IPolyline polyline = (IPolyline) overlays(aMap).get(0);
        assertEquals(Color.parseColor("#6db74d"), polyline.getColor());
        // Three points: START, the step's DETOUR point and END, in that order.
        assertEquals(3, polyline.getPoints().size());
        // The camera is refitted to the new route, so DETOUR is now in view too.
        assertTrue(visible(aMap, START, END, DETOUR));

        // The command's id is looked up by name, and clearView removes every marker.
        manager.receiveCommand(view, manager.getCommandsMap().get("clearView"), null);
        assertTrue(markers(aMap).isEmpty());
        // Id 2 is not a known command, so receiveCommand must throw.
        assertThrows(IllegalArgumentException.class, () -> manager.receiveCommand(view, 2, null));
    }

    private MapView show(int index) {
        // Uses the test context as the React application context; show only works if the base
        // class's context is one.
        manager = reactInstanceManager().getOrCreateViewManagers((ReactApplicationContext) context).get(index);
        MapView view = manager.createView(new ThemedReactContext((ReactApplicationContext) context, activity));
        // Attaching the view to the activity gives it a size, which drawing and the projection
        // need.
        activity.setContentView(view);
        return view;
    }

    private static List<LatLng> markers(AMap aMap) {
        return aMap.getMapScreenMarkers().stream().map(Marker::getPosition).collect(Collectors.toList());
    }

    private static boolean visible(AMap aMap, LatLng... points) {
        // True only when every point lies inside the bounds of the region now on screen.
        return Arrays.stream(points).allMatch(aMap.getProjection().getVisibleRegion().latLngBounds::contains);
    }

    /** The map's overlays (polylines), not in map2d's API: AMap.a.a.f.c. */
    private static List<?> overlays(Object object) throws Exception {
        // Each name is looked up on the runtime class of the previous value with getDeclaredField,
        // which finds no inherited fields. The whole chain must therefore match the jar's private
        // field names exactly.
        for (String name : "a a f c".split(" ")) {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            object = field.get(object);
        }
        return (List<?>) object;
    }

    /** A GPS fix at START's spot, then a second passes. */
    private static void secondWithAFix(ShadowLocationManager locationManager) {
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix is stamped with the current elapsed time, so it carries the clock's present
        // value rather than zero.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Idling before the fix lets the client register its listener; idling after lets it handle
        // the fix; the main looper then moves on 1000 ms.
        idleLoopers();
        locationManager.simulateLocation(fix);
        idleLoopers();
        ShadowLooper.idleMainLooper(1000);
    }

    private static LatLng latLng(Object answer) {
        Map<String, Object> map = ((ReadableMap) answer).toHashMap();
        // Both values must be Doubles; a missing key gives null, and unboxing it throws.
        return new LatLng((Double) map.get("latitude"), (Double) map.get("longitude"));
    }

    /** The location client has its own looper. */
    private static void idleLoopers() {
        // Idles every looper Robolectric knows, not only the main one.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
    }
}
