// Stand-in for React Native's bridge (the real one needs its native JS engine): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
