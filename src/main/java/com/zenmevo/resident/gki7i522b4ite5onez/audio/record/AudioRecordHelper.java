/*
 * Records audio with the SDK AudioRecorder, choosing AAC or AMR output. initAudioRecord creates
 * the recorder, so it must run before startAudioRecord or endAudioRecord. AudioRecordModule
 * receives the recorder's events, applies the minimum-length and silence checks, and reports to
 * the caller's AudioRecordCallback.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.record;

import android.content.Context;
import android.os.Looper;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.RecordType;

public class AudioRecordHelper {
	private Context mContext;
	private AudioRecordCallback mAudioCallback;
	private AudioRecordModule mAudioRecordModule;
	protected AudioRecorder audioRecorder;

	public AudioRecordHelper(Context context, AudioRecordCallback callback) {
		this.mContext = context;
		this.mAudioCallback = callback;
		this.mAudioRecordModule = new AudioRecordModule(callback, this);
	}

	/**
	 * 初始化录音
	 * 
	 * @param type
	 *            输出录制文件类型 1:AAC 2:AMR
	 * @param minTime
	 *            最最短时间 单位秒
	 * @param maxTime
	 *            最大录制时间 单位秒
	 */
	public void initAudioRecord(AudioRecordType type, int minTime, int maxTime) {
		initAudioRecord(type, minTime, maxTime, 8);
	}

	/**
	 * 初始化录音
	 * 
	 * @param type
	 *            输出录制文件类型 1:AAC 2:AMR
	 * @param minTime
	 *            最最短时间
	 * @param maxTime
	 *            最大录制时间
	 * @param volumeSize 信号大小格数值
	 */
	public void initAudioRecord(AudioRecordType type, int minTime, int maxTime, int volumeSize) {
		mAudioRecordModule.setMinTimeLimit(minTime);
		mAudioRecordModule.setVolumeLevel(volumeSize);

		RecordType rType;
		if (type.getType() == AudioRecordType.AAC_FORMAT)
			rType = RecordType.AAC;
		else
			rType = RecordType.AMR;

		// The recorder is built only once, so later calls update the minimum time and volume level
		// but keep the first format and maximum time.
		if (audioRecorder == null) {
			// Prepares a Looper on the calling thread if it has none, so the recorder is
			// constructed on a thread with a message loop.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			audioRecorder = new AudioRecorder(mContext, rType, maxTime,
					mAudioRecordModule);
		}
	}

	/**
	 * 开始录制
	 */
	public synchronized void startAudioRecord() {
		if (!isRecording()) {
			boolean ret = audioRecorder.startRecord();
			// A recorder that refuses to start is reported through onInitFailed rather than
			// onRecordFail.
			if (!ret) {
				mAudioCallback.onInitFailed();
			}
		}
	}

	/**
	 * 停止录制
	 * 
	 * @param cancel
	 *            是否取消录制
	 */
	public void endAudioRecord(boolean cancel) {
		audioRecorder.completeRecord(cancel);
	}

	/**
	 * 获取音量
	 */
	public int getVolume() {
		if (audioRecorder == null){
			throw new IllegalStateException("AudioRecorder is not init");
		}		
		return audioRecorder.getCurrentRecordMaxAmplitude();
	}

	/**
	 * 返回是否正在录制
	 */
	public boolean isRecording() {
		return (audioRecorder != null && audioRecorder.isRecording());
	}
}
