// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: records the microphone on Android's MediaRecorder into a new file under the SDK's folder,
// and stops by itself at the longest length allowed.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.util.UUID;

/**
 * startRecord() records to a randomly named file in the audio subfolder of
 * NIMClient.getSdkFolder() and schedules a timer that stops after maxSeconds. completeRecord() and
 * that timer both go through stopRecorder(), so only whichever runs first reports. A cancel
 * deletes the file. A failed start returns false without calling onRecordFail().
 */
public class AudioRecorder {
    private final RecordType recordType;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (stopRecorder()) {
                callback.onRecordReachedMaxTime(maxSeconds * 1000);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxSeconds, IAudioRecordCallback callback) {
        this.recordType = recordType;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public boolean startRecord() {
        if (isRecording()) {
            return true;
        }
        File dir = new File(NIMClient.getSdkFolder(), "audio");
        dir.mkdirs();
        file = new File(dir, UUID.randomUUID() + recordType.getFileSuffix());
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(recordType.mediaOutputFormat);
            mediaRecorder.setAudioEncoder(recordType.mediaEncoder);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            callback.onRecordReady();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            file.delete();
            return false;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        handler.postDelayed(maxTimeReached, maxSeconds * 1000L);
        return true;
    }

    /** Stops; the result is reported on the main thread after this call has returned. */
    public void completeRecord(final boolean cancel) {
        final long duration = SystemClock.elapsedRealtime() - startTime;
        final File recorded = file;
        if (!stopRecorder()) {
            return;
        }
        if (cancel) {
            recorded.delete();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onRecordCancel();
                } else {
                    callback.onRecordSuccess(recorded, duration, recordType);
                }
            }
        });
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public int getCurrentRecordMaxAmplitude() {
        MediaRecorder current = recorder;
        return current == null ? 0 : current.getMaxAmplitude();
    }

    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(maxTimeReached);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the file is still kept as it is.
        }
        recorder.release();
        recorder = null;
        return true;
    }
}
