/*
 * Supplies React Native with ten native modules and two view managers, each built with the same
 * ReactApplicationContext. The catalyst instance lists the modules in the order given here, and
 * AppStartTest checks that order by their registered names. A module added, removed or moved here
 * must therefore change that test too.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zenmevo.resident.gki7i522b4ite5onez.amap.module.AmapModule;
import com.zenmevo.resident.gki7i522b4ite5onez.amap.view.ReactMapViewManager;
import com.zenmevo.resident.gki7i522b4ite5onez.amap.walkroute.WalkRouteViewManager;
import com.zenmevo.resident.gki7i522b4ite5onez.getui.GeTuiModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.AudioPlayModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.AudioRecordModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.FileModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.LoginModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.MessageModule;
import com.zenmevo.resident.gki7i522b4ite5onez.progress.ProgressModule;
import com.zenmevo.resident.gki7i522b4ite5onez.share.ShareModule;
import com.zenmevo.resident.gki7i522b4ite5onez.update.UpdateModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers every native module and view of the app with React Native.
 */
public class MainPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Several modules register under names other than their class names: AmapModule as
        // LocalMapModule, ProgressModule as ProgressDialog and ShareModule as WXShareJS, as
        // AppStartTest expects.
        return Arrays.<NativeModule>asList(
                new AmapModule(reactContext),
                new GeTuiModule(reactContext),
                new AudioPlayModule(reactContext),
                new AudioRecordModule(reactContext),
                new FileModule(reactContext),
                new LoginModule(reactContext),
                new MessageModule(reactContext),
                new ProgressModule(reactContext),
                new ShareModule(reactContext),
                new UpdateModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // These register as EkuMapView and EkuMapRouteView, in this order.
        return Arrays.<ViewManager>asList(
                new ReactMapViewManager(reactContext),
                new WalkRouteViewManager(reactContext));
    }
}
