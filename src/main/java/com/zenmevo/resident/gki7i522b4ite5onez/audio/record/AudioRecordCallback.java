package com.zenmevo.resident.gki7i522b4ite5onez.audio.record;

import java.io.File;

/**
 * All calls come from the record module; onInitFailed also covers silent input detected after
 * start.
 */
public interface AudioRecordCallback {
    /**
     * 录制准备
     */
    void onRecordReady();

    /**
     * 录制开始
     *
     * @param file 保存录音文件
     */
    void onRecordStart(File file, AudioRecordType recordType);

    /**
     * 录制成功
     *
     * @param file     保存录音文件
     * @param duration 录音时长
     */
    void onRecordSuccess(File file, long duration, AudioRecordType recordType);

    /**
     * 录制失败
     */
    void onRecordFail();

    /**
     * 录制取消
     */
    void onRecordCancel();

    /**
     * 录制时长短
     */
    void onTimeTooShort();

    /**
     * 达到最大录制时长
     *
     * @param maxTime    最大录制时长
     */
    void onRecordReachedMaxTime(int maxTime, File file, AudioRecordType audioRecordType);

    /**
     * 录制初始化失败(权限不足等)
     */
    void onInitFailed();

    /**
     * 更新录制声音大小
     *
     * @param progress 当前音频录制时间
     */
    void onAudioRecordProgress(long progress,int volume);
}
