/*
 * Turns SDK recorder events into AudioRecordCallback calls and runs two timers while recording. A
 * java.util.Timer reports elapsed time and a volume level every 500 ms. A 900 ms CountDownTimer
 * sums amplitude; if the sum stays zero, it cancels the recording and marks it as an init failure.
 * Every end event cancels the progress timer, and a successful recording shorter than minTimeLimit
 * seconds is reported as too short.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.record;

import android.os.CountDownTimer;

import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

class AudioRecordModule implements IAudioRecordCallback {

	// 信号大小的计数器
	private CountDownTimer countDownTimer;

	/**
	 * Amplitude summed over the 900 ms silence check; it is reset to zero when the check finishes.
	 */
	private int volumeSize;

	// 信号大小数
	private int volumeLevel = 8;

	private AudioRecordCallback mAudioCallback;

	private AudioRecordType audioRecordType;

	private AudioRecordHelper mAudioRecordHelper;

	private File mFile;

	private boolean isInitFailed;

	// 最短录制时间
	private int minTimeLimit;

	private long startTime;

	private Timer timer;

	/**
	 * @param audioCallback
	 * @param audioRecordHelper
	 */
	public AudioRecordModule(AudioRecordCallback audioCallback,
			AudioRecordHelper audioRecordHelper) {
		mAudioCallback = audioCallback;
		mAudioRecordHelper = audioRecordHelper;
	}

	@Override
	public void onRecordReady() {
		mAudioCallback.onRecordReady();
	}

	@Override
	public void onRecordStart(File audioFile, RecordType recordType) {
		mFile = audioFile;
		isInitFailed = false;
		startTime = System.currentTimeMillis();

		if (recordType.getOutputFormat() == AudioRecordType.AAC_FORMAT)
			audioRecordType = AudioRecordType.AAC;
		else
			audioRecordType = AudioRecordType.AMR;

		mAudioCallback.onRecordStart(audioFile, audioRecordType);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int volume = mAudioRecordHelper.getVolume();
				// 上报的录音时间比实际少250毫秒，且不小于0
				long currentTime = System.currentTimeMillis() - startTime - 250;
				mAudioCallback.onAudioRecordProgress(currentTime < 0 ? 0
						: currentTime, dealVolume(volume));
			}
		}, 1, 500);

		countDownTimer = new CountDownTimer(900, 100) {

			@Override
			public void onTick(long l) {
				// 获取音量大小的累积值
				volumeSize += mAudioRecordHelper.getVolume();
			}

			@Override
			public void onFinish() {
				// 900毫秒内累积音量为零，视为录音初始化失败
				if (volumeSize < 0.00001) {
					cancelTimer();
					mAudioRecordHelper.endAudioRecord(true);
					isInitFailed = true;
				}
				volumeSize = 0;
			}
		};

		countDownTimer.start();
	}

	@Override
	public void onRecordSuccess(File audioFile, long duration,
			RecordType recordType) {
		cancelTimer();
		long endTime = System.currentTimeMillis();
		// minTimeLimit is in seconds; with a limit of 1, a recording ending 800 ms after start
		// gives onTimeTooShort.
		if ((endTime - startTime) < minTimeLimit * 1000) {
			mAudioCallback.onTimeTooShort();
		} else {
			// Passes the type recorded at start, not the SDK recordType argument.
			mAudioCallback.onRecordSuccess(audioFile, duration, audioRecordType);
		}
	}

	@Override
	public void onRecordFail() {
		cancelTimer();
		mAudioCallback.onRecordFail();
	}

	@Override
	public void onRecordCancel() {
		cancelTimer();
		// A cancel caused by the silence check reports onInitFailed instead of onRecordCancel.
		if (!isInitFailed) {
			mAudioCallback.onRecordCancel();
		} else {
			mAudioCallback.onInitFailed();
		}
	}

	@Override
	public void onRecordReachedMaxTime(int maxTime) {
		cancelTimer();
		mAudioCallback.onRecordReachedMaxTime(maxTime, mFile,audioRecordType);
	}

	/**
	 * 设置最短录制时间
	 * 
	 * @param minTimeLimit
	 */
	public void setMinTimeLimit(int minTimeLimit) {
		this.minTimeLimit = minTimeLimit;
	}

	/**
	 * 设置信号格数，默认为8格
	 * 
	 * @param level
	 */
	public void setVolumeLevel(int level) {
		volumeLevel = level;
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 处理音频实际信号大小
	 * 
	 * @param volume
	 */
	private int dealVolume(int volume) {
		// Scales the amplitude to one level per 1000 units plus one, capped at volumeLevel: 0
		// gives 0, 2500 gives 3, and 9500 gives 10, which the default cap lowers to 8.
		int newV = 0;
		if (volume == 0) {
			newV = 0;
		} else {
			newV = volume / 1000 + 1;
			if (newV > volumeLevel) {
				newV = volumeLevel;
			}
		}
		return newV;
	}
}
