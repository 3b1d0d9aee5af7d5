package com.zenmevo.resident.gki7i522b4ite5onez;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does and plays the JS side: its calls, callbacks and events. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    protected ReactContext context;
    /** Each event the app emitted to JS: its name, then its data. */
    protected final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    @Before
    public void startApp() {
        // Each test gets a fresh activity and React context.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = reactInstanceManager().getCurrentReactContext();
        // Only the arguments are kept. args[0] is the event name and args[1] its data.
        context.getCatalystInstance().setJavaScriptReceiver((module, method, args) -> events.add(args));
    }

    protected ReactInstanceManager reactInstanceManager() {
        return ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    protected <T extends NativeModule> T module(Class<T> moduleClass) {
        return context.getNativeModule(moduleClass);
    }

    protected static void idle() {
        // Without this, callbacks posted to the main thread never run in a test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the last event of that name, or null. */
    protected Map<String, Object> event(String name) {
        // Iterating a synchronized list requires holding its lock, or an event added concurrently
        // could break the loop.
        synchronized (events) {
            // The walk runs backwards so that the last event of that name wins.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i)[0].equals(name)) {
                    // This assumes the event's data is a ReadableMap; any other data makes the
                    // cast fail.
                    return ((ReadableMap) events.get(i)[1]).toHashMap();
                }
            }
        }
        return null;
    }

    /** A JS callback: keeps the arguments of its last call. */
    protected static class JsCallback implements Callback {
        /**
         * Volatile, because downloads call back on other threads while the test polls this field.
         */
        public volatile Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }

        public Object arg() {
            // Null while the callback has not been invoked. A call made with no arguments would
            // throw here.
            return args == null ? null : args[0];
        }
    }
}
