/*
 * Starts the app in Robolectric, prints the name of each native module and view manager React
 * Native got from it, and prints every call the native side makes into JS. It then makes
 * LoginModule, MessageModule and AmapModule calls as the JS side would, one after another. Each
 * call goes through js(), which passes callbacks that print success or failure and drains the main
 * looper before the next call. So each call sees the state the earlier ones left, and the output
 * follows call order.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.zenmevo.resident.gki7i522b4ite5onez.amap.module.AmapModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.LoginModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.MessageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android does (Robolectric is the device), lists what it registered
 * with React Native, then plays the JS side for a short chat session. Run with
 * {@code mvn -q test -Dtest=AppExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        // setup() takes the activity through creation, start and resume; Robolectric creates
        // MainApplication before it, so its onCreate has already started the IM and push SDKs
        // here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactContext context = manager.getCurrentReactContext();
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            System.out.println("module: " + module.getName());
        }
        // The cast is needed because getOrCreateViewManagers takes a ReactApplicationContext, and
        // the current context is passed as one.
        for (ViewManager viewManager : manager.getOrCreateViewManagers((ReactApplicationContext) context)) {
            System.out.println("view:   " + viewManager.getName());
        }
        // From here on each call the app makes into JS, such as an event, is printed as
        // module.method with its arguments, between the lines of the js() call that caused it.
        context.getCatalystInstance().setJavaScriptReceiver((module, method, args) ->
                System.out.println("JS event " + module + "." + method + Arrays.toString(args)));

        LoginModule login = context.getNativeModule(LoginModule.class);
        MessageModule messages = context.getNativeModule(MessageModule.class);
        // Logs in first so the message calls that follow run for alice.
        js("LoginModule.login('alice', 't1')", (ok, failed) -> login.login("alice", "t1", ok, failed));
        js("MessageModule.loadAllMessage('bob')", (ok, failed) -> messages.loadAllMessage("bob", ok, failed));
        js("MessageModule.sendTextMessage('bob', 'hi')", (ok, failed) -> messages.sendTextMessage("bob", "hi", ok, failed));
        js("MessageModule.loadAllMessage('bob')", (ok, failed) -> messages.loadAllMessage("bob", ok, failed));
        // Switches to bob, the receiver of the text just sent, before the recent contacts are
        // loaded.
        js("LoginModule.login('bob', 't2')", (ok, failed) -> login.login("bob", "t2", ok, failed));
        js("MessageModule.loadRecentContactsList()", (ok, failed) -> messages.loadRecentContactsList(ok));
        // The label uses LocalMapModule, the name AmapModule is registered under; the point goes
        // as a JSON string of latitude and longitude.
        js("LocalMapModule.converToAmap(BAIDU 39.915, 116.404)", (ok, failed) -> context.getNativeModule(AmapModule.class)
                .converToAmap("{\"latitude\":39.915,\"longitude\":116.404}", 0, ok));
        // An empty token; in ChatTest the same case answers "302".
        js("LoginModule.login('carol', '')", (ok, failed) -> login.login("carol", "", ok, failed));
    }

    /** One JS call: prints it, makes it, lets the main thread run, and prints what came back. */
    private static void js(String call, JsCall body) {
        System.out.println("> " + call);
        body.run(args -> System.out.println("  success " + Arrays.toString(args)),
                args -> System.out.println("  failed  " + Arrays.toString(args)));
        // Runs the tasks queued on the main looper, so callbacks posted there print before js
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets each call site take the two printing callbacks in the order a JS call passes them,
     * success first.
     */
    private interface JsCall {
        void run(Callback success, Callback failed);
    }
}
