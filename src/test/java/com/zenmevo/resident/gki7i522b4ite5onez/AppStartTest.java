/*
 * After AppTestBase has started the app, checks that React Native lists exactly the ten native
 * modules and two views under their registered names, in MainPackage's order. It also checks that
 * the React context's current activity is the started MainActivity.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class AppStartTest extends AppTestBase {

    @Test
    public void startingTheAppRegistersEveryModuleAndView() {
        List<String> modules = new ArrayList<>();
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            modules.add(module.getName());
        }
        // List equality fails on a missing, extra or reordered name.
        assertEquals(Arrays.asList("LocalMapModule", "GeTuiModule", "AudioPlayModule", "AudioRecordModule", "FileModule",
                "LoginModule", "MessageModule", "ProgressDialog", "WXShareJS", "UpdateModule"), modules);
        List<String> views = new ArrayList<>();
        for (ViewManager manager : reactInstanceManager().getOrCreateViewManagers((ReactApplicationContext) context)) {
            views.add(manager.getName());
        }
        assertEquals(Arrays.asList("EkuMapView", "EkuMapRouteView"), views);
        // assertSame checks identity, not equality.
        assertSame(activity, context.getCurrentActivity());
    }
}
