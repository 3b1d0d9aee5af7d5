// Stand-in for React Native's bridge: an array as JS reads it, plain Java here.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    ArrayList<Object> toArrayList();
}
