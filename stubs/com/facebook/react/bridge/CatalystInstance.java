// Stand-in for React Native's bridge: holds the native modules that JS calls, and hands each call
// that native code makes to a JS module on to the JS side (played by the example or a test).
package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CatalystInstance {
    /** The JS side: gets each call that native code makes to a JS module. */
    public interface JavaScriptReceiver {
        void callFunction(String module, String method, Object[] args);
    }

    private final List<NativeModule> nativeModules = new ArrayList<>();
    private volatile JavaScriptReceiver javaScriptReceiver;

    public CatalystInstance(Collection<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public Collection<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public void setJavaScriptReceiver(JavaScriptReceiver receiver) {
        javaScriptReceiver = receiver;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    // With no receiver set, the call is dropped, unlike React Native, which hands
                    // every call on to JS.
                    JavaScriptReceiver receiver = javaScriptReceiver;
                    if (receiver != null) {
                        receiver.callFunction(jsInterface.getSimpleName(), method.getName(), args);
                    }
                    return null;
                }));
    }
}
