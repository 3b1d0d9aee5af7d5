// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a recording's format, with the SDK's format codes.
package com.netease.nimlib.sdk.media.record;

import android.media.MediaRecorder;

public enum RecordType {
    AAC(1, ".aac", MediaRecorder.OutputFormat.AAC_ADTS, MediaRecorder.AudioEncoder.AAC),
    AMR(2, ".amr", MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB);

    private final int outputFormat;
    private final String fileSuffix;
    final int mediaOutputFormat;
    final int mediaEncoder;

    RecordType(int outputFormat, String fileSuffix, int mediaOutputFormat, int mediaEncoder) {
        this.outputFormat = outputFormat;
        this.fileSuffix = fileSuffix;
        this.mediaOutputFormat = mediaOutputFormat;
        this.mediaEncoder = mediaEncoder;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
