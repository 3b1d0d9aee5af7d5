/*
 * Adapts SDK player events to the optional AudioPlayCallback and owns the playback state read by
 * AudioPlayHelper. Terminal events reset the helper first, so the player is dropped and the state
 * is STOP before the callback runs.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.play;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

class AudioPlayModule implements OnPlayListener {

	private AudioPlayHelper mAudioPlayHelper;
	private AudioPlayCallback mAudioPlayCallback;

	/**
	 * Holds an AudioPlayState value, written both here and by AudioPlayHelper.
	 */
	public int state;

	public AudioPlayModule(AudioPlayHelper audioPlayHelper,
			AudioPlayCallback audioPlayCallback) {
		this.mAudioPlayHelper = audioPlayHelper;
		this.mAudioPlayCallback = audioPlayCallback;
	}

	@Override
	public void onPrepared() {
		state = AudioPlayState.PLAYING;
		// The callback is null when the helper was built with the one-argument constructor.
		if (mAudioPlayCallback != null) {
			mAudioPlayCallback.onPrepared();
		}
	}

	@Override
	public void onCompletion() {
		mAudioPlayHelper.resetAudioController();
		if (mAudioPlayCallback != null) {
			mAudioPlayCallback.onCompletion();
		}
	}

	@Override
	public void onInterrupt() {
		mAudioPlayHelper.resetAudioController();
		if (mAudioPlayCallback != null) {
			mAudioPlayCallback.onInterrupt();
		}
	}

	@Override
	public void onError(String error) {
		mAudioPlayHelper.resetAudioController();
		if (mAudioPlayCallback != null) {
			mAudioPlayCallback.onError(error);
		}
	}

	@Override
	public void onPlaying(long position) {
		if (mAudioPlayCallback != null) {
			mAudioPlayCallback.onPlaying(position);
		}
	}

}
