/*
 * Plays an audio file through a lazily created SDK AudioPlayer, routed to the earpiece voice
 * stream or to the music stream. A shared AudioPlayModule listens to the player and keeps the
 * state that stopAudio reads. startPlay sets READY, and the module's onPrepared sets PLAYING.
 * Completion, interruption or error reset the helper to STOP and drop the player.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.play;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nimlib.sdk.media.player.AudioPlayer;

public class AudioPlayHelper {
	private Context mContext;
	private AudioPlayModule mAudioPlayModule;
	protected AudioPlayer currentAudioPlayer;

	public AudioPlayHelper(Context context) {
		this(context, null);
	}

	public AudioPlayHelper(Context context, AudioPlayCallback callback) {
		mContext = context;
		mAudioPlayModule = new AudioPlayModule(this, callback);
	}

	/**
	 * Creates the player only when none exists, so repeated startPlay calls reuse it until
	 * resetAudioController clears it.
	 */
	private void initPlayer(Context context) {
		if (currentAudioPlayer == null) {
			currentAudioPlayer = new AudioPlayer(context);
			currentAudioPlayer.setOnPlayListener(mAudioPlayModule);
		}
	}

	/**
	 * 播放音频
	 * 
	 * @param filePath
	 *            文件路径
	 * @param type
	 *            {@link StreamType} 根据扬声器和听筒来确定播放的方式
	 */
	public void startPlay(String filePath, StreamType type) {
		int streamType;

		if (type.getType() == StreamType.VOICE_TYPE) {
			streamType = AudioManager.STREAM_VOICE_CALL;
		} else {
			streamType = AudioManager.STREAM_MUSIC;
		}

		initPlayer(mContext);
		currentAudioPlayer.setDataSource(filePath);
		currentAudioPlayer.start(streamType);
		mAudioPlayModule.state = AudioPlayState.READY;
	}

	/**
	 * Detaching the listener before dropping the player keeps later events from the old player
	 * away from the module.
	 */
	protected void resetAudioController() {
		currentAudioPlayer.setOnPlayListener(null);
		currentAudioPlayer = null;
		mAudioPlayModule.state = AudioPlayState.STOP;
	}

	public void stopAudio() {
		if (currentAudioPlayer == null)
			return;
		if (mAudioPlayModule.state == AudioPlayState.PLAYING) {
			currentAudioPlayer.stop();
		} else if (mAudioPlayModule.state == AudioPlayState.READY) {
			resetAudioController();
		}
	}

	public boolean isPlaying() {
		return (currentAudioPlayer != null && currentAudioPlayer.isPlaying());
	}
}
