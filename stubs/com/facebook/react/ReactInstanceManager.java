// Stand-in for React Native's ReactInstanceManager: creates the context with every package's
// native modules and view managers, and tells it of the host activity's resume and destroy.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;
    private List<ViewManager> viewManagers;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /**
     * Builds the context at once on the caller's thread and loads no JS bundle, unlike React
     * Native, which works on a background thread. A repeat call returns quietly here.
     */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstance(modules));
        currentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        if (viewManagers == null) {
            viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        return viewManagers;
    }

    public void onHostResume(Activity activity) {
        currentReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext.getCurrentActivity() == activity) {
            currentReactContext.onHostDestroy();
        }
    }
}
