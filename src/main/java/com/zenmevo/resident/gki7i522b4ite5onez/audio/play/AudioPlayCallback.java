/*
 * Receives playback events forwarded by AudioPlayModule: prepared, finished, interrupted, failed,
 * and position updates.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.play;

public interface AudioPlayCallback {
	/** 音频播放准备结束，开始播放 */
	void onPrepared();

	/** 音频播放完成 */
	void onCompletion();

	/** 音频播放由于异常而中止 */
	void onInterrupt();

	/** 音频播放错误 */
	void onError(String error);

	/** 音频播放过程中的位置 */
	void onPlaying(long position);
}
