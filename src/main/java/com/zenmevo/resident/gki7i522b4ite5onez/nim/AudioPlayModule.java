/*
 * Bridges audio playback between React Native JavaScript and an AudioPlayHelper. startPlay and
 * stopPlay forward to one helper built in the constructor. Playback events come back through the
 * AudioPlayCallback methods. Completion, interruption and progress are then emitted to JavaScript
 * as device events named onCompletion, onPlayingInterrupt and onPlaying. Every startPlay uses
 * StreamType.MUSIC.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.play.AudioPlayCallback;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.play.AudioPlayHelper;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.play.StreamType;

public class AudioPlayModule extends ReactContextBaseJavaModule implements AudioPlayCallback {

    private AudioPlayHelper audioPlayHelper;

    public AudioPlayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Passing this module as the AudioPlayCallback is what routes the helper's events to the
        // emitting methods below. The helper is built once, so startPlay and stopPlay share it.
        audioPlayHelper = new AudioPlayHelper(reactContext, this);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks callers.
        return "AudioPlayModule";
    }

    @ReactMethod
    public void startPlay(String path) {
        audioPlayHelper.startPlay(path, StreamType.MUSIC);
    }

    @ReactMethod
    public void stopPlay() {
        audioPlayHelper.stopAudio();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        WritableMap map = Arguments.createMap();
        map.putString("test", "test");
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onCompletion", map);
    }

    @Override
    public void onInterrupt() {
        WritableMap map = Arguments.createMap();
        map.putString("test", "test");
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPlayingInterrupt", map);
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onPlaying(long curPosition) {
        WritableMap map =  new WritableNativeMap();
        // The position is a long narrowed to int, so a value above 2147483647 wraps to a negative
        // number.
        map.putInt("progress", (int)curPosition);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPlaying", map);
    }
}
