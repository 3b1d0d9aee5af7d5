// Stand-in for React Native's bridge: a map as JS reads it, plain Java here.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
