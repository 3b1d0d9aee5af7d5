/*
 * Bridges audio recording between React Native JavaScript and an AudioRecordHelper. The
 * constructor creates the helper with this module as its AudioRecordCallback and configures it
 * once. startRecord and stopRecord drive it, and results return through the callback methods.
 * Success, reaching the maximum time, init failure, a too-short recording and progress are emitted
 * as device events named after those methods. Ready, start, fail and cancel send nothing to
 * JavaScript.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.record.AudioRecordCallback;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.record.AudioRecordHelper;
import com.zenmevo.resident.gki7i522b4ite5onez.audio.record.AudioRecordType;

import java.io.File;

public class AudioRecordModule extends ReactContextBaseJavaModule implements AudioRecordCallback {

    private AudioRecordHelper audioRecordHelper;

    public AudioRecordModule(ReactApplicationContext reactContext) {
        super(reactContext);
        audioRecordHelper = new AudioRecordHelper(reactContext, this);
        // Configuration runs in the constructor, before any JavaScript call, so every recording
        // from this module uses AMR with these settings.
        audioRecordHelper.initAudioRecord(AudioRecordType.AMR, 1, 60);
    }

    @Override
    public String getName() {
        return "AudioRecordModule";
    }

    @ReactMethod
    public void startRecord() {
        // Any exception from starting is printed and not rethrown, so JavaScript gets no result
        // from this call; outcomes arrive only as events.
        try {
            audioRecordHelper.startAudioRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stopRecord(boolean isCancel) {
        // The flag goes unchanged to endAudioRecord, and this method returns nothing to
        // JavaScript.
        audioRecordHelper.endAudioRecord(isCancel);
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File file, AudioRecordType audioRecordType) {

    }

    @Override
    public void onRecordSuccess(File file, long length, AudioRecordType audioRecordType) {
        WritableMap map = Arguments.createMap();
        map.putString("path", file.getAbsolutePath());
        // Integer division truncates: a length of 4500 is sent as 4. The long is narrowed to int
        // only after dividing.
        map.putInt("length", (int)(length/1000));
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onRecordSuccess", map);
    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int maxTime, File file, AudioRecordType audioRecordType) {
        WritableMap map = Arguments.createMap();
        map.putString("path", file.getAbsolutePath());
        // This uses the same truncating division as onRecordSuccess, so a maxTime of 59999 becomes
        // 59. The event also carries the file path.
        map.putInt("length", maxTime/1000);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onRecordReachedMaxTime", map);
    }

    @Override
    public void onInitFailed() {
        WritableMap map = Arguments.createMap();
        map.putString("test", "test");
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onInitFailed", map);
    }

    @Override
    public void onTimeTooShort() {
        WritableMap map = Arguments.createMap();
        map.putString("test", "test");
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onTimeTooShort", map);
    }

    @Override
    public void onAudioRecordProgress(long progress, int volume) {
        WritableMap map =  Arguments.createMap();
        // progress is narrowed from long to int; volume is passed on as received.
        map.putInt("progress", (int)progress);
        map.putInt("volume", volume);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onAudioRecordProgress", map);
    }
}
